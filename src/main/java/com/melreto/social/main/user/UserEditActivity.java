/*
 * Edits either the nickname or the signature, chosen by the type of the EditCommand passed in the
 * "command" extra, which picks the title, single-line input and hint views. Saving from the
 * title's right button sends the text to the server; only on success is the in-memory user info
 * updated and the text returned to the caller as a "command" String extra with RESULT_OK.
 * initViews reads the command before initDiff uses it, and the other setup methods return early
 * when it is null.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.EditRequest;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import org.json.JSONObject;

public class UserEditActivity extends BaseTempleteActivity {
    private EditText etContent;
    private TextView tvWordCount;
    private ImageView imgDelete;
    /**
     * Null when the extra is missing; its type "nick" or "signature" selects the behaviour, and
     * other types get neither title nor extra views.
     */
    private EditRequest.EditCommand editCommand;
    private TextView tvNickContentTip;

    @Override
    public void initViews() {
        setRightText(R.string.save_tip);
        etContent = (EditText) getViewById(R.id.et_content);
        tvWordCount = (TextView) getViewById(R.id.tv_word_count);
        tvNickContentTip = (TextView) getViewById(R.id.tv_nick_content_tip);
        imgDelete = (ImageView) getViewById(R.id.img_delete);
        editCommand = (EditRequest.EditCommand) getIntent().getSerializableExtra("command");

        setBack();
        initDiff();
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In nick mode this also fires the watcher, which hides the delete icon once the
                // text is empty.
                etContent.setText("");
            }
        });

    }

    @Override
    public void initEvents() {
        if (editCommand == null) return;

        if ("nick".equals(editCommand.getType())) {
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The clear icon shows whenever there is text: typing "a" shows it, deleting
                    // back to "" hides it.
                    imgDelete.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    @Override
    public void initDatas() {
        if (editCommand == null) return;

        etContent.setText(editCommand.getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void processClick(View view) {

    }

    private void initDiff() {
        if (editCommand == null) return;
        if ("signature".equals(editCommand.getType())) {
            //签名
            tvWordCount.setVisibility(View.VISIBLE);
            setHeadTitle(R.string.tv_signature_tip);
        } else if ("nick".equals(editCommand.getType())) {
            //昵称
            etContent.setSingleLine();
            setHeadTitle(R.string.tv_nick_tip);
            tvNickContentTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the word count format with the text length, so "hello" gives 5.
     */
    private void changeCount(String content) {
        tvWordCount.setText(String.format(getString(R.string.word_count_format), content.length()));
    }

    @Override
    protected void onHeadRightClick() {
        requestSave();
    }


    /**
     * Any type other than "nick" takes the signature branch; the content is captured final so the
     * callbacks can use it.
     */
    private void requestSave() {
        final String content = etContent.getText().toString();
        UserInfo userInfo = new UserInfo();

        if ("nick".equals(editCommand.getType())) {

            // A nickname failing the helper's check sends no request and keeps the screen open.
            if (!PersonalSheetHelper.newInstance().verifyNick(content)) {
                return;
            }

            userInfo.setNickname(content);
            UserMainDataManager.modifyNick(userInfo, new UserMainDataManager.SimpleUserRequestCallBack(this) {
                @Override
                protected void resultCallBack(JSONObject data) {
                    // Local user info changes only after the server accepts the change, then the
                    // screen closes through save.
                    BaseMainApp.getInstance().userInfo.setNickname(content);
                    save(content);
                }

                @Override
                protected void resultErrorCallBack(int code, String msg) {
                    // The server's message is shown through the application context, so the toast
                    // does not depend on this activity.
                    ToastTool.showShort(BaseApplication.m_appContext, msg);
                }
            });

        } else {
            userInfo.setSignature(content);
            UserMainDataManager.modifySignature(userInfo, new UserMainDataManager.SimpleUserRequestCallBack(this) {
                @Override
                protected void resultCallBack(JSONObject data) {
                    BaseMainApp.getInstance().userInfo.setSignature(content);
                    save(content);
                }

                @Override
                protected void resultErrorCallBack(int code) {
                    ToastTool.showShort(BaseApplication.m_appContext, "modify signature failed");
                }
            });
        }
    }

    /**
     * Returns the saved text under the "command" key, here as a String rather than an EditCommand,
     * then closes the screen.
     */
    private void save(String content){
        Intent intent = new Intent();
        intent.putExtra("command", content);

        setResult(RESULT_OK, intent);
        finish();
    }
}
