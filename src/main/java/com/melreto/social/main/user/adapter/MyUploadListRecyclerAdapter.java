/*
 * Shows a user's uploads in a RecyclerView, using one of three row layouts for each item's type:
 * video, audio or image. getItemViewType reads the type from the item, onCreateViewHolder inflates
 * the matching layout into an empty holder subclass, and onBindViewHolder picks a bind method by
 * that holder's class. Each bind method fills the texts, loads pictures through GlideImgManager
 * and sets a click handler. A click first stores the item in the UserUploadManager singleton and
 * then starts MyUploadVideoDetailsActivity, so the intent carries no item data. setDatas only
 * swaps the list contents, so the caller must refresh the RecyclerView afterwards.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.MyUploadVideoDetailsActivity;
import com.melreto.social.upload.UserUploadManager;

import java.util.ArrayList;


public class MyUploadListRecyclerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Backing list for every adapter method. setDatas refills this same object and never replaces
     * it.
     */
    public CustomGroup<UploadVideoInfo> mUploadVideoInfos;

    private Context mContext;

    /**
     * These values must match what UploadVideoInfo.getType() returns, because that value is used
     * directly as the view type.
     */
    private final int TYPE_VIDEO = 1;

    private final int TYPE_AUDIO = 2;

    private final int TYPE_IMAGE = 3;


    public MyUploadListRecyclerAdapter(Context context) {
        this.mContext = context;
        // The field has no initializer, so this check always passes here and getItemCount has an
        // empty list before setDatas runs.
        if (mUploadVideoInfos == null) {
            mUploadVideoInfos = new CustomGroup<>();
        }
    }


    public void setDatas(CustomGroup<UploadVideoInfo> uploadVideoInfos) {
        // Clears this adapter's own list and adds the given items to it. No notify call is made,
        // so the caller must refresh the view.
        mUploadVideoInfos.clear();
        mUploadVideoInfos.addAll(uploadVideoInfos);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type must be one of the three constants for onCreateViewHolder to choose a
        // layout.
        return mUploadVideoInfos.get(position).getType();
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CommRecyclerViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_VIDEO:
                holder = new VideoHolder(parent.getContext(), inflater.inflate(R.layout.item_upload_video, parent, false));
                break;
            case TYPE_AUDIO:
                holder = new AudioHolder(parent.getContext(), inflater.inflate(R.layout.item_upload_audio, parent, false));
                break;
            case TYPE_IMAGE:
                holder = new ImageHolder(parent.getContext(), inflater.inflate(R.layout.item_upload_image, parent, false));
                break;


        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {

        // The holder's class decides the bind method. This matches the type chosen in
        // onCreateViewHolder because each layout gets its own holder class.
        if (holder instanceof VideoHolder) {
            bindVideoViewHolder((VideoHolder) holder, position);

        } else if (holder instanceof AudioHolder) {
            bindAudioViewHolder((AudioHolder) holder, position);

        } else if (holder instanceof ImageHolder) {
            bindImageViewHolder((ImageHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mUploadVideoInfos.size();
    }

    /**
     * Adds nothing to CommRecyclerViewHolder. Its class alone marks which layout the holder wraps.
     */
    class VideoHolder extends CommRecyclerViewHolder {
        public VideoHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    class AudioHolder extends CommRecyclerViewHolder {
        public AudioHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    class ImageHolder extends CommRecyclerViewHolder {
        public ImageHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public void bindVideoViewHolder(VideoHolder holder, int position) {
        // Declared final so the click listener captures this item. A click opens the item that was
        // bound, not whatever now sits at the position.
        final UploadVideoInfo uploadVideoInfo = mUploadVideoInfos.get(position);
        holder.setText(R.id.item_upload_video_name_txt, uploadVideoInfo.getVideoName());//标题
        // The text is the localized label, a colon and the raw add time, for example
        // "label:value".
        holder.setText(R.id.item_upload_video_time_txt, mContext.getString(R.string.upload_edit_upload_time) + ":" + uploadVideoInfo.getAddTime());//上传时间
        holder.setText(R.id.item_upload_video_classify_txt, mContext.getString(R.string.upload_edit_classify) + ":" + uploadVideoInfo.getVideoCategory());//分类
        ImageView imageView = (ImageView) holder.getView(R.id.item_upload_icon);
        // Video covers use the rounded default config with the extra argument 10. Audio covers use
        // the same config without it.
        GlideImgManager.loadImage(mContext, uploadVideoInfo.getCover(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND, 10));
        holder.setOnClickListener(R.id.item_upload_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyUploadVideoDetailsActivity.class);
                // The item must be stored before startActivity so the details screen can read it
                // from the manager when it opens.
                UserUploadManager.getInstance().setCurrentUploadVideoInfo(uploadVideoInfo);
                mContext.startActivity(intent);
            }
        });
    }

    public void bindAudioViewHolder(AudioHolder holder, int position) {
        final UploadVideoInfo uploadVideoInfo = mUploadVideoInfos.get(position);
        holder.setText(R.id.item_upload_audio_name_txt, uploadVideoInfo.getVideoName());//标题
        holder.setText(R.id.item_upload_audio_time_txt, mContext.getString(R.string.upload_edit_upload_time) + ":" + uploadVideoInfo.getAddTime());//上传时间
        ImageView imageView = (ImageView) holder.getView(R.id.item_upload_audio_img);
        // Same flow as the video row, but with no category line and the rounded config without an
        // extra argument.
        GlideImgManager.loadImage(mContext, uploadVideoInfo.getCover(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND));
        holder.setOnClickListener(R.id.item_upload_audio_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyUploadVideoDetailsActivity.class);
                // Store first, then launch, as in the video row.
                UserUploadManager.getInstance().setCurrentUploadVideoInfo(uploadVideoInfo);
                mContext.startActivity(intent);
            }
        });
    }

    public void bindImageViewHolder(ImageHolder holder, int position) {
        final UploadVideoInfo uploadVideoInfo = mUploadVideoInfos.get(position);
        // Image rows show the description rather than a name.
        holder.setText(R.id.item_upload_image_content_txt, uploadVideoInfo.getDescribe());//内容
        holder.setText(R.id.item_upload_image_time_txt, mContext.getString(R.string.upload_edit_upload_time) + ":" + uploadVideoInfo.getAddTime());
        ImageView imageView1 = (ImageView) holder.getView(R.id.item_upload_image_image_img1);
        ImageView imageView2 = (ImageView) holder.getView(R.id.item_upload_image_image_img2);
        ImageView imageView3 = (ImageView) holder.getView(R.id.item_upload_image_image_img3);
        ImageView imageView4 = (ImageView) holder.getView(R.id.item_upload_image_image_img4);
        // At most four slots are filled. Any URLs after the fourth are not shown.
        ArrayList<String> imageUrls = uploadVideoInfo.getRemoteUrl();

        if (imageUrls.size() > 0)
            GlideImgManager.loadImage(mContext, imageUrls.get(0), imageView1);
        // Slot n loads URL n when the list has more than n-1 entries. Slots 2–4 are otherwise
        // cleared with resource 0 so a recycled row does not keep an old picture. For example,
        // with 2 URLs, slots 1 and 2 load and slots 3 and 4 are cleared.
        if (imageUrls.size() > 1)
            GlideImgManager.loadImage(mContext, imageUrls.get(1), imageView2);
        else imageView2.setImageResource(0);
        if (imageUrls.size() > 2)
            GlideImgManager.loadImage(mContext, imageUrls.get(2), imageView3);
        else imageView3.setImageResource(0);
        if (imageUrls.size() > 3)
            GlideImgManager.loadImage(mContext, imageUrls.get(3), imageView4);
        else imageView4.setImageResource(0);

        holder.setOnClickListener(R.id.item_upload_image_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyUploadVideoDetailsActivity.class);
                // The image row opens the same details screen, storing the item before launch as
                // in the other rows.
                UserUploadManager.getInstance().setCurrentUploadVideoInfo(uploadVideoInfo);
                mContext.startActivity(intent);
            }
        });
    }
}
