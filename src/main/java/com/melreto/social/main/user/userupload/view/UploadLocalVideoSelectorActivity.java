/*
 * Lets the user pick one local video or audio file and returns it to the screen that opened it.
 * The SELECTTYPE extra of the launching intent sets the mode once, in onCreate. initView then asks
 * SelectFilePresenter for the matching local files, copies them into the group owned by that
 * mode's adapter, and binds that adapter to the RecyclerView. Tapping a row puts the item into a
 * result intent under result_object with RESULT_OK and finishes the activity. Each launch fills
 * only one of the two groups and builds only one adapter.
 */
package com.melreto.social.main.user.userupload.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.MyUploadEditActivity;
import com.melreto.social.bean.LocalAudioInfo;
import com.melreto.social.main.user.userupload.prsenter.SelectFilePresenter;

/*
 * 描述 :选择视频
 */
public class UploadLocalVideoSelectorActivity extends BaseActivityEx {

    private SelectFilePresenter mPresenter;

    /**
     * Backing list for the video adapter; initView refills this same object rather than replacing
     * it, so the adapter keeps seeing it.
     */
    private CustomGroup<LocalVideoInfo> mLocalVideoInfos;

    private CustomGroup<LocalAudioInfo> mLocalAudioInfos;

    private final int EDIT_TYPE_VIDEO = 101;
    private final int EDIT_TYPE_AUDIO = 102;
    /**
     * Mode switch: any value other than EDIT_TYPE_VIDEO, not just EDIT_TYPE_AUDIO, selects the
     * audio branch in initView.
     */
    private int select_type = EDIT_TYPE_VIDEO;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_upload_file_select);

        // A missing extra defaults to video mode, so a launch with no SELECTTYPE behaves like a
        // video pick.
        select_type = getIntent().getIntExtra("SELECTTYPE", EDIT_TYPE_VIDEO);


        // Both groups must exist before initView, which calls clear and addAll on them and hands
        // them to an adapter.
        mLocalVideoInfos = new CustomGroup<>();
        mLocalAudioInfos = new CustomGroup<>();

        initView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and cached, so repeated calls return the same presenter; initView reads
        // mPresenter directly and needs it set by this method first.
        if (mPresenter == null) {
            mPresenter = new SelectFilePresenter();
        }
        return mPresenter;
    }

    private void initView() {
        setBack();
        if (select_type == EDIT_TYPE_VIDEO){
            setHeadTitle(R.string.upload_select_local_video);
        }else {
            setHeadTitle(R.string.upload_edit_audio_selected);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.upload_local_video_selector_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));



        if (select_type == EDIT_TYPE_VIDEO) {


            // A thrown exception is only printed, and a null result is ignored; either way the
            // list stays empty and the screen shows no rows instead of crashing.
            try {
                CustomGroup<LocalVideoInfo> localVideoInfos = mPresenter.getLocalVideoInfo(UploadLocalVideoSelectorActivity.this);

                if (localVideoInfos != null) {
                    mLocalVideoInfos.clear();
                    mLocalVideoInfos.addAll(localVideoInfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is given the group filled above, so the rows match whatever the
            // presenter returned.
            mAdapter = new UploadLocalVideoSelectorRecyclerAdapter(this, mLocalVideoInfos,
                    R.layout.item_upload_video_select);

            recyclerView.setAdapter(mAdapter);
        }else {

            try {
                CustomGroup<LocalAudioInfo> localAudioInfos = mPresenter.getLocalAudioInfo(UploadLocalVideoSelectorActivity.this);

                if (localAudioInfos != null) {
                    mLocalAudioInfos.clear();
                    mLocalAudioInfos.addAll(localAudioInfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
                // Audio mode uses its own row layout and adapter; the video adapter field stays
                // null in this mode.
                audioAdapter = new UploadLocalAudioSelectorRecyclerAdapter(this, mLocalAudioInfos,
                        R.layout.item_select_audio);
                recyclerView.setAdapter(audioAdapter);


        }
    }

    private LocalVideoInfo mCurrentLocalVideoInfo;

    UploadLocalVideoSelectorRecyclerAdapter mAdapter;
    private UploadLocalAudioSelectorRecyclerAdapter audioAdapter;
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        // The edit screen opens only when a current video is set; otherwise the head-right click
        // does nothing beyond the base behaviour.
        if (mCurrentLocalVideoInfo != null) {
            Intent intent = new Intent(this, MyUploadEditActivity.class);
            intent.putExtra("uploadVideoData", mCurrentLocalVideoInfo);
            startActivity(intent);
        }
    }

    class UploadLocalVideoSelectorRecyclerAdapter extends CommRecyclerViewAdapter<LocalVideoInfo> {

        public UploadLocalVideoSelectorRecyclerAdapter(Context context, CustomGroup<LocalVideoInfo> data,
                                                       int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder,
                            final LocalVideoInfo localVideoInfo) {

            // Each row shows the item's title and size text, plus a thumbnail that Glide loads
            // from the file path.
            holder.setText(R.id.recycler_upload_video_selector_name_txt,
                    localVideoInfo.getTitle());
            holder.setText(R.id.recycler_upload_video_selector_size_txt,
                    localVideoInfo.getSize());
            GlideImgManager
                    .loadImage(UploadLocalVideoSelectorActivity.this,
                            localVideoInfo.getPath(),
                            (ImageView) holder
                                    .getView(R.id.recycler_upload_video_selector_img));

            // The click handler captures this row's item, since localVideoInfo is final, so each
            // row returns its own video.
            holder.setOnClickListener(R.id.recycler_upload_video_selector_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the chosen LocalVideoInfo back from the result extras under
                    // result_object.
                    bundle.putSerializable("result_object", localVideoInfo);
                    intent.putExtras(bundle);
                    // The result must be set before finish so it reaches the activity that started
                    // this one for a result.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
    class UploadLocalAudioSelectorRecyclerAdapter extends CommRecyclerViewAdapter<LocalAudioInfo> {


        public UploadLocalAudioSelectorRecyclerAdapter(Context context, CustomGroup<LocalAudioInfo> data,
                                                       int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder,
                            final LocalAudioInfo localAudioInfo) {

            // Audio rows show only title and size; unlike video rows, no image is loaded.
            holder.setText(R.id.tv_video_nm,localAudioInfo.getTitle());
            holder.setText(R.id.tv_video_size,localAudioInfo.getSize());
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Uses the same result_object key as the video branch, so the caller reads
                    // either kind under one key and learns the type from the mode it requested.
                    bundle.putSerializable("result_object", localAudioInfo);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            });

        }

    }
}
