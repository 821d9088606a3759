/*
 * Single-field edit screen that returns the typed text to its caller. The from extra picks numeric
 * input for 3 and 5 and plain text otherwise, and the header's right button either rejects an
 * empty entry with a toast or finishes with RESULT_OK and the text under the data extra.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

public class BusynessActionEditActivity extends BaseTempleteActivity {

    private String[] titles;
    private EditText etContent;

    private int from;

    private String content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void initViews() {
        // A missing from extra defaults to 0, which gets text input.
        from=getIntent().getIntExtra("from",0);
        titles=getResources().getStringArray(R.array.busyness_action_edits);

        setBack();
        setHeadTitle(R.string.edit);
        setRightText(R.string.save_tip);
        etContent=findViewById(R.id.et_content);
        if(from==3||from==5){
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else {
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void processClick(View v) {

    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        content=etContent.getText().toString();
        // On empty input, as judged by BasicTool.isEmpty, the screen stays open so the user can
        // correct the entry and no result is set.
        if(BasicTool.isEmpty(content)){
            ToastTool.showShort(this, R.string.busyness_action_info_null_hint);
        }else {
            Intent intent = new Intent();
            intent.putExtra("data", content);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
