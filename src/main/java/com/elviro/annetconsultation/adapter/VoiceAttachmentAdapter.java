/*
 * Lists voice attachments, each with a duration label and a space-padded bar whose width follows
 * the duration, and plays the attachment's local file when its row is tapped. One MediaPlayer is
 * shared by all rows. Tapping a row starts playback and a looping speaker animation on it; tapping
 * the same row again stops it; tapping another row stops the current clip and starts the new one.
 * release frees the player and clears the field.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.yxys.R;

import java.io.IOException;
import java.util.List;

/**
 * 附件语音适配器
 */

public class VoiceAttachmentAdapter extends CommonListAdapter<Attachment> implements AdapterView.OnItemClickListener {

    /**
     * True from a successful start until a stop or completion; onItemClick reads it to decide
     * whether to stop the current clip first.
     */
    private boolean playing = false;

    private MediaPlayer mediaPlayer;

    /**
     * Holds the speaker view of the last started row, so a later tap can reset its background.
     */
    private View playingView; // 当前播放语音的喇叭图片控件

    private AnimationDrawable animation; // 喇叭播放动画

    public VoiceAttachmentAdapter(Context context, List<Attachment> items, int layoutResId) {
        super(context, items, layoutResId);
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Converts seconds to a number of spaces on a curve that grows more slowly for longer clips.
     * Example: "10" gives 1.1333333×10 − 100×0.009444444 ≈ 10.39, which is 10 spaces. Unparsable
     * text counts as 0 seconds. From 120 seconds upward the result is zero or negative, which
     * gives an empty string.
     */
    private String buildPaddingSpaces(String voiceTime) {
        float timeFloat = 0;
        try {
            timeFloat = Float.valueOf(voiceTime);
        } catch (Exception e) {
        }
        float a = 1.1333333f;
        float b = 0.009444444f;
        float length = a * timeFloat - timeFloat * timeFloat * b;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < (int) length; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    public void convert(CommonViewHolder holder, Attachment item) {
        String voiceTime = item.getVoiceTime();
        // A time string longer than four characters is shown as 1s.
        holder.setText(R.id.tv_time, (voiceTime.length() > 4 ? "1" : voiceTime) + "s");
        holder.setText(R.id.tv_voice_length, buildPaddingSpaces(item.getVoiceTime()));
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final View voiceView = view.findViewById(R.id.iv_voice);
        // Stops the current clip. If the tapped row is the one playing, the tap acts only as a
        // stop and returns.
        if (playing) {
            // 回复原状
            playingView.setBackgroundResource(R.drawable.annet_volume_right_zero);
            mediaPlayer.stop();
            animation.stop();
            playing = false;
            if (playingView == voiceView) {
                playingView = voiceView;
                return;
            }
        }
        playingView = voiceView;
        Attachment attachment = items.get(position);
        // reset returns the shared player to its idle state, so a new data source can be set after
        // a previous clip.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(attachment.getAttachmentLocal());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure playing stays false and no animation starts, but playingView
            // already points at this row.
            return;
        }
        playing = true;
        voiceView.setBackgroundResource(R.drawable.translate_voice_play_right);
        // The play background is cast to AnimationDrawable and kept in a field, so a later tap can
        // stop it.
        animation = (AnimationDrawable) voiceView.getBackground();
        animation.setOneShot(false);
        animation.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playing = false;
                voiceView.setBackgroundResource(R.drawable.annet_volume_right_zero);
            }
        });
    }
}
