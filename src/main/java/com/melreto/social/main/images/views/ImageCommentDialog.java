/*
 * Shows a bottom-anchored comment box for a work and sends what the user typed to a CommentOperate
 * callback, either as a new comment on workId or, when commentId is set, as a reply. Callers get
 * an already shown instance from build and then chain setters that store ids or restyle views.
 * Text is submitted from the keyboard's send or Enter key or from the send text, whitespace-only
 * input is rejected, and the dialog closes after a send. The share, reward and collect icons close
 * the dialog and only then post an ImageActionEvent on EventBus. While started, the dialog also
 * closes itself when any ImageCommentEvent arrives.
 */
package com.melreto.social.main.images.views;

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
import com.melreto.social.customview.CenterHintEditText;
import com.melreto.social.main.images.beans.ImageActionEvent;
import com.melreto.social.main.images.beans.ImageCommentEvent;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageCommentDialog extends AlertDialog implements View.OnClickListener {
    private CenterHintEditText etMsg;

    private TextView tvSendComment;

    private ImageView ivImageShare;

    private ImageView ivImageReward;

    private ImageView ivImageCollect;

    private LinearLayout llMsg;

    private boolean isFav;

    private WeakHandler mHandler;

    private TextView tvReplyNm;

    private String replyName;

    private CommentOperate commentOperate;

    /**
     * Target work id passed to both callback methods; -1 until workId() is called, and set back to
     * -1 by the dismiss listener installed in onCreate.
     */
    private int workId = -1;

    /**
     * Id of the comment being answered; any value above -1, 0 included, routes a send to
     * replyCommentAction instead of commentAction.
     */
    private int commentId = -1;

    /**
     * Applies the dialog_bond theme and keeps the context that onCreate inflates from and that
     * showKeyboard asks for the input-method service; callers go through build.
     */
    protected ImageCommentDialog(Context context) {
        super(context, R.style.dialog_bond);
        mContext = context;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so an ImageCommentEvent posted while the
        // dialog is not started is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ImageCommentEvent closes the dialog, whatever its content, and the call runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageCommentEvent(ImageCommentEvent event) {
        this.dismiss();
    }

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_image_comment, null);
        etMsg = (CenterHintEditText) view.findViewById(R.id.et_msg);
        tvReplyNm = (TextView) view.findViewById(R.id.tv_reply_nm);
        // Runs as soon as etMsg is found; it touches only etMsg, so the remaining lookups can
        // follow it.
        initEt();
        ivImageShare = (ImageView) view.findViewById(R.id.iv_image_share);
        ivImageReward = (ImageView) view.findViewById(R.id.iv_image_reward);
        ivImageCollect = (ImageView) view.findViewById(R.id.iv_image_collect);
        tvSendComment = (TextView) view.findViewById(R.id.tv_send_comment);
        llMsg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ivImageCollect.setOnClickListener(this);
        ivImageShare.setOnClickListener(this);
        ivImageReward.setOnClickListener(this);
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        //获取dialog的window，去掉内边距，避免出现黑边
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //window的对齐方式
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtil.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Animation);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(view);
        // Clears the per-use target so a reused instance does not send to an old work or comment;
        // onClick replaces this listener, so a close started from an action icon skips this reset.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                workId = -1;
                commentId = -1;
                replyName = null;
            }
        });

        mHandler = new WeakHandler();
        // The keyboard request is posted 100 ms later rather than made here, so it runs after
        // onCreate returns and the dialog is on screen.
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
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                            @Override
                                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                // Fires on the keyboard's send action or on an Enter
                                                // key event; any other editor action returns false
                                                // and gets default handling.
                                                if (actionId == EditorInfo.IME_ACTION_SEND
                                                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                                    String str = etMsg.getText().toString();
                                                    // Whitespace-only input such as "   " trims to
                                                    // empty, so only a tip is shown; returning true
                                                    // keeps the event consumed and the dialog open.
                                                    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
                                                        ToastTool.showShort(BaseApplication.m_appContext,
                                                                BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                                                        return true;
                                                    }
                                                    // With no callback set, the text is neither sent nor
                                                    // cleared and the dialog stays open. The untrimmed
                                                    // text is sent: commentId 5 calls
                                                    // replyCommentAction(text, workId, 5), while the
                                                    // default -1 calls commentAction(text, workId).
                                                    if (commentOperate != null) {
                                                        if (commentId > -1) {
                                                            commentOperate.replyCommentAction(etMsg.getText().toString(), workId, commentId);
                                                        } else {
                                                            commentOperate.commentAction(etMsg.getText().toString(), workId);
                                                        }
                                                        etMsg.setText("");
                                                        ImageCommentDialog.this.dismiss();
                                                    }
                                                    return true;
                                                }
                                                return false;
                                            }
                                        }
        );
    }

    private void showKeyboard() {
        // Focus is set up first because showSoftInput acts on the view that holds input focus.
        etMsg.setFocusable(true);
        etMsg.setFocusableInTouchMode(true);
        etMsg.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etMsg, 0);
    }

    /**
     * Showing the dialog here runs onCreate, so the views exist before isFav, hidActions, sethint
     * and replyName touch them; call those only on an instance returned by build. AlertDialog
     * blocks soft-keyboard input on its window unless the view it was given can take text, so the
     * throwaway EditText keeps the keyboard usable, while the setContentView call in onCreate
     * decides what is shown.
     */
    public static ImageCommentDialog build(Context context) {
        ImageCommentDialog dialog = new ImageCommentDialog(context);
        dialog.setView(new EditText(context));
        dialog.show();
        return dialog;
    }

    public ImageCommentDialog operate(CommentOperate operate) {
        this.commentOperate = operate;
        return this;
    }

    public ImageCommentDialog workId(int workId) {
        this.workId = workId;
        return this;
    }

    /**
     * Switches the collect icon between its highlighted and normal image and stores the flag.
     */
    public ImageCommentDialog isFav(boolean b) {
        isFav = b;
        ivImageCollect.setImageResource(b ? R.mipmap.chaopai_share_shouchang_hl : R.mipmap.chaopai_share_shouchang);
        return this;
    }

    /**
     * Hides the three action icons, shows the send text, and gives the message box a 12 dp right
     * margin converted to pixels for the device density.
     */
    public ImageCommentDialog hidActions() {
        ivImageCollect.setVisibility(View.GONE);
        ivImageReward.setVisibility(View.GONE);
        ivImageShare.setVisibility(View.GONE);
        tvSendComment.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) llMsg.getLayoutParams();
        p.rightMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 12);
        llMsg.setLayoutParams(p);
        return this;
    }

    /**
     * Formats userNm into the reply template, using the dialog's context, and shows the result as
     * the input hint.
     */
    public ImageCommentDialog sethint(String userNm) {
        etMsg.setHint(String.format(mContext.getString(R.string.image_browse_reply_format), userNm));
        return this;
    }

    public ImageCommentDialog commentId(int id) {
        this.commentId = id;
        return this;
    }

    /**
     * replyNM must not be null. Names longer than six characters are cut, so "abcdefgh" becomes
     * "abcdef", before going into the reply label; the centered hint is blanked so it does not
     * appear next to the label.
     */
    public ImageCommentDialog replyName(String replyNM) {
        replyName = replyNM;
        tvReplyNm.setVisibility(View.VISIBLE);
        if (replyName.length() > 6) {
            replyName = replyName.substring(0, 6);
        }
        tvReplyNm.setText(String.format(BaseApplication.m_appContext.getString(R.string.image_browse_reply_format), replyName));
        etMsg.setCenterHintText("");
        return this;
    }

    /**
     * Maps share to 0, reward to 1 and collect to 2 for ImageActionEvent; any other view yields no
     * event but still closes the dialog.
     */
    @Override
    public void onClick(View v) {
        final ImageActionEvent finalEvent;
        switch (v.getId()) {
            case R.id.iv_image_share:
                finalEvent = ImageActionEvent.build(0);
                break;
            case R.id.iv_image_reward:
                finalEvent = ImageActionEvent.build(1);
                break;
            case R.id.iv_image_collect:
                finalEvent = ImageActionEvent.build(2);
                break;
            default:
                finalEvent = null;
                break;
        }
        // 弹窗关闭后再发送操作事件
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalEvent != null) {
                    EventBus.getDefault().post(finalEvent);
                }
                // The listener removes itself after one close, so a later close posts nothing and
                // does not run the reset from onCreate either.
                ImageCommentDialog.this.setOnDismissListener(null);
            }
        });
        dismiss();
    }

    /**
     * Same checks and routing as the keyboard send action in initEt, used by the send text that
     * hidActions makes visible.
     */
    private void sendComment() {
        String str = etMsg.getText().toString();
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
            ToastTool.showShort(BaseApplication.m_appContext,
                    BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
            return;
        }
        if (commentOperate != null) {
            if (commentId > -1) {
                commentOperate.replyCommentAction(etMsg.getText().toString(), workId, commentId);
            } else {
                commentOperate.commentAction(etMsg.getText().toString(), workId);
            }
            etMsg.setText("");
            dismiss();
        }
    }

    /**
     * Receives the entered text; each successful send calls exactly one of these, chosen by
     * commentId.
     */
    public interface CommentOperate {
        void commentAction(String comment, int workId);

        void replyCommentAction(String comment, int workId, int commentId);
    }
}
