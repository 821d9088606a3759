/*
 * Full-screen avatar viewer. startActivity passes an image URL. initViews sets a black background,
 * calls enable on the PhotoView and fits the image to centre. A tap on the image finishes the
 * screen. initDatas loads the URL with Glide, using bg_big_header both while loading and on error.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.preview.PhotoView;

/**
 * 大头像查看
 */
public class UserBigHeadActivity extends BaseMvpTempleteActivity {
    @InjectView(id = R.id.photo_view)
    PhotoView photoView;
    @InjectView(id = R.id.rl_container)
    RelativeLayout rlContainer;
    private static final String URL_KEY = "urlKey";
    public static void startActivity(Context context,String url){
        // The intent is built with the application context but started with the caller's context.
        Intent intent = new Intent(BaseApplication.m_appContext,UserBigHeadActivity.class);
        intent.putExtra(URL_KEY,url);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        hideTitle();
        rlContainer.setBackgroundColor(Color.BLACK);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void initEvents() {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initDatas() {
        String url = getIntent().getStringExtra(URL_KEY);
        // Glide is bound to the application context, so the load is not tied to this activity's
        // lifecycle.
        Glide.with(BaseApplication.m_appContext).load(url).placeholder(R.mipmap.bg_big_header).error(R.mipmap.bg_big_header).into(photoView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvitity_big_head;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * No base-class click handling is needed; only the PhotoView's own listener closes the screen.
     */
    @Override
    public void processClick(View v) {

    }
}
