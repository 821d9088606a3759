/*
 * Shows a swipeable preview of URLs that a web page passes as a serialized PreViewParam under the
 * "webViewParam" extra, opening at that param's current index. The layout calls back into doSave,
 * which runs its save action only after write permission for external storage is granted.
 */
package com.melreto.social.main;

import android.Manifest;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.customview.PreViewLayout;
import com.melreto.social.utils.ApiScopeForJs;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe This is the preview page
 * @packName com.melreto.social.main
 */
public class PreViewActivity extends BaseTempleteActivity implements PreViewLayout.LocalOperate {
    private PreViewLayout preViewLayout;

    @Override
    public void initViews() {
        preViewLayout = (PreViewLayout) getViewById(R.id.pre_view);
        preViewLayout.setLocalOperate(this);
        setBack();
        setHeadTitle(R.string.pre_view_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_view;
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void initDatas() {
        ApiScopeForJs.PreViewParam param = (ApiScopeForJs.PreViewParam) getIntent().getSerializableExtra("webViewParam");
        // A missing param, or one without URLs, leaves the layout empty.
        if (param == null) {
            return;
        }

        List<String> urls = param.getUrls();
        if (urls == null || urls.size() == 0) {
            return;
        }

        // One info per URL, in the same order, so currentIndex refers to the same positions as the
        // URL list.
        List<PreViewLayout.PreViewInfo> previewInfos = new ArrayList<>(0);
        for (String url : urls) {
            previewInfos.add(PreViewLayout.PreViewInfo.create(url));
        }

        preViewLayout.setInfos(previewInfos).currentIndex(param.getCurrentIndex());
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void doSave(final Runnable runnable) {
        applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                // The layout's save action runs only inside the permission callback.
                runnable.run();
            }
        });
    }
}
