/*
 * Shows an image upload that the UserUploadManager singleton holds: its description, remark and
 * add time as text, and its remote image URLs as a four-column grid of thumbnails.
 * onActivityCreated reads the upload and its URL list once, builds the grid and finds the text
 * views. onStart then calls refreshStatus, which fills in the text and asks the adapter to redraw
 * from that same list. The inner adapter reads mImageUrls directly, so that list's size and
 * contents decide what the grid shows.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.customview.SquareImageView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;

public class MyUploadDetailsImageFragment extends BaseFragment {

    private UploadVideoInfo mVideoInfo;
    private TextView mContentTxt;
    private TextView mTimeTxt;
    private TextView mRemarkTxt;
    private UploadEditImageRecyclerAdapter mAdapter;

    /**
     * This is the list object returned by the upload info. The adapter indexes into it and takes
     * its size, so it must be non-null before the RecyclerView lays out.
     */
    private ArrayList<String> mImageUrls;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_details_image, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The current upload must be non-null here, because getRemoteUrl is called on it without a
        // check.
        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        mImageUrls = mVideoInfo.getRemoteUrl();

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.upload_edit_image_recycler_view);
        // Four cells per row, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false));

        mAdapter = new UploadEditImageRecyclerAdapter();
        recyclerView.setAdapter(mAdapter);

        mContentTxt = (TextView) getView().findViewById(R.id.upload_edit_image_content_txt);
        mRemarkTxt = (TextView) getView().findViewById(R.id.upload_edit_image_remark_txt);
        mTimeTxt = (TextView) getView().findViewById(R.id.upload_edit_image_time_txt);
    }

    @Override
    public void onStart() {
        super.onStart();


        refreshStatus();
    }

    /**
     * Uses the upload captured in onActivityCreated instead of asking the manager again, so a
     * change of current upload after creation does not appear here.
     */
    private void refreshStatus(){
        mContentTxt.setText(mVideoInfo.getDescribe());
        mRemarkTxt.setText(mVideoInfo.getRemark());
        mTimeTxt.setText(mVideoInfo.getAddTime());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 编辑图片列表
     */
    class UploadEditImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each cell is a SquareImageView created in code with no layout inflation, and it is its
         * own holder view.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView iv = new SquareImageView(parent.getContext());
            RecyclerView.LayoutParams params = new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            // 15 dp is converted to pixels for the screen density and set as the left, top and
            // right margins. The bottom margin is 0, so the space between rows comes only from
            // each cell's top margin.
            int margin = DensityUtils.dp2px(getActivity(), 15);
            params.setMargins(margin, margin, margin, 0);
            iv.setLayoutParams(params);

            return new ImageHolder(iv);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position runs from 0 to size-1, as reported by getItemCount, and picks the URL. Each
            // thumbnail is loaded with the default rounded style.
            GlideImgManager.loadImage(getActivity(), mImageUrls.get(position),
                    ((ImageHolder)holder).mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND));
        }

        @Override
        public int getItemCount() {
            return mImageUrls.size();
        }

        /**
         * Keeps the item view cast back to SquareImageView, so binding needs no view lookup.
         */
        class ImageHolder extends RecyclerView.ViewHolder {
            SquareImageView mImageView;
            public ImageHolder(View itemView) {
                super(itemView);
                mImageView = (SquareImageView) itemView;
            }
        }
    }
}
