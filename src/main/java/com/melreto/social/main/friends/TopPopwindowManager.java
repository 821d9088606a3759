/*
 * Shows a full-width message banner at the top of an activity, colored and iconed by a status
 * type, and dismisses it automatically after 4000 ms. getRootView supplies the content view as the
 * anchor, showTopPopwindow inflates and styles the banner, and a Handler closes it. The call must
 * come after the activity's content view is set, on a thread that has a Looper.
 */
package com.melreto.social.main.friends;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * 自定义的弹框界面(包括状态)
 */

public class TopPopwindowManager {

    /**
     * Valid values for showTopPopwindow's type argument; any other value matches no branch, so the
     * banner keeps the layout's default background, icon and text and msg is never shown.
     */
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAIL = 2;
    public static final int TYPE_ECXPTION = 3;

    /**
     * 获取window下,第一个View(为了显示窗口在这个布局之上)
     *
     * @param context
     * @return
     */
    private static View getRootView(Activity context) {
        // The first child of android.R.id.content is the view set by setContentView; it is null
        // before that, and the popup needs it as the anchor to attach to the window.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 显示顶部弹框界面
     *
     * @param context
     * @param type    弹框状态类型
     * @param msg     提示文字
     */
    public static void showTopPopwindow(Activity context, int type, String msg) {
        final View parent = getRootView(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_top_pop, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lin_root);
        ImageView img = (ImageView) view.findViewById(R.id.img_status);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);

        // 成功提示
        if (type == TYPE_SUCCESS) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_green));
            textView.setText(msg);
            img.setImageResource(R.mipmap.profile_ok);
        }
        // 异常提示
        else if (type == TYPE_ECXPTION) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_yellow));
            textView.setText(msg);
            img.setImageResource(R.mipmap.profile_gantanhao);
        }
        // 错误提示
        else if (type == TYPE_FAIL) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_pink));
            textView.setText(msg);
            img.setImageResource(R.mipmap.profile_x);
        }

        // Fills the screen width and wraps the message height, so long text makes the banner
        // taller, not wider.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        //设置layout在PopupWindow中显示的位置
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

        // 隐藏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses unconditionally, even if the activity has already gone, because the
                // Runnable holds only the popup.
                popupWindow.dismiss();
            }
        }, 4000);
    }
}
