/*
 * Settings page with one checkbox that stores an on/off flag under the overlay_setting key through
 * CacheUtil. The checkbox starts from the stored value, false if none is stored, and each change
 * is written at once. So the sure and cancel buttons both just close the page, with nothing left
 * to save.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.utils.CacheUtil;

public class GlobalMsgSettingActivity extends BaseTempleteActivity {


    private CheckBox checkBox;

    private TextView tvSure;

    private TextView tvCancel;

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is required.
     */
    public static void startActivity() {
        Intent intent = new Intent(BaseApplication.m_appContext, GlobalMsgSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.m_appContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_overlay_setting;
    }

    @Override
    public void initViews() {
        checkBox = (CheckBox) getViewById(R.id.check_box);
        checkBox.setChecked(CacheUtil.getBoolean(BaseApplication.m_appContext, "overlay_setting", false));

        tvSure = (TextView) getViewById(R.id.dialog_sure);

        tvCancel = (TextView) getViewById(R.id.dialog_cancel);

        // The title text is blanked and the title bar hidden so only the page's own layout shows.
        setTitle("");

        hideTitle();
    }

    @Override
    public void initEvents() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheUtil.putBoolean(BaseApplication.m_appContext, "overlay_setting", isChecked);
            }
        });

        tvSure.setOnClickListener(this);

        tvCancel.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                finish();

                break;

            case R.id.dialog_sure:
                finish();
                break;
        }
    }

    @Override
    public void initDatas() {
    }
}
