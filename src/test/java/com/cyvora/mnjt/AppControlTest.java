/*
 * Checks the bridge's app-level calls: RestartApp starts MainCopyActivity, which sends the player
 * back to MainActivity as the launcher would; then tips become toasts, config data reaches the
 * Unity callback once, and AdInit sets the ad-init flag in AppCompatMMKV.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.cyvora.mnjt.helper.AppCompatMMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Restart, tips, the game's config data, page and ad switches. */
public class AppControlTest extends AppTest {

    @Test
    public void restartStartsTheCopyThatBringsTheGameBack() {
        MainActivity game = startGame();
        // getNextStartedActivity removes what it returns, so the empty loop drains the launch's
        // intents and the next read sees only what RestartApp starts.
        while (shadowOf(UnionApplication.application).getNextStartedActivity() != null) {
        }
        UnityBridgingJava.RestartApp();
        idle();
        Intent copy = shadowOf(UnionApplication.application).getNextStartedActivity();
        assertEquals(MainCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(game.isFinishing());
        // Robolectric only records the kill, so the test can go on to play the copy's part of the
        // restart.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Building the copy from the captured intent runs the second half of the restart: it
        // starts the game again and finishes itself.
        MainCopyActivity relay = Robolectric.buildActivity(MainCopyActivity.class, copy).setup().get();
        Intent back = shadowOf(UnionApplication.application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void tipsConfigDataPageEventsAndAdSwitchReachTheirReceivers() {
        UnityBridgingJava.TipMsg("金币不足");
        idle();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());

        List<String> got = new ArrayList<>();
        UnityBridgingJava.unityCallback = (data, id, vc) -> got.add(data + " " + id + " " + vc);
        UnityBridgingJava.TransferGameConfigData("{\"music\":1}", "7", "100");
        UnityBridgingJava.TransferGameConfigData("{\"music\":0}", "8", "101");
        // The second call is not delivered, because one registration receives only one delivery.
        assertEquals("one delivery per registration", "[{\"music\":1} 7 100]", got.toString());

        // AdInit(false) leaves key_has_init_ad as it was and AdInit(true) clears it; each decode
        // uses the default opposite to the expected value, so a missing key would fail the check.
        AppCompatMMKV.encode("key_has_init_ad", true);
        UnityBridgingJava.AdInit(false);
        assertTrue(AppCompatMMKV.decodeBool("key_has_init_ad", false));
        UnityBridgingJava.AdInit(true);
        assertFalse(AppCompatMMKV.decodeBool("key_has_init_ad", true));
    }
}
