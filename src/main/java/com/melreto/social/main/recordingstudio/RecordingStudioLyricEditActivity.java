/*
 * Screen for editing lyrics with marked ranges in a LyricSignEditText. It reads the marked text,
 * the range list and a colour-switch flag from the launching intent's extras, and lets the user
 * toggle between two marking colours. On close it returns the ranges, the marked text and an HTML
 * rendering of the lyrics under result code 103, then finishes. The keys are the same on the way
 * in and out, so a returned bundle has the shape this screen reads.
 */
package com.melreto.social.main.recordingstudio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.recordingstudio.weight.LyricSignEditText;

import java.util.ArrayList;

/**
 * 录音工作室歌词编辑页
 * */
public class RecordingStudioLyricEditActivity extends BaseActivity implements View.OnClickListener{
    private final int LYRIC_REQUEST_CODE = 102;
    /**
     * Result code set on close; a caller must check for 103 rather than RESULT_OK.
     */
    private final int LYRIC_RESULT_CODE = 103;
    //歌词编辑
    private LyricSignEditText mLyricSignEditText;
    private ImageView mWhiteImg;//白色标状背景
    private ImageView mRedImg;//红色标状背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_studio_lyric_edit);

        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras. The range list is passed on untyped to the edit
        // text.
        ArrayList mLyricSignRangeInfo = (ArrayList) bundle.getSerializable("LyricSignRangeInfo");
        String mOvalStr = bundle.getString("mOvalStr");
        String mLyricStr = bundle.getString("mLyricStr");
        // Colour switching defaults to on when the extra is absent.
        boolean isCanChangeColor = bundle.getBoolean("isCanChangeColor",true);

        mLyricSignEditText = (LyricSignEditText) findViewById(R.id.recording_studio_lyric_edit);
        // Text and ranges are loaded only together, so with no marked text the editor starts empty
        // and any range list is ignored.
        if(!TextUtils.isEmpty(mOvalStr)){
            mLyricSignEditText.setTextAndData(mOvalStr,mLyricSignRangeInfo);
        }

        mWhiteImg = (ImageView) findViewById(R.id.recording_studio_lyric_color_white_img);
        mRedImg = (ImageView) findViewById(R.id.recording_studio_lyric_color_red_img);
        mWhiteImg.setOnClickListener(this);
        mRedImg.setOnClickListener(this);
        findViewById(R.id.recording_studio_lyric_close_img).setOnClickListener(this);
        if(!isCanChangeColor){
            mWhiteImg.setVisibility(View.GONE);
            mRedImg.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recording_studio_lyric_color_white_img:
                // Highlights white, dims red and turns mention mode off in the editor; the red
                // case does the reverse.
                mWhiteImg.setImageResource(R.mipmap.btn_oval_1_hl);
                mRedImg.setImageResource(R.mipmap.btn_oval_2_nor);
                mLyricSignEditText.setOpenMentionMode(false);
                break;
            case R.id.recording_studio_lyric_color_red_img:
                mWhiteImg.setImageResource(R.mipmap.btn_oval_1_nor);
                mRedImg.setImageResource(R.mipmap.btn_oval_2_hl);
                mLyricSignEditText.setOpenMentionMode(true);
                break;
            case R.id.recording_studio_lyric_close_img:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Ranges, marked text and HTML are all read from the editor at close, so edits
                // made on this screen are what the caller receives.
                bundle.putSerializable("LyricSignRangeInfo",mLyricSignEditText.getRangeArrayList());
                bundle.putString("mOvalStr",mLyricSignEditText.getOvalString());
                bundle.putString("mLyricStr",mLyricSignEditText.createHtmlString());
                intent.putExtras(bundle);
                setResult(LYRIC_RESULT_CODE, intent);
                finish();
                break;
        }
    }
}
