/*
 * Takes a comma-separated list of whole numbers typed by the user and posts it over the EventBus
 * as a BusinessPrizeEvent before closing. Saving from the header runs verify(), which checks each
 * piece and collects the accepted ones in the shared builder sb. postContact() reads that builder,
 * so it must run only after verify() returns true.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusinessPermissionParam;
import com.melreto.social.bean.ContactBean;
import com.melreto.social.main.user.event.BusinessPrizeEvent;
import com.melreto.social.main.user.event.ContactEvent;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessAddPrizeActivity extends BaseTempleteActivity {

    private TextView tvContact;

    private BusinessAccessInfo accessInfo;
    private EditText etPhoneNum;

    private ContactEvent event;

    private List<ContactBean> contactBeanList=new ArrayList<>(0);

    public static final String ACCESS_INFO="access_info";
    private int type;

    public static final String PSI_TYPE="psi_type";
    /**
     * Holds the accepted numbers, each followed by a comma; it is reset at the start of every
     * verify() pass and read by postContact().
     */
    private StringBuilder sb=new StringBuilder();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_prize_contact;
    }

    @Override
    public void initViews() {
        etPhoneNum = (EditText) getViewById(R.id.et_phone_num);
        tvContact = (TextView) getViewById(R.id.tv_contact);
        setBack();
        setHeadTitle(R.string.business_add_prize_tip);
        setRightText(R.string.save_tip);
    }

    @Override
    public void initEvents() {
        tvContact.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        accessInfo= (BusinessAccessInfo) getIntent().getSerializableExtra(ACCESS_INFO);
        // Falls back to 1 when the caller passes no type.
        type=getIntent().getIntExtra(PSI_TYPE,1);
    }

    public static void startActivity(Context context,BusinessAccessInfo accessInfo,int type) {
        Intent intent = new Intent(BaseApplication.m_appContext, BusinessAddPrizeActivity.class);
        intent.putExtra(ACCESS_INFO,accessInfo);
        intent.putExtra(PSI_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onHeadRightClick() {
        if(verify(etPhoneNum.getText().toString())) postContact();
    }

    /**
     * Empty text fails with a toast. In an editable field each piece must parse as an int, so
     * "12,34" leaves sb as "12,34,". Text like "," splits into no pieces, sb stays empty, and the
     * prize-code toast is shown. A piece that is not an int, such as "a" or the blank in "12,,34",
     * stops the save.
     */
    private boolean verify(String content) {
        if(TextUtils.isEmpty(content)) {
            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.business_choose_contact_tip));
            return false;
        }else {
            if(etPhoneNum.isEnabled()) {
                String[] array=content.split(",");
                sb.setLength(0);
                for(String phoneNum:array) {
                    if(isInteger(phoneNum)){
                        sb.append(phoneNum+",");
                    }else {
                        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.business_prize_code_tip));
                        return false;
                    }
                }
                if(sb.length()==0) {
                    ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.business_prize_code_tip));
                    return false;
                }
                return true;
            }else {
                return true;
            }
        }
    }

    /**
     * Uses Integer.parseInt as the test, so a signed value such as "-5" passes, while spaces,
     * decimals and values beyond the int range fail.
     */
    private  boolean isInteger(String phoneNum) {
        try {
            Integer.parseInt(phoneNum);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void postContact() {
        BusinessPrizeEvent businessPrizeEvent=new BusinessPrizeEvent();
        // Drops the trailing comma, so "12,34," is posted as "12,34".
        businessPrizeEvent.setInsider(sb.substring(0,sb.length()-1));
        EventBus.getDefault().post(businessPrizeEvent);
        finish();
    }

    private  String getTelJson() {
        List<BusinessPermissionParam.TelJson> telJsonList=new ArrayList<>(0);
        for(ContactBean contactBean:contactBeanList) {
            telJsonList.add(BusinessPermissionParam.TelJson.build().name(contactBean.getName()).tel(contactBean.getPhoneNum()));
        }
        DebugTool.info("telJson:---------->"+GsonUtil.get().toJson(telJsonList));
        return GsonUtil.get().toJson(telJsonList);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                BusinessMailListActivity.startActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
