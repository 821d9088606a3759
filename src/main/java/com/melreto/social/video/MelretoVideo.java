package com.melreto.social.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The video and music jobs of the short-video and personal-show screens: cutting and speeding up
 * or slowing down music (WAV out, see MelretoAudio), and joining recorded takes into one MP4 with
 * mixed sound. Each job runs on the calling thread and reports to its VideoListener.
 */
public class MelretoVideo {

    private static final String UNSUPPORTED = "unsupported: re-encoding video pictures is not available";

    /**
     * Writes duration microseconds of the music at inputPath, from start microseconds, to
     * outputWavPath.
     */
    public void cut(String inputPath, long start, long duration, String outputWavPath, VideoListener listener) {
        File decoded = new File(outputWavPath + ".full.wav");
        RandomAccessFile in = null;
        RandomAccessFile out = null;
        try {
            MelretoAudio.decodeToWav(inputPath, decoded.getAbsolutePath(), null);
            listener.onProgress(outputWavPath, 50);
            in = new RandomAccessFile(decoded, "r");
            long dataStart = MelretoAudio.findData(in);
            long dataEnd = dataStart + MelretoAudio.dataLength(in, dataStart);
            long from = Math.min(dataEnd, dataStart + MelretoAudio.usToBytes(start));
            long to = duration > 0 ? Math.min(dataEnd, from + MelretoAudio.usToBytes(duration)) : dataEnd;
            out = MelretoAudio.createWav(outputWavPath);
            copy(in, from, to, out);
            MelretoAudio.finishWav(out);
            listener.onProgress(outputWavPath, 100);
            listener.onComplete(outputWavPath);
        } catch (Exception e) {
            listener.onError(outputWavPath, String.valueOf(e.getMessage()));
        } finally {
            MelretoAudio.closeQuietly(in);
            MelretoAudio.closeQuietly(out);
            decoded.delete();
        }
    }

    /**
     * Writes the music at inputPath played at speed times (a VideoTimeType value: -4 and -2 slow it
     * to a quarter and a half, 2 and 4 speed it up) to outputWavPath. The pitch changes with the
     * speed.
     */
    public void speed(String inputPath, int times, String outputWavPath, VideoListener listener) {
        File decoded = new File(outputWavPath + ".full.wav");
        RandomAccessFile in = null;
        RandomAccessFile out = null;
        try {
            MelretoAudio.decodeToWav(inputPath, decoded.getAbsolutePath(), null);
            in = new RandomAccessFile(decoded, "r");
            long dataStart = MelretoAudio.findData(in);
            long frames = MelretoAudio.dataLength(in, dataStart) / MelretoAudio.FRAME_BYTES;
            double rate = times > 0 ? times : 1.0 / -times;
            out = MelretoAudio.createWav(outputWavPath);
            byte[] frame = new byte[MelretoAudio.FRAME_BYTES];
            byte[] buffer = new byte[4096 * MelretoAudio.FRAME_BYTES];
            int filled = 0;
            long outFrames = (long) (frames / rate);
            for (long i = 0; i < outFrames; i++) {
                long source = (long) (i * rate);
                in.seek(dataStart + source * MelretoAudio.FRAME_BYTES);
                in.readFully(frame);
                System.arraycopy(frame, 0, buffer, filled, frame.length);
                filled += frame.length;
                if (filled == buffer.length) {
                    out.write(buffer, 0, filled);
                    filled = 0;
                }
            }
            out.write(buffer, 0, filled);
            MelretoAudio.finishWav(out);
            listener.onComplete(outputWavPath);
        } catch (Exception e) {
            listener.onError(outputWavPath, String.valueOf(e.getMessage()));
        } finally {
            MelretoAudio.closeQuietly(in);
            MelretoAudio.closeQuietly(out);
            decoded.delete();
        }
    }

    /**
     * Joins the takes, in order, into outputPath (MP4). Each take's pictures are played at its
     * speed; the sound is the takes' own sound (at normal speed only) at originalRatio mixed with
     * the music at musicPath (may be empty) at musicRatio, cut to the length of the pictures.
     */
    public void combine(List<VideoInfo> videoInfos, String musicPath, float originalRatio, float musicRatio,
                        String outputPath, VideoListener listener) {
        File originalWav = new File(outputPath + ".original.wav");
        File musicWav = new File(outputPath + ".music.wav");
        File mixWav = new File(outputPath + ".mix.wav");
        try {
            if (videoInfos == null || videoInfos.isEmpty()) {
                throw new IOException("no takes");
            }
            long[] durations = new long[videoInfos.size()];
            long total = 0;
            for (int i = 0; i < videoInfos.size(); i++) {
                durations[i] = (long) (videoDuration(videoInfos.get(i).getVideoPath()) * timeScale(videoInfos.get(i).getTimes()));
                total += durations[i];
            }
            listener.onProgress(outputPath, 10);

            writeOriginalSound(videoInfos, durations, originalWav);
            listener.onProgress(outputPath, 30);
            List<WaveInfo> tracks = new ArrayList<WaveInfo>();
            WaveInfo original = new WaveInfo();
            original.setWavePath(originalWav.getAbsolutePath());
            original.setVolume(originalRatio);
            tracks.add(original);
            if (!TextUtils.isEmpty(musicPath) && musicRatio > 0) {
                MelretoAudio.decodeToWav(musicPath, musicWav.getAbsolutePath(), null);
                WaveInfo music = new WaveInfo();
                music.setWavePath(musicWav.getAbsolutePath());
                music.setVolume(musicRatio);
                tracks.add(music);
            }
            if (MelretoAudio.getInstance().audioWrite(tracks, mixWav.getAbsolutePath()) != 0) {
                throw new IOException("mixing the sound failed");
            }
            truncateWav(mixWav, total);
            listener.onProgress(outputPath, 50);

            final List<byte[]> audioSamples = new ArrayList<byte[]>();
            final List<MediaCodec.BufferInfo> audioInfos = new ArrayList<MediaCodec.BufferInfo>();
            final MediaFormat[] audioFormat = new MediaFormat[1];
            MelretoAudio.encodeWav(mixWav.getAbsolutePath(), new MelretoAudio.EncodedSink() {
                @Override
                public void onFormat(MediaFormat format) {
                    audioFormat[0] = format;
                }

                @Override
                public void onSample(ByteBuffer data, MediaCodec.BufferInfo info) {
                    byte[] sample = new byte[info.size];
                    data.position(info.offset);
                    data.get(sample);
                    MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
                    copy.set(0, info.size, info.presentationTimeUs, info.flags);
                    audioSamples.add(sample);
                    audioInfos.add(copy);
                }
            });
            listener.onProgress(outputPath, 70);

            writeMp4(videoInfos, audioFormat[0], audioSamples, audioInfos, outputPath);
            listener.onProgress(outputPath, 100);
            listener.onComplete(outputPath);
        } catch (Exception e) {
            new File(outputPath).delete();
            listener.onError(outputPath, String.valueOf(e.getMessage()));
        } finally {
            originalWav.delete();
            musicWav.delete();
            mixWav.delete();
        }
    }

    /**
     * Reversing needs every picture decoded and encoded again, which this build cannot do; the
     * listener gets an error (the screens then keep the clip as it is).
     */
    public void reverse(String inputPath, String outputPath, String workDir, VideoListener listener) {
        listener.onError(outputPath, UNSUPPORTED);
    }

    /**
     * Colour filters need every picture drawn and encoded again, which this build cannot do; the
     * listener gets an error (the screens then keep the clip as it is).
     */
    public void filter(String inputPath, List<FilterInfo> filterInfos, String outputPath, VideoListener listener) {
        listener.onError(outputPath, UNSUPPORTED);
    }

    /**
     * A watermark needs every picture drawn and encoded again, which this build cannot do; the
     * listener gets an error (the screens then keep the video without it).
     */
    public void overlay(String inputPath, String outputPath, String overlayPath, int x, int y, VideoListener listener) {
        listener.onError(outputPath, UNSUPPORTED);
    }

    /**
     * How much longer a take lasts at its speed (2 for half speed, 0.25 for four times speed).
     */
    private static double timeScale(int times) {
        if (times == 0 || times == 1) {
            return 1;
        }
        return times > 0 ? 1.0 / times : -times;
    }

    private static long videoDuration(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = MelretoAudio.selectTrack(extractor, "video/");
            if (track < 0) {
                throw new IOException("no pictures in " + path);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        } finally {
            extractor.release();
        }
    }

    /**
     * The takes' own sound one after the other as one WAV: a take at normal speed with its sound,
     * any other take (or one without sound) as silence of its length.
     */
    private static void writeOriginalSound(List<VideoInfo> infos, long[] durations, File wav) throws IOException {
        RandomAccessFile out = MelretoAudio.createWav(wav.getAbsolutePath());
        try {
            for (int i = 0; i < infos.size(); i++) {
                long length = MelretoAudio.usToBytes(durations[i]);
                long written = 0;
                if (timeScale(infos.get(i).getTimes()) == 1) {
                    File takeWav = new File(wav.getAbsolutePath() + "." + i + ".wav");
                    try {
                        MelretoAudio.decodeToWav(infos.get(i).getVideoPath(), takeWav.getAbsolutePath(), null);
                        RandomAccessFile in = new RandomAccessFile(takeWav, "r");
                        try {
                            long dataStart = MelretoAudio.findData(in);
                            long end = Math.min(dataStart + MelretoAudio.dataLength(in, dataStart), dataStart + length);
                            copy(in, dataStart, end, out);
                            written = end - dataStart;
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        written = 0;
                    } finally {
                        takeWav.delete();
                    }
                }
                out.write(new byte[(int) Math.max(0, length - written)]);
            }
            MelretoAudio.finishWav(out);
        } finally {
            out.close();
        }
    }

    /**
     * Cuts a WAV to at most length microseconds.
     */
    private static void truncateWav(File wav, long length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(wav, "rw");
        try {
            long dataStart = MelretoAudio.findData(raf);
            long end = dataStart + MelretoAudio.usToBytes(length);
            if (raf.length() > end) {
                raf.setLength(end);
            }
            MelretoAudio.finishWav(raf);
        } finally {
            raf.close();
        }
    }

    /**
     * Copies the takes' pictures (times stretched by their speed, one after the other) and the
     * encoded sound into an MP4.
     */
    private static void writeMp4(List<VideoInfo> infos, MediaFormat audioFormat, List<byte[]> audioSamples,
                                 List<MediaCodec.BufferInfo> audioInfos, String outputPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        boolean started = false;
        try {
            int videoTrack = -1;
            int audioTrack = -1;
            long offset = 0;
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (VideoInfo take : infos) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(take.getVideoPath());
                    int track = MelretoAudio.selectTrack(extractor, "video/");
                    if (track < 0) {
                        continue;
                    }
                    extractor.selectTrack(track);
                    MediaFormat format = extractor.getTrackFormat(track);
                    if (!started) {
                        videoTrack = muxer.addTrack(format);
                        if (audioFormat != null) {
                            audioTrack = muxer.addTrack(audioFormat);
                        }
                        if (format.containsKey("rotation-degrees")) {
                            muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                        }
                        muxer.start();
                        started = true;
                    }
                    double scale = timeScale(take.getTimes());
                    long last = offset;
                    while (true) {
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            break;
                        }
                        long pts = offset + (long) (extractor.getSampleTime() * scale);
                        info.set(0, size, pts, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                        muxer.writeSampleData(videoTrack, buffer, info);
                        last = Math.max(last, pts);
                        extractor.advance();
                    }
                    long duration = format.containsKey(MediaFormat.KEY_DURATION)
                            ? (long) (format.getLong(MediaFormat.KEY_DURATION) * scale) : last - offset;
                    offset += Math.max(duration, last - offset + 1);
                } finally {
                    extractor.release();
                }
            }
            if (!started) {
                throw new IOException("no pictures in the takes");
            }
            for (int i = 0; audioTrack >= 0 && i < audioSamples.size(); i++) {
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(audioSamples.get(i)), audioInfos.get(i));
            }
        } finally {
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    private static void copy(RandomAccessFile in, long from, long to, RandomAccessFile out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        in.seek(from);
        long remaining = to - from;
        while (remaining > 0) {
            int count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (count < 0) {
                break;
            }
            out.write(buffer, 0, count);
            remaining -= count;
        }
    }
}
