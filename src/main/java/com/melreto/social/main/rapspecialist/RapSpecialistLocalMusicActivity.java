/*
 * Lists the songs MusicUtil finds on the device and lets the user pick one to hand back to the
 * screen that started this activity. When the "type" extra is 201, the list is first narrowed to
 * entries whose song name ends in ".mp3" or ".MP3". Any other value, including a missing extra
 * read as 0, shows every song. A tap packs the chosen LocalSongBean and the same type into the
 * result Intent and finishes the activity.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.rapspecialist.adapter.RapSpecialistLocalMusicAdapter;
import com.melreto.social.main.rapspecialist.bean.LocalSongBean;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.MusicUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Describe:开始导入音乐之后显示本地歌曲列表的Activity
 */

public class RapSpecialistLocalMusicActivity extends BaseActivity implements View.OnClickListener{

    private final int LYRIC_RESULT_CODE= 103;//选择歌曲后返回的resultCode

    private final int TYPE_FILE = 201;//只包含mp3结尾本地歌曲
    private final int TYPE_SOURCE_FILE = 202;//包含系统所有格式音乐文件

    private int mType;//用以标示请求的本地资源类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_local_music);

        findViewById(R.id.rap_specialist_local_music_back_img).setOnClickListener(this);

        mType = getIntent().getIntExtra("type",0);

        ArrayList<LocalSongBean> list = MusicUtil.getMusicData(AppUtil.getApplicationContext());
        // Only type 201 filters; 202 and 0 both skip this block. Removal goes through the
        // iterator, so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        if(mType != 0 && mType == TYPE_FILE){
            Iterator<LocalSongBean> iterator = list.iterator();
            while(iterator.hasNext()){
                LocalSongBean localSongBean = iterator.next();
                // Null entries and empty song names are dropped too. The suffix test checks only
                // the two exact spellings, so "a.mp3" and "b.MP3" stay but "c.Mp3" is removed.
                if(localSongBean == null || TextUtils.isEmpty(localSongBean.getSong()) || !(localSongBean.getSong().endsWith(".mp3") ||localSongBean.getSong().endsWith(".MP3"))){
                    iterator.remove();
                }
            }

        }

        // This runs after filtering, so the empty message also appears when every song was
        // filtered out.
        findViewById(R.id.rap_specialist_local_music_txt).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rap_specialist_local_music_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        RapSpecialistLocalMusicAdapter adapter = new RapSpecialistLocalMusicAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RapSpecialistLocalMusicAdapter.OnLocalMusicItemClickListener() {
            @Override
            public void onItemClick(LocalSongBean localSongBean) {
                //执行歌曲点击事件 跳转回发布行歌界面
                Intent intent = new Intent(RapSpecialistLocalMusicActivity.this,RapSpecialistUploadMusicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mLocalSongBean",localSongBean);
                bundle.putInt("type",mType);
                intent.putExtras(bundle);
                // The result code is 103 rather than RESULT_OK, so the caller's onActivityResult
                // must match 103 to read "mLocalSongBean" and "type".
                setResult(LYRIC_RESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rap_specialist_local_music_back_img:
                onBackPressed();
                break;
        }
    }
}
