/*
 * Lets the user type text and hands it back to the activity that started this one. Tapping the
 * header's right-hand save button returns the text as the "data" extra with RESULT_OK and closes
 * the screen. Empty input only shows a hint, and the screen stays open.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

/**
 * 通用的编辑界面，保存时将输入的内容返回
 */
public class UserToLiveEditActivity extends BaseTempleteActivity {

	private EditText etContent;
	private String content;

	private int from;
	private String[] titles;

	@Override public int getLayoutId() {
		return R.layout.activity_user_edit;
	}

	@Override public void initViews() {
		from = getIntent().getIntExtra("from", 0);
		titles = getResources().getStringArray(R.array.busyness_action_edits);

		setBack();
		setHeadTitle(R.string.edit);
		setRightText(R.string.save_tip);
		etContent = (EditText) findViewById(R.id.et_content);
	}

	@Override public void initEvents() {

	}

	@Override public void initDatas() {

	}

	@Override public void processClick(View view) {

	}

	@Override protected void onHeadRightClick() {
		super.onHeadRightClick();
		// Saves only non-empty text as judged by BasicTool.isEmpty. Otherwise no result is set and
		// the user stays on this screen.
		content = etContent.getText().toString();
		if (BasicTool.isEmpty(content)) {
			ToastTool.showShort(this, R.string.busyness_action_info_null_hint);
		} else {
			Intent intent = new Intent();
			intent.putExtra("data", content);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
}
