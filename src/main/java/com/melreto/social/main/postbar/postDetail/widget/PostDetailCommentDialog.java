/*
 * A comment input dialog pinned to the bottom of the screen for a post's detail page. It is
 * created and shown through build, which runs onCreate and inflates the views, and is then set up
 * through chained setters. Text is sent either by the send button or by the keyboard's send or
 * enter key, and goes to the CommentOperate callback. It is sent as a reply when a comment id was
 * set, and as a comment on the post otherwise. The share and reward icons post an ImageActionEvent
 * on EventBus once the dialog has closed. While started, the dialog listens for PostCommentEvent
 * and closes itself when one arrives.
 */
package com.melreto.social.main.postbar.postDetail.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.images.beans.ImageActionEvent;
import com.melreto.social.main.postbar.postDetail.beans.PostCommentEvent;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDetailCommentDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    private EditText etMsg;
    private TextView tvReplyNm;
    private ImageView ivImageShare;
    private ImageView ivImageReward;
    private TextView tvSendComment;
    private WeakHandler mHandler;
    private CommentOperate commentOperate;
    /**
     * Ids of -1 mean "not set"; sendComment picks reply mode only when commentId is greater than
     * -1.
     */
    private int postId = -1;
    private int commentId = -1;
    private int replyUid = -1;
    private String replyName;

    protected PostDetailCommentDialog(Context context) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so PostCommentEvent only reaches the dialog while it
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCommentEvent(PostCommentEvent postCommentEvent) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View settingsLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_post_detail_comment, null);
        etMsg = (EditText) settingsLayout.findViewById(R.id.et_msg);
        tvReplyNm = (TextView) settingsLayout.findViewById(R.id.tv_reply_nm);
        initEt();
        ivImageShare = (ImageView) settingsLayout.findViewById(R.id.iv_image_share);
        ivImageReward = (ImageView) settingsLayout.findViewById(R.id.iv_image_reward);
        tvSendComment = (TextView) settingsLayout.findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(this);
        ivImageShare.setOnClickListener(this);
        ivImageReward.setOnClickListener(this);

        Window window = getWindow();
        // Zero decor padding together with the screen-width layout param makes the panel span the
        // full width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ScreenUtil.getScreenWidth();
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Animation);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(settingsLayout);
        // After an ordinary dismissal the reply target is reset, so the next comment on a reused
        // dialog goes to the post unless commentId is set again. replyUid is not reset here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                postId = -1;
                commentId = -1;
                replyName = null;
            }
        });
        mHandler = new WeakHandler();
        // Focus and the soft keyboard are requested 100 ms later, after the window setup above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    private void initEt() {
        etMsg.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMsg.setSingleLine(true);
        etMsg.setInputType(InputType.TYPE_CLASS_TEXT);
        // Both the IME send action and a hardware enter key count as send; returning true stops
        // the keyboard's default handling.
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String msgText = etMsg.getText().toString();
                    // The trim check also rejects text made only of spaces, such as "   ", which
                    // shows the empty-comment toast and keeps the dialog open.
                    if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.trim())) {
                        ToastTool.showShort(BaseApplication.m_appContext,
                                BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                    } else {
                        sendComment();
                        // Unlike the send button, this path keeps the reset listener from
                        // onCreate, so the ids are cleared on dismissal.
                        dismiss();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void sendComment() {
        String msgText = etMsg.getText().toString();
        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.trim())) {
            ToastTool.showShort(BaseApplication.m_appContext,
                    BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
        } else {
            // Without a callback the text is neither sent nor cleared.
            if (commentOperate != null) {
                // For example, commentId 5 with replyUid 9 reports "9" and calls
                // replyCommentAction(text, 5, 9). commentId -1 with postId 3 reports "3" and calls
                // commentAction(text, 3).
                if (commentId > -1) {
                    EventReport.reportEvent("post.comment", String.valueOf(replyUid));
                    commentOperate.replyCommentAction(etMsg.getText().toString(), commentId, replyUid);
                } else {
                    EventReport.reportEvent("post.comment", String.valueOf(postId));
                    commentOperate.commentAction(etMsg.getText().toString(), postId);
                }
                etMsg.setText("");
            }
        }
    }

    private void showKeyboard() {
        etMsg.setFocusable(true);
        etMsg.setFocusableInTouchMode(true);
        etMsg.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etMsg, 0);
    }

    /**
     * 构建弹窗
     */
    public static PostDetailCommentDialog build(Context context) {
        // The extra EditText gives AlertDialog a text-input view, so its window does not block the
        // soft keyboard. The real layout replaces it in onCreate.
        PostDetailCommentDialog dialog = new PostDetailCommentDialog(context);
        EditText editText = new EditText(context);
        dialog.setView(editText);
        // show() runs onCreate, so the setters that touch views (hidActions, hideSend, sethint and
        // replyName) can only be used after build.
        dialog.show();
        return dialog;
    }

    public PostDetailCommentDialog operate(CommentOperate commentOperate) {
        this.commentOperate = commentOperate;
        return this;
    }

    public PostDetailCommentDialog workId(int postId) {
        this.postId = postId;
        return this;
    }

    public PostDetailCommentDialog hidActions() {
        ivImageReward.setVisibility(View.GONE);
        ivImageShare.setVisibility(View.GONE);
        return this;
    }

    public PostDetailCommentDialog hideSend() {
        tvSendComment.setVisibility(View.GONE);
        // The cast expects the input's parent to be a LinearLayout. The 12 dp right margin fills
        // the space the hidden button left.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etMsg.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 12.0f);
        return this;
    }

    public PostDetailCommentDialog sethint(String hint) {
        etMsg.setHint(String.format(mContext.getString(R.string.postbar_reply_format), hint));
        return this;
    }

    public PostDetailCommentDialog commentId(int commentId) {
        this.commentId = commentId;
        return this;
    }

    public PostDetailCommentDialog replyUid(int replyUId) {
        this.replyUid = replyUId;
        return this;
    }

    /**
     * The name is cut to its first six characters before going into the hint, so "abcdefghij"
     * becomes "abcdef". The separate name label is hidden.
     */
    public PostDetailCommentDialog replyName(String replyName) {
        this.replyName = replyName;
        tvReplyNm.setVisibility(View.GONE);
        int len = this.replyName.length();
        if (len > 6) {
            this.replyName = this.replyName.substring(0, 6);
        }
        etMsg.setHint(String.format(BaseApplication.m_appContext.getString(R.string.postbar_reply_format),
                this.replyName));
        return this;
    }

    @Override
    public void onClick(View v) {
        ImageActionEvent imageActionEvent;
        switch (v.getId()) {
            case R.id.tv_send_comment:
                // Removing the reset listener means dismissing after a button send keeps postId,
                // commentId and replyName as they were.
                setOnDismissListener(null);
                sendComment();
                dismiss();
                break;
            case R.id.iv_image_share:
                // Share builds the event with 0 and reward builds it with 1; each is delivered
                // only after the dialog closes.
                imageActionEvent = ImageActionEvent.build(0);
                postEvent(imageActionEvent);
                break;
            case R.id.iv_image_reward:
                imageActionEvent = ImageActionEvent.build(1);
                postEvent(imageActionEvent);
                break;
        }
    }

    private void postEvent(final ImageActionEvent imageActionEvent) {
        // This replaces any current dismiss listener, including the reset from onCreate. The event
        // is posted once the dismissal completes, and the listener then removes itself so later
        // dismissals do not post it again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(imageActionEvent);
                setOnDismissListener(null);
            }
        });
        dismiss();
    }

    /**
     * Set by the host through operate(). commentAction receives the text and postId;
     * replyCommentAction receives the text, commentId and replyUid.
     */
    public interface CommentOperate {
        public void commentAction(String comment, int pWorkId);

        public void replyCommentAction(String comment, int pCommentId, int replyUId);
    }
}
