/*
 * Shows a bottom-anchored reward dialog that first asks which of two reward types to give, then
 * offers four fixed amounts and submits the chosen one to the server. A caller creates it with
 * build(), which shows it at once, and then chains workId, targetType and callBack. Those values
 * are read only when an amount is tapped, so setting them after show() still takes effect. onClick
 * drives the flow: a type tile sets rewardType and swaps the selection panel for the amount panel,
 * and an amount tile runs a login check before the request. The result dismisses the dialog, shows
 * a toast and, on success, notifies the RewardTask.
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
import android.view.ViewGroup;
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

public class CommonRewardDialog extends AlertDialog implements View.OnClickListener {
    private LinearLayout llRewardJinBi, llRewardJiFen;
    /**
     * Reward type sent to the server and passed to the callback: 1 after tapping ll_jinbi_reward,
     * 2 after ll_jifen_reward. It stays 2 if tv_jifen_rule is tapped before any choice, so that
     * link then opens page 21.
     */
    private int rewardType = 2;
    private RelativeLayout rlRewardSelect, rlRewardValue, rl100, rl200, rl500, rl1000;
    private TextView tvRule, tvCommonJiFenRule;
    /**
     * Stays -1 unless workId() is called, in which case the request carries the text "-1".
     */
    private int workId = -1;
    private RewardTask task;
    private Context mContext;
    /**
     * Passed unchanged as the first argument of imageReward; it is 1 when targetType() is never
     * called.
     */
    private int targetType = 1;
    private int gold;
    /**
     * Receives the rewardType (1 or 2) and the amount, and only after the server reports success.
     */
    public interface RewardTask {
        void rewardSuccess(int type, int count);
    }

    public CommonRewardDialog(Context context) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
    }

    /**
     * Runs on the first show(), which build() triggers. The views are looked up in the inflated
     * layout and every clickable one is routed to onClick. The window is pinned to the screen
     * bottom at full width and 150 dp height before the content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_reward_dialog, null);
        rlRewardSelect = (RelativeLayout) contentView.findViewById(R.id.rl_reward_select);
        rlRewardValue = (RelativeLayout) contentView.findViewById(R.id.rl_reward_value);
        llRewardJinBi = (LinearLayout) contentView.findViewById(R.id.ll_jinbi_reward);
        llRewardJiFen = (LinearLayout) contentView.findViewById(R.id.ll_jifen_reward);
        tvRule = (TextView) contentView.findViewById(R.id.tv_jifen_rule);
        tvCommonJiFenRule = (TextView) contentView.findViewById(R.id.tv_common_jifen_rule);
        rl100 = (RelativeLayout) contentView.findViewById(R.id.rl_100);
        rl200 = (RelativeLayout) contentView.findViewById(R.id.rl_200);
        rl500 = (RelativeLayout) contentView.findViewById(R.id.rl_500);
        rl1000 = (RelativeLayout) contentView.findViewById(R.id.rl_1000);

        llRewardJinBi.setOnClickListener(this);
        llRewardJiFen.setOnClickListener(this);
        tvCommonJiFenRule.setOnClickListener(this);
        rl100.setOnClickListener(this);
        rl200.setOnClickListener(this);
        rl500.setOnClickListener(this);
        rl1000.setOnClickListener(this);
        tvRule.setOnClickListener(this);


        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = DensityUtils.dp2px(BaseApplication.m_appContext, 150);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.Animation);
        setContentView(contentView);
    }



    /**
     * Hides the navigation bar and re-applies full-screen flags whenever the system UI visibility
     * changes, so the bars do not stay shown; API 19 and later get IMMERSIVE_STICKY, older
     * versions LOW_PROFILE.
     */
    private void handleSystem() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions;
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Type tiles only record the type and switch panels. The four amount tiles submit 10, 20,
        // 50 or 100 as the count. Both rule links close the dialog before opening a web page.
        switch (v.getId()) {
            case R.id.ll_jinbi_reward:
                rewardType = 1;
                showValue();
                break;
            case R.id.ll_jifen_reward:
                rewardType = 2;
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
                this.dismiss();
                // Picks the page from the current type: 18 after choosing ll_jinbi_reward,
                // otherwise 21.
                if (rewardType == 1) {
                    BaseH5Activity.startWeb(mContext, 18);
                }  else {
                    BaseH5Activity.startWeb(mContext, 21);
                }
                break;
            case R.id.tv_common_jifen_rule:
                this.dismiss();
                BaseH5Activity.startWeb(mContext, 21);
                break;
        }
    }


    private void commitReward(int count) {
        reward(count);
    }

    /**
     * Fills the rule text for the chosen type and hides the selection panel in favor of the amount
     * panel. Nothing here shows the selection panel again, so the type stays fixed once chosen.
     */
    private void showValue() {
        if (rewardType == -1) return;
        tvRule.setText(rewardType == 1 ? mContext.getString(R.string.image_jinbi_rule_tip) : mContext.getString(R.string.image_jifen_rule_tip));
        rlRewardSelect.setVisibility(View.GONE);
        rlRewardValue.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without a request when the user is not logged in. Otherwise it posts targetType, the
     * amount, workId as text and rewardType, and dismisses the dialog on both outcomes.
     */
    private void reward(final int count) {
        if (!verifyLogin()) return;
        ImageDataManager.newInstance().imageReward(targetType, count, String.valueOf(workId), rewardType, new PostUI<ImageRewardResultInfo>() {
            @Override
            public void onSucceed(HttpResponseData<ImageRewardResultInfo> responseData) {
                dismiss();
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_reward_success_tip));
                if (task != null) {
                    // rewardType is read when the response arrives; it still matches the submitted
                    // value because the amount panel offers no way to change the type.
                    task.rewardSuccess(rewardType, count);
                }
            }

            @Override
            public void onFailed(int i, String s) {
                dismiss();
                // Shows the failure text s from the callback as it is.
                ToastTool.showShort(BaseApplication.m_appContext, s);
            }
        });
    }

    /**
     * Reads the global login flag. When it is false, this opens LoginActivity from the dialog's
     * context and returns false, leaving the dialog open.
     */
    private boolean verifyLogin() {
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
           mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * show() runs onCreate before returning, so the chained setters act on a live dialog, as in
     * build(ctx).workId(42).targetType(1).callBack(cb).
     */
    public static CommonRewardDialog build(Context context) {
        CommonRewardDialog dialog = new CommonRewardDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Each setter returns this so the calls can be chained.
     */
    public CommonRewardDialog workId(int workId) {
        this.workId = workId;
        return this;
    }

    public CommonRewardDialog targetType(int type) {
        this.targetType = type;
        return this;
    }

    public CommonRewardDialog callBack(RewardTask task) {
        this.task = task;
        return this;
    }



}
