/*
 * Lets the user type a theme text and returns it to the caller. The initial value comes from the
 * EDIT_THEM extra, and the trimmed result goes back under upload_them with RESULT_OK. Non-empty
 * text is checked through the presenter first; its success callback either finishes the screen or
 * shows a limit toast, and its failure callback shows the error. Empty text skips the check and
 * returns at once.
 */
package com.melreto.social.main.user.userupload.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.ClearableEditText;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.user.userupload.ivew.IInputThemView;
import com.melreto.social.main.user.userupload.prsenter.InputThemPresenter;
import com.melreto.social.utils.ToastTool;

/**
 * 输入主题
 */
public class InputThemActivity extends BaseActivityEx implements IInputThemView {

    /**
     * Bound to edt_keyword through the InjectView annotation and used from onCreate onward.
     */
    @InjectView(id = R.id.edt_keyword)
    private ClearableEditText mEdtKeyword;

    /**
     * Holds the incoming theme, then the last trimmed text sent for checking or returned.
     */
    private String mKeyword;
    private InputThemPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_them);
        mKeyword = getIntent().getStringExtra("EDIT_THEM");
        setBack();
        setHeadTitle(R.string.upload_edit_them_title);
        setRightText(R.string.lbs_btn_complete);
        if (!TextUtils.isEmpty(mKeyword)) {
            mEdtKeyword.setText(mKeyword);
        }

        // Tapping the container hides the soft keyboard.
        findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInputMethod();
            }
        });
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(InputThemActivity.this.getWindow()
                .getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, so the field is ready for typing whenever the screen
        // comes back to the front.
        mEdtKeyword.requestFocus();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new InputThemPresenter();
        }
        return mPresenter;
    }


    @Override
    public void onCheckKeywordSuccess(boolean exceedLimit) {
        // When exceedLimit is true the screen stays open with a limit toast; when it is false the
        // screen finishes and returns the text.
        if (exceedLimit) {
            ToastTool.showShort(mContext, R.string.upload_input_content_limit);
        } else {
            done();
        }
    }

    private void done() {
        EventReport.reportEvent("upload.video.plotInput.finish", null);
        closeSoftInputMethod();
        Intent intent = new Intent();
        // The text is read again here, so the result is whatever the field holds when the check
        // returns, trimmed. An empty field gives an empty string.
        mKeyword = mEdtKeyword.getText().toString().trim();
        intent.putExtra("upload_them", mKeyword);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckKeywordFail(int statusCode, String errorMsg) {
        ToastTool.showShort(InputThemActivity.this, errorMsg);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        // Whitespace-only input counts as empty and returns an empty string without calling the
        // presenter.
        if (TextUtils.isEmpty(mEdtKeyword.getText().toString().trim())) {
            done();
        } else {
            mKeyword = mEdtKeyword.getText().toString().trim();
            mPresenter.checkKeyword(mKeyword);
        }

    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling finishes the activity, and no
        // result is set.
        closeSoftInputMethod();
        super.onBackPressed();
    }
}
