/*
 * Checks which log line the error handler writes under the "csjError" tag for each error code.
 * Listed codes and ranges get a fixed message. Other codes get a line with the code and, for some
 * calls, the message. Each test reads the captured log through logged(), which also clears it, so
 * every assertion sees only the calls made since the last read.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CsjErrorHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The log is cleared after each read so that the two checks in the first test stay apart.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("csjError")) {
            messages.add(item.msg);
        }
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void reportErrorDetailPicksTheMessageOfTheCodesRange() {
        // Each range is probed at its bounds and just outside them. 601 and 614 get
        // ERROR_MESSAGE_24, while 600 and 615 fall back; 101 and 109 get ERROR_MESSAGE_23, while
        // 100 and 110 fall back. Zero and -5 show that such codes also fall back.
        int[] codes = {20001, 20000, 99999, 600, 601, 614, 615, 100, 101, 109, 110, 0, -5};
        for (int code : codes) {
            CsjErrorHandler.reportErrorDetail(context, code, "m");
        }
        assertEquals(List.of(CsjErrorHandler.ERROR_MESSAGE_1, "错误码： 20000, msg: m", "错误码： 99999",
                "错误码： 600, msg: m", CsjErrorHandler.ERROR_MESSAGE_24, CsjErrorHandler.ERROR_MESSAGE_24,
                "错误码： 615, msg: m", "错误码： 100, msg: m", CsjErrorHandler.ERROR_MESSAGE_23,
                CsjErrorHandler.ERROR_MESSAGE_23, "错误码： 110, msg: m", "错误码： 0, msg: m", "错误码： -5, msg: m"),
                logged());

        // reportError has no message argument, so "none" is logged in its place, but a listed code
        // such as 40004 still gets its fixed text.
        CsjErrorHandler.reportError(context, 7);
        CsjErrorHandler.reportError(context, 40004);
        assertEquals(List.of("错误码： 7, msg: none", CsjErrorHandler.ERROR_MESSAGE_3), logged());
    }

    @Test
    public void showErrorForCodeGivesEachListedCodeItsText() {
        Map<Integer, String> table = new LinkedHashMap<>();
        // codes and texts pair up by index, twenty-two of each, so the expected log is the texts
        // in the same order.
        int[] codes = {20001, 40003, 40004, 40005, 40006, 40007, 40008, 40009, 40013, 40016, 40018, 40019, 40020,
                40021, 40022, 40024, 40025, 40026, 40029, 40042, 50001, 60007};
        String[] texts = {CsjErrorHandler.ERROR_MESSAGE_1, CsjErrorHandler.ERROR_MESSAGE_2,
                CsjErrorHandler.ERROR_MESSAGE_3, CsjErrorHandler.ERROR_MESSAGE_4, CsjErrorHandler.ERROR_MESSAGE_5,
                CsjErrorHandler.ERROR_MESSAGE_6, CsjErrorHandler.ERROR_MESSAGE_7, CsjErrorHandler.ERROR_MESSAGE_8,
                CsjErrorHandler.ERROR_MESSAGE_9, CsjErrorHandler.ERROR_MESSAGE_10, CsjErrorHandler.ERROR_MESSAGE_11,
                CsjErrorHandler.ERROR_MESSAGE_12, CsjErrorHandler.ERROR_MESSAGE_13, CsjErrorHandler.ERROR_MESSAGE_14,
                CsjErrorHandler.ERROR_MESSAGE_15, CsjErrorHandler.ERROR_MESSAGE_16, CsjErrorHandler.ERROR_MESSAGE_17,
                CsjErrorHandler.ERROR_MESSAGE_18, CsjErrorHandler.ERROR_MESSAGE_19, CsjErrorHandler.ERROR_MESSAGE_20,
                CsjErrorHandler.ERROR_MESSAGE_21, CsjErrorHandler.ERROR_MESSAGE_22};
        List<String> expected = new ArrayList<>(List.of(texts));
        for (int code : codes) {
            CsjErrorHandler.showErrorForCode(context, code);
        }
        // A code that is not listed gets the code line with no message part.
        CsjErrorHandler.showErrorForCode(context, 40010);
        expected.add("错误码： 40010");
        assertEquals(expected, logged());
    }
}
