/*
 * Shows the groups the current user has joined as a swipe-menu list, with pull-to-refresh and
 * load-more paging. A pull or the initial auto-refresh resets the offset and asks the presenter
 * for the first page. The presenter sends the answer to the replace-all callbacks when the offset
 * was zero, and to the append callbacks otherwise. Each successful page moves start on by limit,
 * so the next load-more asks for the following page. The list, adapter and swipe menu are built on
 * the first successful load and reused after that, and a confirmed exit records the row index so
 * the exit callback can drop that row.
 */
package com.melreto.social.main.postbar.createpost.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.swipemenu.BaseSwipListAdapter;
import com.melreto.social.customview.swipemenu.SwipeMenu;
import com.melreto.social.customview.swipemenu.SwipeMenuCreator;
import com.melreto.social.customview.swipemenu.SwipeMenuItem;
import com.melreto.social.customview.swipemenu.SwipeMenuListView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.postbar.bean.CreateAccessInfo;
import com.melreto.social.main.postbar.bean.MyPostbarInfo;
import com.melreto.social.main.postbar.createpost.presenter.MyPostbarPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.IMyPostbarView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

/**
 *        说明: 我加入 的吧
 */

public class MyJoinedPostparFragment extends BaseFragmentEx implements IMyPostbarView {
    /**
     * Only assigned in getPresenter; every request in this class goes through it.
     */
    private MyPostbarPresenter mPresenter;
    private RelativeLayout layoutEmpty;
    private View view;
    private MyCreateAdapter adapter;
    private PtrClassicFrameLayout mFrameLayout;
    private SwipeMenuListView mListView;
    /**
     * Backing list that the adapter reads directly for its count and rows; it stays null until the
     * first full load arrives.
     */
    private List<MyPostbarInfo> mList;
    /**
     * Page size sent with every request.
     */
    private int limit = 20;
    /**
     * Row index of the group whose exit was confirmed, or -1 when no exit is pending.
     */
    private int exitingPosition = -1;
    /**
     * Offset of the next page to request. It is reset to 0 on refresh and moved on by limit after
     * each successful page, so it goes 0, then 20, then 40 after two loads.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because initView looks up its children through it.
        view = inflater.inflate(R.layout.frag_my_createed_postbar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        mFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.recycler_view_my_post);
        mListView = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_my_create_postbar);
        // A pull-down always reloads from offset zero.
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {                refresh();
            }
        });
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // After a first load, start is nonzero, so the presenter answers this request
                // through the More callbacks.
                mPresenter.getMyjoinedPostbarInfo(start, limit);
            }
        });
        // Stops horizontal drags from being handled as a pull, leaving them to the row swipe menu.
        mFrameLayout.disableWhenHorizontalMove(true);
        // Starts the first load at once through the same refresh handler.
        mFrameLayout.autoRefresh();
    }
    private void refresh(){
        // With an offset of zero the presenter reports through the full-load callbacks, which
        // replace the list.
        start = 0;
        mPresenter.getMyjoinedPostbarInfo(start, limit);
    }



    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null){
            mPresenter = new MyPostbarPresenter();
        }
        return mPresenter;
    }
    /**
     * Called only from the first successful full load, because the handlers read mList and need
     * the adapter in place.
     */
    private void initListView(){
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one pink item, 90 dp wide, labelled with the exit string.
                SwipeMenuItem openItem = new SwipeMenuItem(BaseApplication.m_appContext);
                openItem.setBackground(R.color.theme_pink);
                openItem.setWidth(DensityUtils.dp2px(BaseApplication.m_appContext, 90));
                openItem.setTitle(getString(R.string.exit));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The confirmation text is filled in with the name of the swiped row's group.
                String title = String.format(getString(R.string.postbar_create_is_sure_exit), mList.get(position).getDiscussionGroupName());
                CommonSureDialog.show(mContext, title,new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // The index is saved before the request so that onExitPostbarSuccess knows
                        // which row to remove.
                        exitingPosition = position;
                        mPresenter.exitPostbar(mList.get(position).getDiscussionGroupId());
                    }
                });

                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the detail screen for that group's id.
                ActivityUtils.startPostBarDetail(mContext,mList.get(position).getDiscussionGroupId());
            }
        });
    }

    /**
     * The created-group, permission and delete callbacks of the shared view interface are left
     * empty on this screen.
     */
    @Override
    public void onCheckCreatePemissionSuccess(CreateAccessInfo info) {
    }

    @Override
    public void onCheckCreatePemissionFail(int code, String msg) {

    }

    @Override
    public void onGetMyCreatePostbarSuccess(List<MyPostbarInfo> list) {
    }

    @Override
    public void onGetMyCreatePostbarMoreSuccess(List<MyPostbarInfo> list) {
    }

    @Override
    public void onGetMyCreatePostbarFailed(int code, String msg) {
    }

    @Override
    public void onGetMyCreatePostbarMoreFailed(int code, String msg) {
    }

    @Override
    public void onGetMyJoinPostbarSuccess(List<MyPostbarInfo> list) {
        // An empty first page shows the placeholder, and any rows hide it.
        if (list.size() == 0){
            layoutEmpty.setVisibility(View.VISIBLE);
        }else {
            layoutEmpty.setVisibility(View.GONE);
        }
        exitingPosition = -1;

        // After the first page start becomes 20, so the next load-more asks for rows from 20
        // onwards.
        start += limit;
        // The first response list becomes the backing list itself, and later reloads copy into it,
        // so the adapter keeps reading the same list object.
        if (mList == null){
            mList = list;
        }else {
            mList.clear();
            mList.addAll(list);
        }
        // The adapter and the swipe menu are set up only once, on the first full load, after mList
        // has been assigned.
        if (adapter == null){
            adapter = new MyCreateAdapter();
            mListView.setAdapter(adapter);
            initListView();
        }else {
            adapter.notifyDataSetChanged();
        }

        // Ends the pull animation and allows load-more from now on.
        mFrameLayout.refreshComplete();
        mFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetMyJoinPostbarMoreSuccess(List<MyPostbarInfo> list) {
        // Append path: the new items go after the existing rows.
        start += limit;
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        // An empty page turns load-more off, since there is nothing further to fetch.
        mFrameLayout.setLoadMoreEnable(list.size() > 0);
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetMyJoinPostbarFailed(int code, String msg) {
        // A failed first load stops both the refresh and load-more indicators and shows the
        // server's message.
        mFrameLayout.refreshComplete();
        mFrameLayout.loadMoreComplete(true);
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void onGetMyJoinPostbarMoreFailed(int code, String msg) {
        // A failed next page leaves the current rows and the offset unchanged, so the same page
        // can be requested again.
        mFrameLayout.loadMoreComplete(true);
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void onExitPostbarSuccess() {
        TopToast.showTop(1, R.string.postbar_operate_success_tip);
        // The saved index is only acted on when an exit was confirmed. A full reload clears it,
        // since it would no longer match the list.
        if (exitingPosition != -1) {
            // Removes the saved row and redraws the list.
            mList.remove(exitingPosition);
            adapter.notifyDataSetChanged();
            // Shows the placeholder once the last joined group has been left.
            if (mList.size() == 0) {
                layoutEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExitPostbarFailed(int code, String msg) {
        // Only shows the message; the list and the saved index stay as they are.
        TopToast.showTop(2, msg);
    }

    @Override
    public void onDeletePostbarSuccess() {

    }

    @Override
    public void onDeletePostbarFailed(int code, String msg) {

    }

    /**
     * Reads straight from mList, which is already assigned because this adapter is only created
     * after the first full load.
     */
    private class MyCreateAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        // 用来控制指定项是否需要滑动菜单
        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Defers to the base class for every position.
            return super.getSwipEnableByPosition(position);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip the lookups.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_my_postbar, null);
                viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.imgStatus = (TextView) convertView.findViewById(R.id.img_status);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_member_num);
                viewHolder.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyPostbarInfo info = mList.get(position);
            GlideImgManager.loadImage(mContext,info.getCover(),viewHolder.imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // The post and member counts go through numberChangeToW before being placed in their
            // format strings.
            viewHolder.tvReplyNum.setText(String.format(getString(R.string.postbar_count_format), StringUtil.numberChangeToW(info.getTotalPost())));
            viewHolder.tvMemberNum.setText(String.format(getString(R.string.postbar_member_format), StringUtil.numberChangeToW(info.getTotalMember())));
            viewHolder.tvTitle.setText(info.getDiscussionGroupName());
            // 0 hides the manager badge and 1 shows it; any other value leaves the badge as the
            // recycled view had it.
            int indentity = info.getIsManager();
            if (indentity == 0){
                viewHolder.imgStatus.setVisibility(View.GONE);
            }else if( indentity == 1){
                viewHolder.imgStatus.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


        /**
         * Caches the child views of one row.
         */
        private class ViewHolder{
            ImageView imgCover;
            TextView imgStatus;
            TextView tvTitle;
            TextView tvMemberNum;
            TextView tvReplyNum;

        }
    }
}
