/*
 * Wraps Android's CountDownTimer so each periodic tick and the final expiry are forwarded to a
 * TimerListener given at construction; onTick fires repeatedly, then onFinish once.
 */
package app.util;

import android.os.CountDownTimer;

// CountDownTimer 扩展实现，辅助倒计时
public class CountdownTickTimer extends CountDownTimer {

    /**
     * Called without a null check, so it must be set before the timer runs.
     */
    public TimerListener listener;

    public CountdownTickTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onCountdownTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onCountdownFinished();
    }

    public interface TimerListener{
        void onCountdownFinished();

        void onCountdownTick(long millisUntilFinished);
    }
}
