/*
 * Lists local videos or audio from the device's media store in a ListView and lets the user pick
 * rows. initDatas reads type (0 video, 1 audio), installs the matching CommonResourceAdapter with
 * no cursor, and runs a LocalResourceHandler query whose callback swaps in the result cursor.
 * Selection is tracked twice, as cursor positions in selected (used to draw icons) and as info
 * objects in videoList or audioList (used by the header action). The right header button hands one
 * audio to MyUploadEditActivity when isFromUpload is set and type is 1. Otherwise it starts
 * uploading the chosen audio or logs the chosen videos.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.bean.LiveViedeoSourceInfo;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.LocalResourceHandler;
import com.melreto.social.utils.SimpleQueryHandler;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UploadAudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地素材 Activity
 */
public class UserLiveSourceSelectActivity extends BaseTempleteActivity{

    private ListView lvLocalViedeos;
    private LocalViedeoAdapter mAdapter;
    private SimpleQueryHandler queryHandler;
    private CustomGroup<LiveViedeoSourceInfo> data=new CustomGroup<>();
    private List<LiveViedeoSourceInfo> videoList=new ArrayList<>(0);
    private List<LiveAudioSourceInfo> audioList=new ArrayList<>(0);
    /**
     * Cursor positions of chosen rows, kept in step with videoList or audioList by the click
     * handlers.
     */
    private List<Integer> selected=new ArrayList<>();
    private CommonResourceAdapter resourceAdapter;
    /**
     * Set in initDatas from the "type" extra and read again by onHeadRightClick.
     */
    private int type;
    private int finishCount=0;
    private CustomGroup<LiveAudioSourceInfo> allAudioInfo=new CustomGroup<>();
    private CustomGroup<LiveViedeoSourceInfo> allVideoInfo=new CustomGroup<>();
    private boolean isFromUpload;
    @Override
    public int getLayoutId() {
        return R.layout.activity_live_source_select;
    }

    @Override
    public void initViews() {
        // Read in initViews so the title can differ, and later combined with type to pick the
        // header action and the single-choice audio behaviour.
        isFromUpload=getIntent().getBooleanExtra("isFromUpload",false);
        lvLocalViedeos = (ListView) getViewById(R.id.lv_local_videos);
        setBack();
        setHeadTitle(isFromUpload?R.string.upload_audio:R.string.to_live_source_select_title);
        setRightText(R.string.to_live_upload_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    protected void onHeadRightClick() {
        // In upload mode audio selection is single-choice, so only audioList.get(0) is passed on.
        // With no selection a toast is shown and the screen stays open.
        if(isFromUpload&&type==1){
            // 选择上传背景音乐
            if(audioList.size()<=0){
                ToastTool.showShort(UserLiveSourceSelectActivity.this,R.string.upload_selected_hint);
                return;
            }
            UserUploadManager.getInstance().setLiveAudioSourceInfo(audioList.get(0));
            Intent intent=new Intent(UserLiveSourceSelectActivity.this,MyUploadEditActivity.class);
            // The chosen audio travels through the UserUploadManager singleton, not through the
            // intent; the intent only carries editType 102.
            intent.putExtra("editType", 102);
            startActivity(intent);
        }else{
            // For videos the action only logs the chosen names.
            if(type==0){
                if(videoList.size()>0){
                    for(LiveViedeoSourceInfo info :videoList){
                        Log.i("live","name: "+info.getVideoName());
                    }
                }
            }else if(type==1){
                if(audioList.size()>0){
                    for(LiveAudioSourceInfo info :audioList){
                        Log.i("live","name: "+info.getTitle());
                    }
                    // The activity finishes once the listener reports that every upload is done;
                    // with an empty audioList no upload starts.
                    UploadAudioManager uploadManager=new UploadAudioManager(mContext,audioList, new UploadAudioManager.AudioUploadListener() {
                        @Override public void onAllFinish() {
                            finish();
                        }
                    });
                    uploadManager.startUpload();

                }
            }
        }


    }

    @Override
    public void initDatas() {
        // A missing extra defaults to 0 and loads videos; values other than 0 and 1 load nothing
        // and leave the list without an adapter.
        type=getIntent().getIntExtra("type",0);
        if(type==0){//视频
            loadVideos();
        }else if(type==1){//音频
            loadAudios();
        }
    }

    /**
     * The type parameter shadows the field of the same name. The where clause drops media whose
     * display name contains "ogg". resourceAdapter must already be set, as loadVideos and
     * loadAudios do, because onSuccess hands the cursor to it. CursorAdapter.changeCursor closes
     * the cursor it replaces.
     */
    private void loadResource(String[] projection, LocalResourceHandler.ResourceType type){
        LocalResourceHandler.with(this)
                .type(type)
                .where("_display_name not like '%ogg%'")
                .projection(projection)
                .callback(new LocalResourceHandler.QueryCallBack() {
                    @Override public void onSuccess(Cursor c) {
                        resourceAdapter.changeCursor(c);
                    }
                }).execute();
    }



    private void loadVideos() {
        resourceAdapter=getVideoAdapter();
        lvLocalViedeos.setAdapter(resourceAdapter);
        // The video query asks for id, size, duration, title, file path and MIME type.
        final String[] projection = { BaseColumns._ID, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media.MIME_TYPE };
        loadResource(projection, LocalResourceHandler.ResourceType.VIDEO);

    }
    private void loadAudios() {
        resourceAdapter=getAudioAdapter();
        lvLocalViedeos.setAdapter(resourceAdapter);
        String[] projection = { BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.Media.MIME_TYPE };
        loadResource(projection, LocalResourceHandler.ResourceType.AUDIO);
    }

    private CommonResourceAdapter getVideoAdapter(){
        // The null cursor leaves the list empty until the query callback supplies one.
        return new CommonResourceAdapter(UserLiveSourceSelectActivity.this,R.layout.item_live_source_select,null) {
            @Override
            public void convert(final CommViewHolder viewHolder, Cursor cursor) {
                ImageView ivThumbnail = (ImageView) viewHolder.getView(R.id.iv_thumbnail);
                LinearLayout llItem= (LinearLayout) viewHolder.getView(R.id.ll_item);
                final LiveViedeoSourceInfo info =LiveViedeoSourceInfo.fromCursor(cursor);
                GlideImgManager.loadImage(UserLiveSourceSelectActivity.this.mContext,info.getVideoPath(), ivThumbnail);
                viewHolder.setText(R.id.tv_video_nm,info.getVideoName());
                viewHolder.setText(R.id.tv_video_size, Formatter.formatFileSize(BaseApplication.m_appContext, info.getSize()));
                ImageView ivSelect=(ImageView)viewHolder.getView(R.id.iv_select);
                // The holder's position was set to the cursor position in
                // CommonResourceAdapter.bindView just before convert, so it matches the row being
                // drawn.
                final boolean isChoosed=isChoosed(viewHolder.getPosition());
                Log.i("live","isChoosed: "+isChoosed+",viewholder.position: "+viewHolder.getPosition()+",curson.position:"+cursor.getPosition()+" ,name:"+info.getVideoName());
                ivSelect.setImageResource(isChoosed?R.mipmap.icon_xuanhzong:R.mipmap.icon_weixuanzhong);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The position is read from the holder at click time rather than captured
                        // at bind time, because the holder's position is updated whenever the view
                        // is rebound to another row.
                        int position=viewHolder.getPosition();
                        Log.i("live","onClick.position:"+position);
                        if(isChoosed(position)){
                            videoList.remove(info);
                            // Boxing to Integer picks List.remove(Object), which removes the
                            // value; remove(int) would remove by index instead. With selected
                            // [5,2], remove(new Integer(2)) drops the 2, while remove(2) would
                            // look for index 2.
                            selected.remove(new Integer(position));
                        }else{
                            videoList.add(info);
                            selected.add(new Integer(position));
                        }
                        // Rebinds the visible rows so the select icons follow the new state of
                        // selected.
                        notifyDataSetChanged();
                    }
                });
            }
        };
    }

    private CommonResourceAdapter getAudioAdapter(){
       return new CommonResourceAdapter(UserLiveSourceSelectActivity.this,R.layout.item_live_source_select,null) {
           @Override
           public void convert(final CommViewHolder viewHolder, Cursor cursor) {
               ImageView iv=(ImageView)viewHolder.getView(R.id.iv_thumbnail);
               LinearLayout llItem= (LinearLayout) viewHolder.getView(R.id.ll_item);
               final LiveAudioSourceInfo info = LiveAudioSourceInfo.fromCursor(cursor);
               viewHolder.setText(R.id.tv_video_nm,info.getTitle());
               viewHolder.setText(R.id.tv_video_size, Formatter.formatFileSize(BaseApplication.m_appContext, Long.valueOf(info.getSize())));
               viewHolder.setImageResource(R.id.iv_select, isChoosed(viewHolder.getPosition()) ? R.mipmap.icon_xuanhzong : R.mipmap.icon_weixuanzhong);
               Log.i("live","isChoosed: "+isChoosed(viewHolder.getPosition())+",viewholder.position: "+viewHolder.getPosition()+",curson.position:"+cursor.getPosition()+" ,name:"+info.getTitle());
               llItem.setOnClickListener(new View.OnClickListener() {
                   @Override public void onClick(View v) {
                       int position=viewHolder.getPosition();
                       // In upload mode a tap replaces any earlier choice: after tapping row 1 and
                       // then row 3, selected is [3] and audioList holds only row 3's info.
                       if(isFromUpload){
                           selected.clear();
                           selected.add(new Integer(position));
                           audioList.clear();
                           audioList.add(info);
                           notifyDataSetChanged();
                       }else {
                           if (isChoosed(position)) {
                               selected.remove(new Integer(position));
                               audioList.remove(info);
                           } else {
                               selected.add(new Integer(position));
                               audioList.add(info);
                           }
                           notifyDataSetChanged();
                       }
                   }
               });
           }
       };
    }

    /**
     * Compares by Integer value, so boxed positions from different taps still match.
     */
    private boolean isChoosed(int position){
        return selected.contains(new Integer(position));
    }

    @Override
    public void processClick(View view) {

    }

    /**
     * newView inflates the row and stores a ViewHolder in the view's tag; bindView reads that tag,
     * fills the row from LiveViedeoSourceInfo and draws the icon from the info's own isChoosed
     * flag.
     */
    class LocalViedeoAdapter extends CursorAdapter {

        public LocalViedeoAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = View.inflate(context, R.layout.item_live_source_select, null);
            view.setTag(getViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
        ViewHolder viewHolder=(ViewHolder)view.getTag();
        final LiveViedeoSourceInfo info= LiveViedeoSourceInfo.fromCursor(cursor);
        viewHolder.tvVideoNm.setText(info.getVideoName());
        viewHolder.tvVideoSize.setText(Formatter.formatFileSize(context,info.getSize()));
        viewHolder.ivSelect.setImageResource(info.isChoosed()?R.mipmap.icon_xuanhzong:R.mipmap.icon_weixuanzhong);
        GlideImgManager.loadImage(context, info.getVideoPath(), viewHolder.ivThumbnail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.add(new Integer(cursor.getPosition()));
                notifyDataSetChanged();
            }
        });

        }
        public ViewHolder getViewHolder(View v){
            ViewHolder holder=new ViewHolder();
            holder.ivThumbnail=(ImageView)v.findViewById(R.id.iv_thumbnail);
            holder.tvVideoNm=(TextView)v.findViewById(R.id.tv_video_nm);
            holder.tvVideoSize=(TextView)v.findViewById(R.id.tv_video_size);
            holder.ivSelect=(ImageView)v.findViewById(R.id.iv_select);
            return holder;
        }

        class ViewHolder{
            ImageView ivThumbnail;
            TextView tvVideoNm;
            TextView tvVideoSize;
            ImageView ivSelect;
        }
    }

    /**
     * Subclasses only implement convert, while row creation and position tracking stay here.
     * itemLayout is set only by the three-argument constructor, and it is the layout newView
     * builds rows from.
     */
    abstract class CommonResourceAdapter extends CursorAdapter{
        private int itemLayout;
        public CommonResourceAdapter(Context context, int itemLayout, Cursor c) {
            super(context, c);
            this.itemLayout = itemLayout;
        }
        public CommonResourceAdapter(Context context, Cursor c){
            super(context,c);
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
               // The row's view comes from CommViewHolder.get, which is given the layout and the
               // cursor position.
               CommViewHolder viewHolder=CommViewHolder.get(context,null,parent,itemLayout,cursor.getPosition());
                return viewHolder.getConvertView();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Expects the view's tag to be the CommViewHolder created in newView.
            CommViewHolder viewHolder=(CommViewHolder)view.getTag();
            // Rows are recycled across cursor positions, so the holder's position is refreshed on
            // every bind before convert and the click handlers use it.
            viewHolder.setPosition(cursor.getPosition());
            convert(viewHolder,cursor);
        }
        public abstract void convert(CommViewHolder holder, Cursor cursor);
    }
}
