/*
 * Shows a swipeable pager of personal show detail pages. It builds one fragment for each id in the
 * intent extra "ids" and opens at the index in "position". On creation it pauses the shared music
 * player if it was playing and remembers that. On destroy it resumes playback only in that case.
 * Activity results are forwarded to UMShareAPI so share flows started from the pages can finish.
 */
package com.melreto.social.main.personalshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.personalshow.fragment.PersonalShowDetailFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class PersonalShowDetailActivity extends BaseFragmentActivity{

    //---- 个人秀Ids
    private ArrayList<Integer> mPersonalShowIds;
    //---- 获取上一个音乐状态
    private MusicPlayConstant.PlayState mLastState;
    //---- 当前所处视频位置
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_personal_show_detail);
        Bundle bundle = getIntent().getExtras();
        // Must be read before the adapter is attached, because getCount and getItem read this list
        // directly.
        mPersonalShowIds = bundle.getIntegerArrayList("ids");
        mPosition = bundle.getInt("position", 0);
        PersonalShowDetailPagerAdapter adapter = new PersonalShowDetailPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.personal_show_detail_pager);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, since the pager has no pages to move to before that.
        viewPager.setCurrentItem(mPosition);
        handleMusicState();
    }

    //---- 音频播放停止

    /**
     * 处理音频状态
     */
    private void handleMusicState(){
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        // Only PLAYING is remembered; any other state leaves mLastState null, so onDestroy will
        // not start music the user was not already playing.
        if (playState == MusicPlayConstant.PlayState.PLAYING){
            mLastState = playState;
            MusicPlayManager.build().pause();
        }
    }
    //---- 恢复音乐播放

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLastState == MusicPlayConstant.PlayState.PLAYING){
            MusicPlayManager.build().play();
        }
        // Cleared so the remembered state is used at most once.
        mLastState = null;
    }

    //---- 个人秀详情分页适配器
    class PersonalShowDetailPagerAdapter extends FragmentPagerAdapter{

        public PersonalShowDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions with no fragment already held,
            // and the page at index i shows the id at index i.
            return new PersonalShowDetailFragment(mPersonalShowIds.get(position));
        }

        @Override
        public int getCount() {
            return mPersonalShowIds.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI can complete share or login results that come back to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
