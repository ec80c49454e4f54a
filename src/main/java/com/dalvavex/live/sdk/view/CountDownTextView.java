/*
 * Shows a countdown in this text view, one step a second, by reposting a single Runnable through
 * the view's own message queue; startTime restarts it and stopTime cancels it.
 */
package com.dalvavex.live.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时文本：每秒减一，到 0 停止
 */
public class CountDownTextView extends AppCompatTextView {

    private int second;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(String.valueOf(second));
            // Shows the value before decrementing: startTime(3) shows 3, 2, 1, 0 a second apart
            // and stops after 0, while a negative start is shown once.
            if (second-- > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTime(int seconds) {
        // Drops any pending tick first, so a restart never leaves two countdowns running.
        removeCallbacks(tick);
        second = seconds;
        tick.run();
    }

    public void stopTime() {
        removeCallbacks(tick);
    }
}
