/*
 * Collects the contacts who get access to a business item and submits them to the server. The
 * contacts come either from comma-separated phone numbers typed by the user or from a ContactEvent
 * received over the EventBus after tvContact opens the contact list screen. A received event locks
 * the text field so the picked list is kept as it is. Saving runs verify() and then postContact(),
 * whose request uses the password, sign and id from the BusinessAccessInfo extra plus the psi
 * type; on success the screen posts its own ContactEvent and closes.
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
import com.melreto.social.main.user.event.ContactEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessAddContactActivity extends BaseTempleteActivity {

    private TextView tvContact;

    private BusinessAccessInfo accessInfo;
    private EditText etPhoneNum;

    private ContactEvent event;

    /**
     * Contacts sent to the server: onContactEvent fills it, or verify() rebuilds it from typed
     * numbers, and getTelJson() reads it.
     */
    private List<ContactBean> contactBeanList=new ArrayList<>(0);

    public static final String ACCESS_INFO="access_info";
    private int type;

    public static final String PSI_TYPE="psi_type";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_auth_contact;
    }

    @Override
    public void initViews() {
        etPhoneNum = (EditText) getViewById(R.id.et_phone_num);
        tvContact = (TextView) getViewById(R.id.tv_contact);
        setBack();
        setHeadTitle(R.string.business_ticket_add_contact_tip);
        setRightText(R.string.save_tip);
    }

    @Override
    public void initEvents() {
        tvContact.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        accessInfo= (BusinessAccessInfo) getIntent().getSerializableExtra(ACCESS_INFO);
        // A missing type extra falls back to 1; this registration is matched by the unregister in
        // onDestroy.
        type=getIntent().getIntExtra(PSI_TYPE,1);
        EventBus.getDefault().register(this);
    }

    /**
     * The Intent is built on the application context and started from the given context, carrying
     * the access info as a Serializable and the psi type.
     */
    public static void startActivity(Context context,BusinessAccessInfo accessInfo,int type) {
        Intent intent = new Intent(BaseApplication.m_appContext, BusinessAddContactActivity.class);
        intent.putExtra(ACCESS_INFO,accessInfo);
        intent.putExtra(PSI_TYPE,type);
        context.startActivity(intent);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onContactEvent(ContactEvent contactEvent) {
        // Skips null or empty events and those with code 1, the value this screen passes to
        // ContactEvent.create after a successful save.
        if(contactEvent==null||contactEvent.getContacts().size()==0||contactEvent.getCode()==1)
            return ;
        // A disabled field tells verify() to keep the picked contacts instead of parsing the text
        // again.
        etPhoneNum.setEnabled(false);
        event=contactEvent;
        contactBeanList.clear();
        contactBeanList.addAll(event.getContacts());
        java.util.List<ContactBean> beanList=contactEvent.getContacts();
        StringBuilder sb=new StringBuilder();
        // Each contact shows by name, or by phone number when the name is empty; contacts ("A",
        // "123") and ("", "456") give "A,456" once the trailing comma is cut.
        for(ContactBean bean:beanList) {
            if(TextUtils.isEmpty(bean.getName())) {
                sb.append(bean.getPhoneNum()+",");
            }else {
                sb.append(bean.getName()+",");
            }
        }
        etPhoneNum.setText(sb.substring(0,sb.length()-1));
    }

    @Override
    protected void onHeadRightClick() {
        if(verify(etPhoneNum.getText().toString())) postContact();
    }

    /**
     * Empty text fails with a toast. In an editable field the list is cleared, then each
     * comma-separated piece must pass BasicTool.isCellphone and is added with an empty name; the
     * first bad piece stops the save. A disabled field means the list came from a picked event, so
     * it passes unchanged.
     */
    private boolean verify(String content) {
        if(TextUtils.isEmpty(content)) {
            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.business_choose_contact_tip));
            return false;
        }else {
            if(etPhoneNum.isEnabled()) {
                String[] array=content.split(",");
                contactBeanList.clear();
                for(String phoneNum:array) {
                    if(BasicTool.isCellphone(phoneNum)){
                        ContactBean contactBean=new ContactBean();
                        contactBean.setPhoneNum(phoneNum);
                        contactBean.setName("");
                        contactBeanList.add(contactBean);
                    }else {
                        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.business_phone_num_not_correct));
                        return false;
                    }
                }
                return true;
            }else {
                return true;
            }
        }
    }

    private void postContact() {
        // Failure is only logged, so the screen stays open with its input; success notifies
        // listeners with a code-1 ContactEvent and closes.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this){
            @Override
            public void onSuccess(Result<String> result) {
                DebugTool.info("permission success");
                EventBus.getDefault().post(ContactEvent.create(1));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("permission fail--->code:"+code+",msg:"+msg);
            }
        },BusinessPermissionParam.create("/app2/business/set_distribution").pasword(accessInfo.getPassword())
                .sign(accessInfo.getSign()).psi(String.valueOf(type)).panent(String.valueOf(accessInfo.getId()))
                .telJson(getTelJson()));
    }

    /**
     * Maps each contact to a name and tel pair and serialises the list as a JSON array with Gson;
     * an empty list gives "[]".
     */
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
        EventBus.getDefault().unregister(this);
    }
}
