/*
 * Shared base for the phone verification screens. It fills a common layout with a title bar, area
 * code, mobile field, code field and get-code button, then inflates the subclass layout from
 * getAuthLayout into fl_content. Getting a code runs processClick, then a login check, then
 * doGetCode's checks, then getCode's signed post. GetCodeTask success sets hasGetCode and starts a
 * countdown. Subclasses set themselves up in initAuth, name their code type in getAuthType and
 * call verify before submitting. setInputMobile switches to a fixed, non-editable number.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.login.RegisterSelectAreaCodeActivity;
import com.melreto.social.main.login.UserGetInfoUtil;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UserBaseAuthActivity extends BaseMvpTempleteActivity {
    public ImageView ivAuthBack;
    public TextView tvAuthTitle, tvTitleRight;
    /**
     * Only a successful GetCodeTask sets this to true. verify rejects every submit until then.
     */
    protected boolean hasGetCode = false;
    public EditText etAuthMobile, etAuthCode;
    public TextView tvAreaCode, tvGetCode, tvAuthMobile;
    public ImageView ivArrowDown, ivDelete;
    /**
     * Request code used to recognise the area picker's result in onActivityResult.
     */
    private final int AREA_CODE = 100;
    protected String areaCode = "86";
    public FrameLayout mFlContent;
    /**
     * Set to false only by setInputMobile. After that the area picker is blocked and
     * getInputMobile returns the stored number instead of the edit field.
     */
    private boolean canEdit = true;

    @Override
    public void initViews() {
        hideTitle();
        mFlContent = (FrameLayout) getViewById(R.id.fl_content);
        ivAuthBack = (ImageView) getViewById(R.id.iv_auth);
        tvAuthTitle = (TextView) getViewById(R.id.title_auth);
        tvTitleRight = (TextView) getViewById(R.id.title_right_auth);
        tvAreaCode = (TextView) getViewById(R.id.tv_area_code);
        ivArrowDown = (ImageView) getViewById(R.id.img_arrow_down);
        etAuthMobile = (EditText) getViewById(R.id.et_auth_mobile);
        etAuthCode = (EditText) getViewById(R.id.et_auth_code);
        tvGetCode = (TextView) getViewById(R.id.tv_auth_get_code);
        ivDelete = (ImageView) getViewById(R.id.img_delete);
        tvAuthMobile = (TextView) getViewById(R.id.tv_auth_mobile);
        tvAreaCode.setText("+" + areaCode);
        //装载布局
        if (getAuthLayout() != -1) {
            View view = LayoutInflater.from(mContext).inflate(getAuthLayout(), mFlContent, false);
            if (view != null) {
                mFlContent.addView(view);
            }
        }
    }

    @Override
    public void initEvents() {
        ivAuthBack.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        ivArrowDown.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        initAuth();
    }

    protected void setAuthTitle(String title) {
        tvAuthTitle.setText(title);
    }

    protected void setRightTitle(String rightTitle, View.OnClickListener listener) {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(rightTitle);
        tvTitleRight.setOnClickListener(listener);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_base_auth;
    }

    /**
     * Final, so subclasses attach listeners to their own buttons instead of overriding this.
     */
    @Override
    public final void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_auth:
                finish();
                break;
            case R.id.img_arrow_down:
            case R.id.tv_area_code:
                // Area code cannot be changed once the number is fixed by setInputMobile.
                if (!canEdit) {
                    return;
                }
                startActivityForResult(new Intent(mContext, RegisterSelectAreaCodeActivity.class), AREA_CODE);
                break;
            case R.id.tv_auth_get_code:
                // Getting a code needs a logged-in user; verifyLogin decides, and a false result
                // stops here.
                if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) {
                    return;
                }
                doGetCode();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned data replaces the area code with its "code"
        // extra.
        if (requestCode == AREA_CODE && data != null) {
            areaCode = data.getStringExtra("code");
            tvAreaCode.setText("+" + areaCode);
        }
    }

    protected String getInputCode() {
        return etAuthCode.getEditableText().toString();
    }

    protected String getInputMobile() {
        return canEdit ? etAuthMobile.getEditableText().toString() : inputMobile;
    }

    private String inputMobile;

    /**
     * numberHide is only displayed; number is what requests send. The areaCode argument replaces
     * the field and the label.
     */
    protected void setInputMobile(String number, String numberHide, String areaCode) {
        inputMobile = number;
        this.areaCode = areaCode;
        canEdit = false;
        tvAuthMobile.setVisibility(View.VISIBLE);
        etAuthMobile.setVisibility(View.GONE);
        tvAuthMobile.setText(numberHide);
        tvAreaCode.setText("+" + areaCode);
    }

    /**
     * Checks run in order: mobile, code requested, code entered. The first failure shows its
     * message and returns false.
     */
    protected boolean verify() {
        //手机号 验证码 是否都存在
        if (BasicTool.isEmpty(getInputMobile())) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return false;
        }
        if (!hasGetCode) {
            ToastTool.showWhiteToast(this, R.string.register_get_code_first_hint);
            return false;
        }
        if (BasicTool.isEmpty(getInputCode())) {
            ToastTool.showWhiteToast(this, R.string.register_code_empty);
            return false;
        }
        return true;
    }

    private void doGetCode() {
        if (BasicTool.isEmpty(getInputMobile())) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return;
        }
        // The cellphone format is checked only for area 86. Other areas only need a non-empty
        // number.
        if (areaCode.equals("86") && !BasicTool.isCellphone(getInputMobile())) {
            ToastTool.showWhiteToast(this, R.string.login_phone_format_wrong);
            return;
        }
        getCode();
    }

    private void getCode() {
        // 获取验证码
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", getInputMobile());
        params.put("areaCode", areaCode);
        params.put("type", getAuthType());
        // The sign is built from the same area code, mobile and type put in params, so all three
        // must match what is sent.
        String newStr = UserGetInfoUtil.getInstance().getVerifyCodeSign(areaCode, getInputMobile(), getAuthType());
        params.put("sign", newStr);
        OkHttpManager.postAsyn("app2/tools/get_verify_code", params,
                new GetCodeTask(this, 3, AutoType.class));
    }

    class GetCodeTask extends ResultCallBack {

        public GetCodeTask(Context context, int method, Class<?> classt) {
            super(context, method, classt);
        }

        @Override
        protected void resultCallBack(JSONObject jsonObj) {
            // On success the mobile field and the get-code button are locked. TimeCount then runs
            // for 60000 ms, ticking every 1000 ms, on the button and the mobile field.
            ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_success_hint);
            hasGetCode = true;
            ivDelete.setVisibility(View.GONE);
            tvGetCode.setClickable(false);
            etAuthMobile.setEnabled(false);
            new TimeCount(mContext, 60000, 1000, tvGetCode, etAuthMobile).start();
        }

        @Override
        protected void resultErrorCallBack(int errorCode) {
            // 2001, 4002 and 2999 get fixed messages. Any other code shows the network error
            // message.
            if (2001 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
            } else if (4002 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
            } else if (2999 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_has_register);
            } else {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
            }
        }
    }

    public abstract void initAuth();

    /**
     * Default -1 means nothing is inflated into fl_content.
     */
    protected int getAuthLayout() {
        return -1;
    }

    /**
     * Used both as the request's type and in its sign. Subclasses override it per flow.
     */
    protected String getAuthType() {
        return "updateMobile";
    }

}
