/*
 * Offers three ways to create a personal show: video recording, audio mixture and voice recording.
 * Each button opens the matching screen. Before opening it, the shared music player is paused if
 * it is playing. The selector then finishes itself, so pressing back from the chosen screen skips
 * it.
 */
package com.melreto.social.main.personalshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;

public class PersonalShowModeSelectorActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_mode_selector);
        setBack();
        setHeadTitle(R.string.personal_show_str);
        findViewById(R.id.personal_show_mode_selector_video).setOnClickListener(this);
        findViewById(R.id.personal_show_mode_selector_remix).setOnClickListener(this);
        findViewById(R.id.personal_show_mode_selector_voice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreate call this method, so one of the cases always
        // sets the intent.
        Intent intent = null;
        switch (v.getId()){
            case R.id.personal_show_mode_selector_video:
                intent = new Intent(this, PersonalShowRecordVideoActivity.class);
                break;
            case R.id.personal_show_mode_selector_remix:
                intent = new Intent(this, PersonalShowAudioMixtureActivity.class);
                break;
            case R.id.personal_show_mode_selector_voice:
                intent = new Intent(this, PersonalShowRecordVoiceActivity.class);
                break;
            default:
                break;
        }

        // Pausing first means the opened recording or mixing screen starts without background
        // music.
        if (MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING){
            MusicPlayManager.with(BaseApplication.m_appContext).pause();
        }
        startActivity(intent);
        // Finishing removes the selector from the back stack.
        finish();
    }
}
