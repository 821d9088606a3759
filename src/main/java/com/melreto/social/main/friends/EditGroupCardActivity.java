/*
 * Edits a member's card text within one circle. The startEdit overloads pass the circle id, plus
 * either starting text or a target user id; without a user id the current app uid is used. A
 * counter under the field shows the current length out of 40 as the text changes. The header's
 * right button sends the text through modifyCircleCard, and on success the new text is returned
 * under CONTENT with result code 2.
 */
package com.melreto.social.main.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

public class EditGroupCardActivity extends BaseActivity {

    /**
     * Public because the same key carries the starting text in and the edited text back out to the
     * caller.
     */
    public static final String CONTENT = "CONTENT";
    private String lastContent;
    private TextView tvNum;
    private EditText etContent;
    private int coterieId;
    private int userId;
    private static final String CIRCLEID = "CIRCLEID";
    private static final String USERID = "USERID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_group_card);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        lastContent = intent.getStringExtra(CONTENT);
        coterieId = intent.getIntExtra(CIRCLEID, 0);
        // The fallback parses the app uid and is evaluated even when a USERID extra exists, since
        // Java computes arguments first; a non-numeric uid throws NumberFormatException here.
        userId =  intent.getIntExtra(USERID, Integer.parseInt(BaseMainApp.getInstance().uid));
    }

    /**
     * Every overload uses request code 2, which matches the result code set in editSuccess.
     */
    public static void startEdit(Activity activity, int coterieId){
        Intent intent = new Intent(activity,EditGroupCardActivity.class);
        intent.putExtra(CIRCLEID, coterieId);
        activity.startActivityForResult(intent, 2);
    }

    public static void startEdit(Activity activity, int coterieId, String content){
        Intent intent = new Intent(activity,EditGroupCardActivity.class);
        intent.putExtra(CIRCLEID, coterieId);
        intent.putExtra(CONTENT, content);
        activity.startActivityForResult(intent, 2);
    }

    public static void startEdit(Activity activity, int coterieId, int userId){
        Intent intent = new Intent(activity,EditGroupCardActivity.class);
        intent.putExtra(CIRCLEID, coterieId);
        intent.putExtra(USERID, userId);
        activity.startActivityForResult(intent, 2);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.circle_card_edit);
        setRightText(R.string.circle_card_done);

        tvNum = (TextView) findViewById(R.id.tv_num);
        etContent = (EditText) findViewById(R.id.et_content);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 12 characters show as "12/40".
                tvNum.setText(""+ s.length() + "/40");
            }
        });

        // Set after the watcher is attached, so prefilled text also updates the counter through
        // afterTextChanged.
        if(!BasicTool.isEmpty(lastContent)){
            etContent.setText(lastContent);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Sends the text as typed, which may be empty; nothing changes on screen until the server
        // answers.
        FriendHttpManager.getInstance().modifyCircleCard(coterieId, userId, etContent.getText().toString(), new FriendCallback() {
            @Override
            public void finish(Object obj) {
                editSuccess();
            }
            @Override
            public void error(String errorStr) {
                ToastTool.showShort(mContext,errorStr);
            }
        });

    }

    private void editSuccess() {
        ToastTool.showShort(mContext, R.string.circle_card_edit_success);
        Intent intent = new Intent();
        // The text is read again at success time and handed back to the caller.
        intent.putExtra(CONTENT,etContent.getText().toString());
        setResult(2, intent);
        finish();
    }
}
