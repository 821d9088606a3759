// Stand-in for MediaPicker (vn.tungdx), which no registry serves: picking goes to the system's
// document picker (ACTION_GET_CONTENT), and the items are the ones its result offers (under
// Robolectric, the result intent a test hands back).
package vn.tungdx.mediapicker.activities;

import android.content.ClipData;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity {

    /** The fragment's onActivityResult gets requestCode and the picked items' intent. */
    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(options.canSelectVideo() ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.canSelectMultiple());
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The items of a picker result: its clip data, or its single data URI. */
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (data == null) {
            return items;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    items.add(new MediaItem(clip.getItemAt(i).getUri()));
                }
            }
        } else if (data.getData() != null) {
            items.add(new MediaItem(data.getData()));
        }
        return items;
    }
}
