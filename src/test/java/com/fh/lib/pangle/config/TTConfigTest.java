/*
 * Checks how TTConfig turns the string in mPayChannel into getPayChannelType and the string in
 * mPayConfirm into isPayConfirm, using one fixed run of inputs and the exact order of the results.
 */
package com.fh.lib.pangle.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTConfigTest {

    @Test
    public void payChannelTypeAndConfirmMapping() {
        List<String> seen = new ArrayList<>();
        // Each value sets both static fields in turn, and they stay set after the test; null goes
        // only to mPayConfirm. The expected list shows that "0", "1" and "2" map to themselves,
        // while "3", "12" and the empty string give 3, and that only "1" confirms.
        for (String value : Arrays.asList("0", "1", "2", "3", "12", "", null)) {
            if (value != null) {
                TTConfig.mPayChannel = value;
                seen.add("channel " + value + "=" + TTConfig.getPayChannelType());
            }
            TTConfig.mPayConfirm = value;
            seen.add("confirm " + value + "=" + TTConfig.isPayConfirm());
        }
        assertEquals(List.of("channel 0=0", "confirm 0=false", "channel 1=1", "confirm 1=true", "channel 2=2",
                "confirm 2=false", "channel 3=3", "confirm 3=false", "channel 12=3", "confirm 12=false",
                "channel =3", "confirm =false", "confirm null=false"), seen);
    }
}
