/*
 * Starts a 3000 ms countdown that ticks every 1000 ms and idles time forward in steps. It checks
 * that three ticks arrive, then one finish, then nothing more.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CountdownTickTimerTest {

    @Test
    public void ticksAndTheFinishReachTheListener() {
        List<String> heard = new ArrayList<>();
        new CountdownTickTimer(3000, 1000, new CountdownTickTimer.TimerListener() {
            @Override
            public void onCountdownFinished() {
                heard.add("finished");
            }

            @Override
            public void onCountdownTick(long millisUntilFinished) {
                // Rounds the remaining time to the nearest second, so 2990 ms gives (2990 + 500) /
                // 1000 = 3.
                heard.add(String.valueOf((millisUntilFinished + 500) / 1000));
            }
        }).start();

        TestSupport.idleFor(2500);
        assertEquals(List.of("3", "2", "1"), heard);
        TestSupport.idleFor(1000);
        assertTrue(heard.toString(), heard.size() == 4 && heard.get(3).equals("finished"));
        // Five more seconds bring no callback, so the timer does not repeat once finished.
        TestSupport.idleFor(5000);
        assertEquals(4, heard.size());
    }
}
