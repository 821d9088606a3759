/*
 * Runnable that shows a short toast asking for audio recording permission, using the application
 * context. The recorder is stored but not read by run.
 */
package com.melreto.social.main.tidalpat.record;

import com.melreto.social.R;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

class AudioPermissionToastTask implements Runnable {
    final TidalPatRecordVideoActivity.AudioRecorder recorder;

    AudioPermissionToastTask(TidalPatRecordVideoActivity.AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_check_audio_permission);

    }
}
