package com.melreto.social.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Base of the app's fragments: the hosting context and runtime permissions.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    /** Request codes of permission requests still waiting for an answer. */
    private final SparseArray<BaseAppCompatActivity.PermissionRequest> mPermissionRequests = new SparseArray<>();
    private int mNextRequestCode = 1;

    /**
     * Work that needs a permission; runs once it is granted.
     */
    public interface PermissionTask extends BaseAppCompatActivity.PermissionTask {
    }

    /**
     * Told when the user refuses a permission.
     */
    public interface OnPermissionDenyListener extends BaseAppCompatActivity.OnPermissionDenyListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void applyPermission(String permission, PermissionTask task) {
        applyPermission(permission, task, null);
    }

    /**
     * Runs the task at once when the permission is held, otherwise asks the user first; on a
     * refusal the deny listener, if any, is told.
     */
    public void applyPermission(String permission, PermissionTask task, OnPermissionDenyListener denyListener) {
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            if (task != null) {
                task.operate();
            }
            return;
        }
        int requestCode = mNextRequestCode++;
        mPermissionRequests.put(requestCode, new BaseAppCompatActivity.PermissionRequest(task, denyListener));
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseAppCompatActivity.PermissionRequest request = mPermissionRequests.get(requestCode);
        if (request == null) {
            return;
        }
        mPermissionRequests.remove(requestCode);
        request.onResult(grantResults);
    }
}
