/*
 * Shows a paged message list in one of two modes, received or sent, chosen by the int argument
 * stored under MESSAGE_FROM. initView connects pull-to-refresh and load-more to the presenter: a
 * refresh asks for offset 0, and load-more asks for an offset equal to the number of items already
 * loaded, using a page size of limit. The presenter sends results back to the success and fail
 * callbacks below. These replace or extend the one list that the adapter reads, end the refresh or
 * load-more state, and switch the empty placeholders.
 */
package com.melreto.social.main.user.messagebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.messagebox.PostCommentReplyActivity;
import com.melreto.social.main.user.messagebox.adapter.PostBarMessageAdapter;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;
import com.melreto.social.main.user.messagebox.presenter.PostBarMessagePresenter;
import com.melreto.social.main.user.messagebox.view.IPostbarMessageView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 粉吧消息收件箱Fragment
 */
public class PosrbarReceiverFragment extends BaseFragmentEx implements IPostbarMessageView{

    /** 消息来源*/
    public static final String MESSAGE_FROM = "messageFrom";
    /** 收件*/
    public static final int MESSAGE_RECIEVE = 1;
    /** 发件*/
    public static final int MESSAGE_SEND = 2;

    /** 是否是收件箱*/
    private boolean isRecieve;


    /** PULL 控件*/
    private PtrClassicFrameLayout mFrameLayout;

    /** RECYCLERVIEW*/
    private RecyclerView recyclerMessage;

    /** WITHHF*/
    private RecyclerAdapterWithHF withHF;

    /** 当前试图*/
    private View view;

    /** 数据源*/
    private List<PostBarMessageInfo> list = new ArrayList<>();

    /** 无数据标识页*/
    private View layoutReceiveEmpty,layoutSendEmpty;

    public PosrbarReceiverFragment() {

    }

    /**
     *
     * @功能 初始化转化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_message_reciver,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private int limit = 10;

    private void initView() {
        // Only the value MESSAGE_RECIEVE selects the received mode; MESSAGE_SEND or any other
        // value selects the sent mode. Arguments must be supplied before the view is created,
        // because getArguments() is dereferenced directly here.
        isRecieve = getArguments().getInt(MESSAGE_FROM) == MESSAGE_RECIEVE;
        layoutReceiveEmpty =  view.findViewById(R.id.layout_receive_empty);
        layoutSendEmpty = view.findViewById(R.id.layout_send_empty);
        mFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_container);
        recyclerMessage = (RecyclerView) view.findViewById(R.id.recycler_message);
        recyclerMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter holds this same list instance, so the callbacks clear and addAll in place
        // instead of assigning a new list; a new list would leave the adapter showing stale data.
        PostBarMessageAdapter adapter = new PostBarMessageAdapter(mContext,list,isRecieve);
        // Change notifications go through this wrapper rather than the inner adapter, as every
        // callback does.
        withHF = new RecyclerAdapterWithHF(adapter);
        recyclerMessage.setAdapter(withHF);
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(isRecieve){
                    // Offset 0 is what the presenter uses to route the result to the replace-list
                    // callbacks instead of the append callbacks.
                    mPresenter.getRecieveMessage(0,limit);
                }else {
                    mPresenter.getSendMessage(0,limit);
                }

            }
        });
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(isRecieve){
                    // The offset is the count already shown, e.g. after two full pages of 10 the
                    // request is start=20. If the list is still empty, start is 0 and the
                    // presenter treats the result as a refresh, replacing the list.
                    mPresenter.getRecieveMessage(list.size(),limit);
                }else {
                    mPresenter.getSendMessage(list.size(),limit);
                }

            }
        });

        // Starts the first fetch as soon as the view is set up, so the list fills without a user
        // pull.
        mFrameLayout.autoRefresh();

        /** adapter 点击回调注册*/
        adapter.setOnCommentItemClickListener(new PostBarMessageAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(PostBarMessageInfo postBarMessageInfo) {
                //  跳转至消息回复页面
                PostCommentReplyActivity.startActivity(mContext,postBarMessageInfo,isRecieve);
            }

            @Override
            public void onItemTopHeadClick(PostBarMessageInfo postBarMessageInfo) {
                // Appending an empty string turns the numeric uid into the String the activity
                // expects.
                UserHomePageActivity.startActiviy(mContext,postBarMessageInfo.getCommentInfo().getUid()+"");
            }

            @Override
            public void onItemMediaClick(PostBarMessageInfo postBarMessageInfo) {
                // Only comment type 1 opens the post detail; a click on any other type does
                // nothing.
                if(postBarMessageInfo.getCommentType() == 1) {

                    ActivityUtils.startPostDetail(mContext,postBarMessageInfo.getCommentInfo().getPostId());
                }
            }
        });
    }

    private PostBarMessagePresenter mPresenter;

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily on the first call and then reused, so every fetch and callback goes
        // through one presenter instance.
        if(mPresenter == null){
            mPresenter = new PostBarMessagePresenter();
        }
        return mPresenter;
    }

    @Override
    public void onGetPostRecieveMessageSuccess(List<PostBarMessageInfo> list) {
        // Replaces the current contents in place, because this is a first-page result.
        this.list.clear();
        this.list.addAll(list);
        this.withHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        // Load-more is re-enabled after every first page, even an empty or short one.
        mFrameLayout.setLoadMoreEnable(true);
        // The empty placeholders are updated only after a full replace; load-more appends never
        // empty the list, so they skip this step.
        initEmptyStatus();
    }

    @Override
    public void onGetPostRecieveMessageFail(int code, String msg) {
        // On failure the previous list and placeholders stay as they were; only the refresh
        // indicator is stopped.
        ToastTool.showShort(mContext,msg);
        mFrameLayout.refreshComplete();

    }

    @Override
    public void onGetPostRecieveMessageMoreSuccess(List<PostBarMessageInfo> infos) {
        this.list.addAll(infos);
        this.withHF.notifyDataSetChanged();
        // An empty page disables further loading. A non-empty page shorter than limit keeps it
        // enabled, so one more request is needed to reach the end.
        mFrameLayout.setLoadMoreEnable(infos.size()>0);
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetPostRecieveMessageMoreFail(int code, String msg) {
        ToastTool.showShort(mContext,msg);
        // Load-more is stopped but stays enabled, so the user can retry by scrolling again.
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetPostSendMessageSuccess(List<PostBarMessageInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        this.withHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        mFrameLayout.setLoadMoreEnable(true);
        initEmptyStatus();
    }

    @Override
    public void onGetPostSendMessageFail(int code, String msg) {
        ToastTool.showShort(mContext,msg);
        mFrameLayout.refreshComplete();
    }

    @Override
    public void onGetPostSendMessageMoreSuccess(List<PostBarMessageInfo> infos) {
        this.list.addAll(infos);
        this.withHF.notifyDataSetChanged();
        mFrameLayout.setLoadMoreEnable(infos.size()>0);
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetPostSendMessageMoreFail(int code, String msg) {
        ToastTool.showShort(mContext,msg);
        mFrameLayout.loadMoreComplete(true);
    }

    /**
     *
     * @功能 无数据状态控制
     */
    private void initEmptyStatus() {
        // When the list is empty, only the placeholder for the current mode is shown and the other
        // is hidden; when it has items, both are hidden.
        if(list == null || list.size() == 0){
            if(isRecieve) {
                layoutReceiveEmpty.setVisibility(View.VISIBLE);
                layoutSendEmpty.setVisibility(View.GONE);
            }else {
                layoutSendEmpty.setVisibility(View.VISIBLE);
                layoutReceiveEmpty.setVisibility(View.GONE);
            }
        } else {
          layoutReceiveEmpty.setVisibility(View.GONE);
          layoutSendEmpty.setVisibility(View.GONE);
        }
    }
}
