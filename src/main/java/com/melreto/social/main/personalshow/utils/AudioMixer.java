/*
 * Mixes buffers of 16-bit little-endian PCM into one buffer of the same format, either by plain
 * summing or with weights for each stream. Each output sample is the sum scaled by a running
 * ratio. When a sum leaves the 16-bit range, the sample is clipped and the ratio drops, so the
 * samples after it are turned down. The ratio then creeps back toward 1 by a thirty-second of the
 * gap on each sample.
 */
package com.melreto.social.main.personalshow.utils;

import java.util.ArrayList;

public class AudioMixer {
    static final int MIN = -32768;
    static final int MAX = 32767;
    /**
     * 添加多个音频流到一个流上
     * @param audioDataList 要添加的音频流
     */
    public static byte[] mix(ArrayList<byte[]> audioDataList) {
        // The output length follows the first buffer, and every other buffer must be at least that
        // long or indexing fails. An odd trailing byte stays zero because the loop runs length / 2
        // samples.
        byte[] outData = new byte[audioDataList.get(0).length];
        float mixRatio = 1.0f;
        int temp = 0;

        for (int i = 0; i < audioDataList.get(0).length / 2; i++) {
            temp = 0;
            for (int idx = 0; idx < audioDataList.size(); idx++) {
                // The low byte comes first, and the cast to short gives the sign; for example,
                // bytes 0x00, 0x80 decode to -32768.
                short s = (short) ((audioDataList.get(idx)[2 * i] & 0xff) | ((audioDataList.get(idx)[2 * i + 1] & 0xff) << 8));
                temp += s;
            }
            temp = (int) (temp * mixRatio);
            //混合叠加的处理方式
            if (temp > MAX) {
                // Example: a sum of 40000 clips to 32767 and sets the ratio to about 0.819, which
                // the recovery step below lifts to about 0.825 for the next sample.
                mixRatio = ((float) MAX) / temp;
                temp = MAX;
            }
            if (temp < MIN) {
                mixRatio = ((float) MIN) / temp;
                temp = MIN;
            }
            if(mixRatio<1.0f){
                mixRatio += ((1.0f-mixRatio)/32);
            }

            outData[2 * i] = (byte) (temp & 0xFF);
            // Masking and then shifting keeps bits 8 to 15, so negative samples still produce the
            // right high byte after the cast.
            outData[2 * i + 1] = (byte) ((temp & 0xFF00) >> 8);
        }

        return outData;
    }

    /**
     * 添加2个音频流到一个流上
     * @param audioData1 要添加的音频流
     * @param audioData2 要添加的音频流
     * @param audioWeight1 权重系数
     * @param audioWeight2 权重系数
     */
    public static byte[] mix(byte[] audioData1, byte[] audioData2,float audioWeight1,float audioWeight2) {
        byte[] outData = new byte[audioData1.length];
        int temp = 0;
        float mixRatio = 1.0f;
        for (int i = 0; i < audioData1.length / 2; i++) {

            short s1 = (short) ((audioData1[2 * i] & 0xff) | ((audioData1[2 * i + 1] & 0xff) << 8));
            short s2 = (short) ((audioData2[2 * i] & 0xff) | ((audioData2[2 * i + 1] & 0xff) << 8));

            // The weighted sum is cut to an int before the running ratio is applied.
            temp = (int) ((int)(s1*audioWeight1+s2*audioWeight2) * mixRatio);

            if (temp > MAX) {
                mixRatio = ((float) MAX) / temp;
                temp = MAX;
            }
            if (temp < MIN) {
                mixRatio = ((float) MIN) / temp;
                temp = MIN;
            }
            if(mixRatio<1.0f){
                mixRatio += ((1.0f-mixRatio)/32);
            }
            outData[2 * i] = (byte) (temp & 0xFF);
            outData[2 * i + 1] = (byte) ((temp & 0xFF00) >> 8);
        }

        return outData;
    }

    public static byte[] mix(ArrayList<byte[]> audioDataList,ArrayList<Float> weights) {
        byte[] outData = new byte[audioDataList.get(0).length];
        float mixRatio = 1.0f;
        int temp = 0;
        for (int i = 0; i < audioDataList.get(0).length / 2; i++) {
            temp = 0;
            for (int idx = 0; idx < audioDataList.size(); idx++) {
                short s = (short) ((audioDataList.get(idx)[2 * i] & 0xff) | ((audioDataList.get(idx)[2 * i + 1] & 0xff) << 8));
                // The compound assignment casts back to int after each addition, so the fractional
                // part of each weighted sample is dropped stream by stream.
                temp += s*weights.get(idx);
            }
            temp = (int) (temp * mixRatio);
            //混合叠加的处理方式
            if (temp > MAX) {
                mixRatio = ((float) MAX) / temp;
                temp = MAX;
            }
            if (temp < MIN) {
                mixRatio = ((float) MIN) / temp;
                temp = MIN;
            }
            if(mixRatio<1.0f){
                mixRatio += ((1.0f-mixRatio)/32);
            }
            outData[2 * i] = (byte) (temp & 0xFF);
            outData[2 * i + 1] = (byte) ((temp & 0xFF00) >> 8);
        }
        return outData;
    }
}
