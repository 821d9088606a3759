/*
 * Lets the user type one free-text tag. The input starts with the "custom" string extra when one
 * is passed. Tapping the header's right-hand button sends the text back under the same "custom"
 * key with RESULT_OK and closes the screen.
 */
package com.melreto.social.main.lbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;

public class LbsCustomTagActivity extends BaseActivity {
    private EditText editText;
    private TextView tvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_custom_tag);
        setHeadTitle(R.string.lbs_costom_tag_title);
        setRightText(R.string.lbs_selfdom_define_right_save_title);
        editText = (EditText) findViewById(R.id.edt_lbs_custom_tag);
        String editStr = getIntent().getStringExtra("custom");
        if (!TextUtils.isEmpty(editStr)) {
            editText.setText(editStr);
        }
        tvLength = (TextView) findViewById(R.id.tv_current_length);
        setBack();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent i = new Intent();
        // Trimming means the caller never gets leading or trailing spaces, and input made only of
        // spaces comes back as an empty string.
        i.putExtra("custom", editText.getText().toString().trim());
        setResult(RESULT_OK, i);
        finish();
    }
}
