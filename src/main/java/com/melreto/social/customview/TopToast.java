/*
 * Shows a short toast pinned to the top of the screen, with its background color and icon chosen
 * by a type constant. The banner is inflated from a layout and stretched to the full screen width.
 * On its first draw it slides down from above the top edge over 500 ms. Only the three TYPE_
 * values set the text, so any other type leaves the inflated text and image unchanged.
 */
package com.melreto.social.customview;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ScreenUtils;

public class TopToast {
    /**成功*/
    public static final int TYPE_SUCCESS = 1;
    /**失败*/
    public static final int TYPE_FAIL = 2;
    /*** 异常情况 */
    public static final int TYPE_ECXPTION = 3;

    /**
     * Resolves the string resource through the application context and delegates to the String
     * overload.
     */
    public static void showTop(int type, int resId){//第一个参数类型 第二个参数显示文字

        showTop(type,BaseApplication.m_appContext.getString(resId));
    }

    public static void showTop(int type, String content){//第一个参数类型 第二个参数显示文字
        LayoutInflater inflater = LayoutInflater.from(AppUtil.getApplicationContext());
        View rootView = inflater.inflate(R.layout.layout_custom_top_pop, null);
        final LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.lin_root);
        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.lin_root_layout);
        ImageView img = (ImageView) rootView.findViewById(R.id.img_status);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_content);
        if (type == TYPE_SUCCESS){
            contentLayout.setBackgroundColor(AppUtil.getApplicationContext().getResources().getColor(R.color.theme_green));
            textView.setText(content);
            img.setImageResource(R.mipmap.profile_ok);
        }else if (type == TYPE_ECXPTION){
            contentLayout.setBackgroundColor(AppUtil.getApplicationContext().getResources().getColor(R.color.theme_yellow));
            textView.setText(content);
            img.setImageResource(R.mipmap.profile_gantanhao);
        }else if (type == TYPE_FAIL){
            contentLayout.setBackgroundColor(AppUtil.getApplicationContext().getResources().getColor(R.color.theme_pink));
            textView.setText(content);
            img.setImageResource(R.mipmap.profile_x);
        }
        // The width is the full screen width so the banner spans edge to edge; the height follows
        // the text.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Toast toast = new Toast(AppUtil.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        //内容布局Y坐标移动到顶部 然后再下移
        final ViewTreeObserver observer = contentLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_Y, -contentLayout.getHeight(), 0).setDuration(500);
                anim.start();
                // The observer is fetched again rather than reusing the captured one. The listener
                // removes itself so the slide runs only once, and returning true lets this frame
                // draw.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        toast.show();

    }
}
