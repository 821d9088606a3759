/*
 * Builds a styled dialog from chained setter calls, then inflates one layout and shows or hides
 * its parts in create. Builder only records text, listeners and a content view; no view is touched
 * until create runs. create fills in the title, wires each button to its DialogInterface listener,
 * and picks the body. The body is chosen in priority order: a message, else an edit field when a
 * hint is set, else a caller-supplied view. getEditText returns the field only after create has
 * built the edit body.
 */
package com.melreto.social.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;

public class CustomDialog extends Dialog {

	/**
	 * create uses this constructor, passing the dialog theme from resources.
	 */
	public CustomDialog(Context context, int style) {
		super(context, style);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String editStr;
        private String editContent;
		private String title;

		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Defaults to false, so the dialog can't be cancelled unless setIsCancelable(true) is
		 * called.
		 */
		private boolean isCancelable;

		private EditText mEditText;
		private RelativeLayout mEditTextRel;
		private ImageView mEditTextImg;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Edit hint from String
		 */
		public Builder setEditHint(String editStr) {
			this.editStr = editStr;
			return this;
		}

        /**
         * Initial text for the edit field. It is used only when a hint is set and no message is
         * set.
         */
        public Builder setEditText(String text) {
            this.editContent = text;
            return this;
        }

		/**
		 * Set the Dialog ContentView
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set if the dialog could be canceled by press BackKey
		 */
		public Builder setIsCancelable(boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Returns the field assigned in create's edit branch. It stays null until create has run
		 * with a hint and no message, and it also stays null when the message or content-view body
		 * is used.
		 */
		public EditText getEditText(){
			if (mEditText != null) {
				return mEditText;
			}
			return null;	
		}

		/**
		 * Each call inflates a fresh layout and a new dialog. A Builder reused for a second create
		 * replaces mEditText with the new dialog's field.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			View layout = inflater
					.inflate(R.layout.layout_custom_dialog_normal, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 设置对话框标题
			((TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt))
					.setText(title);			
			// Applies the recorded flag, which governs whether the back key and touches outside
			// the dialog can cancel it.
			dialog.setCancelable(isCancelable);

			// 设置positive按钮
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.hw_custom_dialog_positive_button))
						.setText(positiveButtonText);
				// A click listener is attached only when one was given. A button with text but no
				// listener has no click handler set, and closing the dialog is left to the
				// caller's listener.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.hw_custom_dialog_positive_button))
							.setOnClickListener(new View.OnClickListener() {
								// Passes the dialog and BUTTON_POSITIVE, as DialogInterface
								// listeners expect, so one listener can tell the two buttons
								// apart.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});

				}
			} else {
				// With no positive text, the positive button and the divider are hidden, and the
				// negative button gets the bottom-rounded background as the only button. The
				// negative branch below does the same for the other side.
				layout.findViewById(R.id.hw_custom_dialog_positive_button).setVisibility(View.GONE);
				layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
				layout.findViewById(R.id.hw_custom_dialog_negative_button).setBackgroundResource(
						R.drawable.white_bottom_circular_btn_click);
			}
			// 设置negative按钮
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.hw_custom_dialog_negative_button))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.hw_custom_dialog_negative_button))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// If both button texts are null, both buttons and the divider end up hidden.
				layout.findViewById(R.id.hw_custom_dialog_negative_button).setVisibility(View.GONE);
				layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
				layout.findViewById(R.id.hw_custom_dialog_positive_button).setBackgroundResource(
						R.drawable.white_bottom_circular_btn_click);
			}

			// 设置提示内容
			if (message != null) {
				((TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt))
						.setText(message);
			} else if (editStr != null) {
				// The edit body hides the message view and shows the edit row in its place.
				layout.findViewById(R.id.hw_custom_dialog_message_txt).setVisibility(View.GONE);
				mEditText = (EditText) layout.findViewById(R.id.hw_custom_dialog_edit);
				mEditTextRel = (RelativeLayout) layout
						.findViewById(R.id.hw_custom_dialog_edit_Rel);
				mEditTextImg = (ImageView) layout
						.findViewById(R.id.hw_custom_dialog_edit_del);
				// The clear icon starts hidden and is toggled only by the text watcher added
				// below.
				mEditTextImg.setVisibility(View.GONE);
				mEditTextImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mEditText.setText("");
					}
				});
				mEditTextRel.setVisibility(View.VISIBLE);
				mEditText.setHint(editStr);
				mEditText.setText(editContent);
				mEditText
						.setHintTextColor(context.getResources().getColor(R.color.color_ba));

				// Shows the clear icon only while the trimmed text is non-empty, so input of only
				// spaces, such as "  ", keeps it hidden.
				mEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (!mEditText.getText().toString().trim().equals("")) {
							mEditTextImg.setVisibility(View.VISIBLE);
						} else {
							mEditTextImg.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// setContentView replaces the dialog's content, leaving this inflated layout as its
			// only content view.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
