/*
 * Play state lives in static fields shared by every instance: isPlaying, playMsgId, and
 * currentPlayListener, the instance whose MediaPlayer is playing. onClick first stops that
 * instance, then either returns, when the tap was on the playing message, or starts the tapped
 * message's local file. Both playVoice and stopPlayVoice call notifyDataSetChanged after changing
 * the state, so rows can redraw their playing mark.
 */
package com.melreto.social.easemob.easeui.widget.chatrow;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

/**
 * Plays a voice message. Only one plays at a time: starting one stops the other, and tapping the
 * one playing stops it. The list redraws so the rows show which one plays.
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;
    private static String playMsgId;

    private final EMMessage message;
    private final BaseAdapter adapter;
    /**
     * Created by each playVoice and set back to null once released.
     */
    private MediaPlayer mediaPlayer;

    public EaseChatRowVoicePlayClickListener(EMMessage message, BaseAdapter adapter) {
        this.message = message;
        this.adapter = adapter;
    }

    static boolean isPlaying(EMMessage message) {
        return isPlaying && message.getMsgId().equals(playMsgId);
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Read before stopping, as stopPlayVoice clears playMsgId.
            boolean same = message.getMsgId().equals(playMsgId);
            if (currentPlayListener != null) {
                currentPlayListener.stopPlayVoice();
            }
            if (same) {
                return;
            }
        }
        playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
    }

    private void playVoice(String filePath) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // State is set only after start succeeds, so a failed file leaves nothing marked as
            // playing.
            isPlaying = true;
            playMsgId = message.getMsgId();
            currentPlayListener = this;
            adapter.notifyDataSetChanged();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Released and nulled so a later stopPlayVoice on this instance skips it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playMsgId = null;
        currentPlayListener = null;
        adapter.notifyDataSetChanged();
    }
}
