package com.melreto.social.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.ViewAnotationUtil;

/**
 * Template screen: the content is the layout of getLayoutId(), placed under the title returned by
 * getCustomTitle() when a subclass gives one (layout_base_templete). Then initViews, initEvents and
 * initDatas run in that order. The screen is the click listener of its views; clicks go to
 * processClick.
 */
public abstract class BaseTempleteActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View mContentView;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void initDatas();

    public abstract void processClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_templete);
        ViewGroup titleFrame = (ViewGroup) findViewById(R.id.fl_base_templete_title);
        View customTitle = getCustomTitle();
        if (customTitle != null) {
            titleFrame.addView(customTitle);
        }
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.fl_base_templete_content);
        // asked once: subclasses do their setup in it (status bar, event bus)
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            mContentView = getLayoutInflater().inflate(layoutId, contentFrame, false);
            contentFrame.addView(mContentView);
        } else {
            mContentView = contentFrame;
        }
        ViewAnotationUtil.autoInjectAllField(this, getWindow().getDecorView());
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * A title view to show above the content instead of none; null by default.
     */
    protected View getCustomTitle() {
        return null;
    }

    /**
     * The root of the getLayoutId() content.
     */
    protected View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    protected void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Starts the screen with one int extra.
     */
    protected void startActivity(Class<?> activityClass, String key, int value) {
        startActivity(new Intent(this, activityClass).putExtra(key, value));
    }

    /**
     * Starts the screen with one text extra.
     */
    protected void startActivity(Class<?> activityClass, String key, String value) {
        startActivity(new Intent(this, activityClass).putExtra(key, value));
    }

    @Override
    protected void hideOrShowHead(boolean hide) {
        super.hideOrShowHead(hide);
        findViewById(R.id.fl_base_templete_title).setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
