/*
 * Shows the postbars the user created in a pull-to-refresh list whose rows can be swiped to reveal
 * a delete button. The presenter pages data in from fixed offsets. Its callbacks either replace
 * mList (refresh) or append to it (load more), and one adapter reads that field directly. The
 * adapter, swipe menu and click handlers are only set up after the first successful refresh, so
 * rows cannot be tapped or swiped before data exists. Each row's status decides its label, whether
 * it can be swiped, and which screen a tap opens. The fragment stays subscribed to EventBus from
 * initView until onDestroyView so that a CreatePostBarEvent reloads the list.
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
import com.melreto.social.main.postbar.createpost.event.CreatePostBarEvent;
import com.melreto.social.main.postbar.createpost.presenter.MyPostbarPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.IMyPostbarView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCreateedPostbarFragment extends BaseFragmentEx implements IMyPostbarView{

    private RelativeLayout layoutEmpty;
    private PtrClassicFrameLayout mFrameLayout;
    private SwipeMenuListView mListView;
    private MyPostbarPresenter mPresenter;
    /**
     * Null until the first successful load. After that the same list instance is cleared and
     * refilled, and the adapter and click handlers index into it.
     */
    private List<MyPostbarInfo> mList;
    private MyCreateAdapter adapter;
    /**
     * Page size sent with every request, both for refresh and for load-more.
     */
    private int limit = 20;
    /**
     * Root view kept from onCreateView so that initView can look up its children.
     */
    private View view;
    /**
     * Row index of a confirmed delete that is waiting for the server's answer. -1 means there is
     * no index that can still be trusted.
     */
    private int deletingPosition = -1;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_my_createed_postbar,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    /**
     * Both handlers are installed before autoRefresh so that the refresh it starts has a handler
     * to call.
     */
    private void initView(){
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        mFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.recycler_view_my_post);
        mListView = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_my_create_postbar);
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Assumes getPresenter has already created mPresenter. Offset 0 asks for the first
                // page of up to 20 items.
                mPresenter.getMyCreatePostbarInfo(0,limit);
            }
        });

        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Before the first successful load there is no list to page from, so load-more
                // does nothing.
                if(mList != null){
                    // The offset is the number of rows already held. For example, with 40 rows
                    // loaded this asks for items 40 to 59.
                    mPresenter.getMyCreatePostbarInfo(mList.size(),limit);
                }
            }
        });
        // Keeps a horizontal swipe on a row from being taken as a pull-to-refresh gesture.
        mFrameLayout.disableWhenHorizontalMove(true);
        mFrameLayout.autoRefresh();

        // Registration happens on every view creation, which matches the unregister in
        // onDestroyView, so the fragment never holds two registrations.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BasePresenter getPresenter() {

        // Created lazily once. The refresh, load-more and delete handlers all use this same
        // instance.
        if(mPresenter == null){
            mPresenter = new MyPostbarPresenter();
        }
        return mPresenter;
    }


    /**
     * Called from onGetMyCreatePostbarSuccess only when the adapter is first created, so these
     * listeners are installed once.
     */
    private void initListView(){
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // A single delete button, 90 dp wide, in the theme pink colour.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        BaseApplication.m_appContext);
                openItem.setBackground(R.color.theme_pink);
                openItem.setWidth(DensityUtils.dp2px(BaseApplication.m_appContext,90));
                openItem.setTitle(getString(R.string.delete) );
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The confirmation text includes the name of the postbar in the swiped row.
                String title = String.format(getString(R.string.postbar_create_is_sure_delete),mList.get(position).getDiscussionGroupName());
                CommonSureDialog.show(mContext,title, new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // The index is captured when the user confirms. The success callback
                        // removes by this index. A full reload clears it, since the index would
                        // no longer match the list.
                        deletingPosition = position;
                        mPresenter.deletePostbar(mList.get(position).getDiscussionGroupId());
                    }
                });
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap routing by status: -1 and 0 reopen the creation screen prefilled with the
                // stored fields, 10 and -2 open the locked screen, and 1 opens the postbar detail.
                // Any other status does nothing.
                MyPostbarInfo info = mList.get(position);
                int status = info.getStatus();
                if(status == -1){
                    ActivityUtils.startCreatePostBar(mContext,info.getDiscussionGroupId(),info.getDiscussionGroupName(),info.getCover(),info.getIntroduction(),info.getPbarCategoryId());
                }else if (status == 0){
                    ActivityUtils.startCreatePostBar(mContext,info.getDiscussionGroupId(),info.getDiscussionGroupName(),info.getCover(),info.getIntroduction(),info.getPbarCategoryId());
                }else if(status == 10){
                    ActivityUtils.startLocked(mContext,"",info.getDiscussionGroupId());
                }else if (status == -2){
                    ActivityUtils.startLocked(mContext,"",info.getDiscussionGroupId());
                }else if (status == 1){
                    ActivityUtils.startPostBarDetail(mContext,info.getDiscussionGroupId());
                }
            }
        });
    }

    @Override
    public void onCheckCreatePemissionSuccess(CreateAccessInfo info) {

    }

    @Override
    public void onCheckCreatePemissionFail(int code, String msg) {

    }

    @Override
    public void onGetMyCreatePostbarSuccess(List<MyPostbarInfo> list) {
        // An empty first page shows the empty-state layout. A non-empty page hides it again after
        // an earlier empty result.
        if(list.size() == 0){
            layoutEmpty.setVisibility(View.VISIBLE);
        }else{
            layoutEmpty.setVisibility(View.GONE);
        }
        deletingPosition = -1;
        // The first result is kept as the list itself. Later refreshes copy into that same
        // instance, so the adapter's view of mList stays consistent.
        if(mList == null){
            mList = list;
        }else{
            mList.clear();
            mList.addAll(list);
        }
        // Created once. Later refreshes only notify it.
        if(adapter == null){
            adapter = new MyCreateAdapter();
            mListView.setAdapter(adapter);
            initListView();
        }else{
            adapter.notifyDataSetChanged();
        }


        // Stops the pull spinner and turns load-more back on. onGetMyCreatePostbarMoreSuccess may
        // have switched it off after an empty page.
        mFrameLayout.refreshComplete();
        mFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetMyCreatePostbarMoreSuccess(List<MyPostbarInfo> list) {
        // Load-more only runs once mList exists, and the adapter is created in the same callback
        // that first sets mList, so both are non-null here.
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        // An empty page means there is nothing further, so load-more stays off until the next
        // refresh. For example, 0 items returned disables it, and 20 items returned keeps it on.
        mFrameLayout.setLoadMoreEnable(list.size()>0);
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetMyCreatePostbarFailed(int code, String msg) {
        // Only the spinner is stopped. The rows already shown are kept.
        mFrameLayout.refreshComplete();
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void onGetMyCreatePostbarMoreFailed(int code, String msg) {
        mFrameLayout.loadMoreComplete(true);
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void onGetMyJoinPostbarSuccess(List<MyPostbarInfo> list) {

    }

    @Override
    public void onGetMyJoinPostbarMoreSuccess(List<MyPostbarInfo> list) {

    }

    @Override
    public void onGetMyJoinPostbarFailed(int code, String msg) {

    }

    @Override
    public void onGetMyJoinPostbarMoreFailed(int code, String msg) {

    }

    @Override
    public void onExitPostbarSuccess() {

    }

    @Override
    public void onExitPostbarFailed(int code, String msg) {
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void onDeletePostbarSuccess() {
        // The toast always shows. The row is removed locally only if its index is still valid.
        TopToast.showTop(1,R.string.postbar_operate_success_tip);
        // If a refresh arrived between confirmation and this callback, the index is -1 and the
        // refreshed list is left as it is. Otherwise, deleting row 2 of 5, for example, leaves 4
        // rows without a reload.
        if (deletingPosition != -1){
            mList.remove(deletingPosition);
            adapter.notifyDataSetChanged();
            if(mList.size() == 0){
                layoutEmpty.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDeletePostbarFailed(int code, String msg) {
        TopToast.showTop(2,msg);
    }

    /**
     * Delivered on the main thread, so the handler can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreatePostBarSuccess(CreatePostBarEvent event){
        // Reloads from offset 0 so that a newly created postbar appears in the list.
        mFrameLayout.autoRefresh();
    }
    /**
     * Reads the fragment's mList field directly rather than holding its own copy.
     */
    private class MyCreateAdapter extends BaseSwipListAdapter{

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Only rows with status -1 or 0 can be swiped to reveal delete. These are the same
            // statuses whose tap reopens the creation screen.
            int status = mList.get(position).getStatus();
            if(status == -1 || status == 0 ){
               return true;
            }
            return false;
        }

        /**
         * Returns null. The click handlers read mList by position instead of calling this.
         */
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
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewHolder viewHolder ;
            // Child views are looked up once for each new row view and then reused through the tag
            // when the row is recycled.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_my_postbar,null);
                viewHolder = new ViewHolder();
                viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.imgStatus = (TextView) convertView.findViewById(R.id.img_status);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_member_num);
                viewHolder.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
                viewHolder.tvPostBarStatus = (TextView) convertView.findViewById(R.id.tv_post_bar_status);
                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MyPostbarInfo info = mList.get(position);

            // The cover image is loaded with the head-image config type.
            GlideImgManager.loadImage(mContext,info.getCover(),viewHolder.imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            // Post and member totals pass through StringUtil.numberChangeToW before they are
            // inserted into their format strings.
            viewHolder.tvReplyNum.setText(String.format(getString(R.string.postbar_count_format), StringUtil.numberChangeToW(info.getTotalPost())));
            viewHolder.tvMemberNum.setText(String.format(getString(R.string.postbar_member_format), StringUtil.numberChangeToW(info.getTotalMember())));
            viewHolder.tvTitle.setText(info.getDiscussionGroupName());

            int status = info.getStatus();
            // This view is hidden for every row. Only the status text label is used.
            viewHolder.imgStatus.setVisibility(View.GONE);
            // Visibility, colour and text are set in every branch because a recycled row may still
            // show the previous row's label. Statuses -2, -1 and 0 each get their own label. Every
            // other status, such as 1 or 10, shows no label.
            if (status == -2){
                viewHolder.tvPostBarStatus.setVisibility(View.VISIBLE);
                viewHolder.tvPostBarStatus.setTextColor(mContext.getResources().getColor(R.color.post_bar_hide));
                viewHolder.tvPostBarStatus.setText(mContext.getResources().getString(R.string.postbar_has_hide_tip));
            }else if (status == -1 ){
                viewHolder.tvPostBarStatus.setVisibility(View.VISIBLE);
                viewHolder.tvPostBarStatus.setTextColor(mContext.getResources().getColor(R.color.post_bar_not_passed));
                viewHolder.tvPostBarStatus.setText(mContext.getResources().getString(R.string.postbar_not_passed_tip));
            }else if (status == 0 ){
                viewHolder.tvPostBarStatus.setVisibility(View.VISIBLE);
                viewHolder.tvPostBarStatus.setTextColor(mContext.getResources().getColor(R.color.post_bar_auth));
                viewHolder.tvPostBarStatus.setText(mContext.getResources().getString(R.string.postbar_auth_tip));
            }else{
                viewHolder.tvPostBarStatus.setVisibility(View.GONE);
            }


            return convertView;
        }
        /**
         * Holds a row's child views so that getView does not repeat the findViewById lookups on
         * recycled rows.
         */
        private class ViewHolder{
            ImageView imgCover;
            TextView imgStatus,tvReplyNum,tvMemberNum,tvTitle,tvPostBarStatus;
        }
    }
}
