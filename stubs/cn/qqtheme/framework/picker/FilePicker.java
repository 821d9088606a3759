// Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: a dialog listing
// the folders and files under the root path; a folder opens, ".." goes back up, and a tapped file
// is handed to the OnFilePickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilePicker {

    /** Picks a file (the only mode the stand-in has). */
    public static final int FILE = 1;

    private static final String PARENT = "..";

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }

    private final Activity mActivity;
    private File mRoot;
    private File mCurrent;
    private int mItemHeightDp = 40;
    private OnFilePickListener mListener;
    private AlertDialog mDialog;
    private ArrayAdapter<String> mAdapter;

    /**
     * The mode argument is ignored and only files can be picked, whereas the library's picker also
     * offers a directory mode.
     */
    public FilePicker(Activity activity, int mode) {
        mActivity = activity;
    }

    public void setRootPath(String rootPath) {
        mRoot = new File(rootPath);
    }

    public void setItemHeight(int heightDp) {
        mItemHeightDp = heightDp;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        mListener = listener;
    }

    public void show() {
        mCurrent = mRoot;
        final int itemHeight = (int) (mItemHeightDp * mActivity.getResources().getDisplayMetrics().density);
        mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setMinimumHeight(itemHeight);
                return view;
            }
        };
        ListView list = new ListView(mActivity);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mAdapter.getItem(position);
                File picked = PARENT.equals(name) ? mCurrent.getParentFile() : new File(mCurrent, name);
                if (picked.isDirectory()) {
                    mCurrent = picked;
                    fill();
                    return;
                }
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onFilePicked(picked.getAbsolutePath());
                }
            }
        });
        fill();
        mDialog = new AlertDialog.Builder(mActivity).setView(list).create();
        mDialog.show();
    }

    /** Lists the current folder: ".." above the root only, then folders, then files, by name. */
    private void fill() {
        List<String> folders = new ArrayList<String>();
        List<String> files = new ArrayList<String>();
        File[] entries = mCurrent.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isHidden()) {
                    continue;
                }
                (entry.isDirectory() ? folders : files).add(entry.getName());
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        mAdapter.clear();
        if (!mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            mAdapter.add(PARENT);
        }
        mAdapter.addAll(folders);
        mAdapter.addAll(files);
        mAdapter.notifyDataSetChanged();
    }
}
