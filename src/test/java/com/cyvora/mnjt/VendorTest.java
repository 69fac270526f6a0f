/*
 * Checks the per-brand performance-mode managers. Each is reached through UnityBridgingJava or by
 * direct calls, with the brand, system properties and system settings set through Robolectric
 * shadows. The channel application loaded by the middle layer must share the app's package. It
 * must also log its plugin init once the game starts.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.norvolix.lib.HuaweiPowerManager;
import com.norvolix.lib.XiaomiPowerManager;
import com.pgame.sdkall.sdk.activity.RequestInctence;

import channel.QY.sdk.ChannelApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** The vendor performance-mode managers and the channel classes the middle layer loads. */
public class VendorTest extends AppTest {

    @Test
    public void powerManagersAnswerByTheirBrandsRules() {
        Application app = UnionApplication.application;
        ContentResolver settings = app.getContentResolver();
        ShadowBuild.setBrand("vivo");
        // Before any power_save_type is written the mode reads -1. A value of 5 then reads as 1,
        // and 2 reads as 0.
        assertEquals("{\"isSupportPerfmode\":1,\"perfmodeStatus\":-1}", UnityBridgingJava.getPowerInfo());
        Settings.System.putInt(settings, "power_save_type", 5);
        assertEquals("{\"isSupportPerfmode\":1,\"perfmodeStatus\":1}", UnityBridgingJava.getPowerInfo());
        Settings.System.putInt(settings, "power_save_type", 2);
        assertEquals("{\"isSupportPerfmode\":1,\"perfmodeStatus\":0}", UnityBridgingJava.getPowerInfo());
        // For this brand, the settings shortcut starts the power-saving activity named in the
        // assertion.
        UnityBridgingJava.goToPowerSetting();
        assertEquals("com.iqoo.powersaving.PowerSavingManagerActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        HuaweiPowerManager huawei = new HuaweiPowerManager();
        // Support follows ro.hardware: the qcom value is refused and the kirin one accepted. A
        // SmartModeStatus of 5 then reads as mode 1.
        ShadowSystemProperties.override("ro.hardware", "qcom");
        assertFalse(huawei.isSupportPerformanceMode(app));
        ShadowSystemProperties.override("ro.hardware", "kirin980x");
        assertTrue(huawei.isSupportPerformanceMode(app));
        Settings.System.putInt(settings, "SmartModeStatus", 5);
        assertEquals(1, huawei.getPerformanceMode(app));

        XiaomiPowerManager xiaomi = new XiaomiPowerManager();
        // Version code 9 gives -1. With code 12 and the balance default the mode reads 0, until
        // POWER_PERFORMANCE_MODE_OPEN 1 raises it to 1.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "9");
        ShadowSystemProperties.override("persist.sys.power.default.powermode", "balance");
        assertEquals(-1, xiaomi.getPerformanceMode(app));
        ShadowSystemProperties.override("ro.miui.ui.version.code", "12");
        assertEquals(0, xiaomi.getPerformanceMode(app));
        Settings.System.putInt(settings, "POWER_PERFORMANCE_MODE_OPEN", 1);
        assertEquals(1, xiaomi.getPerformanceMode(app));
    }

    @Test
    public void middleLayerRunsTheChannelApplicationAndInitsItsPlugin() {
        Application channel = RequestInctence.getInstance().getApp();
        assertTrue(channel instanceof ChannelApplication);
        assertEquals(UnionApplication.application.getPackageName(), channel.getPackageName());
        startGame();
        // The plugin's init is seen only as a log line under its tag, matched with its spaces
        // exactly.
        assertTrue(ShadowLog.getLogsForTag("xcc_QY").stream().anyMatch(l -> l.msg.equals("  sdk  init  success")));
    }
}
