/*
 * Shows a small copy/delete popup above a tapped view and passes the chosen action to a
 * caller-supplied ChatPopupTask. Callers get the shared instance from newInstance and call the
 * public showPopup, which inflates the menu, wires its two buttons and hands off to the private
 * showPopup for sizing and placement. Only one popup is kept in mPopup: each new request dismisses
 * the previous one, and either button dismisses it and clears the field. calculatePopWindowPos is
 * a separate helper that works out an above-or-below screen position for any content view.
 */
package com.melreto.social.main.postbar.postDetail.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;

public class PostPopupManager {
    /**
     * Lazily created shared instance, so every caller of newInstance gets the same object and
     * therefore the same mPopup.
     */
    private static PostPopupManager instance;

    private PostPopupManager() {
    }

    public static PostPopupManager newInstance() {
        if (instance == null) {
            synchronized (PostPopupManager.class) {
                if (instance == null) {
                    instance = new PostPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * The popup currently on screen, or null once it has been dismissed through a button or
     * replaced.
     */
    private PopupWindow mPopup;

    public void showPopup(final Context context, View anchorView, final int type, final ChatPopupTask task) {
        if (null != mPopup) {
            mPopup.dismiss();
            mPopup = null;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_popup, null);
        TextView tvCopy = (TextView) rootView.findViewById(R.id.tv_copy);
        TextView tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
        // Any positive type hides the delete entry and leaves only copy; zero or a negative type
        // shows both entries.
        if (type > 0) {//隐藏删除
            tvDelete.setVisibility(View.GONE);
        }
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != task) {
                    task.copy();
                }
                // The task runs before dismissal, and the popup is dismissed even when task is
                // null.
                mPopup.dismiss();
                mPopup = null;
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != task) {
                    task.delete();
                }
                mPopup.dismiss();
                mPopup = null;
            }
        });

        showPopup(context, anchorView, rootView);
    }

    /**
     * @param context    上下文
     * @param anchorView 依赖的控件
     * @param rootView   PopupWindow布局layout
     * @desc 显示PopupWindow弹窗
     */
    private void showPopup(Context context, View anchorView, final View rootView) {
        mPopup = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setAnimationStyle(R.style.pop_animation);
        mPopup.setOutsideTouchable(true);
        //自适应View宽高度
        rootView.measure(0, 0);
        int width = rootView.getMeasuredWidth();
        int height = rootView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Puts the popup's left edge at the anchor's left and its bottom 10dp above the anchor's
        // top; e.g. anchor top 800px, popup height 120px and 10dp = 30px at density 3 give y =
        // 650.
        mPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - height - DensityUtils.dp2px(context, 10));
    }

    public int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtil.getScreenHeight();
        final int screenWidth = ScreenUtil.getScreenWidth();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // Both branches right-align the popup against the screen edge; only the vertical
            // position differs.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    public interface ChatPopupTask {
        void copy();

        void delete();
    }
}
