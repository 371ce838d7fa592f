/*
 * Drives a MediaPlayer from a seek bar, a play/pause image button, optional 15-second skip buttons
 * and two time labels. A Timer fires every second on its own thread. While the helper's isPlaying
 * flag is set and the thumb is not held, it posts to a Handler that copies the player's position
 * and duration into the seek bar and labels, both measured in milliseconds. The flag, not the
 * player, decides what the play button does. A typical order is: construct, optionally set the
 * prepared listener, call playUrl, then call stop, which cancels the timer, releases the player
 * and leaves mediaPlayer null.
 */
package com.eldatia.shangshufang.app.widget.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.pdu.widget.Alert;
import com.eldatia.shangshufang.app.utils.theme.Theme;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerHelper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {


    private Timer mTimer = new Timer();
    public MediaPlayer mediaPlayer;
    public SeekBar skbProgress;
    /**
     * Runs on the Timer's thread, so it only checks state and hands the view update to
     * handleProgress instead of touching views itself.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (isPlaying() && !skbProgress.isPressed()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Created without a Looper argument, it binds to the constructing thread's Looper, so the
     * helper must be built on a thread that has one, normally the main thread where the views
     * live.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // A non-positive duration means no usable length is known yet, so the views keep their
            // current values.
            if (duration > 0) {
                skbProgress.setProgress(position);
                tvProcess.setText(longTimeToString(position));
                tvMax.setText(longTimeToString(duration));
            }
        }
    };
    HelperPreparedListener helperPreparedListener;
    private ImageView btnStart;
    private ImageView advance;
    private ImageView back;
    private TextView tvProcess;
    private TextView tvMax;
    /**
     * Set by rePlay and cleared by pause, stop and onPrepared; read by the timer task and the play
     * button.
     */
    private boolean isPlaying = false;

    public MediaPlayerHelper(SeekBar seekBar, ImageView playView, ImageView backView,
                             ImageView advanceView, TextView processView, TextView maxView) {
        skbProgress = seekBar;
        btnStart = playView;
        back = backView;
        advance = advanceView;
        tvProcess = processView;
        tvMax = maxView;
        isPlaying = false;
        // A failure here is only logged and leaves mediaPlayer null, which playUrl checks before
        // use.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // Starts immediately and repeats every 1000 ms until stop() cancels the timer.
        mTimer.schedule(mTimerTask, 0, 1000);
        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser makes only drags seek, so the handler's own setProgress calls do not
                // feed back into the player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        // The icon shows what the next tap will do: while playing, a tap switches to the start
        // icon and pauses; otherwise it switches to the pause icon and resumes.
        btnStart.setOnClickListener(v -> {
            if (isPlaying()) {
                btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_voice_start));
                pause();
            } else {
                btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_voice_pause));
                rePlay();
            }
        });
        // Each skip is 15 seconds, which advance and back convert to 15000 ms.
        advance.setOnClickListener(v -> advance(15));
        back.setOnClickListener(v -> back(15));
    }

    /**
     * Builds the same player, timer and seek wiring without skip buttons, using a different pair
     * of play/stop icons.
     */
    public MediaPlayerHelper(SeekBar seekBar, ImageView playView,
                             TextView processView, TextView maxView) {
        skbProgress = seekBar;
        btnStart = playView;
        tvProcess = processView;
        tvMax = maxView;
        isPlaying = false;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        mTimer.schedule(mTimerTask, 0, 1000);
        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        btnStart.setOnClickListener(v -> {
            if (isPlaying()) {
                btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play));
                pause();
            } else {
                btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_stop));
                rePlay();
            }
        });
    }

    /*
    重置界面
     */
    public void clearState() {
        skbProgress.setProgress(0);
        // back is set only by the six-argument constructor, so null means this helper uses the
        // task-audio icon pair.
        if (back == null) {
            btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play));
        } else {
            btnStart.setImageBitmap(Theme.instance().icon(R.drawable.ic_voice_start));
        }

        tvProcess.setText("00:00");
        tvMax.setText("00:00");
    }


    /**
     * Prepares synchronously on the calling thread, so the call blocks until the source is
     * buffered; an error is printed and shown to the user.
     */
    public void playUrl(String url) {
        if (mediaPlayer == null)
            return;
        try {
            // reset returns the player to its idle state whatever it was doing, which
            // setDataSource needs before it accepts a new URL.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            long start = System.currentTimeMillis();
            Log.e("P", start + "");

            mediaPlayer.prepare();// 缓冲
            long end = System.currentTimeMillis();
            Log.e("S", end + " " + (start - end));
            mediaPlayer.start();// 播放
            // The max is the duration in milliseconds, so seek bar progress, secondary progress
            // and seekTo all share that unit.
            skbProgress.setMax(mediaPlayer.getDuration());
            long now = System.currentTimeMillis();
            Log.e("X", now + " " + (now - end));
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            Alert.open("音频加载失败");
        }
    }

    public void rePlay() {
        // Resumes from the current position; setting the flag is what lets the timer start
        // refreshing the views again.
        mediaPlayer.start();
        isPlaying = true;
    }


    public void pause() {
        mediaPlayer.pause();
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void stop() {
        isPlaying = false;
        // A cancelled Timer cannot schedule again, so progress updates for this helper end here
        // for good.
        mTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes the timer task, the handler and playUrl return early instead
            // of calling a released player.
            mediaPlayer = null;
        }
    }

    public void advance(int seconds) {
        // Offsets are in milliseconds: at 42000 ms, advance(15) seeks to 57000 and back(15) seeks
        // to 27000.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + seconds * 1000);
    }

    public void back(int seconds) {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - seconds * 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    /**
     * With a 200000 ms duration, 25% buffered sets the secondary progress to 50000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering percent is 0–100 while the seek bar max is the duration in ms, so it is
        // scaled to the seek bar's range.
        skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("mediaPlayer", "onPrepared");
        // Sets the seek bar range and both labels from the prepared source before handing the
        // player to the optional listener.
        skbProgress.setMax(mp.getDuration());
        skbProgress.setProgress(mp.getCurrentPosition());
        tvProcess.setText(longTimeToString(mp.getCurrentPosition()));
        tvMax.setText(longTimeToString(mp.getDuration()));
        // Prepared paused, so the first tap on the play button starts it.
        mp.pause();
        isPlaying = false;
        if (helperPreparedListener != null) {
            helperPreparedListener.onPrepared(mp);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds, with minutes not capped at 59: 45000 gives 00:45,
     * 75000 gives 01:15, 3725000 gives 62:05, and anything under one second gives 00:00.
     */
    private static String longTimeToString(long timeMs) {
        long totalSeconds = timeMs / 1000;
        if (totalSeconds <= 0) return "00:00";
        if (totalSeconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", totalSeconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public void setHelperPreparedListener(HelperPreparedListener helperPreparedListener) {
        this.helperPreparedListener = helperPreparedListener;
    }

    /**
     * Lets a caller act once onPrepared has filled the views and paused the player.
     */
    public interface HelperPreparedListener {
        public void onPrepared(MediaPlayer mp);
    }
}
