/*
 * A full-screen dialog showing a grid of menu entries. Labels come from a string array resource,
 * and icons come from a six-entry array matched by the same index. showMenu builds and shows the
 * dialog. onCreate inflates the layout, animates the grid items in, and wires both the close icon
 * and the background layout to dismiss. Tapping an entry dismisses the dialog and routes by
 * position. Position 4 opens settings without a login check. The other positions first need the
 * app's login flag, and the login screen opens when it is false.
 */
package com.melreto.social.main.user.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.main.user.UserUnlineCacheActivity;
import com.melreto.social.utils.ScreenUtil;

/**
 * <br> ClassName: PersonalMenuDialog
 */
public class PersonalMenuDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private ImageView      ivClose;
    private GridView       menus;
    private String[]       menuNms;
    private int[]          menuIcons;
    private RelativeLayout rlMenu;

    /**
     * Slides from one parent height above down to the resting position; the constructor sets its
     * duration to 1000 ms.
     */
    private TranslateAnimation taBlow  = new TranslateAnimation(Animation
            .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation
            .RELATIVE_TO_PARENT, 0);

    /**
     * Protected, so outside code opens the menu through showMenu.
     */
    protected PersonalMenuDialog(Context context) {
        super(context, R.style.dialog_personal_menu);
        taBlow.setDuration(1000);
        mContext = context;
        menuNms = context.getResources().getStringArray(R.array.personal_menus);
        // This order must follow the string array, because getView indexes both arrays by
        // position; the string array must have no more than six entries.
        menuIcons = new int[]{
                R.mipmap.my_gr_zhanghu,
                R.mipmap.my_gr_huanchun,
                R.mipmap.my_gr_dingdan,
                R.mipmap.my_gr_dizhiguangli,
                R.mipmap.my_gr_shezhi,
                R.mipmap.geren_youhuijuan,
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置Dialog显示的View对象
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_personal_menu, (ViewGroup) getWindow().getDecorView(), false);
        menus = (GridView) view.findViewById(R.id.gv_menus);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        rlMenu = (RelativeLayout) view.findViewById(R.id.rl_menu);
        ivClose.setOnClickListener(this);
        rlMenu.setOnClickListener(this);
        menus.setLayoutAnimation(getAnimationController());
        menus.setAdapter(new MenuAdapter());
        // Sizes the window to the full screen width and height that ScreenUtil reports.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ScreenUtil.getScreenHeight();
        params.width = ScreenUtil.getScreenWidth();
        setContentView(view);
    }

    /**
     * Each grid item fades in from transparent while sliding up from one of its own heights below,
     * over 200 ms. A delay of 0.5 starts each next item 100 ms (0.5 × 200) after the previous one,
     * in adapter order.
     */
    protected LayoutAnimationController getAnimationController() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        return controller;
    }

    public static void showMenu(Context context) {
        PersonalMenuDialog dialog = new PersonalMenuDialog(context);
        dialog.show();
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The string array, not the icon array, sets the number of grid cells.
            return menuNms.length;
        }

        @Override
        public Object getItem(int position) {
            return menuNms[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holer;
            // Inflates a cell only when there is no recycled view; otherwise it reuses the view
            // references cached in the tag.
            if (convertView == null) {
                holer = new ViewHoler();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_menu, parent, false);
                holer.tvMenuNm = (TextView) convertView.findViewById(R.id.tv_menu_nm);
                holer.ivMenu = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }

            holer.ivMenu.setImageResource(menuIcons[position]);
            holer.tvMenuNm.setText(menuNms[position]);
            // The listener is replaced on every bind, so a recycled cell opens the entry for its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMenu(position);
                }
            });
            return convertView;
        }

        private int[] getLocation(View view) {
            int[] pos = new int[2];
            view.getLocationInWindow(pos);
            return pos;
        }

        class ViewHoler {
            TextView  tvMenuNm;
            ImageView ivMenu;
        }
    }

    private void startMenu(int position) {
        // Dismisses first, so the dialog is closed before any new screen or the login screen
        // starts.
        dismiss();
        if (position == 4) {
            mContext.startActivity(new Intent(mContext, UserSettingActivity.class));
            return;
        }
        // When not logged in, verifyLogin has already started the login screen, so nothing else
        // opens.
        if(!verifyLogin()){
            return;
        }

        Intent intent = null;
        switch (position) {
            // Position 0 leaves the intent null, so after the login check nothing is launched.
            case 0:
                break;
            case 1:
                intent = new Intent(mContext, UserUnlineCacheActivity.class);
                break;
            case 2:
                intent = new Intent(mContext, UserMyOrderActivity.class);
                break;
            case 3:
                intent = new Intent(mContext, AddressListActivity.class);
                break;
            case 4:
                intent = new Intent(mContext, UserSettingActivity.class);
                break;
            case 5:
                // Starts the web screen through BaseH5Activity.startWeb with the id 35 rather than
                // an intent, so the null check below skips it.
                BaseH5Activity.startWeb(mContext,35);
                break;
        }
        if(intent!=null){
            mContext.startActivity(intent);
        }
    }

    /**
     * 判断当前是否登录
     */
    private boolean verifyLogin(){
        // Reads the login flag directly from the application singleton each time.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if(!isLogin){
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the background layout and on the close icon both dismiss the dialog.
            case R.id.rl_menu:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
