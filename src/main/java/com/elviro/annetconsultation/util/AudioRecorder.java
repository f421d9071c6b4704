/*
 * Wraps one MediaRecorder that records microphone audio into the file given at construction, along
 * with a MediaPlayer that this class only creates and releases. startRecording configures and
 * starts the recorder. stopRecording or releaseRecorder stop it and release both objects, which
 * leaves recorder null, so getMaxAmplitude then returns 0. startTime is shared state:
 * startRecording sets it, a failed start clears it, and stopRecording turns it into the elapsed
 * duration.
 */
package com.elviro.annetconsultation.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.File;

public class AudioRecorder {
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    private String filePath;
    private String fileName;
    private long startTime;

    public AudioRecorder(File file) {
        if (recorder==null) {
            recorder = new MediaRecorder();
        }
        if (player==null) {
            player = new MediaPlayer();
        }

        this.filePath= file.getAbsolutePath();
        this.fileName= file.getName();
    }

    /**
     * Stops and frees both objects without working out a duration. If stop throws, for example on
     * a recorder that never started, the recorder is swapped for a fresh instance so that the
     * release below acts on a valid object. After this call recorder is null until startRecording
     * creates a new one.
     */
    public void releaseRecorder(){
        try {
            recorder.stop();
        }catch (Exception e){
            recorder.release();
            recorder = null;
            recorder = new MediaRecorder();
        }
        recorder.release();
        recorder = null;
        if (player != null) {
            player.release();
            player = null;
        }


    }
    /**
     * Once a stop or release call has set recorder to null, this returns 0 instead of querying it.
     */
    public double getMaxAmplitude(){
        if (recorder!=null) {
            return  recorder.getMaxAmplitude();
        } else {
            return 0;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns early when filePath is empty. The configuration order matters: MediaRecorder needs
     * its source set first, then its output format, then the file and encoder, all before prepare.
     * Configuration exceptions are only printed, so start is still attempted and the failure is
     * handled by the second try.
     */
    public void startRecording() {
        if (AppUtils.isEmpty(filePath)) {
            return;
        }

        try {
            startTime = System.currentTimeMillis();

            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // 设置音频录入源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置录制音频的输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // 设置录制音频的输出路径
            recorder.setOutputFile(filePath);

            // 设置音频的编码格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(8000);
            // 准备录音
            recorder.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If start fails (as it does after a failed prepare), the recorder is replaced by an
        // unconfigured one and startTime is cleared, so stopRecording reports nothing recorded.
        try {
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            recorder = new MediaRecorder();
            startTime = 0;
        }
    }

    /**
     * Runs the same stop-and-release sequence as releaseRecorder, then returns the recording
     * length in milliseconds.
     */
    public long stopRecording() {
        try {
            recorder.stop();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            recorder = new MediaRecorder();
        }
        recorder.release();
        recorder = null;
        if (player != null) {
            player.release();
            player = null;
        }
        // startTime is reused to hold the elapsed ms: started at 1000 and stopped at 4500 gives
        // 3500. A recording that never started gives 0.
        startTime = startTime == 0 ? 0 : System.currentTimeMillis()-startTime;

        return startTime;
    }
}
