// Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: where the shared
// storage starts.
package cn.qqtheme.framework.util;

import android.os.Environment;

public class StorageUtils {

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
