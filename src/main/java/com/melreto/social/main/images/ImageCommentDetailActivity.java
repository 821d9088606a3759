/*
 * Shows one top-level comment, passed in as a CommentListBean, as a fixed header above a paged
 * list of its replies, and lets the user like the header or any reply and post replies.
 * Pull-to-refresh and load-more ask the presenter for pages, and the presenter answers through the
 * IImageCommentDetailView callbacks, which update mCommentInfos or superData and redraw. superData
 * is shared, mutable state: like and reply counts and its latest reply are changed here, then sent
 * back through EventBus when the user presses back. A keyboard listener is registered in initView
 * and removed in onDestroy. mPresenter is assigned only in getPresenter, so every request path
 * relies on that having run first.
 */
package com.melreto.social.main.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.CommentDetailEvent;
import com.melreto.social.main.images.beans.ImageCommentEvent;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.images.presenters.CommentDetailPresenter;
import com.melreto.social.main.images.views.IImageCommentDetailView;
import com.melreto.social.main.images.views.ImageCommentDialog;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;

public class ImageCommentDetailActivity extends BaseActivityEx implements View.OnClickListener, IImageCommentDetailView, ImageCommentDialog.CommentOperate{
    /**
     * The extra key written by startActivity and read in onCreate.
     */
    private static final String DATA_KEY = "DATA";
    @InjectView(id = R.id.recycler_img_comment)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.frame_layout)
    private PtrFrameLayout mFrameLayout;
    @InjectView(id = R.id.tv_send_comment)
    private TextView tvSendComment; // 发送评论
    @InjectView(id = R.id.lin_comment)
    private LinearLayout linComment; // 写评论
    @InjectView(id = R.id.ll_content)
    private LinearLayout llContent; // 布局
    @InjectView(id = R.id.et_comment)
    private TextView etComment; // 编辑评论

    private TextView tvTotalNum;
    private CommentDetailPresenter mPresenter;
    /**
     * Backing list that the adapter reads directly: a refresh replaces it, load-more appends to
     * it, and its size is the offset for the next page.
     */
    private CustomGroup<SecondImageCommentInfo> mCommentInfos = new CustomGroup<>();
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private ImageView imgPriase;
    private TextView tvPriaseNum;
    private RecyclerAdapterWithHF mWithHF;
    private ImageCommentAdapter adapter;
    /**
     * The parent comment from the Intent; the like and comment callbacks change it in place, and
     * onBackPressed posts it back.
     */
    private ImageCommentInfo.CommentListBean superData;
    private int currentPosition = -1;
    /**
     * Page size sent with every getCommentData request.
     */
    private int limit = 20;
    /**
     * Set when the keyboard opens, so the hide callback posts its event only once for each show.
     */
    private boolean isShowing = false;
    /**
     * Kept in a field so onDestroy can detach the same listener that initView attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_comment_detail);
        // initView uses superData without a null check, so callers must launch through
        // startActivity with a bean.
        superData = (ImageCommentInfo.CommentListBean) getIntent().getSerializableExtra(DATA_KEY);
        initView();
    }
    public static void startActivity(Context context,ImageCommentInfo.CommentListBean info){
        Intent toDetailIntent = new Intent(context,ImageCommentDetailActivity.class);
        toDetailIntent.putExtra(DATA_KEY,info);
        context.startActivity(toDetailIntent);
    }

    private void initView(){
        setBack();
        setHeadTitle(R.string.image_comment_detail_title);
        initPullView();
        adapter = new ImageCommentAdapter(mContext,mCommentInfos,R.layout.item_img_comment);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        // The reply adapter is wrapped so that a header view can sit above the replies; the header
        // must be added after this wrapper exists.
        mWithHF = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mWithHF);
        initRecyclerHeaderComment();
        // Starts the first load at once, through onRefreshBegin, with offset 0 and limit 20.
        mFrameLayout.autoRefresh();
        etComment.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        // The input hint names the parent comment's author, since replies here go to that comment.
        etComment.setHint(String.format(mContext.getString(R.string.image_browse_reply_format),superData.getNickname()));
        // register builds the layout listener, and the next statement attaches it to llContent's
        // view tree.
        globalLayoutListener = KeyBoardUtil.getInstance().register(ImageCommentDetailActivity.this, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int height) {
                isShowing = true;
            }

            @Override
            public void onHide(int height) {
                // A hide with no earlier show is ignored, so ImageCommentEvent is posted once per
                // keyboard open and close.
                if (isShowing) {
                    isShowing = false;
                    EventBus.getDefault().post(ImageCommentEvent.build());
                }
            }
        });
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void initPullView(){
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at offset 0, and its result replaces the whole list in
                // onGetCommentDataSuccess.
                mPresenter.getCommentData(superData.getId(),0,limit);
            }
        });
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the count already loaded; for example, after two full pages of 20
                // the next request starts at 40.
                mPresenter.getCommentData(superData.getId(),mCommentInfos.size(),limit);
            }
        });
    }

    private void initRecyclerHeaderComment(){
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_image_comment_head,mRecyclerView,false);
        imgHead = (ImageView) headView.findViewById(R.id.img_head);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvContent = (TextView) headView.findViewById(R.id.tv_content);
        tvTotalNum = (TextView) headView.findViewById(R.id.tv_total_num);
        imgPriase = (ImageView) headView.findViewById(R.id.img_praise);
        tvPriaseNum = (TextView) headView.findViewById(R.id.tv_praise_num);
        tvTotalNum = (TextView) headView.findViewById(R.id.tv_total_num);
        tvName.setText(superData.getNickname());
        // Floor and time are joined with spaces, for example floor 3 gives "#3     " followed by
        // the comment time.
        tvTime.setText("#" + superData.getFloorNum() + "     " + superData.getCommentTime());
        tvTotalNum.setText(String.format(getString(R.string.image_comment_num),superData.getLowerCommentNums()));
        GlideImgManager.loadImage(mContext,superData.getAvatar(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // The like count is shown in parentheses, for example 5 gives "(5)"; the header like
        // callbacks rebuild this same text.
        tvPriaseNum.setText("(" + superData.getLikeNum() + ")");
        tvContent.setText(superData.getContent());
        imgPriase.setImageResource(superData.isIsLike()?R.mipmap.home_liebiao_zan_highlight:R.mipmap.home_liebiao_zan_default);
        imgPriase.setOnClickListener(this);
        tvPriaseNum.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        // The header lives outside mCommentInfos, so clearing or appending replies never removes
        // it.
        mWithHF.addHeader(headView);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily creates the single presenter that every request in this screen goes through.
        if (mPresenter == null){
            mPresenter = new CommentDetailPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onGetCommentDataSuccess(CustomGroup<SecondImageCommentInfo> result) {
        // A refresh result replaces the list rather than adding to it, and load-more is switched
        // back on after each successful refresh.
        mCommentInfos.clear();
        mCommentInfos.addAll(result);
        mWithHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        mFrameLayout.setLoadMoreEnable(true);
        if (mCommentInfos.size()>0){
            // The first reply becomes the parent's lowerComment preview, so the screen that
            // receives the back event can show the newest reply.
            superData.setLowerComment(mCommentInfos.get(0).toLowerComment());
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the parent, with any changed likes, counts or preview, so the previous screen can
        // update its copy before this one closes.
        CommentDetailEvent event = new CommentDetailEvent();
        event.setCommentListBean(superData);
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }

    @Override
    public void onGetCommentDataFailed(int errorCode, String errorInfo) {
        // A failed refresh only stops the refresh indicator; the replies already shown stay in
        // place.
        mFrameLayout.refreshComplete();
    }

    @Override
    public void onGetCommentDataMoreSuccess(CustomGroup<SecondImageCommentInfo> result) {
        mCommentInfos.addAll(result);
        mWithHF.notifyDataSetChanged();
        // Load-more stays on only while pages keep arriving; a page with 0 items switches it off.
        mFrameLayout.setLoadMoreEnable(result.size()>0);
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetCommentDataMoreFailed(int errorCode, String errorInfo) {
        mFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onPriaseSuccess(int commentId) {
        // Updates the local copy only after the server call succeeds; every reply with a matching
        // id gets the like flag and a count one higher.
        for (SecondImageCommentInfo info : mCommentInfos){
            if (info.getId() == commentId){
                info.setIsLike(true);
                info.setLikeNum(info.getLikeNum()+1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPriaseFailed(int errorCode, String errorInfo) {
        ToastTool.showShort(mContext,errorInfo);
    }

    @Override
    public void onCancelPriaseSuccess(int commentId) {
        // Mirrors onPriaseSuccess: a matching reply loses its like flag and its count drops by
        // one.
        for (SecondImageCommentInfo info : mCommentInfos){
            if (info.getId() == commentId){
                info.setIsLike(false);
                info.setLikeNum(info.getLikeNum()-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancelPriaseFailed(int errorCode, String errorInfo) {
        ToastTool.showShort(mContext,errorInfo);
    }

    @Override
    public void onHeadPriaseSuccess() {
        // Header likes change superData and redraw the header views directly, because the header
        // is not part of the adapter's data.
        superData.setLikeNum(superData.getLikeNum()+1);
        superData.setIsLike(true);
        tvPriaseNum.setText("(" + superData.getLikeNum() + ")");
        imgPriase.setImageResource(superData.isIsLike()?R.mipmap.home_liebiao_zan_highlight:R.mipmap.home_liebiao_zan_default);
    }

    @Override
    public void onHeadPriaseFailed(int errorCode, String errorInfo) {
        ToastTool.showShort(mContext,errorInfo);
    }

    @Override
    public void onHeadCancelPriaseSuccess() {
        superData.setLikeNum(superData.getLikeNum()-1);
        superData.setIsLike(false);
        tvPriaseNum.setText("(" + superData.getLikeNum() + ")");
        imgPriase.setImageResource(superData.isIsLike()?R.mipmap.home_liebiao_zan_highlight:R.mipmap.home_liebiao_zan_default);
    }

    @Override
    public void onHeadCancelPriaseFailed(int errorCode, String errorInfo) {
        ToastTool.showShort(mContext,errorInfo);
    }

    @Override
    public void onCommentSuccess(ImageCommentResultInfo info) {
        // Raises the reply count by one locally, then reloads from offset 0, so the new reply
        // shows up in a fresh first page.
        superData.setLowerCommentNums(superData.getLowerCommentNums()+1);
        tvTotalNum.setText(String.format(getString(R.string.image_comment_num),superData.getLowerCommentNums()));
        ToastTool.showShort(mContext,R.string.image_browse_comment_success_tip);
        mPresenter.getCommentData(superData.getId(),0,limit);
    }

    @Override
    public void onCommentFailed(int errorCode, String errorInfo) {
        ToastTool.showShort(mContext,errorInfo);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the header views and the bottom comment bar.
        switch (v.getId()){
            case R.id.img_head:
                ActivityUtils.startPersonalHomePage(mContext,superData.getUserId() + "");
                break;
            case R.id.img_praise:
                // Users who are not logged in are sent to the login screen, and no request is
                // made.
                if (!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext,LoginActivity.class));
                    return;
                }
                // Whether to like or unlike depends on the header's current isIsLike flag.
                if (superData.isIsLike()){
                    mPresenter.cancelHeadPriaseComment(superData.getId());
                }else {
                    mPresenter.headPriaseComment(superData.getId());
                }
                break;
            // The like count behaves exactly like the like icon.
            case R.id.tv_praise_num:
                if (!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext,LoginActivity.class));
                    return;
                }
                if (superData.isIsLike()){
                    mPresenter.cancelHeadPriaseComment(superData.getId());
                }else {
                    mPresenter.headPriaseComment(superData.getId());
                }
                break;
            case R.id.et_comment:
                if (!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext,LoginActivity.class));
                    return;
                }
                // Opens a reply dialog aimed at the parent comment: its id is the commentId, its
                // objectId is the workId, and its author is the reply name.
                ImageCommentDialog.build(mContext)
                        .operate(this)
                        .commentId(superData.getId())
                        .workId(superData.getObjectId())
                        .hidActions()
                        .replyName(superData.getNickname());
                break;
            case R.id.tv_send_comment: // 发送提示
                // The send button only shows a tip; replies are actually posted through the
                // dialog.
                ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                break;
        }
    }

    @Override
    public void commentAction(String content, int replyedId) {

    }

    /**
     * Sends the reply with replyedId first and commentId second; the result comes back through
     * onCommentSuccess or onCommentFailed.
     */
    @Override
    public void replyCommentAction(String content, int commentId, int replyedId) {
        // 回复 content
        mPresenter.addComment(replyedId,commentId,content);
    }

    /**
     * Binds each reply row; click listeners are created again on every bind so that they capture
     * that row's info and holder.
     */
    private class ImageCommentAdapter extends CommRecyclerViewAdapter<SecondImageCommentInfo>{

        public ImageCommentAdapter(Context context, CustomGroup<SecondImageCommentInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, final SecondImageCommentInfo info) {
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            TextView tvPriaseNum = (TextView) holder.getView(R.id.tv_praise_num);
            final ImageView imgPriase = (ImageView) holder.getView(R.id.img_praise);

            holder.setText(R.id.tv_name,info.getNickname());
            holder.setText(R.id.tv_time,info.getCommentTime());
            GlideImgManager.loadImage(mContext,info.getAvatar(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvPriaseNum.setText("(" + info.getLikeNum() + ")");
            // A reply aimed at the parent's author and sitting directly under the parent shows
            // plain text; any other reply shows the reply prefix, the target's nickname in
            // theme_pink, then ": " and the text.
            if (info.getToUserId() == superData.getUserId() && info.getParentId() == superData.getId()) {
                tvContent.setText(info.getContent());
            } else {
                // The text is cleared before the appends because a recycled row still holds the
                // text it showed last.
                tvContent.setText("");
                SpannableString userNameSpan = new SpannableString(info.getNickname());
                userNameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_pink)), 0, userNameSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString toNameSpan = new SpannableString(info.getToNickName());
                toNameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_pink)), 0, toNameSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString commentSpan = new SpannableString(info.getContent());
                tvContent.append(getString(R.string.image_comment_reply));
                tvContent.append(toNameSpan);
                tvContent.append(": ");
                tvContent.append(commentSpan);
            }
            imgPriase.setImageResource(info.isLike()?R.mipmap.home_liebiao_zan_highlight:R.mipmap.home_liebiao_zan_default);
            //发布者头像
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalHomePage(mContext,info.getUserId() + "");
                }
            });
            imgPriase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isLike()){
                        mPresenter.cancelPriaseComment(info.getId());
                    }else {
                        currentPosition = holder.getAdapterPosition();
                        mPresenter.priaseComment(info.getId());
                    }
                }
            });

            // Tapping the count can only add a like; if the reply is already liked, the tap does
            // nothing.
            tvPriaseNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin){
                        startActivity(new Intent(mContext,LoginActivity.class));
                        return;
                    }
                    if (info.isLike()){
                        return;
                    }else {
                        currentPosition = holder.getAdapterPosition();
                        mPresenter.priaseComment(info.getId());
                    }
                }
            });

            // Tapping a reply row opens the dialog aimed at that reply, using its own id and
            // nickname, while keeping the parent's workId.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin){
                        startActivity(new Intent(mContext,LoginActivity.class));
                        return;
                    }
                    ImageCommentDialog.build(mContext)
                            .operate(ImageCommentDetailActivity.this)
                            .commentId(info.getId())
                            .workId(superData.getObjectId())
                            .hidActions()
                            .replyName(info.getNickname());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener from the same llContent view tree observer that initView added it
        // to.
        if (globalLayoutListener!=null){
            llContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
