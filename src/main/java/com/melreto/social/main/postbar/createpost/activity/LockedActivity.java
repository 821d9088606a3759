/*
 * Shows the reason text for a locked or hidden post, or for a hidden post bar, and lets the user
 * apply to have it lifted. The "type" extra picks the mode: 1 means a post, keyed by postId, and
 * any other value means a post bar, keyed by discussionGroupId. That same choice selects the
 * presenter request in initView and the id passed to ApplyRemoveActivity. The presenter reports
 * back through the view callbacks, which fill the text or show an error toast. The screen closes
 * once ApplyRemoveActivity returns result code 1.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.TopToast;
import com.melreto.social.main.postbar.bean.PostBarBean;
import com.melreto.social.main.postbar.bean.postBean;
import com.melreto.social.main.postbar.createpost.presenter.PostLockeAndHiddenPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.PostLockedandHiddenView;

/**
 * 贴吧锁吧和隐藏吧
 */

public class LockedActivity extends BaseActivityEx implements PostLockedandHiddenView {
    @InjectView(id = R.id.tv_locked_content)
    private TextView tv_locked_content;
    private int discussionGroupId;
    private PostLockeAndHiddenPresenter mPresenter;
    private int postId;
    /**
     * The value 1 has three roles: the post mode in type, the request code for
     * ApplyRemoveActivity, and the result code that closes this screen.
     */
    private static int RESULT_CODE = 1;
    private int type;
    private boolean isLocked;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qualification);
        // Extras default to 0 when missing, and a type of 0 selects the post bar mode.
        discussionGroupId = getIntent().getIntExtra("discussionGroupId", 0);
        text = getIntent().getStringExtra("text");
        postId = getIntent().getIntExtra("postId", 0);
        type = getIntent().getIntExtra("type", 0);
        // Read only when type is 1. For post bars the title is the hidden one whatever this flag
        // holds.
        isLocked = getIntent().getBooleanExtra("islocked", false);
        initView();
    }

    private void initView() {
        setBack();
        setRightText(R.string.postbar_mine_apply_relieve);
        // Lets long reason text scroll inside the TextView.
        tv_locked_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (type == RESULT_CODE) {
            if (isLocked) {
                setHeadTitle(R.string.postbar_mine_locked);
            } else {
                setHeadTitle(R.string.postbar_manager_hidden);
            }
        } else {
            setHeadTitle(R.string.postbar_manager_hidden);
        }

        if (type != RESULT_CODE) {
            // mPresenter is assigned only in getPresenter, so that method must have run before
            // initView for these requests to reach a presenter.
            mPresenter.getlockPostparMessage(discussionGroupId);
        } else {
            mPresenter.getLockedandHiddenMessage(postId);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent intent = new Intent(this, ApplyRemoveActivity.class);
        intent.putExtra("type", type);
        if (type == RESULT_CODE) {
            // Only the id that matches the mode is sent, alongside type, so the next screen
            // receives a single key.
            intent.putExtra("postId", postId);
        } else {
            intent.putExtra("discussionGroupId", discussionGroupId);
        }
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PostLockeAndHiddenPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any other result leaves the
        // screen open.
        if (resultCode == RESULT_CODE) {
            finish();
        }
    }

    @Override
    public void getSuccessMessage(postBean info) {
        // Both a null and an empty description clear the text.
        if (TextUtils.isEmpty(info.getDesc())) {
            tv_locked_content.setText("");
        } else {
            tv_locked_content.setText(info.getDesc());
        }
    }

    @Override
    public void getFailedMessage(int code, String msg) {
        TopToast.showTop(2, msg);
    }

    @Override
    public void getPostBarMessageSuccess(PostBarBean info) {
        if (TextUtils.isEmpty(info.getDesc())) {
            tv_locked_content.setText("");
        } else {
            tv_locked_content.setText(info.getDesc());
        }
    }

    @Override
    public void getPostBarMessageFailed(int code, String errorMsg) {
        TopToast.showTop(2, errorMsg);
    }
}
