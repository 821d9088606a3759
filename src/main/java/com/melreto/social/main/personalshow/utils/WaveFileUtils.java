/*
 * Reads the header of a PCM WAV file to find its format and where the samples start, then loads
 * those samples into a MixtureInfo from a file under the mixture directory.
 */
package com.melreto.social.main.personalshow.utils;

import com.melreto.social.base.Constant;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.model.WavInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *  获取pcm wav数据工具
 */

public class WaveFileUtils {

    static final int HEAD_SIZE = 128; //wav头读取区长度排除掉
    /**
     * The four ASCII bytes of the data chunk tag, packed as a little-endian int to match what
     * getInt returns at that chunk.
     */
    static final int DATA_FLAG = ('d' & 0xFF) | (('a' & 0xFF) << 8) | (('t' & 0xFF) << 16) | (('a' & 0xFF) << 24);

    /**
     * 获取wav信息
     */
    public static WavInfo getWavInfo(InputStream inputStream) throws Exception {
        //目前仅支持pcm 16bit格式
        ByteBuffer buf = ByteBuffer.allocate(HEAD_SIZE);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        inputStream.read(buf.array(), buf.arrayOffset(), buf.capacity());
        buf.getShort(20);
        short channels = buf.getShort(22);
        int sampleRate = buf.getInt(24);
        short bitsPerSample = buf.getShort(34);
        int dataOffset = 35;
        int dataFlag = 0;
        // The first offset checked is 36 and the last is 124, so the tag must start within the
        // first 128 bytes. For a plain 44-byte header, the tag is found at 36, its size is read at
        // 40, and the data begins at 44.
        for (; dataFlag != DATA_FLAG && dataOffset < HEAD_SIZE - 4; dataOffset++, dataFlag = buf.getInt(dataOffset)) {
        }
        if (dataFlag != DATA_FLAG)
            throw new IOException("can not find data flag in wav file");
        int dataSize = buf.getInt(dataOffset + 4);

        return new WavInfo(channels, sampleRate, bitsPerSample, dataSize, dataOffset + 8);
    }

    /**
     * 加载音频数据
     */
    public static void loadAudio(MixtureInfo mixtureInfo){
        try {
            try (FileInputStream wavStream = new FileInputStream(Constant.MIXTURE_PATH + File.separator +  mixtureInfo.getStyleParent()+ File.separator  + mixtureInfo.getName())) {
                WavInfo wavInfo = getWavInfo(wavStream);
                mixtureInfo.setWavInfo(wavInfo);
                wavStream.getChannel().position(wavInfo.getHeadLen());//读取指定位置
                byte[] data = new byte[wavInfo.getDataSize()];
                wavStream.read(data);
                mixtureInfo.setData(data);
            }
        } catch (Exception e) {
            // Any failure is only printed, and the info may then keep the WavInfo set above but
            // have no data.
            e.printStackTrace();
        }
    }

}
