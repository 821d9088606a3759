/*
 * Shows a small copy/delete menu as a popup window just above an anchor view in a chat screen, and
 * runs the caller's ChatPopupTask when one of the two items is tapped. A single shared manager
 * holds at most one open popup in mPopup: showing a new one first dismisses the old one, and
 * tapping an item dismisses it and clears the field. calculatePopWindowPos is a separate helper
 * that works out popup coordinates from screen and anchor sizes without showing anything.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;

public class EaseChatPopupManager {
    /**
     * Shared instance, created lazily by newInstance.
     */
    private static EaseChatPopupManager instance;

    /**
     * The popup that is open now, or null once it has been dismissed through this class.
     */
    private PopupWindow mPopup;

    private EaseChatPopupManager() {

    }

    /**
     * Double-checked creation: the null test inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static EaseChatPopupManager newInstance() {
        if (instance == null) {
            synchronized (EaseChatPopupManager.class) {
                if (instance == null) {
                    instance = new EaseChatPopupManager();
                }
            }
        }
        return instance;
    }

    public void showPopup(Context context, View view,int hideid,final ChatPopupTask task) {
        // Closes a popup that is still open so that two menus are never on screen at once.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_chat_popup, null);
        final TextView tvCopy = (TextView) contentView.findViewById(R.id.tv_copy);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    task.copy();
                }
                // Dismissing and clearing the field means the next showPopup call skips its own
                // dismiss step.
                mPopup.dismiss();
                mPopup = null;
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    task.delete();
                }
                mPopup.dismiss();
                mPopup = null;
            }
        });
        // Any positive hideid hides the copy item and leaves only delete; zero or a negative value
        // keeps both items.
        if(hideid>0)
        tvCopy.setVisibility(View.GONE);
        showPopup(context, view, contentView);
    }

    /**
     * 显示pop
     *
     * @param view 要显示到的popup的相关联的view，诸如按钮或者imageview
     */
    private void showPopup(Context context, View view, View contentView) {
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older Android versions a PopupWindow reacts to outside touches and the back key only
        // when it has a background, so an empty drawable is set.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setAnimationStyle(R.style.pop_animation);
        mPopup.setOutsideTouchable(true);

        // Measuring with UNSPECIFIED lets the content take its natural size, which is needed
        // before the window exists in order to place it above the anchor.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredH = contentView.getMeasuredHeight();
        int measuredW = contentView.getMeasuredWidth();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The popup's left edge lines up with the anchor and its bottom sits 10dp above the
        // anchor's top. For example, with the anchor top at y=800, a content height of 120 and
        // dp2px(10) giving 30, y = 800 - 120 - 30 = 650.
        mPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - measuredH - DensityUtils.dp2px(context, 10));
    }

    /**
     * 计算popupWindow显示的位置
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenWidth = ScreenUtil.getScreenWidth();
        final int screenHeight = ScreenUtil.getScreenHeight();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判斷需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // x is the same in both branches: the popup's right edge sits on the right edge of the
            // screen, for example 1080 - 300 = 780.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Actions the caller supplies for the two menu items; the manager calls one of them and then
     * closes the popup.
     */
    public interface ChatPopupTask {
        void copy();

        void delete();
    }
}
