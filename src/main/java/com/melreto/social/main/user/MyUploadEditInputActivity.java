/*
 * A single-field text entry screen for a name, content, keyword or source. The intent's
 * activityType picks the title, and for keywords also a hint, while the redPacket extra fills the
 * field. Input is capped at 40 characters with a live count, and the right head button returns the
 * trimmed text under data with activityType as the result code, then closes.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;

/**
 * @description 上传编辑界面的信息输入界面
 */
public class MyUploadEditInputActivity extends BaseActivity {

    /**
     * These values are also the result codes sent back; there is no type 4, and an unknown type
     * closes without setting a result.
     */
    private final int EDIT_INPUT_NAME = 1; // 输入的是标题
    private final int EDIT_INPUT_CONTENT = 2; // 输入的是内容
    private final int EDIT_INPUT_KEYWORD = 3; // 输入的是关键字
    private final int EDIT_INPUT_SOURCE = 5; // 输入的是来源

    private int activityType = EDIT_INPUT_NAME;

    private String mContentStr;
    private EditText mInputEdit;
    private TextView mKeywordHintTxt;
    private TextView mLimitTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_edit_input);

        activityType = getIntent().getIntExtra("activityType", EDIT_INPUT_NAME);
        // The starting text comes from the redPacket extra; when it is null the field starts
        // empty.
        mContentStr = getIntent().getStringExtra("redPacket");

        initView();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent intent = new Intent();
        // Trimmed, so surrounding spaces are dropped; an empty field returns an empty string.
        intent.putExtra("data", mInputEdit.getText().toString().trim());
        // The result code equals the type, so a keyword edit returns setResult(3, intent) and the
        // caller tells fields apart by that code.
        switch (activityType) {
            case EDIT_INPUT_NAME:
                setResult(EDIT_INPUT_NAME, intent);
                break;
            case EDIT_INPUT_CONTENT:
                setResult(EDIT_INPUT_CONTENT, intent);
                break;
            case EDIT_INPUT_KEYWORD:
                setResult(EDIT_INPUT_KEYWORD, intent);
                break;
            case EDIT_INPUT_SOURCE:
                setResult(EDIT_INPUT_SOURCE, intent);
                break;
        }
        finish();
    }

    private void initView() {
        mInputEdit = (EditText) findViewById(R.id.upload_edit_input_ed);
        mKeywordHintTxt = (TextView) findViewById(R.id.upload_edit_input_keyword_hint_txt);
        mLimitTxt = (TextView) findViewById(R.id.upload_edit_input_limit_txt);

        // Unmatched types keep the name title.
        int headRes = R.string.upload_edit_video_name;
        switch (activityType) {
            case EDIT_INPUT_NAME:
                headRes = R.string.upload_edit_video_name;
                break;
            case EDIT_INPUT_CONTENT:
                headRes = R.string.upload_edit_content;
                break;
            case EDIT_INPUT_KEYWORD:
                headRes = R.string.upload_edit_keyword;
                mKeywordHintTxt.setVisibility(View.VISIBLE);
                break;
            case EDIT_INPUT_SOURCE:
                headRes = R.string.upload_edit_source;
                break;
        }

        setBack();
        setHeadTitle(headRes);
        setRightText(R.string.save);

        mInputEdit.setText(mContentStr);
        // Caps typed input at 40 characters, the same 40 that the counter shows as the limit.
        mInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 40 through the home_text_limit format, for
                // example 12 and 40.
                mLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit), s.length(), 40));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts the counter at 0. The watcher is attached after setText, so the prefilled text
        // does not change the counter until the next edit.
        mLimitTxt.setText(String.format(getResources().getString(R.string.home_text_limit), 0, 40));
    }

}
