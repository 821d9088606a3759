/*
 * Carries the fields of a real-name identity submission (name, mobile, ID number, front and back
 * ID images) and checks them before sending. A caller builds one with create(url), then chains
 * idName, mobile, idNum, idFrontImg and idBackImg. Each of those sets one field and returns the
 * same object. Last, the caller calls isLegal, and only a true result means every field passed.
 * The request path is stored through BaseParam.setUrl, and AUTHEN_INFO holds the path for this
 * endpoint.
 */
package com.melreto.social.bean;

import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.IDCardUtil;
import com.melreto.social.utils.ToastTool;

/**
 *  用户身份认证接口
 * /app2/user/add_identification_info
 */
public class UserAuthenParam extends BaseParam{
    public static final String AUTHEN_INFO = "/app2/user/add_identification_info";
    private String mobile;
    private String idName;
    private String idNumber;
    private String idFrontImg;
    private String idBackImg;

    /**
     * Leaves the url unset; create goes through the url constructor instead.
     */
    public UserAuthenParam() {
    }

    public UserAuthenParam(String url){
        super();
        setUrl(url);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdFrontImg() {
        return idFrontImg;
    }

    public void setIdFrontImg(String idFrontImg) {
        this.idFrontImg = idFrontImg;
    }

    public String getIdBackImg() {
        return idBackImg;
    }

    public void setIdBackImg(String idBackImg) {
        this.idBackImg = idBackImg;
    }

    public static UserAuthenParam create(String url){
        return new UserAuthenParam(url);
    }

    public UserAuthenParam idName(String idName){
        setIdName(idName);
        return this;
    }

    public UserAuthenParam idNum(String idNum){
        setIdNumber(idNum);
        return this;
    }

    public UserAuthenParam idFrontImg(String idFrontImg){
        setIdFrontImg(idFrontImg);
        return this;
    }

    public UserAuthenParam idBackImg(String idBackImg){
        setIdBackImg(idBackImg);
        return this;
    }

    public UserAuthenParam mobile(String mobile){
        setMobile(mobile);
        return this;
    }

    /**
     * Checks the fields in a fixed order: name, mobile, ID number, front image, back image. It
     * stops at the first failure, shows one short toast with that field's string resource, and
     * returns false. With an empty name and a bad mobile, only the name tip is shown.
     * BaseApplication.m_appContext must already be set, since every failure path reads it.
     */
    public boolean isLegal(){
        if(TextUtils.isEmpty(idName)){
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.real_name_nm_tip));
            return false;
        }

        // An empty mobile is rejected before BasicTool.isCellphone runs, so that check only ever
        // sees a non-empty string.
        if(TextUtils.isEmpty(mobile) || !BasicTool.isCellphone(mobile)) {
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.real_name_phone_error_num_tip));
            return false;
        }

        // As with the mobile, IDCardUtil.isSimpleIdCard is reached only for a non-empty ID number.
        if(TextUtils.isEmpty(idNumber) || !IDCardUtil.isSimpleIdCard(idNumber)) {
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.real_name_id_num_tip));
            return false;
        }

        // The images are checked only for being non-empty; their content is not inspected here.
        if(TextUtils.isEmpty(idFrontImg)){
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.real_name_frontImg_tip));
            return false;
        }

        if(TextUtils.isEmpty(idBackImg)){
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.real_name_backImg_tip));
            return false;
        }
        return true;
    }

}
