/*
 * Builds a vertical section for a home page. Once its XML children are inflated, it puts a header
 * row from the tip layout in front of them and finds the RecyclerView child with the id
 * rv_content. Subclasses then fetch their own children in onInflate. Callers attach an adapter
 * through initAdapter or setAdapter before calling setType or refresh, because both end in
 * notifyDataSetChanged on that adapter. The PageItemType set on it decides, through showTip,
 * whether the header stays visible.
 */
package com.melreto.social.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.utils.FullyGridLayoutManager;

public class HomePageItem extends LinearLayout {
    private Context mContext;
    private RelativeLayout rlTip;
    private TextView tvHomePageTip;
    private TextView tvOperate;
    private RecyclerView rvContent;
    private View contentView;

    private PageItemType mType;
    private CommRecyclerViewAdapter mAdapter;

    public HomePageItem(Context context) {
        this(context, null);
    }

    public HomePageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initBasic runs before onInflate, so subclasses see the header already added and
        // rvContent already looked up.
        initBasic();
        onInflate();
    }

    protected void onInflate(){

    }

    private void initBasic() {
        // The layout is inflated without attaching it, so that addView at index 0 can place it
        // above every child that came from XML.
        rlTip = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_tip, this, false);
        tvHomePageTip = (TextView) rlTip.findViewById(R.id.tv_home_page_tip);
        tvOperate = (TextView) rlTip.findViewById(R.id.tv_operate);
        addView(rlTip, 0);
        // mType is normally still null at this point, so this does nothing and setType performs
        // the hide check later.
        initTip();
        // The RecyclerView must be among the XML children, because initAdapter uses this
        // reference.
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void initTip() {
        if (mType != null) {
            if (!mType.showTip()) {
                hideTip();
            } else {
                rlTip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    public void setHomePageTip(String tipStr) {
        tvHomePageTip.setText(tipStr);
    }

    public void setTextTip(String tipStr) {
        tvOperate.setText(tipStr);
    }

    public void hideTip() {
        rlTip.setVisibility(GONE);
    }

    public void setType(PageItemType type) {
        this.mType = type;
        if (mType != null) {
            // The rlTip null check covers setType being called before onFinishInflate has built
            // the header.
            if (rlTip != null && !mType.showTip()) {
                hideTip();
            }
            refresh();
        }
    }

    public void refresh() {
        // This requires an adapter from initAdapter or setAdapter, since mAdapter is dereferenced
        // directly.
        mAdapter.notifyDataSetChanged();
    }

    public void initAdapter(int spanCount, CommRecyclerViewAdapter adapter) {
        mAdapter = adapter;
        // spanCount sets the number of grid columns, for example 4 puts four items in each row.
        GridLayoutManager layoutManager = (new FullyGridLayoutManager(mContext, spanCount));
        rvContent.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the grid does not take part in nested scrolling with a
        // scrolling parent.
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setAdapter(mAdapter);
    }

    public void setListener(OnClickListener listener){
        rlTip.setOnClickListener(listener);
    }

    /**
     * In this class only showTip is consulted. The default of true keeps the header visible.
     */
    public abstract static class PageItemType {
        public abstract View getContentView();

        public abstract Class<Activity> getOperateClass();

        public boolean showTip() {
            return true;
        }
    }

    public RecyclerView getRvContent(){
        return rvContent;
    }

    public <T> T getView(int rId){
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(rId);
    }

    public void setAdapter(CommRecyclerViewAdapter adapter){
        // This only stores the adapter and does not attach it to rvContent. It still makes isInit
        // return true.
        this.mAdapter = adapter;
    }

    public boolean isInit(){
        return mAdapter != null;
    }
}
