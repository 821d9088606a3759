/*
 * Shows a lyric passed in the mLyricStr extra, rendered as HTML, and closes at once if that extra
 * is empty. Back leaves without a result. The use button returns the same lyric under the
 * mLyricStr key with result code 103, which is the key and code RecordingDemoStudioActivity reads.
 */
package com.melreto.social.main.recordingstudio.demostudio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;

public class RecordingDemoStudioLyricDetailsActivity extends BaseActivityEx implements View.OnClickListener {
    private final int LYRIC_REQUEST_CODE = 102;
    /**
     * Sent with the chosen lyric through setResult. Receivers compare against this value.
     */
    private final int LYRIC_RESULT_CODE = 103;
    private String mLyricStr;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_demo_studio_lyric_details);

        mLyricStr = getIntent().getStringExtra("mLyricStr");
        if (TextUtils.isEmpty(mLyricStr)) {
            finish();
            return;
        }

        findViewById(R.id.recording_demo_studio_lyric_details_back_btn).setOnClickListener(this);
        findViewById(R.id.recording_demo_studio_lyric_details_use_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.recording_demo_studio_lyric_details_use_txt)).setText(Html.fromHtml(mLyricStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recording_demo_studio_lyric_details_back_btn:
                onBackPressed();
                break;
            case R.id.recording_demo_studio_lyric_details_use_btn:
                //使用当前歌词，返回上一页面并将值传递上一页面
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mLyricStr", mLyricStr);
                mIntent.putExtras(bundle);
                setResult(LYRIC_RESULT_CODE, mIntent);
                finish();
                break;
        }
    }
}
