/*
 * Decodes, plays, records, edits and mixes 16-bit stereo 44.1 kHz WAV tracks through one shared
 * instance. Decoding passes extractor samples through a MediaCodec decoder and a Resampler into a
 * WAV file, while a WaveformBuilder collects peaks. Playback and audioWrite both pull chunks from
 * a Mixer that reads every track from its start time. The instance keeps two pieces of state: the
 * current PlayThread, which each wavePlayStart replaces, and the open record file, which
 * waveRecordInit opens, waveRecord writes and waveRecordStop closes with a final header. For a
 * non-WAV target, audioWrite first mixes to a temporary WAV and then encodes it into ADTS frames
 * with encodeWav.
 */
package com.melreto.social.video;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio engine of the recording studio. Everything it writes and mixes is WAV with 44.1 kHz,
 * 16 bit, stereo PCM (176400 bytes a second); times are in microseconds. It decodes music into
 * that format (audioRead), plays several tracks mixed (wavePlayStart), records the microphone into
 * a track at any position (waveRecordInit / waveRecord / waveRecordStop), moves a piece of a track
 * (audioMove) and mixes tracks into one AAC or WAV file (audioWrite).
 */
public class MelretoAudio {

    static final int SAMPLE_RATE = 44100;
    static final int CHANNELS = 2;
    /**
     * Bytes per frame: two channels of 16-bit (2-byte) samples, so one second is 44100 * 4 =
     * 176400 bytes.
     */
    static final int FRAME_BYTES = 4;
    /**
     * Size of the header writeHeader makes: 12 bytes RIFF/WAVE, 24 bytes fmt chunk and 8 bytes
     * data chunk header.
     */
    static final int HEADER_BYTES = 44;

    /**
     * 441 frames, i.e. 1/100 s, per waveform peak.
     */
    private static final int WAVEFORM_FRAMES = SAMPLE_RATE / 100;
    /**
     * Frames mixed and written per step: 2048 frames = 8192 bytes, about 46 ms of sound.
     */
    private static final int CHUNK_FRAMES = 2048;
    /**
     * Minimum spacing of onPlayTimeEvent calls: 50 ms.
     */
    private static final long TIME_EVENT_INTERVAL_US = 50000;

    private static MelretoAudio sInstance;

    /**
     * Volatile, so that a wavePlayStop on another thread sees the thread a wavePlayStart on a
     * different thread has just set.
     */
    private volatile PlayThread mPlayThread;

    private RandomAccessFile mRecordFile;
    /**
     * Byte offset just past the furthest sample written to the record file; waveRecordStop grows
     * the file to at least this length before it writes the header.
     */
    private long mRecordEnd;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MelretoAudio getInstance() {
        if (sInstance == null) {
            sInstance = new MelretoAudio();
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- decoding

    /**
     * Decodes the music at input (a file path or URL, any format the platform can decode) into
     * the WAV file outWavPath and reports it with its waveform. Runs on the calling thread.
     */
    public void audioRead(String input, String outWavPath, AudioListener listener) {
        try {
            short[] waveform = decodeToWav(input, outWavPath, listener);
            listener.onComplete(outWavPath, waveform);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null", so onError never receives
            // a null text.
            listener.onError(outWavPath, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Decodes input into outWavPath (44.1 kHz stereo) and returns one peak per 1/100 s.
     */
    static short[] decodeToWav(String input, String outWavPath, AudioListener progress) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        // Kept null until created, so the finally block releases only what was actually made.
        MediaCodec decoder = null;
        RandomAccessFile out = null;
        try {
            extractor.setDataSource(input);
            int track = selectTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio in " + input);
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            // A duration of 0 (unknown) turns off progress reports below.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();

            out = createWav(outWavPath);
            WaveformBuilder waveform = new WaveformBuilder();
            // Built from the container's format; it is replaced as soon as the decoder announces
            // its real output format.
            Resampler resampler = new Resampler(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            int lastProgress = -1;
            while (!outputDone) {
                if (!inputDone) {
                    // A 10 ms timeout lets the loop alternate between feeding input and draining
                    // output instead of blocking on either side.
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end-of-stream tells the decoder to flush.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative codes other than a format change (such as try-again-later) just go
                // round the loop once more.
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = decoder.getOutputFormat();
                    resampler = new Resampler(outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                    if (info.size > 0 && buffer != null) {
                        // Limits the buffer to the valid range before it is read as little-endian
                        // 16-bit samples (size / 2 of them).
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        short[] pcm = new short[info.size / 2];
                        buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
                        short[] stereo = resampler.process(pcm);
                        out.write(toBytes(stereo, stereo.length));
                        waveform.add(stereo, stereo.length);
                    }
                    // The buffer must go back to the codec whether or not it held data; the
                    // end-of-stream flag is checked afterwards.
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                    if (progress != null && duration > 0) {
                        // Progress from the sample's timestamp, e.g. 1,500,000 of 6,000,000 µs
                        // gives 25; the minimum caps a timestamp beyond the stated duration at
                        // 100.
                        int percent = (int) Math.min(100, info.presentationTimeUs * 100 / duration);
                        if (percent != lastProgress) {
                            lastProgress = percent;
                            progress.onProgress(outWavPath, percent);
                        }
                    }
                }
            }
            // Until this rewrite the header still states a data length of 0.
            finishWav(out);
            return waveform.toArray();
        } finally {
            if (decoder != null) {
                try {
                    // stop may throw IllegalStateException when the codec never started; it is
                    // swallowed so release still runs.
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                }
                decoder.release();
            }
            extractor.release();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Index of the first track whose MIME type starts with mimePrefix, or -1 when none does.
     */
    static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- playing

    /**
     * Plays the tracks mixed, each from its start time, on a thread of its own (a playback still
     * running is stopped first), until all tracks end or wavePlayStop.
     */
    public void wavePlayStart(List<WaveInfo> waveInfos, WavePlayListener listener) {
        // The previous thread is only flagged, not joined, so it may still finish its current
        // chunk while the new one starts.
        wavePlayStop();
        // A copy of the list, so the caller can change its list during playback; the WaveInfo
        // objects themselves are shared.
        PlayThread thread = new PlayThread(new ArrayList<WaveInfo>(waveInfos), listener);
        mPlayThread = thread;
        thread.start();
    }

    public void wavePlayStop() {
        // Reading and clearing the field first makes a second stop a no-op.
        PlayThread thread = mPlayThread;
        mPlayThread = null;
        if (thread != null) {
            // Seen at the top of the play loop, so playback ends after the chunk being written.
            thread.mStopped = true;
        }
    }

    /**
     * Mixes, writes to an AudioTrack and reports events, all on its own thread; every listener
     * callback therefore arrives off the main thread.
     */
    private static class PlayThread extends Thread {

        private final List<WaveInfo> mInfos;
        private final WavePlayListener mListener;
        /**
         * Volatile, so the flag set by wavePlayStop is seen by the loop.
         */
        volatile boolean mStopped;

        PlayThread(List<WaveInfo> infos, WavePlayListener listener) {
            super("wave-play");
            mInfos = infos;
            mListener = listener;
        }

        @Override
        public void run() {
            AudioTrack track = null;
            Mixer mixer = null;
            try {
                mixer = new Mixer(mInfos);
                // The buffer is at least one chunk (8192 bytes) even when the platform minimum is
                // smaller.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT), CHUNK_FRAMES * FRAME_BYTES);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                mListener.onPlayEvent();
                // Reported times run on the first track's timeline: with a start of 2,000,000 µs,
                // 44100 mixed frames later the time is 3,000,000.
                long startTime = mInfos.isEmpty() ? 0 : mInfos.get(0).getStartTime();
                // Starting one interval back makes the first chunk fire an event right away.
                long lastEvent = -TIME_EVENT_INTERVAL_US;
                short[] chunk = new short[CHUNK_FRAMES * CHANNELS];
                while (!mStopped) {
                    int frames = mixer.mix(chunk, CHUNK_FRAMES);
                    // mix returns 0 once every track has ended; this is the normal end of playback
                    // and still leads to onStopEvent.
                    if (frames <= 0) {
                        break;
                    }
                    // In streaming mode a blocking write holds the loop to the playback speed.
                    track.write(chunk, 0, frames * CHANNELS);
                    long time = startTime + mixer.getElapsedUs();
                    if (time - lastEvent >= TIME_EVENT_INTERVAL_US) {
                        lastEvent = time;
                        mListener.onPlayTimeEvent(time);
                    }
                }
                track.stop();
                // Called both after wavePlayStop and after the last track ends, but not after an
                // exception.
                mListener.onStopEvent();
            } catch (Exception e) {
                // Also covers a track file that can't be opened in the Mixer constructor; in that
                // case onStopEvent is not called.
                mListener.onErrorEvent(String.valueOf(e.getMessage()));
            } finally {
                if (track != null) {
                    track.release();
                }
                if (mixer != null) {
                    mixer.close();
                }
            }
        }
    }

    /**
     * Reads several WAV tracks from their start times and adds them up with their volumes,
     * silencing each track inside its jump interval.
     */
    static class Mixer {

        private final List<WaveInfo> mInfos;
        private final RandomAccessFile[] mFiles;
        /**
         * Byte offset of the end of each track's whole-frame data.
         */
        private final long[] mEnds;
        /**
         * Frames produced so far, shared by all tracks; every track's own position follows from it
         * and its start time.
         */
        private long mElapsedFrames;

        Mixer(List<WaveInfo> infos) throws IOException {
            mInfos = infos;
            mFiles = new RandomAccessFile[infos.size()];
            mEnds = new long[infos.size()];
            for (int i = 0; i < infos.size(); i++) {
                WaveInfo info = infos.get(i);
                RandomAccessFile file = new RandomAccessFile(info.getWavePath(), "r");
                // Each file is positioned at its start time within its data, e.g. 1,000,000 µs is
                // 176400 bytes in; a start beyond the end leaves it at the end, so the track adds
                // nothing.
                long dataStart = findData(file);
                mEnds[i] = dataStart + dataLength(file, dataStart);
                file.seek(Math.min(mEnds[i], dataStart + usToBytes(info.getStartTime())));
                mFiles[i] = file;
            }
        }

        long getElapsedUs() {
            // Frames to microseconds, e.g. 88200 frames gives 2,000,000.
            return mElapsedFrames * 1000000L / SAMPLE_RATE;
        }

        /**
         * Fills out with up to frames mixed frames; 0 when every track has ended.
         */
        int mix(short[] out, int frames) throws IOException {
            // Sums are kept as int so that adding several 16-bit tracks can't wrap before
            // clamping.
            int[] sum = new int[frames * CHANNELS];
            int produced = 0;
            byte[] bytes = new byte[frames * FRAME_BYTES];
            for (int i = 0; i < mFiles.length; i++) {
                long available = mEnds[i] - mFiles[i].getFilePointer();
                // Whole frames left in this track, capped at the request; an ended track gives 0
                // and is skipped.
                int count = (int) Math.min(frames, Math.max(0, available / FRAME_BYTES));
                if (count <= 0) {
                    continue;
                }
                mFiles[i].readFully(bytes, 0, count * FRAME_BYTES);
                // The result is as long as the longest contributing track; beyond a shorter
                // track's count its part of the sum stays 0.
                produced = Math.max(produced, count);
                WaveInfo info = mInfos.get(i);
                double volume = info.getVolume();
                // This chunk's position on the track's own timeline: the track's start time plus
                // the time mixed so far.
                long trackTime = info.getStartTime() + getElapsedUs();
                for (int f = 0; f < count; f++) {
                    long t = trackTime + f * 1000000L / SAMPLE_RATE;
                    // Silence applies only when the jump interval is non-empty, over the half-open
                    // range start <= t < end; muted frames are still read, so the file position
                    // stays in step.
                    boolean muted = info.getJump_end_time() > info.getJump_start_time()
                            && t >= info.getJump_start_time() && t < info.getJump_end_time();
                    if (muted || volume == 0) {
                        continue;
                    }
                    for (int c = 0; c < CHANNELS; c++) {
                        int index = (f * CHANNELS + c) * 2;
                        short sample = (short) ((bytes[index] & 0xff) | (bytes[index + 1] << 8));
                        // Volume scales each sample; the sum may leave the 16-bit range and is
                        // clamped below, e.g. 30000 + 30000 = 60000 becomes 32767.
                        sum[f * CHANNELS + c] += (int) (sample * volume);
                    }
                }
            }
            for (int i = 0; i < produced * CHANNELS; i++) {
                // Only the produced part of out is written; callers use just frames * CHANNELS
                // values.
                out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i]));
            }
            // Advancing by the longest count keeps every track on the same elapsed time.
            mElapsedFrames += produced;
            return produced;
        }

        void close() {
            for (RandomAccessFile file : mFiles) {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- recording

    /**
     * Opens the track at path for recording (a new WAV when there is none yet). Writing starts
     * at the start of the track, or where the first waveRecord says. Returns 0 when ready, -1
     * when the track can't be opened or made.
     */
    public int waveRecordInit(String path) {
        // Closes any earlier take first, so its header is finished before a new file is opened.
        waveRecordStop();
        try {
            File file = new File(path);
            // A file shorter than a header is treated as missing, and createWav truncates it.
            boolean exists = file.exists() && file.length() >= HEADER_BYTES;
            RandomAccessFile raf = exists ? new RandomAccessFile(file, "rw") : createWav(path);
            long dataStart = exists ? findData(raf) : HEADER_BYTES;
            // Starting from the existing data end means stopping without writing keeps the track's
            // whole length.
            mRecordEnd = dataStart + (exists ? dataLength(raf, dataStart) : 0);
            // Without a start time, the first waveRecord writes from the track's start and
            // overwrites existing data.
            raf.seek(dataStart);
            mRecordFile = raf;
            return 0;
        } catch (IOException e) {
            mRecordFile = null;
            return -1;
        }
    }

    /**
     * Writes recorded PCM (44.1 kHz stereo 16 bit) into the track: at startTime microseconds when
     * it is not 0 (the gap before it is filled with silence), else after the last data written.
     * Returns size samples of the data, for drawing the live wave.
     */
    public short[] waveRecord(byte[] data, long startTime, int size) {
        // Every byte of data is converted, whatever size says.
        short[] samples = toShorts(data, data.length);
        RandomAccessFile raf = mRecordFile;
        if (raf != null) {
            try {
                if (startTime != 0) {
                    // Offset counted from the 44-byte header, e.g. 500,000 µs gives 44 + 88200 =
                    // 88244.
                    long position = HEADER_BYTES + usToBytes(startTime);
                    if (position > raf.length()) {
                        // The file is extended first when the target lies beyond its end, so the
                        // seek lands inside the file.
                        raf.setLength(position);
                    }
                    raf.seek(position);
                }
                raf.write(data);
                // Tracks the furthest byte written, since an earlier start time can move the
                // pointer back.
                mRecordEnd = Math.max(mRecordEnd, raf.getFilePointer());
            } catch (IOException ignored) {
                // the take is lost; the wave is still shown
            }
        }
        // Picks size samples evenly spread over the block, without averaging, e.g. 4096 samples
        // and size 100 make point 1 read sample 40; a negative size gives an empty array and an
        // empty block gives zeros.
        short[] wave = new short[Math.max(0, size)];
        for (int i = 0; i < wave.length && samples.length > 0; i++) {
            wave[i] = samples[(int) ((long) i * samples.length / wave.length)];
        }
        return wave;
    }

    /**
     * Finishes the track's WAV header and closes it.
     */
    public void waveRecordStop() {
        RandomAccessFile raf = mRecordFile;
        // Cleared first, so that a repeated stop does nothing.
        mRecordFile = null;
        if (raf == null) {
            return;
        }
        try {
            if (raf.length() < mRecordEnd) {
                raf.setLength(mRecordEnd);
            }
            // The header counts every byte after the 44-byte header; errors are swallowed and the
            // file is closed anyway.
            writeHeader(raf, raf.length() - HEADER_BYTES);
        } catch (IOException ignored) {
        } finally {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- editing

    /**
     * Writes to outputPath the track at inputPath with its piece oldStart..oldEnd moved to start
     * at newStart (the old place turns silent; the piece keeps its length, at most
     * newEnd - newStart). Returns 0 when done, -1 on failure.
     */
    public int audioMove(String inputPath, String outputPath, long oldStart, long oldEnd, long newStart, long newEnd) {
        RandomAccessFile in = null;
        RandomAccessFile out = null;
        try {
            in = new RandomAccessFile(inputPath, "r");
            long dataStart = findData(in);
            long dataLength = dataLength(in, dataStart);
            // The whole data chunk is held in memory as one array.
            byte[] all = new byte[(int) dataLength];
            in.seek(dataStart);
            in.readFully(all);

            // Times become frame-aligned byte offsets, clamped to the data, so a piece past the
            // end shrinks or becomes empty.
            long from = Math.min(dataLength, usToBytes(oldStart));
            long to = Math.min(dataLength, usToBytes(oldEnd));
            // The piece is the old range cut to the new span, e.g. old 1–3 s (352800 bytes) into
            // new 5–6 s keeps only the first 176400 bytes.
            long length = Math.max(0, Math.min(to - from, usToBytes(newEnd) - usToBytes(newStart)));
            byte[] piece = new byte[(int) length];
            System.arraycopy(all, (int) from, piece, 0, (int) length);
            // The whole old range is silenced, including any part cut off from the piece.
            for (long i = from; i < to; i++) {
                all[(int) i] = 0;
            }
            long target = usToBytes(newStart);
            byte[] result = all;
            // A target past the end grows the array; the new bytes start at zero, which is
            // silence.
            if (target + length > all.length) {
                result = new byte[(int) (target + length)];
                System.arraycopy(all, 0, result, 0, all.length);
            }
            // The copy comes after clearing, so a new place overlapping the old one still gets the
            // whole piece.
            System.arraycopy(piece, 0, result, (int) target, (int) length);

            out = createWav(outputPath);
            out.write(result);
            finishWav(out);
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Mixes the tracks (as wavePlayStart plays them) into outputPath: a WAV file when it ends in
     * .wav, else AAC (ADTS). Returns 0 when done, -1 on failure.
     */
    public int audioWrite(List<WaveInfo> waveInfos, String outputPath) {
        Mixer mixer = null;
        File wav = null;
        try {
            mixer = new Mixer(new ArrayList<WaveInfo>(waveInfos));
            // The extension check ignores case; any other name gets AAC.
            boolean toWav = outputPath.toLowerCase().endsWith(".wav");
            // For AAC the mix first goes to a sibling file ending in ".mix.wav".
            wav = toWav ? new File(outputPath) : new File(outputPath + ".mix.wav");
            RandomAccessFile out = createWav(wav.getAbsolutePath());
            try {
                short[] chunk = new short[CHUNK_FRAMES * CHANNELS];
                int frames;
                // Runs until every track has ended, so the output is as long as the longest track
                // measured from its start time.
                while ((frames = mixer.mix(chunk, CHUNK_FRAMES)) > 0) {
                    out.write(toBytes(chunk, frames * CHANNELS));
                }
                finishWav(out);
            } finally {
                out.close();
            }
            if (!toWav) {
                encodeWavToAdts(wav.getAbsolutePath(), outputPath);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            if (mixer != null) {
                mixer.close();
            }
            // The temporary WAV is removed on success and failure alike; in WAV mode it is the
            // output itself and stays.
            if (wav != null && !wav.getAbsolutePath().equals(new File(outputPath).getAbsolutePath())) {
                wav.delete();
            }
        }
    }

    /**
     * Encodes a WAV of this format as AAC-LC with ADTS headers (a plain .aac file).
     */
    static void encodeWavToAdts(String wavPath, String aacPath) throws IOException {
        final OutputStream out = new FileOutputStream(aacPath);
        try {
            encodeWav(wavPath, new EncodedSink() {
                @Override
                public void onFormat(MediaFormat format) {
                }

                @Override
                public void onSample(ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
                    // Each AAC sample gets its own 7-byte header; the frame length includes the
                    // header.
                    byte[] frame = new byte[info.size + 7];
                    writeAdtsHeader(frame, frame.length);
                    data.position(info.offset);
                    data.get(frame, 7, info.size);
                    out.write(frame);
                }
            });
        } finally {
            out.close();
        }
    }

    /**
     * Receives the AAC an encoding makes: first its format, then each encoded sample.
     */
    interface EncodedSink {
        /**
         * Called when the encoder reports its output format, before its samples.
         */
        void onFormat(MediaFormat format) throws IOException;

        /**
         * data holds the encoded bytes from info.offset for info.size bytes; the buffer goes back
         * to the codec after the call returns.
         */
        void onSample(ByteBuffer data, MediaCodec.BufferInfo info) throws IOException;
    }

    /**
     * Encodes the PCM of a WAV file (this format) to AAC-LC, 128 kbit/s, handing the output to
     * sink.
     */
    static void encodeWav(String wavPath, EncodedSink sink) throws IOException {
        RandomAccessFile in = new RandomAccessFile(wavPath, "r");
        MediaCodec encoder = null;
        try {
            long dataStart = findData(in);
            long dataEnd = dataStart + dataLength(in, dataStart);
            in.seek(dataStart);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // Caps the input buffer the encoder hands out; reads below also stay within the local
            // 8192 bytes.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long framesRead = 0;
            byte[] bytes = new byte[8192];
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(inIndex);
                        int want = Math.min(bytes.length, buffer.remaining());
                        // Rounded down to whole frames, e.g. 8191 bytes becomes 8188.
                        want -= want % FRAME_BYTES;
                        int count = (int) Math.min(want, dataEnd - in.getFilePointer());
                        // Timestamp from the frames queued so far, e.g. 88200 frames gives
                        // 2,000,000 µs.
                        long pts = framesRead * 1000000L / SAMPLE_RATE;
                        if (count <= 0) {
                            // No data left: an empty end-of-stream buffer makes the encoder flush
                            // its remaining output.
                            encoder.queueInputBuffer(inIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            in.readFully(bytes, 0, count);
                            buffer.put(bytes, 0, count);
                            encoder.queueInputBuffer(inIndex, 0, count, pts, 0);
                            framesRead += count / FRAME_BYTES;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sink.onFormat(encoder.getOutputFormat());
                } else if (outIndex >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(outIndex);
                    // Codec-config buffers are not passed to the sink; only real AAC samples reach
                    // it.
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && data != null) {
                        sink.onSample(data, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the end-of-stream flag comes out of the encoder,
                    // after all output has been drained.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                }
                encoder.release();
            }
            in.close();
        }
    }

    /**
     * The 7-byte ADTS header of an AAC-LC frame at 44.1 kHz stereo, frameLength including it.
     */
    static void writeAdtsHeader(byte[] packet, int frameLength) {
        // AAC object type 2 is LC; ADTS stores it minus one.
        int profile = 2;
        // In the ADTS sampling-frequency table, index 4 is 44100 Hz.
        int frequencyIndex = 4;
        int channelConfig = CHANNELS;
        packet[0] = (byte) 0xFF;
        // 12-bit sync word, MPEG-4, and protection-absent set, so no CRC follows and the header
        // stays 7 bytes.
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((profile - 1) << 6) + (frequencyIndex << 2) + (channelConfig >> 2));
        // The 13-bit frame length is spread over bytes 3 to 5, e.g. 379 gives 0 in byte 3's low
        // bits, 47 in byte 4 and 3 in byte 5's top three bits.
        packet[3] = (byte) (((channelConfig & 3) << 6) + (frameLength >> 11));
        packet[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // The low five bits of byte 5 and the top six of byte 6 make buffer fullness 0x7FF; the
        // last two bits of byte 6 (0) mean one raw data block per frame.
        packet[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    // ---------------------------------------------------------------- WAV files

    static long usToBytes(long microseconds) {
        // Negative times count as 0; dividing before multiplying by 4 keeps the result
        // frame-aligned, e.g. 1,000,000 µs gives 176400 bytes and 10 µs gives 0.
        return Math.max(0, microseconds) * SAMPLE_RATE / 1000000L * FRAME_BYTES;
    }

    /**
     * A new WAV file with an empty data chunk, positioned after the header.
     */
    static RandomAccessFile createWav(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a failure shows up when the file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Truncates any existing file, so earlier content is lost.
        raf.setLength(0);
        writeHeader(raf, 0);
        raf.seek(HEADER_BYTES);
        return raf;
    }

    /**
     * Writes the header for everything after it.
     */
    static void finishWav(RandomAccessFile raf) throws IOException {
        // Counts everything after the header, wherever the pointer is.
        writeHeader(raf, raf.length() - HEADER_BYTES);
    }

    private static void writeHeader(RandomAccessFile raf, long dataLength) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size covers everything after its first 8 bytes: 4 for "WAVE", 24 for the fmt
        // chunk and 8 for the data header, plus the data.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataLength + 36));
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        // Format 1 (PCM), 2 channels, 44100 Hz, 176400 bytes a second, 4 bytes a frame, 16 bits a
        // sample.
        header.putShort((short) 1).putShort((short) CHANNELS).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * FRAME_BYTES).putShort((short) FRAME_BYTES).putShort((short) 16);
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataLength);
        long position = raf.getFilePointer();
        raf.seek(0);
        raf.write(header.array());
        // Puts the pointer back, but never inside the header, so a new file is left positioned at
        // byte 44.
        raf.seek(Math.max(position, HEADER_BYTES));
    }

    /**
     * The offset of the data chunk's samples (44 for a plain header).
     */
    static long findData(RandomAccessFile raf) throws IOException {
        // Skips the 12-byte RIFF/WAVE preamble and walks the chunks; for writeHeader's layout,
        // "fmt " at 12 (size 16) leads to "data" at 36 and returns 44.
        long position = 12;
        byte[] id = new byte[4];
        while (position + 8 <= raf.length()) {
            raf.seek(position);
            raf.readFully(id);
            // Chunk sizes are little-endian, while readInt reads big-endian, hence the byte
            // reversal.
            int size = Integer.reverseBytes(raf.readInt());
            if (id[0] == 'd' && id[1] == 'a' && id[2] == 't' && id[3] == 'a') {
                return position + 8;
            }
            // RIFF pads odd-sized chunks with one byte.
            position += 8 + size + (size & 1);
        }
        // Without a data chunk, the samples are assumed to start after a plain 44-byte header.
        return HEADER_BYTES;
    }

    /**
     * The bytes of samples from dataStart to the end of the file (whole frames).
     */
    static long dataLength(RandomAccessFile raf, long dataStart) throws IOException {
        // Uses the file length rather than the data chunk's stated size, so everything after
        // dataStart counts; a remainder of 1003 bytes gives 1000.
        long length = Math.max(0, raf.length() - dataStart);
        return length - length % FRAME_BYTES;
    }

    static byte[] toBytes(short[] samples, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Little-endian: low byte first, then high byte.
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    static short[] toShorts(byte[] bytes, int length) {
        short[] samples = new short[length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked and the high byte keeps its sign, e.g. 0x34, 0xFF gives -204;
            // an odd final byte is dropped.
            samples[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
        }
        return samples;
    }

    static void closeQuietly(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Turns PCM of any rate and channel count into 44.1 kHz stereo (linear interpolation, the
     * first two channels, a mono channel doubled), across successive buffers.
     */
    static class Resampler {

        private final int mRate;
        private final int mChannels;
        /**
         * Read position in input frames relative to the current buffer, carried over as a fraction
         * between buffers.
         */
        private double mPosition;
        /**
         * Last frame of the previous buffer, used as frame -1 so interpolation is continuous
         * across buffers.
         */
        private short mLastLeft;
        private short mLastRight;

        Resampler(int rate, int channels) {
            mRate = rate;
            mChannels = Math.max(1, channels);
        }

        short[] process(short[] pcm) {
            int frames = pcm.length / mChannels;
            // Input already at 44.1 kHz stereo is passed through and no state is updated.
            if (mRate == SAMPLE_RATE && mChannels == CHANNELS) {
                return pcm;
            }
            // Input frames per output frame, e.g. 22050 Hz gives 0.5, so each input frame yields
            // two output frames.
            double step = (double) mRate / SAMPLE_RATE;
            List<Short> out = new ArrayList<Short>();
            while (mPosition < frames) {
                int index = (int) mPosition;
                double fraction = mPosition - index;
                // A position p is interpolated between frame floor(p) - 1 and frame floor(p).
                short left0 = index == 0 ? mLastLeft : channel(pcm, index - 1, 0);
                short right0 = index == 0 ? mLastRight : channel(pcm, index - 1, 1);
                short left1 = channel(pcm, index, 0);
                short right1 = channel(pcm, index, 1);
                out.add((short) (left0 + (left1 - left0) * fraction));
                out.add((short) (right0 + (right1 - right0) * fraction));
                mPosition += step;
            }
            // Makes the position relative to the next buffer: with 1024 frames and step 0.5, 2048
            // frames come out and the position returns to 0.
            mPosition -= frames;
            if (frames > 0) {
                mLastLeft = channel(pcm, frames - 1, 0);
                mLastRight = channel(pcm, frames - 1, 1);
            }
            short[] result = new short[out.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = out.get(i);
            }
            return result;
        }

        private short channel(short[] pcm, int frame, int channel) {
            // A mono input reads channel 0 for both sides; channels beyond the second are never
            // read.
            return pcm[frame * mChannels + Math.min(channel, mChannels - 1)];
        }
    }

    /**
     * Collects one peak (of both channels) per 1/100 s of 44.1 kHz stereo PCM.
     */
    static class WaveformBuilder {

        private final List<Short> mPeaks = new ArrayList<Short>();
        private int mFrames;
        private int mPeak;

        /**
         * Frame count and running peak carry over between calls, so windows can span buffers; i +
         * 1 < count ignores a trailing half frame.
         */
        void add(short[] stereo, int count) {
            for (int i = 0; i + 1 < count; i += CHANNELS) {
                // abs is taken on int so -32768 gives 32768 rather than overflowing; the min below
                // brings it back to 32767.
                mPeak = Math.max(mPeak, Math.max(Math.abs((int) stereo[i]), Math.abs((int) stereo[i + 1])));
                if (++mFrames == WAVEFORM_FRAMES) {
                    mPeaks.add((short) Math.min(Short.MAX_VALUE, mPeak));
                    mFrames = 0;
                    mPeak = 0;
                }
            }
        }

        /**
         * A final window shorter than 441 frames is not included; one second of audio gives 100
         * peaks.
         */
        short[] toArray() {
            short[] result = new short[mPeaks.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = mPeaks.get(i);
            }
            return result;
        }
    }
}
