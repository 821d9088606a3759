/*
 * Shows the device's pictures in a square grid where the user ticks up to a maximum number of
 * them, optionally with a camera cell first and a tap-to-preview mode. The intent extras set the
 * maximum, the column count, the camera cell, preview mode and the paths already chosen. The media
 * query fills mPhotos, and the adapter draws from both mPhotos and the mSelected list. toggle is
 * the only place that changes the selection, and each change refreshes the title count and the
 * whole grid. A photo taken with the camera is put at the front of the list and selected at once,
 * and the title's right button returns mSelected as the result.
 */
package com.melreto.social.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.LocalResourceHandler;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's pictures in a grid, newest first, to choose up to a number of them (see
 * PhotoPicker). The title bar's right text shows how many are chosen and returns them.
 */
public class PhotoPickerActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;

    private final List<String> mPhotos = new ArrayList<String>();

    private ArrayList<String> mSelected;

    private int mMaxCount;

    private boolean mShowCamera;

    private boolean mPreviewEnabled;

    private CameraPhoto mCameraPhoto;

    private RecyclerView.Adapter<PhotoHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent intent = getIntent();
        // Defaults to 9 and is clamped to at least 1, so an extra of 0 or less still allows one
        // photo.
        mMaxCount = Math.max(1, intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9));
        mShowCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, false);
        mPreviewEnabled = intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, false);
        ArrayList<String> selected = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        // The selection is copied into a list of its own, or starts empty when no paths were
        // passed, so toggle can always add to and remove from it.
        mSelected = selected != null ? new ArrayList<String>(selected) : new ArrayList<String>();

        setBack();
        setHeadTitle(R.string.upload_local_image);
        // Shows the count of paths passed in before the grid loads, e.g. "(2/9)" after the confirm
        // text.
        updateDone();

        RecyclerView grid = (RecyclerView) findViewById(R.id.photo_picker_grid);
        // The column count defaults to 4 and is at least 1, and onCreateViewHolder divides the
        // grid width by it.
        grid.setLayoutManager(new GridLayoutManager(this, Math.max(1, intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 4))));
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        loadPhotos();
    }

    private void loadPhotos() {
        LocalResourceHandler.with(this)
                .type(LocalResourceHandler.ResourceType.IMAGE)
                .projection(new String[]{MediaStore.Images.Media.DATA})
                .callback(new LocalResourceHandler.QueryCallBack() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // The list is cleared first, so a repeated query replaces the photos
                        // instead of appending duplicates; a null cursor leaves the grid empty.
                        mPhotos.clear();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                // Column 0 is the file path, as DATA is the only column in the
                                // projection.
                                mPhotos.add(cursor.getString(0));
                            }
                            cursor.close();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }).execute();
    }

    private void updateDone() {
        // For example, with 3 chosen and a maximum of 9 the text ends in "(3/9)".
        setRightText(getString(R.string.sure) + "(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    /**
     * Returns the chosen paths.
     */
    @Override
    protected void onHeadRightClick() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    private void toggle(String path) {
        // A chosen path is always removed, even at the maximum; only adding is limited.
        if (mSelected.remove(path)) {
            updateDone();
            // The whole grid is refreshed because the adapter position of a path is not tracked.
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (mSelected.size() >= mMaxCount) {
            ToastTool.showShort(this, getString(R.string.photo_picker_max_count, mMaxCount));
            return;
        }
        mSelected.add(path);
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // Kept in a field so onActivityResult can read the new photo's path; the null check there
        // covers the case where it is not set.
        mCameraPhoto = new CameraPhoto(this);
        try {
            startActivityForResult(mCameraPhoto.takePhotoIntent(), REQUEST_CAMERA);
        } catch (Exception e) {
            // String.valueOf keeps the toast from failing when the exception has no message; it
            // then shows "null".
            ToastTool.showShort(this, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraPhoto != null) {
            mCameraPhoto.addToGallery();
            String path = mCameraPhoto.getPhotoPath();
            // Put at index 0 of mPhotos, so with the camera cell it appears at grid position 1.
            // The toggle that follows selects it unless the maximum is already reached, in which
            // case only the toast is shown.
            mPhotos.add(0, path);
            mAdapter.notifyDataSetChanged();
            toggle(path);
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView check;

        PhotoHolder(FrameLayout cell) {
            super(cell);
            // Relies on the child order set in onCreateViewHolder: the photo is child 0 and the
            // check mark child 1.
            photo = (ImageView) cell.getChildAt(0);
            check = (ImageView) cell.getChildAt(1);
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are square, with their height equal to one column's width, e.g. 1080 px / 4
            // columns = 270 px. A grid not yet laid out has width 0, which falls back to 240 px
            // below.
            int size = parent.getWidth() / Math.max(1, ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount());
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
            cell.setPadding(2, 2, 2, 2);
            ImageView photo = new ImageView(parent.getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView check = new ImageView(parent.getContext());
            check.setPadding(8, 8, 8, 8);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            checkParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            cell.addView(check, checkParams);
            return new PhotoHolder(cell);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Holders are recycled between the camera cell and photo cells, so each branch resets
            // the scale type and the check visibility.
            if (mShowCamera && position == 0) {
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.photo.setImageResource(android.R.drawable.ic_menu_camera);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return;
            }
            // The camera cell shifts photos by one, e.g. position 3 shows mPhotos[2].
            final String path = mPhotos.get(mShowCamera ? position - 1 : position);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(PhotoPickerActivity.this).load(path).into(holder.photo);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(mSelected.contains(path) ? R.mipmap.icon_gouxuan : R.mipmap.icno_kuang);
            // The check mark always toggles, while a tap elsewhere on the cell previews the photo
            // when preview is enabled and toggles it otherwise.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPreviewEnabled) {
                        ViewTools.showImgListDialog(PhotoPickerActivity.this, Collections.singletonList(path), 0);
                    } else {
                        toggle(path);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra item for the camera cell at position 0.
            return mPhotos.size() + (mShowCamera ? 1 : 0);
        }
    }
}
