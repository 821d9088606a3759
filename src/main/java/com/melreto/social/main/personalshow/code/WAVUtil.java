package com.melreto.social.main.personalshow.code;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes one WAV file at a time from 16-bit mono PCM at 44100 Hz (the format the personal show
 * records and mixes in): startWrite opens the file and leaves room for the header, pushData appends
 * samples, stopWrite writes the 44-byte header for the data length and closes the file. The
 * methods are synchronized because the mixer thread pushes while the screen stops.
 */
public class WAVUtil {

    private static final int HEADER_SIZE = 44;
    private static final int CHANNELS = 1;
    private static final int SAMPLE_RATE = 44100;
    private static final int BITS_PER_SAMPLE = 16;

    private static RandomAccessFile mAccessFile;
    private static int mDataLength;

    public static synchronized void startWrite(String fileSavePath) throws IOException {
        if (mAccessFile != null) {
            // A file still open is finished first, so it stays a valid WAV.
            stopWrite();
        }
        RandomAccessFile accessFile = new RandomAccessFile(fileSavePath, "rw");
        accessFile.setLength(0);
        accessFile.seek(HEADER_SIZE);
        mAccessFile = accessFile;
        mDataLength = 0;
    }

    /**
     * Appends PCM bytes; ignored when no file is open. A failed write is logged and not counted.
     */
    public static synchronized void pushData(byte[] data) {
        if (mAccessFile == null || data == null) {
            return;
        }
        try {
            mAccessFile.write(data);
            mDataLength += data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stopWrite() throws IOException {
        if (mAccessFile == null) {
            return;
        }
        RandomAccessFile accessFile = mAccessFile;
        mAccessFile = null;
        try {
            accessFile.seek(0);
            accessFile.write(getWavHeader(mDataLength));
        } finally {
            accessFile.close();
        }
    }

    /**
     * The canonical 44-byte PCM header for pcmByteCount bytes of sample data.
     */
    static byte[] getWavHeader(int pcmByteCount) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        header.put("RIFF".getBytes());
        header.putInt(36 + pcmByteCount);
        header.put("WAVE".getBytes());
        header.put("fmt ".getBytes());
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) CHANNELS);
        header.putInt(SAMPLE_RATE);
        header.putInt(SAMPLE_RATE * blockAlign);
        header.putShort((short) blockAlign);
        header.putShort((short) BITS_PER_SAMPLE);
        header.put("data".getBytes());
        header.putInt(pcmByteCount);
        return header.array();
    }
}
