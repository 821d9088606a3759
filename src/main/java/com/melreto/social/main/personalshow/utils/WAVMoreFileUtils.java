/*
 * Writes one or more mono, 16-bit, 44.1 kHz WAV files bit by bit, keyed by file path, in a shared
 * singleton. startWrite opens the file and leaves room for the header. pushData appends raw PCM
 * and keeps a running total of its length. stopWrite goes back to write the 44-byte header with
 * the final length, then closes the file and drops the path. The calls for each path must come in
 * that order.
 */
package com.melreto.social.main.personalshow.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class WAVMoreFileUtils {
    private volatile static WAVMoreFileUtils mInstance;
    /**
     * Both maps are keyed by the same path, and each holds an entry only between startWrite and
     * stopWrite.
     */
    private static HashMap<String, RandomAccessFile> mAccessFileMap;
    private static HashMap<String, Integer> mDataLengthMap;

    private WAVMoreFileUtils() {
        mAccessFileMap = new HashMap<>();
        mDataLengthMap = new HashMap<>();
    }

    public static WAVMoreFileUtils getInstance() {
        if (mInstance == null) {
            synchronized (WAVMoreFileUtils.class) {
                if (mInstance == null) {
                    mInstance = new WAVMoreFileUtils();
                }
            }
        }
        return mInstance;
    }

    public void startWrite(String fileSavePath) throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(fileSavePath, "rw");
        mAccessFileMap.put(fileSavePath, accessFile);
        // Skips the header area, which stopWrite fills in once the data length is known.
        accessFile.seek(44);//跳过44
        mDataLengthMap.put(fileSavePath, 0);
    }

    public void pushData(String currentStr, byte[] data) {
        try {
            // For an unknown path, get returns null and this line throws a NullPointerException,
            // which the catch below does not handle.
            mAccessFileMap.get(currentStr).write(data);
            mDataLengthMap.put(currentStr, mDataLengthMap.get(currentStr) + data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopWrite(String currentPath) throws IOException {
        RandomAccessFile accessFile = mAccessFileMap.get(currentPath);
        // Example: one second of audio, 88200 bytes, gives a header whose data size field is
        // 88200.
        byte[] data = getWavHeader(mDataLengthMap.get(currentPath));
        accessFile.seek(0);
        accessFile.write(data, 0, data.length);
        accessFile.close();
        mAccessFileMap.remove(currentPath);
        mDataLengthMap.remove(currentPath);
    }

    /**
     * 获取前44个字节的header描述
     *
     * @param pcmAudioByteCount pcm数据的长度
     * @return 44个字节, 前44个字节的wav文件header
     */

    public byte[] getWavHeader(int pcmAudioByteCount) {
        byte[] header = new byte[44];
        // RIFF chunk descriptor, 12 byte
        ByteBuffer rcd = ByteBuffer.wrap(header);
        rcd.order(ByteOrder.LITTLE_ENDIAN);
        rcd.put("RIFF".getBytes());
        final int CHANNELS = 1;
        final int SAMPLE_RATE = 44100;
        final int BYTE_RATE = 88200;
        final int TOTAL_AUDIO_LEN = pcmAudioByteCount;
        final int TOTAL_DATA_LEN = TOTAL_AUDIO_LEN + 44;

        // chunkSize
        rcd.putInt(TOTAL_DATA_LEN);
        rcd.put("WAVEfmt ".getBytes());

        // Subchunk1Size for PCM = 16
        rcd.putInt(16);
        // AudioFormat for PCM = 1
        rcd.putShort((short) 1);
        // Number of Channels, Mono=1, Stereo=2
        rcd.putShort((short) CHANNELS);
        // Sample Rate
        rcd.putInt(SAMPLE_RATE);
        // Byte Rate, SampleRate * NumberOfChannels * BitsPerSample / 8
        rcd.putInt(28, BYTE_RATE);
        // Block align, NumberOfChannels * BitsPerSample / 8
        rcd.putShort(32, (short) (2));
        // 16 bit PCM
        rcd.putShort(34, (short) (16));

        // data sub chunk
        rcd.position(36);
        // Absolute puts do not move the position, which stayed at 28 after the sample rate was
        // written, so the position is set to 36 before the data chunk tag.
        rcd.put("data".getBytes());
        rcd.putInt(TOTAL_AUDIO_LEN);
        return header;
    }

}
