/*
 * Checks TimeUtils day tracking against the lastDayTime int kept in the utils_config preferences.
 * checkNewDay reports true when the stored index is one day before or one day after today's, then
 * stores today; it reports false on a repeat the same day. has_oncreate and is_new_day are static,
 * so each test instance captures them and puts them back after the test.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run before each test, so these hold the statics as they were before the
     * test changed them.
     */
    private final boolean hasOnCreate = TimeUtils.has_oncreate;
    private final boolean isNewDay = TimeUtils.is_new_day;

    @After
    public void restore() {
        TimeUtils.has_oncreate = hasOnCreate;
        TimeUtils.is_new_day = isNewDay;
    }

    private int storedDay() {
        return PreferenceUtils.getInt(app, "lastDayTime", 0, "utils_config");
    }

    @Test
    public void firstLaunchIsANewDayKeptInUtilsConfig() {
        TimeUtils.has_oncreate = false; // 新进程
        PreferenceUtils.setBoolean(app, "isPrivacy", true, "utils_config");
        Robolectric.setupActivity(SplashActivity.class);

        assertTrue(TimeUtils.get_is_new_day());
        // The first launch must store today's index, so a later check the same day sees no new
        // day.
        assertEquals(TimeUtils.getTodayIndex(), storedDay());
    }

    @Test
    public void storedEarlierOrLaterDayMakesANewDaySameDayDoesNot() {
        TimeUtils.onCreate(app);
        int today = TimeUtils.getTodayIndex();
        PreferenceUtils.setInt(app, "lastDayTime", today - 1, "utils_config");
        assertTrue(TimeUtils.checkNewDay());
        assertEquals(today, storedDay());
        // The first call already stored today, so a second check the same day is not new, and
        // get_is_new_day then reads false as well.
        assertFalse(TimeUtils.checkNewDay());
        assertFalse(TimeUtils.get_is_new_day());

        PreferenceUtils.setInt(app, "lastDayTime", today + 1, "utils_config"); // 跨年: 存的是去年年底
        assertTrue(TimeUtils.checkNewDay());
        assertEquals(today, storedDay());
    }
}
