/*
 * A button that, once onClick runs, disables itself and counts down 60 seconds in its text. Each
 * tick is posted on the main looper. The original text and the enabled state come back when the
 * count reaches zero or the view is detached.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CountDownButton extends Button implements View.OnClickListener {
    private static final int SECONDS = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence originalText;
    /**
     * -1 means idle, and 0 to 60 means a countdown is running; onClick uses this to ignore taps
     * during a countdown.
     */
    private int secondsLeft = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                // Shows the current value and then decrements it. From 60 the text goes 60s, 59s,
                // down to 1s at one-second steps; the tick after 1s sees 0 and calls stop.
                setText(secondsLeft-- + "s");
                handler.postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (secondsLeft >= 0) return;
        originalText = getText();
        secondsLeft = SECONDS;
        setEnabled(false);
        tick.run();
    }

    private void stop() {
        handler.removeCallbacks(tick);
        secondsLeft = -1;
        setText(originalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach removes the pending tick, so the handler stops posting updates for a
        // view that is no longer shown.
        if (secondsLeft >= 0) stop();
    }
}
