// Stand-in for ExoPlayer (not on Maven Central in the versions used): a plain player, no decoding.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.ArrayList;
import java.util.List;

/** Position runs with the clock while playing; prepare() reports READY on the main looper. */
public class SimpleExoPlayer implements Player {
    public static class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<AudioListener> audioListeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long startedAt;
    private float volume = 1f;
    private MediaSource source;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        state = STATE_BUFFERING;
        handler.post(() -> {
            if (source == null) return;
            state = STATE_READY;
            startedAt = SystemClock.uptimeMillis();
            for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
        });
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAudioListener(AudioListener listener) {
        audioListeners.add(listener);
    }

    public void removeAudioListener(AudioListener listener) {
        audioListeners.remove(listener);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        playWhenReady = play;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        // The position grows without limit while playing, and the state never becomes STATE_ENDED,
        // unlike ExoPlayer, which ends playback at the media's duration.
        return playWhenReady && state == STATE_READY ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    @Override
    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        startedAt = SystemClock.uptimeMillis();
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Stores the value unclamped and tells no audio listener, unlike ExoPlayer, which clamps
     * volume to 0..1 and calls onVolumeChanged.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        source = null;
        state = STATE_IDLE;
        playWhenReady = false;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
