/*
 * Shows the address for uploading song lists, a button that copies it to the clipboard, and the
 * user's uploaded song lists with their review status. initView binds the views and calls
 * initData, which asks MusicAPIManager for the lists. On success the result is stored and
 * initListView builds the adapter; on error a toast shows the message.
 */
package com.melreto.social.main.music;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicUploadSongMenuInfo;
import com.melreto.social.utils.ToastTool;

/**
 * 描述: 我的上传歌单列表
 */
public class MyUploadSongListActivity extends BaseActivity implements View.OnClickListener{

    //歌单列表
    private AllShowListView lvMyUpload;
    private CommAdapter<MusicUploadSongMenuInfo> adapter;
    private CustomGroup<MusicUploadSongMenuInfo> list;

    //上传歌单地址
    private TextView tvAddr;
    //复制按钮.
    private ImageView imgCopy;
    //歌单状态
    private String[] musicCheckStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_upload_sons_list);
        initView();
    }

    private void initView()
    {
        // Loaded before any list is built, because convert indexes this array by each item's
        // status.
        musicCheckStatus=getResources().getStringArray(R.array.music_check_status);

        setBack();
        setHeadTitle(R.string.music_upload_title);
        imgCopy= (ImageView) findViewById(R.id.img_copy);
        tvAddr= (TextView) findViewById(R.id.tv_addr);
        lvMyUpload= (AllShowListView) findViewById(R.id.lv_my_upload);
        tvAddr.setText(Constant.MUSIC_UPLOAD_ADDRESS);
        imgCopy.setOnClickListener(this);
        initData();
    }

    private void initData()
    {
        // The adapter is only created once finish delivers a result.
        MusicAPIManager.getInstance().getSongMenuFromMyUpload(100, 0, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                // A result that is not a CustomGroup is ignored, leaving list unset and no adapter
                // on the view.
                if(obj instanceof CustomGroup){
                    list= (CustomGroup<MusicUploadSongMenuInfo>) obj;
                    initListView();
                }
            }

            @Override
            public void error(int ret, String retmsg) {
                ToastTool.showShort(mContext,retmsg);
            }
        });
    }

    private void initListView()
    {
        adapter=new CommAdapter<MusicUploadSongMenuInfo>(mContext,list,R.layout.item_my_upload_music) {
            @Override
            public void convert(CommViewHolder holder, MusicUploadSongMenuInfo item) {
                holder.setText(R.id.tv_name,item.getSongMenu());
                // Status is used as an array index, so it must be from 0 to the array length minus
                // 1; status 1, for example, shows the second string of music_check_status.
                holder.setText(R.id.tv_status,musicCheckStatus[item.getStatus()]);
            }
        };
        lvMyUpload.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            //复制上传歌单地址
            case R.id.img_copy:
                // Uses the older android.text.ClipboardManager, whose setText stores plain text.
                ClipboardManager cm= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(Constant.MUSIC_UPLOAD_ADDRESS);
                ToastTool.showShort(mContext,R.string.music_copy_address_success);
                break;
            default:
                break;
        }
    }
}
