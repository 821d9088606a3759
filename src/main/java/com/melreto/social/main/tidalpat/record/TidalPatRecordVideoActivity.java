package com.melreto.social.main.tidalpat.record;

public class TidalPatRecordVideoActivity {

    public static class AudioRecorder {
    }
}
