#!/usr/bin/env python3
"""Finds the source files that do not compile yet and writes them into pom.xml's compiler excludes.

Run from the project root after `mvn -q -DskipTests generate-sources` (R, unpacked AARs, classpath):
    python3 build/excludes.py            # rewrite the list in pom.xml
    python3 build/excludes.py --check    # only print what would be excluded, with each file's first error
It compiles src/main/java + stubs + R with javac, drops every file that has an error and repeats
until the rest compiles (a file that uses a dropped one falls out in the next round).
"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']
ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')


def classpath():
    out = 'target/cp.txt'
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out],
                   check=True, stdout=subprocess.DEVNULL)
    cp = [p for p in open(out).read().strip().split(':') if p.endswith('.jar')]
    return ':'.join(cp + [os.path.abspath('target/aar-classes')])


def sources():
    files = []
    for root in ROOTS:
        for d, _, names in os.walk(root):
            files += [os.path.abspath(os.path.join(d, n)) for n in names if n.endswith('.java')]
    return sorted(files)


def rel(path):
    for root in ROOTS:
        r = os.path.abspath(root) + '/'
        if path.startswith(r):
            return path[len(r):]
    return path


def compile_round(files, cp, out):
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as f:
        f.write('\n'.join(files))
    p = subprocess.run(['javac', '-J-Xmx6g', '-source', '8', '-target', '8', '-proc:none', '-nowarn',
                        '-Xlint:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                        '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', out, '@' + f.name],
                       capture_output=True, text=True)
    os.unlink(f.name)
    bad = {}
    for line in p.stderr.splitlines():
        m = ERR.match(line)
        if m:
            bad.setdefault(m.group(1), '%s: %s' % (m.group(2), m.group(3)))
    if p.returncode and not bad:
        sys.exit('javac failed without file errors:\n' + p.stderr[-3000:])
    return bad


def main():
    cp = classpath()
    files = sources()
    dropped = {}
    with tempfile.TemporaryDirectory() as out:
        while True:
            bad = compile_round(files, cp, out)
            if not bad:
                break
            dropped.update(bad)
            files = [f for f in files if f not in bad]
            print('round: %d dropped, %d left' % (len(bad), len(files)), file=sys.stderr)
    names = sorted(rel(f) for f in dropped if 'generated-sources' not in f)
    if any('generated-sources' in f for f in dropped):
        sys.exit('R.java does not compile')
    if '--check' in sys.argv:
        for f in sorted(dropped):
            print(rel(f), dropped[f])
        return
    pom = open('pom.xml').read()
    start = pom.index('<!-- EXCLUDES:')
    start = pom.index('\n', start) + 1
    end = pom.index('</excludes>', start)
    indent = ' ' * 12
    body = ''.join('%s<exclude>%s</exclude>\n' % (indent, n) for n in names)
    pom = pom[:start] + body + ' ' * 10 + pom[end:]
    open('pom.xml', 'w').write(pom)
    print('%d files excluded, %d compile' % (len(names), len(files)))


main()
