/*
 * Shows a bottom-anchored dialog with four tip buttons (10, 50, 100 and 500 gold) and, on a tap,
 * posts a signed reward request for a song. Callers use build, which creates and shows the dialog,
 * then chain type, songId and callBack to set the target and success callback. These must be set
 * before the user taps, or the request goes out with the -1 defaults. A tap first checks login and
 * sends a logged-out user to LoginActivity. It then computes an MD5 sign, posts MusicRewardParam
 * through CommonDataManager and dismisses the dialog at once. The result arrives later as a toast
 * and, on success, a RewardTask call.
 */
package com.melreto.social.main.music.customview;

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
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.MusicRewardParam;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

public class MusicRewardDialog extends AlertDialog implements View.OnClickListener {
    private RelativeLayout rl10;
    private RelativeLayout rl50;
    private RelativeLayout rl100;
    private RelativeLayout rl500;

    private Context mContext;
    private RewardTask task;
    private int gold;

    public MusicRewardDialog(Context context) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on first show. The window is fixed at 60dp high, full width, pinned to the bottom,
        // and uses the R.style.Animation transitions.
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_music_reward_dialog, null);
        rl10 = (RelativeLayout) view.findViewById(R.id.rl_10);
        rl50 = (RelativeLayout) view.findViewById(R.id.rl_50);
        rl100 = (RelativeLayout) view.findViewById(R.id.rl_100);
        rl500 = (RelativeLayout) view.findViewById(R.id.rl_500);

        rl10.setOnClickListener(this);
        rl50.setOnClickListener(this);
        rl100.setOnClickListener(this);
        rl500.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = DensityUtils.dp2px(BaseApplication.m_appContext, 60);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);

        setContentView(view);
    }

    private void handleSystem() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View
                .OnSystemUiVisibilityChangeListener

                () {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar

                if (Build.VERSION.SDK_INT >= 19) {
                    mUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    mUIFlag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(mUIFlag);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped row id to its gold amount. Only the four rows carry this listener, so
        // count is always 10, 50, 100 or 500.
        int count = 0;
        switch (v.getId()) {
            case R.id.rl_10:
                count = 10;
                break;
            case R.id.rl_50:
                count = 50;
                break;
            case R.id.rl_100:
                count = 100;
                break;
            case R.id.rl_500:
                count = 500;
                break;
        }
        this.reward(count);
        // The dialog closes right after the request is started, without waiting for the reply.
        dismiss();
    }


    private void reward(int gold) {
        if (verifyLogin()) {
            // The sign is the MD5 of gold, song id and type written as decimal text back to back,
            // followed by a fixed suffix string. For gold 50, song 12 and type 1, the hashed text
            // starts with "50121". Changing the order or format of these parts changes the sign.
            String sign = BasicTool.getMd5(String.valueOf(gold) + this.rewardSongId + this.rewardType +
                    "YOUR_REWARD_SIGN_SALT");
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(mContext) {
                @Override
                public void onSuccess(Result<String> result) {
                    // By the time the reply arrives the dialog has already been dismissed, so
                    // toasts use the application context.
                    ToastTool.showShort(BaseApplication.m_appContext, R.string.music_reward_success_tip);
                    if (task != null) {
                        task.rewardSuccess(gold);
                    }
                }

                @Override
                public String getLoadingMsg() {
                    return "no_loading";
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // 1003: not enough gold
                    if (errorCode == 1003) {
                        ToastTool.showShort(BaseApplication.m_appContext,R.string.music_reward_gold_tip);
                    } else {
                        // Any failure code other than 1003 gets the general failure tip.
                        ToastTool.showShort(BaseApplication.m_appContext, R.string.music_reward_fail_tip);
                    }
                }
            }, MusicRewardParam.build().type(this.rewardType).songId(this.rewardSongId).gold(gold).sign(sign));
        }
    }

    /**
     * Both stay -1 until type and songId are called. reward sends whatever they hold at tap time.
     */
    private int rewardType = -1;
    private int rewardSongId = -1;

    private boolean verifyLogin() {
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        // If the user is not logged in, the login screen opens and the caller skips the request,
        // so the gold is not sent.
        if (!isLogin) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
        return isLogin;
    }

    public static MusicRewardDialog build(Context context) {
        MusicRewardDialog dialog = new MusicRewardDialog(context);
        // show() runs onCreate right away. The setters chained after build only change fields that
        // are read later, at tap time.
        dialog.show();
        return dialog;
    }

    public MusicRewardDialog type(int type) {
        this.rewardType = type;
        return this;
    }

    public MusicRewardDialog songId(int songId) {
        this.rewardSongId = songId;
        return this;
    }

    public MusicRewardDialog callBack(RewardTask task) {
        this.task = task;
        return this;
    }

    public interface RewardTask {
        /**
         * Called only on a successful reply, with the gold amount that was sent.
         */
        void rewardSuccess(int gold);
    }
}
