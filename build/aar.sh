#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res for aapt)
# and runs Debian's aapt to make R (app + support libraries) and the resource apk Robolectric loads.
set -euo pipefail
T=target
mkdir -p $T/aar $T/aar-classes $T/aar-test-classes $T/classes $T/test-classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  case "$n" in androidx.*) out=$T/aar-test-classes ;; *) out=$T/aar-classes ;; esac
  if [ ! -d "$d" ]; then
    unzip -o -q "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -o -q "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    done
  fi
  if [ "$out" = $T/aar-classes ]; then
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -ru $T/aar-classes/. $T/classes/; cp -ru $T/aar-test-classes/. $T/test-classes/
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_ > $T/aapt.log 2>&1 || { grep -v 'Invalid ID 0x00000000' $T/aapt.log; exit 1; }
