/*
 * Tests the bridge's device calls under Robolectric: screen metrics in px and dp from a fixed
 * qualifier, device info in three groups, power mode read from a system setting, settings pages
 * opened as intents, the notification prompt and its once-per-cold-start rule, and vibration
 * patterns. started drains the queue of started activities and keeps the last one with the given
 * action, so each lookup sees only what was launched since the previous one. The notification test
 * relies on a second startGame counting as a new cold start.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvora.mnjt.helper.AppCompatMMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

/** Screen, device and power info, the settings pages, the notification prompt, vibration. */
public class DeviceTest extends AppTest {

    /** The activity started with this action, out of all started since the last look. */
    private static Intent started(String action) {
        ShadowApplication app = shadowOf(UnionApplication.application);
        Intent found = null;
        // Every started intent is read and removed; the last match wins, and null comes back if
        // none matched.
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            found = action.equals(i.getAction()) ? i : found;
        }
        return found;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenComesInPxAndDpAndDeviceInfoInThreeParts() throws Exception {
        // The stored cut-out height is in px: 90 at xxhdpi, a factor of 3, gives the 30 dp
        // height_notch checked below.
        AppCompatMMKV.encode("m_cutou_height", 90);
        JSONObject screen = new JSONObject(UnityBridgingJava.getScreenConfig());
        // Android's JSONObject keeps insertion order, so this pins the order in which
        // getScreenConfig puts its keys.
        assertEquals("height_status_bar, height_status_bar_px, height_nav_bar, height_nav_bar_px, height_notch, height_notch_px, "
                + "screen_width_px, screen_height_px, screen_width, screen_height", screen.names().join(", ").replace("\"", ""));
        // w360dp at xxhdpi is 360 × 3 = 1080 px, so the width comes as 1080 in px and 360 in dp.
        assertEquals(1080, screen.getInt("screen_width_px"));
        assertEquals(360, screen.getInt("screen_width"));
        assertEquals(30, screen.getInt("height_notch"));
        // The status bar's px value is three times its dp value, the xxhdpi factor.
        assertEquals(screen.getInt("height_status_bar_px"), 3 * screen.getInt("height_status_bar"));
        JSONObject all = new JSONObject(UnityBridgingJava.getAllDeviceInfo());
        assertEquals("[\"common\",\"cpu\",\"memory\"]", all.names().toString());
        assertEquals(android.os.Build.MODEL, all.getJSONObject("common").getString("model"));
    }

    @Test
    public void powerModeAndItsSettingsComeFromTheBrandsManager() {
        // With this brand, getPowerInfo reports support and reads the mode from the
        // high_performance_mode_on setting: 0 while it is unset, 1 once it is set.
        ShadowBuild.setBrand("OPPO");
        assertEquals("{\"isSupportPerfmode\":1,\"perfmodeStatus\":0}", UnityBridgingJava.getPowerInfo());
        Settings.System.putInt(UnionApplication.application.getContentResolver(), "high_performance_mode_on", 1);
        assertEquals("{\"isSupportPerfmode\":1,\"perfmodeStatus\":1}", UnityBridgingJava.getPowerInfo());
        UnityBridgingJava.goToPowerSetting();
        // The power settings page is found by its action among all activities started so far.
        assertTrue(started("android.intent.action.POWER_USAGE_SUMMARY") != null);

        startGame();
        UnityBridgingJava.openSettingPage();
        Intent details = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page targets the app's own package through a package: data URI.
        assertEquals("package:com.mnjt.songwo.aligames", details.getDataString());
    }

    @Test
    public void disabledNotificationsAskOncePerColdStartAndAgreeOpensTheirSettings() {
        startGame();
        // While notifications are enabled, the check returns true and shows no prompt.
        assertTrue(UnityBridgingJava.CheckPermissionNotification("{\"message\":\"开启通知\"}"));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf((NotificationManager) UnionApplication.application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // showDialog false suppresses the prompt even with notifications off.
        assertFalse(UnityBridgingJava.CheckPermissionNotification("{\"message\":\"开启通知\",\"showDialog\":false}"));
        assertNull(ShadowDialog.getLatestDialog());

        // Without showDialog, the prompt opens and shows the given message.
        assertFalse(UnityBridgingJava.CheckPermissionNotification("{\"message\":\"开启通知，不错过活动\"}"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("开启通知，不错过活动", ((TextView) ask.findViewById(R.id.tvNotificationMsg)).getText().toString());
        ask.findViewById(R.id.tvNotificationNoAgree).performClick();
        assertFalse(ask.isShowing());
        UnityBridgingJava.CheckPermissionNotification("{}");
        // After the prompt was dismissed, further checks in the same start open nothing, so the
        // latest dialog is still the old one.
        assertSame("once per cold start", ask, ShadowDialog.getLatestDialog());

        // A new start shows the prompt again, and agreeing opens the app's notification settings
        // for its package.
        startGame();
        UnityBridgingJava.CheckPermissionNotification("{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNotificationAgree).performClick();
        Intent settings = started(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        assertEquals("com.mnjt.songwo.aligames", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void vibrationsReachTheVibrator() {
        ShadowVibrator vibrator = shadowOf((Vibrator) UnionApplication.application.getSystemService(Context.VIBRATOR_SERVICE));
        UnityBridgingJava.ShowVibrator("{\"time\":120}");
        // ShowVibrator vibrates for the given time in milliseconds.
        assertEquals(120, vibrator.getMilliseconds());
        // Flags 1 to 5 give a pattern of 10 ms off, then 20, 30, 40, 60 or 90 ms on, never
        // repeated (repeat -1); flag 3, for example, gives {10, 40}.
        long[] on = {20, 30, 40, 60, 90};
        for (int flag = 1; flag <= 5; flag++) {
            UnityBridgingJava.VibratorOneShot(flag);
            assertArrayEquals(new long[]{10, on[flag - 1]}, vibrator.getPattern());
            assertEquals(-1, vibrator.getRepeat());
        }
        // After the reset, a ShowVibrator with no time and flag 6 leave the vibrator untouched.
        ShadowVibrator.reset();
        UnityBridgingJava.ShowVibrator("{}");
        UnityBridgingJava.VibratorOneShot(6);
        assertNull(vibrator.getPattern());
        assertEquals(0, vibrator.getMilliseconds());
    }
}
