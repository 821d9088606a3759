/*
 * Handles a tap on a notification: it cancels notification 2 and, when LbsUtils.isAppAlive reports
 * the app running, sets BaseMainApp's isStepToLbs flag. It then brings the app's current top
 * activity to the front by reusing the received intent as a launcher intent.
 */
package com.melreto.social.main.lbs.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;

import java.util.List;

/**
 * 点击通知栏会执行广播事件.
 */
public class NotificationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) BaseApplication.m_appContext.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(2);
        //唤醒
        if(LbsUtils.isAppAlive(context, "com.melreto.social")){
            BaseMainApp.getInstance().isStepToLbs = true;
            ActivityManager manager1 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 20 running tasks are checked, and each one whose top activity belongs
            // to the app gets its own startActivity call.
            List<ActivityManager.RunningTaskInfo> task_info = manager1.getRunningTasks(20);
            for(int i = 0; i < task_info.size(); ++i)
            {
                if("com.melreto.social".equals(task_info.get(i).topActivity.getPackageName()))
                {
                    String className = task_info.get(i).topActivity.getClassName();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    try {
                        // The class name comes from the running task; if it cannot be loaded, the
                        // component stays unset but the intent is still started.
                        ComponentName cn = new ComponentName(context, Class.forName(className));
                        intent.setComponent(cn);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        }
    }
}
