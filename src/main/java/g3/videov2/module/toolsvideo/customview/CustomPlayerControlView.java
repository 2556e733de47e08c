/*
 * Keeps a position label and a seek bar in step with a player through a 500 ms loop on the main
 * looper. The loop is started by setPlayer and stopped by setPlayer(null) or by detaching. The
 * seek bar works in milliseconds, so its progress goes straight to seekTo, and user drags are
 * reported to the scrub listener.
 */
package g3.videov2.module.toolsvideo.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener;
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils;

/**
 * Control bar under a player: the position as text and a seek bar. Dragging the bar seeks the
 * player and tells the scrub listener when the drag starts and stops.
 * (Java, so that Kotlin callers can use both `onCustomScrubListener = …` and `setOnCustomScrubListener(…)`.)
 */
public class CustomPlayerControlView extends LinearLayout {
    private Player player;
    private OnCustomScrubListener onCustomScrubListener;
    private final TextView position;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long durationMs;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long pos = player.getCurrentPosition();
                // Whole seconds, truncated: 59,999 ms is passed as 59.
                position.setText(ToolsVideoUtils.INSTANCE.convertDurationFormat((int) (pos / 1000)));
                // Skipped while the user holds the bar, so the thumb doesn't jump under the
                // finger. The value is clamped to the range from setDurationMs, and nothing moves
                // until that range is positive.
                if (durationMs > 0 && !seekBar.isPressed()) seekBar.setProgress((int) Math.min(pos, durationMs));
            }
            handler.postDelayed(this, 500);
        }
    };

    public CustomPlayerControlView(Context context) {
        this(context, null);
    }

    public CustomPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        position = new TextView(context);
        position.setTextColor(Color.WHITE);
        position.setText(ToolsVideoUtils.INSTANCE.convertDurationFormat(0));
        addView(position);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user changes seek, so the loop's own setProgress calls don't move the
                // player.
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (onCustomScrubListener != null) onCustomScrubListener.onStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (onCustomScrubListener != null) onCustomScrubListener.onStop();
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        // Removing first keeps a single loop running across repeated calls.
        handler.removeCallbacks(tick);
        if (player != null) handler.post(tick);
    }

    /** Length of the media in ms (the seek bar's range). */
    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        // The long is cast to int for SeekBar.
        seekBar.setMax((int) durationMs);
    }

    public OnCustomScrubListener getOnCustomScrubListener() {
        return onCustomScrubListener;
    }

    public void setOnCustomScrubListener(OnCustomScrubListener listener) {
        this.onCustomScrubListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window; only setPlayer posts it again.
        handler.removeCallbacks(tick);
    }
}
