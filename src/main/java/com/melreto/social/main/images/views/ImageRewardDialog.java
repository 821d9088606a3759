/*
 * Shows a fixed-height bottom sheet for rewarding a work in two steps: the first pane picks one of
 * two reward types, then a second pane offers four fixed amounts and a rule link. Tapping an
 * amount checks the login flag and, if logged in, sends targetType, the amount, workId and the
 * chosen type through ImageDataManager.imageReward. The network callback closes the dialog either
 * way and, on success, reports the type and amount to the RewardTask set via callBack. Callers get
 * a shown instance from build and chain workId, targetType and callBack.
 */
package com.melreto.social.main.images.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.images.beans.ImageRewardResultInfo;
import com.melreto.social.main.images.models.ImageDataManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

public class ImageRewardDialog extends AlertDialog implements View.OnClickListener {
    private LinearLayout llRewardJinBi;

    private LinearLayout llRewardJiFen;

    private RelativeLayout rl100, rl200, rl500, rl1000;

    private RelativeLayout rlRewardSelect;

    private RelativeLayout rlRewardValue;

    /**
     * 1 or 2 once a type layout is tapped; -1 until then, which makes showValue do nothing.
     */
    private int rewardType = -1;

    /**
     * Sent to the server as a decimal string, so an unset id goes out as "-1".
     */
    private int workId = -1;


    private TextView tvRule;

    private int gold;

    /**
     * Passed unchanged as the first argument of imageReward; 1 unless targetType() is called.
     */
    private int targetType = 1;

    private RewardTask task;

    private Context mContext;

    /**
     * Keeps the context used for inflating, looking up strings and starting activities.
     */
    public ImageRewardDialog(Context context) {
        super(context, R.style.dialog_bond);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_image_reward_dialog, null);
        rlRewardSelect = (RelativeLayout) view.findViewById(R.id.rl_reward_select);
        rlRewardValue = (RelativeLayout) view.findViewById(R.id.rl_reward_value);
        llRewardJinBi = (LinearLayout) view.findViewById(R.id.ll_jinbi_reward);
        llRewardJiFen = (LinearLayout) view.findViewById(R.id.ll_jifen_reward);
        tvRule = (TextView) view.findViewById(R.id.tv_jifen_rule);
        rl100 = (RelativeLayout) view.findViewById(R.id.rl_100);
        rl200 = (RelativeLayout) view.findViewById(R.id.rl_200);
        rl500 = (RelativeLayout) view.findViewById(R.id.rl_500);
        rl1000 = (RelativeLayout) view.findViewById(R.id.rl_1000);
        llRewardJinBi.setOnClickListener(this);
        llRewardJiFen.setOnClickListener(this);
        rl100.setOnClickListener(this);
        rl200.setOnClickListener(this);
        rl500.setOnClickListener(this);
        rl1000.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        //获取dialog的window，固定高度并从底部弹出
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 150 dp is converted to pixels for the current density, and both panes share this one
        // height.
        lp.height =  DensityUtils.dp2px(BaseApplication.m_appContext, 150);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);
        setContentView(view);
    }

    private void handleSystem() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(uiOption);
                } else {
                    int uiOption = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    getWindow().getDecorView().setSystemUiVisibility(uiOption);
                }
            }
        });
    }


    /**
     * A type tap records the type and switches panes; each amount tile sends a fixed value, for
     * example rl_500 sends 50 and rl_1000 sends 100.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jifen_reward:
                rewardType = 2;
                showValue();
                break;
            case R.id.ll_jinbi_reward:
                rewardType = 1;
                showValue();
                break;
            case R.id.rl_100:
                commitReward(10);
                break;
            case R.id.rl_200:
                commitReward(20);
                break;
            case R.id.rl_500:
                commitReward(50);
                break;
            case R.id.rl_1000:
                commitReward(100);
                break;
            case R.id.tv_jifen_rule:
                // Closes before starting the page; rewardType 1 opens one page number, and any
                // other value, -1 included, opens the other.
                dismiss();
                if (rewardType == 1) {
                    BaseH5Activity.startWeb(mContext, 18);
                } else {
                    BaseH5Activity.startWeb(mContext, 21);
                }
                break;
        }
    }

    private void commitReward(int value) {
        reward(value);
    }

    /**
     * Swaps the type-selection pane for the amount pane and sets the rule text to match the chosen
     * type.
     */
    private void showValue() {
        if (rewardType == -1) {
            return;
        }
        tvRule.setText(rewardType == 1 ? mContext.getString(R.string.image_jinbi_rule_tip) : mContext.getString(R.string.image_jifen_rule_tip));
        rlRewardSelect.setVisibility(View.GONE);
        rlRewardValue.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is sent when the user is not logged in. Either response closes the dialog; only a
     * success reports rewardType and rewardValue to the RewardTask, and a failure shows the
     * server's message as the toast.
     */
    private void reward(final int rewardValue) {
        if (!verifyLogin()) {
            return;
        }
        ImageDataManager.newInstance().imageReward(targetType, rewardValue, workId + "", rewardType, new PostUI<ImageRewardResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageRewardResultInfo> response) {
                ImageRewardDialog.this.dismiss();
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_reward_success_tip));
                if (task != null) {
                    task.rewardSuccess(rewardType, rewardValue);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ImageRewardDialog.this.dismiss();
                ToastTool.showShort(BaseApplication.m_appContext, msg);
            }
        });
    }

    /**
     * Reads the app-wide login flag; when it is false, this opens LoginActivity and leaves the
     * dialog open.
     */
    private boolean verifyLogin() {
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Shows the dialog at once, so onCreate has built the panes; the setters below only store
     * values, and they must be called before the user taps an amount for the request to use them.
     */
    public static ImageRewardDialog build(Context context) {
        ImageRewardDialog dialog = new ImageRewardDialog(context);
        dialog.show();
        return dialog;
    }

    public ImageRewardDialog workId(int workId) {
        this.workId = workId;
        return this;
    }

    public ImageRewardDialog targetType(int type) {
        this.targetType = type;
        return this;
    }

    public ImageRewardDialog callBack(RewardTask task) {
        this.task = task;
        return this;
    }

    /**
     * Called only after a successful reward request, with the type and amount that were sent.
     */
    public interface RewardTask {
        void rewardSuccess(int rewardType, int rewardValue);
    }
}
