/*
 * Shows a paged list of musicians loaded through RapSpecialistMusicianPresenter, and a tap on a
 * row opens that musician's home page. Pull-to-refresh asks for offset 0, and load-more asks for
 * the next 20 starting at the adapter's current count. The presenter answers through
 * loadMusicianDataFinish, loadMusicianDataMoreFinish or loadMusicianDataError; each one ends the
 * PtrFrameLayout spinner, and the two finish callbacks replace or append adapter data. While the
 * activity lives it is registered on the default EventBus, so a FollowUserEvent posted by another
 * screen updates follow state in this list.
 */
package com.melreto.social.main.rapspecialist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.adapter.RapSpecialistMusicianAdapter;
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianBean;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistMusicianPresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMusicianView;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:说唱达人 达人列表界面
 */
public class RapSpecialistMusicianActivity extends BaseActivityEx implements IRapSpecialistMusicianView,View.OnClickListener{

    private RapSpecialistMusicianPresenter mPresenter;
    private PtrFrameLayout mPtrFrameLayout;
    private RapSpecialistMusicianAdapter mMusicianAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_musician);
        // This is paired with the unregister in onDestroy; without it, onFollowUser would never
        // receive events.
        EventBus.getDefault().register(this);

        findViewById(R.id.rap_specialist_back_img).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rap_specialist_musician_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mMusicianAdapter = new RapSpecialistMusicianAdapter(this);
        recyclerView.setAdapter(new RecyclerAdapterWithHF(mMusicianAdapter));

        mPtrFrameLayout = (PtrFrameLayout)findViewById(R.id.rap_specialist_musician_pull_view);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A previous short page may have turned load-more off, so each refresh turns it
                // back on before requesting the first 20.
                mPtrFrameLayout.setLoadMoreEnable(true);
                mPresenter.loadMusicianData(0, 20);
            }
        });

        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset counts only the musician adapter, not the RecyclerAdapterWithHF
                // wrapper. After 20 rows, the next request is offset 20, size 20.
                mPresenter.loadMusicianData(mMusicianAdapter.getItemCount(),20);
            }
        });

        // This triggers onRefreshBegin, which uses mPresenter directly, so getPresenter must
        // already have run by this point.
        mPtrFrameLayout.autoRefresh();

        mMusicianAdapter.setOnMusicianItemClickListener(new RapSpecialistMusicianAdapter.onMusicianItemClickListener() {
            @Override
            public void onClickItem(RapSpecialistMusicianBean data) {

                //添加打点行为
                PageEventReport.reportClickEvent(800000080);
                Intent intent = new Intent(RapSpecialistMusicianActivity.this,RapSpecialistMusicianHomeActivity.class);
                intent.putExtra("mTargetId",data.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery puts the adapter update on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserEvent event){
        mMusicianAdapter.refresFollowStatus(event);
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards, so every call returns
        // the same instance that the handlers above use.
        if(mPresenter == null){
            mPresenter = new RapSpecialistMusicianPresenter();
        }

        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //说唱达人 返回事件打点
        PageEventReport.reportClickEvent(800000078);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rap_specialist_back_img:

                onBackPressed();
                break;
        }
    }


    @Override
    public void loadMusicianDataFinish(ArrayList<RapSpecialistMusicianBean> musicianList) {

        if(mPtrFrameLayout != null){
            mPtrFrameLayout.refreshComplete();
        }

        mMusicianAdapter.setMusicianData(musicianList);
    }

    @Override
    public void loadMusicianDataMoreFinish(ArrayList<RapSpecialistMusicianBean> musicianList) {

        if(mPtrFrameLayout != null){
            // Load-more stays available only if this page held more than 10 musicians. A page of
            // 10 or fewer, for example 8, ends paging until the next refresh turns it back on.
            mPtrFrameLayout.loadMoreComplete(musicianList.size() > 10);
        }
        mMusicianAdapter.addMusicianData(musicianList);
    }

    @Override
    public void loadMusicianDataError(String errorMessage) {
        if(mPtrFrameLayout != null){
            mPtrFrameLayout.refreshComplete();
            // Both spinners are stopped because the error may come from either request, and
            // load-more is left enabled so the user can retry.
            mPtrFrameLayout.loadMoreComplete(true);
        }
        ToastTool.showShort(this, errorMessage);
    }
}
