// Plain stand-in for dl7's IjkPlayerView (an ijkplayer video renderer that cannot run here): keeps title, sources,
// quality, the local flag, state and position (advancing on the clock while playing); a tap plays or pauses, ‹ goes back;
// the first start after a source is set reports MEDIA_INFO_VIDEO_RENDERING_START. No full screen, so back is never consumed.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayerView extends FrameLayout {
    private final TextView screen;
    private String title = "";
    private String[] sources = new String[5];
    private int quality, position;
    private long playingSince;
    private boolean local, playing, rendered;
    private BackListener backListener;
    private IMediaPlayer.OnInfoListener infoListener;

    public interface BackListener {
        void back();
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF000000);
        addView(screen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView back = new TextView(context);
        back.setText("‹");
        back.setTextColor(0xFFFFFFFF);
        back.setTextSize(28);
        back.setPadding(24, 0, 24, 0);
        back.setOnClickListener(v -> {
            if (backListener != null) backListener.back();
        });
        addView(back);
        setOnClickListener(v -> {
            if (playing) onPause();
            else start();
        });
    }

    public IjkPlayerView init() {
        show();
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /**
     * The colour is ignored in this stub; the library tints its player controls with it.
     */
    public IjkPlayerView setThemeColor(int color) {
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        this.title = title;
        show();
        return this;
    }

    public IjkPlayerView isLocalVideo(boolean local) {
        this.local = local;
        return this;
    }

    /** Smooth, medium, high, super and blu-ray sources; the chosen quality's, else the first given, plays. */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bd) {
        sources = new String[]{smooth, medium, high, superHigh, bd};
        rendered = false;
        show();
        return this;
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void start() {
        if (playing || getSource() == null) return;
        playingSince = SystemClock.uptimeMillis();
        playing = true;
        show();
        if (!rendered && infoListener != null) {
            rendered = true;
            infoListener.onInfo(null, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void onPause() {
        position = getCurPosition();
        playing = false;
        show();
    }

    public void seekTo(int ms) {
        position = ms;
        if (playing) playingSince = SystemClock.uptimeMillis();
        show();
    }

    /** Stops and forgets the source and position. */
    public void reset() {
        playing = false;
        rendered = false;
        local = false;
        position = 0;
        sources = new String[5];
        show();
    }

    public int getCurPosition() {
        return position + (playing ? (int) (SystemClock.uptimeMillis() - playingSince) : 0);
    }

    public void _setControlBarVisible(boolean visible) {
        screen.setVisibility(visible ? VISIBLE : GONE);
    }

    public void configurationChanged(Configuration config) {
        show();
    }

    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false;
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        return true;
    }

    /** Never full screen here, so back is not consumed. */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        reset();
        backListener = null;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        if (sources[quality] != null) return sources[quality];
        for (String s : sources) if (s != null) return s;
        return null;
    }

    public boolean isLocalVideo() {
        return local;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void show() {
        screen.setText(title + (playing ? "  ▶ " : "  ❚❚ ") + getCurPosition() / 1000 + "s" + (local ? "  本地" : ""));
    }
}
