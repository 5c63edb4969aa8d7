/*
 * Stand-in for the EaseMob chat SDK's VoiceRecorder, written for this project: records an AMR
 * voice file through the device's MediaRecorder and sends the sound level (0-13) to the given
 * handler as the message's what, every 100 ms while recording. Where the device gives no
 * recording (no microphone: MediaRecorder fails, or it leaves no file), the file written at stop
 * is silent AMR of the length held.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class VoiceRecorder {

    private static final int LEVELS = 14;

    private final Handler handler;
    private final Runnable levelTask = new LevelTask();
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private File file;
    private String fileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording to a new file for toUser and returns its path. */
    public String startRecording(String appKey, String toUser, Context context) {
        discardRecording();
        PathUtil.getInstance().init(context);
        fileName = toUser + System.currentTimeMillis() + ".amr";
        file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // no microphone: the length is held and the file is written at stop
            releaseRecorder();
        }
        recording = true;
        startTime = System.currentTimeMillis();
        handler.removeCallbacks(levelTask);
        handler.post(levelTask);
        return file.getAbsolutePath();
    }

    /** Stops recording and returns the length in seconds; 0 (and no file) when under a second. */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        recording = false;
        releaseRecorder();
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds <= 0) {
            file.delete();
            return 0;
        }
        if (!file.exists() || file.length() == 0) {
            writeSilence(seconds);
        }
        return seconds;
    }

    /** Stops recording and deletes the file. */
    public void discardRecording() {
        if (recording) {
            recording = false;
            releaseRecorder();
            file.delete();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName(String toUser) {
        return fileName;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // never started
            }
            recorder.release();
            recorder = null;
        }
    }

    /** AMR-NB: the file header, then 50 frames a second, each a one-byte "no data" frame. */
    private void writeSilence(int seconds) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frames = new byte[seconds * 50];
            Arrays.fill(frames, (byte) 0x7C);
            out.write(frames);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class LevelTask implements Runnable {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            int level = 0;
            if (recorder != null) {
                try {
                    level = recorder.getMaxAmplitude() * LEVELS / 32768;
                } catch (Exception e) {
                    level = 0;
                }
            }
            handler.sendEmptyMessage(Math.max(0, Math.min(LEVELS - 1, level)));
            handler.postDelayed(this, 100);
        }
    }
}
