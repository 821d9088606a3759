package com.melreto.social.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckPermissionUtil {
    /**
     * 检查是否有录音权限
     * @param context 上下文
     * @return 有录音权限返回true, 否则返回false
     */
    public static boolean isHasAudioPermission(Context context) {
        // Probes recording at 44100 Hz, mono, 16-bit PCM, using the minimum buffer size.
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // If the recorder cannot start, the exception is swallowed and the state check below
        // decides the result.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if ((audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ||
                audioRecord.getRecordingState() == AudioRecord.STATE_INITIALIZED)) {
            // Not recording after the start attempt is treated as no permission.
            if (audioRecord.getRecordingState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return false;
            } else {
                byte[] data = new byte[1024];
                // Permission counts as granted only if at least one byte is read. The recorder is
                // released on every path.
                int read = audioRecord.read(data, 0, 1024);
                if (read == AudioRecord.ERROR_INVALID_OPERATION || read <= 0) {
                    audioRecord.stop();
                    audioRecord.release();
                    return false;
                } else {
                    audioRecord.stop();
                    audioRecord.release();
                    return true;
                }
            }
        } else {
            audioRecord.release();
            return false;
        }
    }
}
