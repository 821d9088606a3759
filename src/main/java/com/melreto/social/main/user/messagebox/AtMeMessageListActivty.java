/*
 * Shows the messages that mention the current user, paged through a pull-to-refresh container. A
 * refresh asks the presenter for the first page from offset 0 and replaces the shown list, while
 * load-more asks from the current list size and appends. The presenter reports back through the
 * IAtMeView callbacks, which update the list, the empty view and the refresh or load-more state.
 * Each row shows the mention as a tappable nickname span, plus avatar and cover images that open a
 * profile or a detail screen.
 */
package com.melreto.social.main.user.messagebox;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.messagebox.bean.AtMeMessageInfo;
import com.melreto.social.main.user.presenter.AtMePresenter;
import com.melreto.social.main.user.views.IAtMeView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class AtMeMessageListActivty extends BaseActivityEx implements IAtMeView {

    private RecyclerView recyclerMessage;
    private AtMeMessageAdapter adapter;
    private List<AtMeMessageInfo> list = new ArrayList<>();
    private PtrClassicFrameLayout mFrameLayout;
    private View layoutEmpty;
    private AtMePresenter mPresenter;
    private RecyclerAdapterWithHF mWithHF;
    /**
     * Page size for every request, on refresh and on load-more alike.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_at_me_message_list);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.message_box_at_me);
        layoutEmpty = findViewById(R.id.layout_empty);
        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_container);
        // The container must already be found here, because initPullView attaches its handlers to
        // it.
        initPullView();
        recyclerMessage = (RecyclerView) findViewById(R.id.recycler_message);
        recyclerMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new AtMeMessageAdapter(mContext, list, R.layout.item_at_me_message);
        // The adapter is wrapped in RecyclerAdapterWithHF and that wrapper is set on the
        // RecyclerView, so change notifications go through mWithHF.
        mWithHF = new RecyclerAdapterWithHF(adapter);
        recyclerMessage.setAdapter(mWithHF);
        // Starts a refresh at once so the first page loads without a pull gesture; the handlers
        // from initPullView are already attached by this point.
        mFrameLayout.autoRefresh();
    }

    private void initPullView() {
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getAtMeMessageList(0, limit);
            }
        });
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of items held, so with 20 loaded the next call is
                // getAtMeMessageList(20, 20).
                mPresenter.getAtMeMessageList(list.size(), limit);
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new AtMePresenter();
        }
        return mPresenter;
    }

    @Override
    public void onGetAtMeMessageSuccess(List<AtMeMessageInfo> atMeMessageInfoList) {
        // A refresh replaces the whole list rather than appending, and the empty layout shows only
        // when the result has no items.
        list.clear();
        list.addAll(atMeMessageInfoList);
        layoutEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        mWithHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        // Load-more is turned back on here because an earlier empty page may have switched it off.
        mFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetAeMeMessageFailed(int code, String msg) {
        mFrameLayout.refreshComplete();
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onGetAtMeMessageMoreSuccess(List<AtMeMessageInfo> atMeMessageInfoList) {
        list.addAll(atMeMessageInfoList);
        mWithHF.notifyDataSetChanged();
        // An empty page turns load-more off, so paging stops once a request returns no items past
        // the current offset.
        mFrameLayout.setLoadMoreEnable(atMeMessageInfoList.size() > 0);
        mFrameLayout.loadMoreComplete(atMeMessageInfoList.size() > 0);
    }

    @Override
    public void onGetAeMeMessageMoreFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        // Passes true, the same value a non-empty page passes, so a failed page is not handled
        // like the end of the list.
        mFrameLayout.loadMoreComplete(true);
    }

    private class AtMeMessageAdapter extends CommRecyclerViewAdapter<AtMeMessageInfo> {

        public AtMeMessageAdapter(Context context, List<AtMeMessageInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final AtMeMessageInfo atMeMessageInfo) {
            // The nickname span and the avatar both open the mentioning user's profile from
            // getUid.
            Clickable clickable = new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    ActivityUtils.startPersonalSheet(mContext, atMeMessageInfo.getUid() + "");
                }
            });
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            tvContent.setHighlightColor(getResources().getColor(R.color.theme_pink));
            String nick = atMeMessageInfo.getNickname();
            String content = "@" + nick + getString(R.string.message_box_mentioned_you);
            SpannableString spannableString = new SpannableString(content);
            // The span covers the @ plus the nickname. For a nickname of Ann it spans 0 to 4, and
            // the fixed mentioned-you text after it stays plain.
            spannableString.setSpan(clickable, 0, nick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
            // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the
            // span does not react.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            holder.setText(R.id.tv_time, atMeMessageInfo.getAddTime());
            ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
            GlideImgManager.loadImage(mContext, atMeMessageInfo.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            ImageView imgLevel = (ImageView) holder.getView(R.id.img_level);
            imgLevel.setVisibility(atMeMessageInfo.isAuth() ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, atMeMessageInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalSheet(mContext, atMeMessageInfo.getUid() + "");
                }
            });

            imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover opens the detail screen for getMediaId, not the user's profile.
                    ActivityUtils.startTidalpatDetailActivity(mContext, atMeMessageInfo.getMediaId());
                }
            });
        }
    }

    /**
     * Span that forwards clicks to a listener and paints its text in theme pink.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the default link underline is not
            // drawn.
            ds.setColor(getResources().getColor(R.color.theme_pink));
        }
    }
}
