/*
 * Drives the app's two-step policy flow twice in one test. A disagree in PolicyDialog keeps it
 * open and shows PolicySecondDialog; that dialog's reject closes it and ends the process, sends
 * nothing and stores no consent. Because Robolectric only records the kill, the test can go on:
 * the same flow opened again, with agree, sends appAgreePolicy and stores consent.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import com.cyvora.mnjt.dialog.PolicyDialog;
import com.cyvora.mnjt.dialog.PolicySecondDialog;
import com.cyvora.mnjt.helper.AppCompatMMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Disagree opens the second dialog; its reject ends the process through the channel exit (KillAppProcess), its agree consents. */
public class ConsentRejectTest extends AppTest {

    private Dialog disagree() {
        UnityBridgingJava.showPolicy();
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof PolicyDialog);
        first.findViewById(R.id.tvUnAgree).performClick();
        idle();
        // The first dialog stays open beneath the second, so the latest dialog is the second one.
        assertTrue(first.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void secondDialogRejectExitsThroughChannelAndAgreeConsents() {
        startGame();
        registerProxy();
        Dialog second = disagree();
        assertTrue(second instanceof PolicySecondDialog);
        second.findViewById(R.id.tvUnAgree).performClick();
        // The exit happens asynchronously, so the test polls instead of asserting at once.
        await("channel exit ends the process", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(second.isShowing());
        assertEquals("[]", proxy.toString());
        // Decoding with default false means a missing key also reads as no consent.
        assertFalse(AppCompatMMKV.decodeBool("m_agree_policy", false));

        Dialog again = disagree();
        again.findViewById(R.id.tvAgree).performClick();
        await("consent", () -> proxy.contains("appAgreePolicy {}"));
        assertTrue(AppCompatMMKV.decodeBool("m_agree_policy", false));
    }
}
