/*
 * Lists the members of a discussion group and shows a two-item dialog for a tapped member: toggle
 * the group-manager role or open the member's personal page. onCreate reads the group id from the
 * intent, hands it to the presenter and binds the adapter over the presenter's list. Results of
 * the role change arrive through the IPostbarMemberListView methods, which show top toasts.
 * mSelectedDialog keeps the current dialog so an earlier one can be dismissed before a new one
 * opens.
 */
package com.melreto.social.main.postbar.postlist.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.main.postbar.bean.PostbarMemberInfo;
import com.melreto.social.main.postbar.postlist.postlistviews.IPostbarMemberListView;
import com.melreto.social.main.postbar.postlist.presenter.PostMemberListPresenter;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;

/**
 * 描述:    成员列表
 */
public class PostMemberListActivity extends BaseListActivity implements IPostbarMemberListView,View.OnClickListener {

    @InjectView(id = R.id.lv_member_list)
    private ListView mLvMemberList;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshableView;
    @InjectView(id = R.id.img_back,onClick = true)
    private View mBack;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    private PostMemberListAdapter mAdapter;
    private PostMemberListPresenter mPresenter;
    /**
     * Read once from the intent; the manager actions use the group id stored on each member record
     * instead.
     */
    private int mDiscussionGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_member_list);
        // A missing extra yields 0; the key is read with exactly this spelling.
        mDiscussionGroupId = getIntent().getIntExtra("discussionGroupid",0);
        mPresenter.setExtraParameter(mDiscussionGroupId);
        mAdapter = new PostMemberListAdapter(this,mPresenter.getData());
        mLvMemberList.setAdapter(mAdapter);
        mLvMemberList.setOnItemClickListener(mOnItemClickListener);
        initRefreshableView();
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PostbarMemberInfo memberInfo = (PostbarMemberInfo) parent.getItemAtPosition(position);
            handleClick(memberInfo);
        }
    };

    private void handleClick(final PostbarMemberInfo memberInfo){

        // members with manager state 2 get no options
        if(memberInfo.getIsManager() == 2){
            return;
        }
        // The first item's label defaults to setting the manager role; only state 1 switches it to
        // cancel, so, for example, state 0 keeps the set label.
        String strItem1 = getString(R.string.postbar_member_set_manager);
        if(memberInfo.getIsManager() == 1){
            strItem1 = getString(R.string.postbar_member_cancel_manager);//取消圈管
        }

        // Dismissing a dialog that is still showing keeps at most one selection dialog open and
        // leaves the field pointing at the newest one.
        if(mSelectedDialog !=null && mSelectedDialog.isShowing()){
            mSelectedDialog.dismiss();
        }

        // The labels follow the listener in order, so which 0 is strItem1 and which 1 is the
        // personal-page item.
        mSelectedDialog =   CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0://设置或取消圈管
                        // The same manager state that chose the label decides the call: state 1
                        // cancels the role, and any other state sets it.
                        if(memberInfo.getIsManager() == 1){
                            mPresenter.cancelGroupManager(memberInfo.getDiscussionGroupId(),memberInfo.getUid());
                        }else{
                            mPresenter.setGroupManager(memberInfo.getDiscussionGroupId(),memberInfo.getUid());
                        }
                        break;

                    case 1://	跳转到个人主页
                        // The numeric uid is passed as a String.
                        ActivityUtils.startPersonalHomePage(getContext(),String.valueOf(memberInfo.getUid()));
                        break;
                }
            }
        }, strItem1, getString(R.string.postbar_member_goto_personal_page));
    }
    /**
     * Null until the first dialog is shown, which is why the check above tests for null before
     * isShowing.
     */
    private Dialog mSelectedDialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;

        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            // Created on the first call; onCreate relies on this having happened before it sets
            // the extra parameter.
            mPresenter = new PostMemberListPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCancelManagerSucceed() {
        // Shows the shared success message; the setting path reuses this method.
        TopToast.showTop(1,getString(R.string.postbar_execute_succeed));
    }

    @Override
    public void onSetManagerSucceed() {
        // Delegates so that setting and cancelling the role show the same toast.
        onCancelManagerSucceed();
    }

    @Override
    public void onCancelManagerFailed(int errorCode,String errorMsg) {
        // The server's errorMsg is shown as-is; errorCode is not used.
        TopToast.showTop(2,errorMsg);
    }

    @Override
    public void onSetManagerFailed(int errorCode,String errorMsg) {
        TopToast.showTop(2,errorMsg);
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Load failures are ignored; nothing is shown.
     */
    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {

    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Null because this screen uses a ListView; getListViewAdapter returns mAdapter instead.
        return null;
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }
}
