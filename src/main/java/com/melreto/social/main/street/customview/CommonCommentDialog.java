/*
 * Shows a bottom-anchored, full-width dialog with a single-line input and sends what the user
 * types through the CommentOperate callback, as a reply when commentId is 0 or more and as a new
 * comment otherwise. Callers get an instance from build(), which shows it at once, then chain the
 * setters to choose the target work, comment and reply label. The IME send key and the send button
 * both check for blank text, call the callback, clear the field and dismiss. While the dialog is
 * started it is registered on EventBus, so a posted CommonCommentEvent closes it, and every
 * dismiss resets the target ids and reply name.
 */
package com.melreto.social.main.street.customview;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.street.events.CommonCommentEvent;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonCommentDialog extends AlertDialog implements View.OnClickListener {

	private Context mContext;
	private EditText etMsg;
	private TextView tvReplyNm;
	private TextView tvSendComment;
	private boolean isFav;
	private LinearLayout llMsg;
	private WeakHandler mHandler;
	private CommentOperate commentOperate;
	/**
	 * -1 until workId() is called, and reset to -1 on every dismiss.
	 */
	private int workId = -1;
	/**
	 * Chooses the send path: -1 sends a new comment, while any value from 0 up sends a reply, so
	 * commentId(0) still goes to replyCommentAction.
	 */
	private int commentId = -1;
	private String replyName;

	protected CommonCommentDialog(Context context) {
		super(context, R.style.dialog_bond);
		this.mContext = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so events arrive only while the dialog is on
		// screen and each registration has a matching unregister.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommonCommentEvent(CommonCommentEvent event) {
		// Any CommonCommentEvent closes the dialog; the subscriber runs on the main thread, so
		// dismiss is called on the UI thread.
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_common_comment, null);
		etMsg = (EditText) contentView.findViewById(R.id.et_msg);
		tvReplyNm = (TextView) contentView.findViewById(R.id.tv_reply_nm);
		initEt();
		tvSendComment = (TextView) contentView
				.findViewById(R.id.tv_send_comment);
		llMsg = (LinearLayout) contentView.findViewById(R.id.ll_msg);
		tvSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		// Zero decor padding, bottom gravity and a width equal to the screen width make the dialog
		// a full-width strip pinned to the bottom edge.
		Window window = this.getWindow();
		View decorView = window.getDecorView();// 获取window中的decorView
		decorView.setPadding(0, 0, 0, 0);// 设置内边距为0
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = ScreenUtil.getScreenWidth();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.Animation);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(contentView);
		// Resetting the target on dismiss means that if the same instance is shown again without
		// new setter calls, it sends a new comment to work -1 rather than reusing an old reply
		// target.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				workId = -1;
				commentId = -1;
				replyName=null;
			}
		});
		mHandler = new WeakHandler();
		// The keyboard is requested 100 ms later instead of directly in onCreate, after the
		// content view has been set and the dialog shown.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showKeyboard();
			}
		}, 100);
	}

	private void initEt() {
		// 设置发送
		etMsg.setImeOptions(EditorInfo.IME_ACTION_SEND);
		etMsg.setSingleLine(true);
		etMsg.setInputType(InputType.TYPE_CLASS_TEXT);
		etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the soft keyboard's send action and a hardware Enter key; returning
				// true consumes the event so the single-line field does not act on it further.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String content = etMsg.getText().toString();
					// Text such as "   " trims to empty, so it shows the tip and sends nothing.
					if (TextUtils.isEmpty(content)
							|| TextUtils.isEmpty(content.trim())) {
						ToastTool.showShort(
								BaseApplication.m_appContext,
								BaseApplication.m_appContext
										.getString(R.string.image_browse_comment_empty_tip));
						return true;
					}
					// With no callback set, the text stays in the field and the dialog stays open.
					if (commentOperate != null) {
						if (commentId > -1) {
							commentOperate.replyCommentAction(etMsg.getText()
									.toString(), workId, commentId);

						} else {
							commentOperate.commentAction(etMsg.getText()
									.toString(), workId);
						}
						etMsg.setText("");
						CommonCommentDialog.this.dismiss();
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
		// 显示输入法
		((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
				etMsg, 0);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 构建并显示评论对话框
	 * 
	 * @param context
	 *            context
	 */
	public static CommonCommentDialog build(Context context) {
		CommonCommentDialog dialog = new CommonCommentDialog(context);
		// A placeholder EditText as the AlertDialog view lets the dialog window accept the soft
		// keyboard; the content view set in onCreate replaces it on screen.
		dialog.setView(new EditText(context));
		// show() runs onCreate before build returns, so the chained setters that touch views
		// (sethint, replyName) find them already inflated.
		dialog.show();
		return dialog;
	}

	public CommonCommentDialog operate(CommentOperate commentOperate) {
		this.commentOperate = commentOperate;
		return this;
	}

	public CommonCommentDialog workId(int workId) {
		this.workId = workId;
		return this;
	}

	public CommonCommentDialog isFav(boolean isFav) {
		this.isFav = isFav;
		return this;
	}
	
	public CommonCommentDialog sethint(String userName) {
		// Formats the user name into the reply-format string as the input hint; it uses etMsg, so
		// it must be called after build().
		etMsg.setHint(String.format(mContext.getString(R.string.image_browse_reply_format), userName));
		return this;
	}

	public CommonCommentDialog commentId(int commentId) {
		this.commentId = commentId;
		return this;
	}

	/**
	 * Expects a non-null name; it shows the reply label, cuts the name to its first 6 characters,
	 * e.g. "Alexandria" becomes "Alexan", and clears the input hint.
	 */
	public CommonCommentDialog replyName(String replyName) {
		this.replyName = replyName;
		tvReplyNm.setVisibility(View.VISIBLE);
		if (this.replyName.length() > 6) {
			this.replyName = this.replyName.substring(0, 6);
		}
		tvReplyNm
				.setText(String
						.format(BaseApplication.m_appContext
								.getString(R.string.image_browse_reply_format),
								this.replyName));
		etMsg.setHint("");
		return this;
	}

	/**
	 * Send-button path; it repeats the checks and the routing done by the editor action in initEt.
	 */
	private void sendComment() {
		String content = etMsg.getText().toString();
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			ToastTool
					.showShort(
							BaseApplication.m_appContext,
							BaseApplication.m_appContext
									.getString(R.string.image_browse_comment_empty_tip));
			return;
		}
		if (commentOperate != null) {
			if (commentId > -1) {
				commentOperate.replyCommentAction(etMsg.getText().toString(),
						workId, commentId);

			} else {
				commentOperate.commentAction(etMsg.getText().toString(), workId);
			}
			etMsg.setText("");
			CommonCommentDialog.this.dismiss();
		}
	}

	/**
	 * Implemented by the caller to do the actual posting; the dialog only collects and checks the
	 * text.
	 */
	public interface CommentOperate {
		void commentAction(String content, int workId);

		void replyCommentAction(String content, int workId, int commentId);
	}
}
