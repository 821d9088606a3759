/*
 * A bottom-sheet comment box that sends a new comment or a reply through a CommentAction supplied
 * by the caller. Callers get it from build(), which shows it at once. Showing runs onCreate, which
 * inflates the input field, so the chained setters, replyName() above all, must come after
 * build(). Pressing send or enter passes the text and the stored ids to the action and closes the
 * box. Closing resets the ids and the reply name. While started, the dialog listens on EventBus
 * and closes itself on any TidalPatCommentEvent.
 */
package com.melreto.social.main.tidalpat.util;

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
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentEvent;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalPatCommentDialog extends AlertDialog {
    private EditText etMsg;
    private com.melreto.social.main.tidalpat.util.TidalPatCommentDialog.CommentAction mAction;
    private WeakHandler mHandler;
    private String replyName;
    /**
     * Both ids use -1 for unset; a commentId above -1 turns a send into a reply.
     */
    private int mediaId = -1;
    private int commentId = -1;
    private Context mContext;

    /**
     * Registering only between onStart and onStop keeps EventBus from holding the dialog while it
     * is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalPatCommentEvent(TidalPatCommentEvent event) {
        dismiss();
    }

    protected TidalPatCommentDialog(Context context) {
        super(context, R.style.dialog_bond);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tidal_pat_comment, null);
        etMsg = (EditText) rootView.findViewById(R.id.et_content);
        initComment();
        Window window = getWindow();
        // Zero decor padding, screen width and bottom gravity make the window span the full width
        // along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtil.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(rootView);
        // Resets the state so that a later showing of the same dialog starts as a new top-level
        // comment unless the ids are set again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mediaId = -1;
                commentId = -1;
                replyName = null;
            }
        });
        mHandler = new WeakHandler();
        // The keyboard is requested 100 ms after onCreate, which gives the window time to be set
        // up before the field takes focus.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    public static com.melreto.social.main.tidalpat.util.TidalPatCommentDialog build(Context context) {
        com.melreto.social.main.tidalpat.util.TidalPatCommentDialog dialog = new com.melreto.social.main.tidalpat.util.TidalPatCommentDialog(context);
        // A placeholder EditText makes AlertDialog leave the window able to raise the soft
        // keyboard; onCreate replaces it with the real content.
        dialog.setView(new EditText(context));
        dialog.show();
        return dialog;
    }

    public com.melreto.social.main.tidalpat.util.TidalPatCommentDialog mediaId(int mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public com.melreto.social.main.tidalpat.util.TidalPatCommentDialog commentId(int commentId) {
        this.commentId = commentId;
        return this;
    }

    public com.melreto.social.main.tidalpat.util.TidalPatCommentDialog replyName(String replyName) {
        this.replyName = replyName;
        // etMsg is assigned only in onCreate, so calling this before show() has run would throw a
        // NullPointerException.
        etMsg.setHint(String.format(BaseApplication.m_appContext.getString(R.string.tidal_pat_reply_hint_format), this.replyName));
        return this;
    }

    public com.melreto.social.main.tidalpat.util.TidalPatCommentDialog action(com.melreto.social.main.tidalpat.util.TidalPatCommentDialog.CommentAction action) {
        mAction = action;
        return this;
    }

    private void initComment() {
        etMsg.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMsg.setSingleLine(true);
        etMsg.setInputType(InputType.TYPE_CLASS_TEXT);
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEND comes from the keyboard's send key; the enter check covers
                // hardware keys, where event is not null.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    String content = etMsg.getText().toString();
                    // Blank input, such as three spaces, is rejected with a toast and the event is
                    // consumed, leaving the dialog open.
                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                        return true;
                    }
                    // Without an action, the text is kept and the dialog stays open. For example,
                    // commentId 12 calls replyCommentAction with mediaId and 12, while commentId
                    // -1 calls commentAction.
                    if (mAction != null) {
                        if (commentId > -1) {
                            mAction.replyCommentAction(etMsg.getText().toString(), mediaId, commentId);
                        } else {
                            mAction.commentAction(etMsg.getText().toString(), mediaId);
                        }
                        etMsg.setText("");
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void showKeyboard() {
        etMsg.setFocusable(true);
        etMsg.setFocusableInTouchMode(true);
        etMsg.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etMsg, 0);
    }

    /**
     * Both methods are empty, so callers override only the one they need.
     */
    public static class CommentAction {
        public void commentAction(String text, int mediaId) {
        }

        public void replyCommentAction(String text, int mediaId, int commentId) {
        }
    }
}
