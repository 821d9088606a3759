/*
 * Edits a post bar name. The "name" extra pre-fills a field limited to 30 characters. The done
 * button returns the text to the caller with result code 1 under the DATA key. If
 * BasicTool.isEmpty rejects the text, a hint toast is shown instead and the screen stays open.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.customview.TopToast;
import com.melreto.social.utils.BasicTool;

/**
 * 修改贴吧名称
 */

public class SetOrModifyNameActivity extends BaseActivityEx {
    @InjectView(id = R.id.et_post_name)
    private CountEditTextEx etPostName;
    /**
     * The key the caller reads the new name from.
     */
    public static final String DATA = "DATA";

    private String modifyedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_or_modify_name);
        modifyedName = getIntent().getStringExtra("name");
        initView();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.postbar_create_modify_name_title);
        setRightText(R.string.postbar_create_done);
        etPostName.setMaxInput(30);
        etPostName.setText(modifyedName);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // The field's current text replaces modifyedName, so the returned value is always what is
        // in the field at tap time.
        modifyedName = etPostName.getText().toString();
        if(BasicTool.isEmpty(modifyedName)){
            TopToast.showTop(2,R.string.postbar_create_modify_name_hint);
        }else {
            Intent intent = new Intent();
            intent.putExtra(DATA,modifyedName);
            // The result code is 1, not Activity.RESULT_OK.
            setResult(1,intent);
            finish();
        }
    }
}
