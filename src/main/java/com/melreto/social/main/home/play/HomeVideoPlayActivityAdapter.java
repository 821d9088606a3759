/*
 * Builds barrage (on-screen comment) objects for the signed-in user and shows a tip popup above a
 * button. createBarrageBean fills a barrage's display settings from the play position and a media
 * item, and fills its author fields from the app singleton's current user. showPayPopWindow builds
 * a ListView inside a PopupWindow, takes the row labels from a string array, and maps the tapped
 * row to a fixed gold amount by position. It then hands that amount to the caller's listener and
 * dismisses itself.
 */
package com.melreto.social.main.home.play;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.utils.DensityUtils;

public class HomeVideoPlayActivityAdapter {

    // 创建弹幕Bean
    public static VideoPlayBarrageBean createBarrageBean(long currentPlayTime,
                                                         HomeMediaInfoBean mediaInfoBean,
                                                         String barrageContent) {
        // currentPlayTime is in milliseconds and is stored as seconds below, e.g. 12500 ms becomes
        // 12.5f; mediaInfoBean must not be null.
        VideoPlayBarrageBean videoPlayBarrageBean = new VideoPlayBarrageBean();
        VideoPlayBarrageBean.BarrageInfoBean barrageInfoBean = new VideoPlayBarrageBean.BarrageInfoBean();
        // Math.random() is in [0, 1), so the on-screen life is at least 3 seconds and just under
        // 5.
        barrageInfoBean.setLiveTime((float) (3 + (Math.random() * 2))); // 3~5秒
        barrageInfoBean.setCommentContent(barrageContent);
        barrageInfoBean.setMediaId(mediaInfoBean.getMediaId());
        barrageInfoBean.setTextColor(0xffffff); // 弹幕的文字颜色
        barrageInfoBean.setTextSize(12);
        barrageInfoBean.setDirectionType(1);
        barrageInfoBean.setTime(currentPlayTime / 1000f);
        videoPlayBarrageBean.setBarrageInfo(barrageInfoBean);
        VideoPlayBarrageBean.UserInfoBean userInfoBean = new VideoPlayBarrageBean.UserInfoBean();
        // Every author field is read from the app singleton, so its userInfo must be set before a
        // barrage is created.
        userInfoBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
        // The uid string must be a plain decimal int, or parseInt throws NumberFormatException out
        // of this method.
        userInfoBean.setUid(Integer.parseInt(BaseMainApp.getInstance().uid));
        userInfoBean.setVipId(BaseMainApp.getInstance().userInfo.getVipId());
        userInfoBean.setVipName(BaseMainApp.getInstance().userInfo.getVipName());
        userInfoBean.setLevel(BaseMainApp.getInstance().userInfo.getLevel());
        videoPlayBarrageBean.setUserInfo(userInfoBean);
        return videoPlayBarrageBean;
    }

    // 打赏回调接口
    public interface HomeVideoPayListener {
        void payGold(int goldNum);
    }

    // 打赏弹窗
    public static void showPayPopWindow(final Context context,ImageView payImg, final HomeVideoPayListener homeVideoPayListener){
            // Amounts are matched to the video_pay_items labels by index, so the array should list
            // exactly these four choices in the same order.
            final int[] goldnums={10,50,100,500};
            String[] golds=context.getResources().getStringArray(R.array.video_pay_items);
            int popWinW = DensityUtils.dp2px(context,100);  // 弹窗宽度
            // The height is estimated at 32dp per row, e.g. 4 rows give 128dp. It is used only to
            // lift the popup above the button, since the window itself wraps its content.
            int popWinH = DensityUtils.dp2px(context,goldnums.length*32);  // 弹窗高度
            ListView listView=new ListView(context);
            listView.setDivider(context.getResources().getDrawable(R.color.white_back_line_white_color));
            listView.setDividerHeight(1);
            listView.setBackgroundColor(context.getResources().getColor(R.color.theme_back));
            final PopupWindow popupWindow=new PopupWindow(listView,popWinW,WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that the outside-touchable setting can dismiss the
            // popup when the user taps elsewhere.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<>(context,R.layout.item_video_pay, R.id.tv_pay,golds);
            listView.setAdapter(spinnerAdapter);
            // 打赏
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    homeVideoPayListener.payGold(goldnums[position]);
                    popupWindow.dismiss();
                }
            });
            listView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            int[] location=new int[2];
            // The x offset centres the popup on the button and the y offset puts it just above.
            // Example: a button at x=300 with width 60, and a 100dp popup at density 2 (200px),
            // gives x = 300 + 30 - 100 = 230.
            payImg.getLocationOnScreen(location);
            // 居中
            popupWindow.showAtLocation(payImg,Gravity.NO_GRAVITY,
                    location[0]+payImg.getWidth()/2-popWinW/2,
                    location[1]-popWinH);
    }
}
