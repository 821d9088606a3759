/*
 * Keeps a draggable chat bubble floating over other apps while the service runs. Each start
 * command removes any existing bubble and builds a new one through WindowManager. Dragging moves
 * the bubble by rewriting the shared layout params, and a tap opens the message list unless that
 * list is already on top. Stopping the service, for example through hideFloat, removes the bubble
 * in onDestroy.
 */
package com.melreto.social.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.easemob.easeui.ui.MelreToMsgListActivity;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.utils.ScreenUtil;
import com.hyphenate.util.EasyUtils;

public class FloatViewService extends Service {
    private static final String TAG = "FloatViewService";

    private ImageButton mFloatView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private RelativeLayout mFloatLayout;
    private TextView tvMsgCount;
    private int msgCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the old layout first keeps repeated starts from stacking bubbles, since
        // createFloatView adds a fresh view every time.
        if (mFloatLayout != null)
            mWindowManager.removeView(mFloatLayout);
        createFloatView();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("InflateParams")
    private void createFloatView() {
        msgCount++;
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // TYPE_PHONE when the helper's getAppOps returns true, otherwise TYPE_TOAST, so the
        // assignment just above is always replaced.
        if (EasemobHelper.getInstance().getAppOps())
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        else
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;

        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //调整悬浮窗显示的停靠位置为右下角
        wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // 设置x、y初始值，相对于gravity
        wmParams.x = 0;
        // With BOTTOM|RIGHT gravity, x and y are distances from the right and bottom edges, so the
        // bubble starts flush right and 200 px above the bottom.
        wmParams.y = 200;

        // 设置悬浮窗口长宽数据
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.alert_window_menu, null);

        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (ImageButton) mFloatLayout.findViewById(R.id.alert_window_imagebtn);

        // Measuring now gives the button a measured size, which the drag handler uses to centre
        // the bubble under the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        /**
         * 悬浮球 OnTouchListener
         */
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen position of the last ACTION_DOWN, used to tell a drag from a tap.
            float downXOffset = 0;
            float downYOffset = 0;
            // Becomes true once the finger has moved more than 30 px from the down point, so it
            // marks a drag rather than a click.
            boolean isClick = false;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFloatView.setBackgroundResource(R.mipmap.chat_bubble);
                        isClick = false;
                        downXOffset = event.getRawX();
                        downYOffset = event.getRawY();
                        //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - downXOffset) > 30 || Math.abs(event.getRawY() - downYOffset) > 30)
                            isClick = true;
                        // Converts the finger's screen position into an offset from the right
                        // edge, centred on the button; for example, width 1080, rawX 900 and
                        // measured width 100 give x = 1080 - (900 + 50) = 130.
                        wmParams.x = (int) (ScreenUtil.getScreenWidth() - (event.getRawX() + mFloatView.getMeasuredWidth() / 2));
                        wmParams.y = (int) (ScreenUtil.getScreenHeight() - (event.getRawY() + mFloatView.getMeasuredHeight() / 2));
                        //刷新悬浮窗口位置
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mFloatView.setBackgroundResource(R.mipmap.chat_bubble);
                        // Returning true after a drag consumes the release so no click fires;
                        // returning false lets the view handle it, which triggers the click
                        // listener.
                        return isClick;
                }
                return false;
            }
        });

        /**
         * 悬浮球 OnClickListener
         */
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("float", "float.......");
                // Does nothing if the message list is already the foreground activity, so taps
                // don't stack copies of it.
                String topActivityName = EasyUtils.getTopActivityName(BaseApplication.m_appContext);
                if (MelreToMsgListActivity.class.getName().equals(topActivityName)) {
                    return;
                }
                Intent i = new Intent(BaseApplication.m_appContext, MelreToMsgListActivity.class);
                // A service is not an activity context, so starting an activity from it needs a
                // new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });
    }

    public static void hideFloat(){
        // Stopping the service runs onDestroy, which removes the bubble.
        BaseApplication.m_appContext.stopService(new Intent(BaseApplication.m_appContext, FloatViewService.class));
    }

    public void showMsgs(){
        msgCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatLayout != null)
            mWindowManager.removeView(mFloatLayout);
    }

}
