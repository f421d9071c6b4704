/*
 * Shows voice attachments as chat-style bubbles, each with a duration label and a run of spaces
 * that widens the bubble with clip length. The same object is the list's item-click listener and
 * plays the tapped clip through one static MediaPlayer that all instances share. The playing flag,
 * the last path, the last animation and the last side are kept in fields between clicks. A tap
 * while playing relies on the path and animation left by the previous successful start. Completion
 * listeners reset the flag and the row icon.
 */
package com.elviro.annetconsultation.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.IOException;
import java.util.List;

public class AttachmentVoiceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Static, so a tap in any instance replaces the player of every other. An idle tap releases
     * the old player before creating a new one.
     */
    public static MediaPlayer player;
    private final List<Attachment> attachments;
    /**
     * Becomes true only after start() returns. It is cleared by completion, by a second tap on the
     * same path, or by a failed switch to another clip.
     */
    private boolean playing = false;
    private AnimationDrawable animation;
    /**
     * Set just before setDataSource. A later tap compares it with its own path to choose between
     * stopping and switching.
     */
    private String playingPath;
    /**
     * Holds the side of the most recently tapped item. The switch branch's completion listener
     * reads this field when playback ends, not when the listener was created.
     */
    private String isMyVoice;

    public AttachmentVoiceAdapter(List<Attachment> voiceList) {
        this.attachments = voiceList;
    }

    // Pads the voice bubble with spaces according to the clip length in seconds
    private String buildSpacing(String sec) {
        // Any parse failure, including a null or non-numeric string, falls back to 0 seconds and
        // returns an empty string.
        float i = 0.0f;
        try {
            i = Float.valueOf(sec);
        } catch (Exception e) {
            i = 0;
        }
        // Curve l = 1.1333·i − 0.009444·i². For example, 10 s gives 11.33 − 0.94 = 10.39, which is
        // 10 spaces. It peaks at 60 s with 68 − 34 = 34 spaces. At 120 s it is back to 0, and
        // longer clips give a negative value, so no spaces.
        float l = 1.1333333f * i - i * i * 0.009444444f;
        StringBuffer sb = new StringBuffer();
        // The cast truncates toward zero, so any value below 1 yields no spaces.
        for (int j = 0; j < (int) l; j++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Attachment attachment = attachments.get(position);
        VoiceViewHolder holder = null;

        // The bubble side comes from this item's isMyVoice. onItemClick reads the side of the
        // tapped item itself when choosing icons.
        if (convertView == null || convertView.getTag(position) == null) {
            String isMyVoice = attachment.getIsMyVoice();
            if ("1".equals(isMyVoice)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_voice_r_item, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_voice_l_item, parent, false);
            }
            holder = new VoiceViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_voice_content);
            holder.lengthView = (TextView) convertView.findViewById(R.id.tv_voice_length);
            convertView.setTag(position);
        } else {
            holder = (VoiceViewHolder) convertView.getTag(position);
        }

        // getVoiceTime must be non-null here. A value of up to four characters is shown as-is, so
        // "12" becomes "12s", while a longer string such as "12345" is shown as "1s".
        String voiceTime = attachment.getVoiceTime();
        String time = "1";
        if (voiceTime.length() <= 4) {
            time = voiceTime;
        }
        ViewUtils.setTextValue(holder.timeView, time + "s");

        // The label holds only spaces, so its width, not its text, tracks the clip length.
        holder.lengthView.setText(buildSpacing(attachment.getVoiceTime()));

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is the icon of the tapped row, which need not be the row whose clip is currently
        // playing.
        final ImageView icon = (ImageView) view.findViewById(R.id.iv_voice);

        final Attachment attachment = attachments.get(position);
        isMyVoice = attachment.getIsMyVoice();
        // This becomes true only once start() returns, so a throw from setDataSource, prepare or
        // start skips the icon and listener setup.
        boolean started = false;

        // When idle, a new player is created and the clip is played from its local path. Playback
        // errors are printed and leave the adapter idle.
        if (!playing) {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // The icon side follows the clicked attachment.
            if ("1".equals(isMyVoice)) {
                try {
                    playingPath = attachment.getAttachmentLocal();
                    player.setDataSource(playingPath);
                    // prepare() is synchronous and blocks the calling thread until the clip is
                    // ready.
                    player.prepare();
                    player.start();
                    started = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!started) {
                    return;
                }
                playing = true;
                icon.setBackgroundResource(R.drawable.translate_voice_play_right);
                // The background resource must be an AnimationDrawable for this cast to succeed.
                animation = (AnimationDrawable) icon.getBackground();
                // Not one-shot, so the frames loop until the animation is stopped or the
                // background is replaced.
                animation.setOneShot(false);
                animation.start();

                // Setting a static background replaces the animated one, so the row stops
                // animating without an explicit stop().
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        icon.setBackgroundResource(R.drawable.annet_volume_right_zero);
                    }
                });
            } else {
                try {
                    playingPath = attachment.getAttachmentLocal();
                    player.setDataSource(playingPath);
                    player.prepare();
                    player.start();
                    started = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!started) {
                    return;
                }
                playing = true;
                icon.setBackgroundResource(R.drawable.translate_voice_play_left);
                animation = (AnimationDrawable) icon.getBackground();
                animation.setOneShot(false);
                animation.start();

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        icon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
                    }
                });
            }
        } else {
            // Stops whichever animation was started last, then resets the tapped row's icon by the
            // tapped item's side.
            animation.stop();
            if ("1".equals(isMyVoice)) {
                icon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            } else {
                icon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            }
            // playingPath is non-null here because playing is only set true after a start that
            // used it.
            if (playingPath.equals(attachment.getAttachmentLocal())) {
                playing = false;
                // The player is stopped but not released; the next idle tap releases it before
                // creating a new one.
                player.stop();
            } else {
                // The old player must be stopped and released before the static field is replaced,
                // or it would keep playing with no reference left.
                player.stop();
                player.release();
                player = new MediaPlayer();
                try {
                    playingPath = attachment.getAttachmentLocal();
                    player.setDataSource(playingPath);
                    player.prepare();
                    player.start();
                    started = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Unlike the idle branch, playing was true on entry, so it must be cleared
                // explicitly on failure.
                if (!started) {
                    playing = false;
                    return;
                }
                playing = true;
                if ("1".equals(isMyVoice)) {
                    icon.setBackgroundResource(R.drawable.translate_voice_play_right);
                } else {
                    icon.setBackgroundResource(R.drawable.translate_voice_play_left);
                }
                animation = (AnimationDrawable) icon.getBackground();
                animation.setOneShot(false);
                animation.start();

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        if ("1".equals(isMyVoice)) {
                            icon.setBackgroundResource(R.drawable.annet_volume_right_zero);
                        } else {
                            icon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
                        }

                    }
                });
            }
        }
    }

    /**
     * Filled once when a row is inflated; getView writes only the time and length labels through
     * it.
     */
    private class VoiceViewHolder {
        private ImageView icon;
        private TextView timeView;
        private LinearLayout contentLayout;
        private TextView lengthView;
    }

}
