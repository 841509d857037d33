/*
 * Stand-in for the outside tuner library's pitch thread, which no package registry serves. It
 * reads the microphone through AudioRecord (8 kHz, 16-bit mono), estimates the pitch of each
 * block by autocorrelation between 50 Hz and 1000 Hz, and posts the given runnable to the given
 * handler after each estimate; getResult() is the latest estimate in Hz, 0 for a silent block.
 */
package com.houxiyang.guitar.Utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

public class TunnerThread extends Thread {
    private static final int SAMPLE_RATE = 8000;
    private static final int BLOCK = 1024;

    private final Handler handler;
    private final Runnable callback;
    private volatile boolean running = true;
    private volatile double result;

    public TunnerThread(Handler handler, Runnable callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public double getResult() {
        return result;
    }

    public void stopTuner() {
        running = false;
    }

    @Override
    public void run() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BLOCK * 2));
            record.startRecording();
        } catch (RuntimeException e) {
            return;
        }
        short[] block = new short[BLOCK];
        try {
            while (running) {
                int read = 0;
                while (running && read < BLOCK) {
                    int n = record.read(block, read, BLOCK - read);
                    if (n <= 0) {
                        break;
                    }
                    read += n;
                }
                if (read < BLOCK) {
                    sleepQuietly();
                    continue;
                }
                result = estimate(block);
                handler.post(callback);
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    private static void sleepQuietly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
    }

    /**
     * The lag of the first autocorrelation peak that reaches 90% of the highest one, refined by a
     * parabola through its neighbours, as a frequency.
     */
    static double estimate(short[] samples) {
        int minLag = SAMPLE_RATE / 1000;
        int maxLag = SAMPLE_RATE / 50;
        double energy = 0;
        for (short s : samples) {
            energy += (double) s * s;
        }
        if (energy / samples.length < 100) {
            return 0;
        }
        double[] corr = new double[maxLag + 2];
        double best = 0;
        for (int lag = minLag - 1; lag <= maxLag + 1; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < samples.length; i++) {
                sum += (double) samples[i] * samples[i + lag];
            }
            corr[lag] = sum / (samples.length - lag);
            if (lag >= minLag && lag <= maxLag && corr[lag] > best) {
                best = corr[lag];
            }
        }
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (corr[lag] >= 0.9 * best && corr[lag] >= corr[lag - 1] && corr[lag] >= corr[lag + 1]) {
                double denominator = corr[lag - 1] - 2 * corr[lag] + corr[lag + 1];
                double shift = denominator == 0 ? 0 : 0.5 * (corr[lag - 1] - corr[lag + 1]) / denominator;
                return SAMPLE_RATE / (lag + shift);
            }
        }
        return 0;
    }
}
