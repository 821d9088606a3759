/*
 * Lists the business partners and lets the user unlock a business back office by entering a code.
 * On start, httpPost(1) fetches the partner list, and its callback fills the ListView and then
 * asks for the camera permission. Tapping the background entry opens a dialog, where a non-empty
 * code is kept in inputCode and sent with the user's uid and token by httpPost(2). The returned
 * access info gets that code as its password and an MD5-based sign, then opens the back-office
 * screen for level 1 or the manager screen for level 2.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusynessPartnerInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 事务
 *
 */

public class BusynessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built only once the partner list arrives, in initListView.
     */
    private CommAdapter<BusynessPartnerInfo> adapter;
    private CustomGroup<BusynessPartnerInfo> list;
    /**
     * Held so the dialog's own buttons can dismiss it; set back to null after each dismissal.
     */
    private AlertDialog dialog;
    //权限验证框上的验证码
    private String inputCode;
    //返回的访问权限信息，包括一些id，password，sign等
    private BusinessAccessInfo accessInfo;
    private ListView lvBusynessPartner;
    private TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_busyness_coperation);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.busyness_title);
        lvBusynessPartner = (ListView) findViewById(R.id.lv_busyness_partner);
        tvProtocol = (TextView) findViewById(R.id.tv_busyness_protocol);
        TextView tvBusynessBackground = (TextView) findViewById(R.id.tv_busyness_background);
        tvBusynessBackground.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        // The partner request starts as soon as the views exist.
        httpPost(1);

    }

    /**
     * Flag 1 requests the partner list with no parameters, and flag 2 requests access rights for
     * inputCode with the current uid and token, so inputCode must be set first; other flags send
     * nothing.
     */
    private void httpPost(int flag) {
        Map<String, Object> params = new HashMap<>();
        String relativeUrl;
        if (flag == 1) {
            relativeUrl = "app2/business/list_business_users";

            OkHttpManager.getAsyn(relativeUrl, params, new BusynessTask(this, 1, BusynessPartnerInfo.class));
        } else if (flag == 2) {
            relativeUrl = "app2/business/get_business_permissions";
            params.put("keyCode", inputCode);
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params, new AccessTask(this, 2, BusinessAccessInfo.class));
        }
    }

    private void initListView() {
        adapter = new CommAdapter<BusynessPartnerInfo>(this, list, R.layout.item_busyness_partner) {

            @Override
            public void convert(CommViewHolder holder, BusynessPartnerInfo item) {
                // Each row shows "name(position)", the phone, the e-mail and the head photo loaded
                // as a circle.
                holder.setText(R.id.tv_name, item.getTrueName() + "(" + item.getPosition() + ")");
                holder.setText(R.id.tv_mobile, item.getTel());
                holder.setText(R.id.tv_email, item.getEmail());
                ImageView imgHead = holder.getView(R.id.img_head);
                GlideImgManager.loadImage(mContext, item.getHeadPhoto(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            }
        };
        lvBusynessPartner.setAdapter(adapter);
    }

    //权限获取的网络请求
    private class AccessTask extends ResultCallBack<BusinessAccessInfo> {

        public AccessTask(Context context, int returnType, Class<BusinessAccessInfo> clazz) {
            super(context, returnType, clazz);
        }


        /**
         * The code typed in the dialog becomes the password and, through getSign, the sign, and
         * both travel with accessInfo to the next screen. Levels other than 1 and 2 open nothing.
         */
        @Override
        protected void resultObjectCallBack(TaskResult<BusinessAccessInfo> result) {
            super.resultObjectCallBack(result);
            accessInfo = result.getData();
            accessInfo.setPassword(inputCode);
            accessInfo.setSign(getSign(inputCode));
            if (accessInfo.getLevel() == 1) {
                Intent intent = new Intent(mContext, BusynessBackgroundActivity.class);
                intent.putExtra("accessInfo", accessInfo);
                startActivity(intent);
            } else if (accessInfo.getLevel() == 2) {
                Intent intent = new Intent(mContext, BusynessManagerActivity.class);
                intent.putExtra("accessInfo", accessInfo);
                startActivity(intent);
            }
        }

        @Override
        protected void resultErrorCallBack(int ret, String msg) {
            super.resultErrorCallBack(ret, msg);
            // After the base handling, the server's message is shown as a toast.
            ToastTool.showShort(mContext,msg);
        }
    }

    //获取合作方信息的网络请求
    private class BusynessTask extends ResultCallBack<BusynessPartnerInfo> {

        public BusynessTask(Context context, int returnType, Class<BusynessPartnerInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BusynessPartnerInfo>> result) {
            // Each response replaces list and builds a new adapter around it.
            super.resultListCallBack(result);
            list = result.getData();
            initListView();
            // The camera permission is requested only after the partner list has loaded.
            applyPermission("android.permission.CAMERA", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the background entry is handled here.
        switch (v.getId()) {
            case R.id.tv_busyness_background:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 展示权限验证弹出框
     */
    private void showDialog() {
        // Builds the code dialog. Touching outside or pressing back cancels it, and Cancel
        // dismisses it. Sure keeps it open with a toast when the code is empty; otherwise it sends
        // the request and then dismisses.
        dialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_busyness_back, null);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputCode = etCode.getText().toString();
                if (BasicTool.isEmpty(inputCode)) {
                    ToastTool.showShort(BusynessActivity.this, R.string.busyness_background_code_null);
                } else {
                    httpPost(2);
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.show();
        // AlertDialog blocks the input method when its own content has no text field. Clearing
        // these flags after show, along with SOFT_INPUT_STATE_VISIBLE, lets the custom EditText
        // take focus and open the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The custom view is set after show and replaces the dialog's default content.
        dialog.setContentView(view);
    }

    //根据验证码获取签名
    public String getSign(String password) {
        // The sign is the MD5 of a fixed prefix followed by the code, so the same code always
        // yields the same sign.
        return BasicTool.getMd5("YOUR_SIGN_SALT" + password);
    }
}
