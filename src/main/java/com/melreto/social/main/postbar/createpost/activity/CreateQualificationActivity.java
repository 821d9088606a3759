/*
 * Shows why the user may not yet create a post bar and offers the next step. The "text" extra
 * fills the content view, and the "code" extra picks both the right-hand header label and what
 * tapping it does. The activity registers with EventBus on create and unregisters on destroy. It
 * closes itself when an upload finishes for the "postbar" page or when any real-name auth event
 * arrives.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.user.event.UserAuthEvent;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 创建贴吧资格验证
 */

public class CreateQualificationActivity extends BaseActivityEx{
    @InjectView(id = R.id.tv_locked_content)
    private TextView tv_locked_content;
    @InjectView(id = R.id.title_right_text)
    TextView title_right_text;
    private String text;
    /**
     * Defaults to 0 when the extra is missing. 0 matches none of the four constants, so no
     * right-hand label is set and tapping the header does nothing.
     */
    private int code;
    public static final int UN_CERTIFICATION = 7000;
    public static final int UN_CERTIFICATION_UPLOAD = 7001;
    public static final int AUDITTIN = 7022;
    public static final int AUDIT_NOT_PASS = 7023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qualification);
        code = getIntent().getIntExtra("code", 0);
        text = getIntent().getStringExtra("text");
        EventBus.getDefault().register (this);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.postbar_mine_create_qualification);
        if(code == UN_CERTIFICATION){
            setRightText(R.string.tv_real_name_authen_tip);
        }else if(code == UN_CERTIFICATION_UPLOAD){
            setRightText(R.string.postbar_mine_upload_photo);
        }else if(code == AUDITTIN){
            setRightText(R.string.real_name_verify_tip);
            // During review only a label is shown. The listener is removed, and onHeadRightClick
            // has no branch for this code either.
            title_right_text.setOnClickListener(null);
        }else if(code == AUDIT_NOT_PASS){
            setRightText(R.string.friend_refuse_tip);
        }
        // A null "text" extra leaves the content view blank.
        tv_locked_content.setText(text);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // AUDITTIN and unknown codes fall through every branch, so the tap has no effect for them.
        if(code == UN_CERTIFICATION){
			//实名认证
            ActivityUtils.startRealName(this);
        }else if(code == UN_CERTIFICATION_UPLOAD){
            //上传照片
            UploadUtil.startUpload(this, 4, "postbar");
        }else if(code == AUDIT_NOT_PASS){
            //实名认证
            ActivityUtils.startRealName(this);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUploadSucceed(UploadFinishJumpEvent jump){
        DebugTool.debug("onSwitchToUserFrag","onSwitchToUserFrag--->begin");
        // "postbar" is the same page tag this activity passes to UploadUtil.startUpload. Uploads
        // finishing with any other tag leave the screen open.
        if (TextUtils.equals(jump.getJumPage(), "postbar")) {
            finish();
        }
    }

    @Subscribe
    public void realNameAuthSuccess(UserAuthEvent event){
        // The event's content is not read, so any auth success closes the screen.
        finish();
    }

}
