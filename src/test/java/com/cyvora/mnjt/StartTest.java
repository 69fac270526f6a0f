/*
 * Starts MainActivity from the launcher intent and checks the mask view that covers it at startup.
 * After the activity resumes and the main looper idles, the mask has faded and been removed, and
 * the notch report is the only message sent. Six quick taps on the mask turn on developer logging
 * and show a toast.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvora.mnjt.utils.LG;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void launcherStartsTheGameUnderTheMask() {
        assertTrue(UnionApplication.application instanceof UnionApplication);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launcher());
        MainActivity activity = game.create().get();
        assertNotNull(activity.findViewById(R.id.vMask));
        game.start().postCreate(null).resume().visible();
        idle();
        assertNull("the mask fades out and is removed", activity.findViewById(R.id.vMask));
        // The notch report, with value 0, is the only message sent during startup.
        assertEquals("[SDKManager.SetNotch 0]", unity.toString());
    }

    @Test
    public void sixQuickTapsOnTheMaskTurnOnDeveloperLogging() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // a phone that has been on a while
        View mask = Robolectric.buildActivity(MainActivity.class, launcher()).create().get().findViewById(R.id.vMask);
        // Five taps raise no toast; the sixth turns on LG.DEBUG and announces developer mode.
        for (int tap = 0; tap < 5; tap++) {
            mask.performClick();
        }
        assertEquals(0, ShadowToast.shownToastCount());
        mask.performClick();
        assertEquals("启动开发者模式", ShadowToast.getTextOfLatestToast());
        assertTrue(LG.DEBUG);
    }
}
