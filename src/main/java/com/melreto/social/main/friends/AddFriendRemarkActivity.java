/*
 * Lets the user type a remark for another user and either returns it to the caller or saves it
 * through FriendHttpManager. Callers launch it with one of the static starters, which put the user
 * id, an optional origin flag and the current remark into the intent. onCreate reads these before
 * initView fills the editor. A TextWatcher copies each edit into the remark field and a character
 * counter. The header's right button then returns the remark with result code 2 when the origin is
 * FROM_ADD_FRIEND, and otherwise saves it remotely first.
 */
package com.melreto.social.main.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

public class AddFriendRemarkActivity extends BaseActivity {

    /**
     * Latest remark text. It starts from the intent, the TextWatcher overwrites it on every edit,
     * and it is sent back as the "remark" extra.
     */
    private String remark = "";

    private static final String USERID = "userId";

    private static final String REMARK = "remark";

    private EditText etRemark;

    private TextView tvMessageCount;

    private int userId;

    private int from;

    private static final String FROM = "from";

    /**
     * Origin value meaning the caller only wants the remark handed back. Any other value of from,
     * including the default 0, takes the remote-save path.
     */
    public static final int FROM_ADD_FRIEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_friend_remark);
        // A missing extra gives 0 for both userId and from.
        userId = getIntent().getIntExtra(USERID, 0);
        from = getIntent().getIntExtra(FROM,0);
        remark = getIntent().getStringExtra(REMARK);
        initView();
    }

    public static void startActivity(Context context, int uid) {
        Intent intent = new Intent(context, AddFriendRemarkActivity.class);
        intent.putExtra(USERID, uid);
        context.startActivity(intent);
    }

    /**
     * Starts with request code 2 and no origin flag, so from reads 0 and the done button saves
     * remotely before returning.
     */
    public static void startActivityforResult(Activity activity, int uid, String remark) {
        Intent intent = new Intent(activity, AddFriendRemarkActivity.class);
        intent.putExtra(USERID, uid);
        intent.putExtra(REMARK, remark);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Same request code 2, but with an explicit origin. AddNewFriendConfigActivity passes
     * FROM_ADD_FRIEND here and checks for requestCode 2 and resultCode 2 when the result comes
     * back.
     */
    public static void startActivityforResult(Activity activity,int from, int uid, String remark) {
        Intent intent = new Intent(activity, AddFriendRemarkActivity.class);
        intent.putExtra(USERID, uid);
        intent.putExtra(FROM,from);
        intent.putExtra(REMARK, remark);
        activity.startActivityForResult(intent, 2);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.friend_add_remark_title);
        setRightText(R.string.friend_add_remark_done);
        etRemark = (EditText) findViewById(R.id.et_remark);
        // The editor is prefilled only when a non-empty remark was passed in.
        if (!BasicTool.isEmpty(remark)) {
            etRemark.setText(remark);
        }
        tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reads like "5/20". The 20 is only displayed here; this code enforces
                // no length cap.
                tvMessageCount.setText(s.length() + "/20");
                remark = s.toString();
            }
        });
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Input made only of whitespace counts as empty: a hint toast is shown and nothing is
        // returned or saved.
        if (etRemark.getText().toString().trim().equals("")) {
            ToastTool.showShort(mContext, R.string.friend_add_remark_hint);
            return;
        } else {
           if(from == FROM_ADD_FRIEND){
               // Coming from the add-friend page: hand the remark back without saving it remotely
               Intent intent = new Intent();
               intent.putExtra("remark",remark);
               setResult(2,intent);
               finish();
           }else {
               // The text sent is read directly from the editor. On error only a toast appears and
               // the screen stays open, so the user can retry.
               FriendHttpManager.getInstance().modifyFriendCard(userId,etRemark.getText().toString(),new FriendCallback() {
                   @Override
                   public void finish(Object obj) {
                       ToastTool.showShort(mContext, R.string.friend_add_remark_success);
                       Intent intent = new Intent();
                       intent.putExtra("remark",remark);
                       setResult(2,intent);
                       // Qualified with the class name because the callback's own finish(Object)
                       // would otherwise hide Activity.finish().
                       AddFriendRemarkActivity.this.finish();
                   }

                   @Override
                   public void error(String errorStr) {
                       ToastTool.showShort(mContext, errorStr);
                   }
               });
           }
        }
    }
}
