/*
 * Builds and sends a friend request to the user whose id arrives in the intent. A TextWatcher
 * copies the optional greeting into message. Tapping the remark row opens AddFriendRemarkActivity,
 * and the remark it returns is stored in remark and shown in the remark label. The header's right
 * button passes userId, message and remark to UserMainDataManager.addFriend and reports the
 * outcome with a top toast.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.customview.TopToast;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.UserMainDataManager;

public class AddNewFriendConfigActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMessage;

    private TextView tvMessageCount;

    private LinearLayout linRemark;

    private TextView tvRemark;

    private int userId;

    /**
     * Greeting text. It stays null until the user edits the field and is passed unchanged to
     * addFriend.
     */
    private String message;

    /**
     * Remark returned by AddFriendRemarkActivity; it stays null until that screen sends one back.
     */
    private String remark;

    private static final String USERID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_friend_config);
        userId = getIntent().getIntExtra(USERID, 0);
        initView();
    }

    public static void startActivity(Context context, int uid) {
        Intent intent = new Intent(context, AddNewFriendConfigActivity.class);
        intent.putExtra(USERID, uid);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.friend_add_title);
        setRightText(R.string.friend_add_send);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
        linRemark = (LinearLayout) findViewById(R.id.lin_remark);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        linRemark.setOnClickListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvMessageCount.setText(s.length() + "/20");
                message = s.toString();
            }
        });
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // userId is sent as a string. On success a tip is shown and the screen closes; on failure
        // it stays open.
        UserMainDataManager.addFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result result) {
                TopToast.showTop(1, getString(R.string.friend_add_success_tip));
                AddNewFriendConfigActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // Code -100 gets a fixed localized failure text; any other code shows the message
                // returned with the failure.
                if (code == -100) {
                    TopToast.showTop(2, getString(R.string.friend_add_send_fail_tip));
                } else {
                    TopToast.showTop(3, msg);
                }
            }
        }, userId + "", message, remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_remark:
                // Opens the remark editor with an empty starting remark and the add-friend origin,
                // so it hands the remark back instead of saving it remotely.
                AddFriendRemarkActivity.startActivityforResult(this, AddFriendRemarkActivity.FROM_ADD_FRIEND, userId, "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the remark screen closes without setting a result. Request code 2
        // together with result code 2 marks a returned remark.
        if (data != null) {
            if (requestCode == 2 && resultCode == 2) {
                remark = data.getStringExtra("remark");
                tvRemark.setText(remark);
            }
        }
    }
}
