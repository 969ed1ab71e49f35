package com.soltator.android.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a value on once it has stayed the same for the delay; a newer value replaces one still
 * waiting.
 */
public final class Debouncer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ValueChangedListener listener;
    private final long delayMs;
    private Runnable pending;

    public Debouncer(ValueChangedListener listener, long delayMs) {
        this.listener = listener;
        this.delayMs = delayMs;
    }

    public void setValue(final String value) {
        handler.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                listener.onValueChanged(value);
            }
        };
        handler.postDelayed(pending, delayMs);
    }

    public interface ValueChangedListener {
        void onValueChanged(String value);
    }
}
