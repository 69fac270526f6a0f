/*
 * Sets the meta-data through the package manager's shadow and runs preInit again before the game
 * starts, so the channel reads the new value. With the channel's privacy dialog showing, the test
 * asks for the app's policy and a login and checks that neither the proxy nor the login endpoint
 * saw anything; it then agrees and waits for the held login to finish.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.cyvora.mnjt.channel.ChannelManager;
import com.cyvora.mnjt.helper.AppCompatMMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * Consent with the channel's own policy (YIHAO_NEED_DIALOG_PRIVATE "true"; the manifest says "false",
 * so the test sets the meta-data and runs the channel's pre-init again): the channel answers, and a
 * login asked before its privacy step is replayed by FIRST_AUTHORIZATION_SUCCESS, the second event.
 */
public class ChannelPolicyTest extends AppTest {

    @Test
    public void channelPolicyAnswersThroughMiddleLayerAndReplaysHeldLogin() {
        Application app = UnionApplication.application;
        // The package info is changed in place, so preInit must run after this line to see "true".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("YIHAO_NEED_DIALOG_PRIVATE", "true");
        ChannelManager.get().preInit(app);
        registerProxy();
        startGame();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        UnityBridgingJava.showPolicy();
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        idle();
        // When the channel owns the policy, showPolicy opens nothing, so the latest dialog is
        // still the channel's.
        assertSame("no dialog of the app's own", privacy, ShadowDialog.getLatestDialog());
        // Before agreement, nothing reaches the game proxy and no login request reaches the
        // server.
        assertEquals("[]", proxy.toString());
        assertTrue(GameServer.received("/minimould_ucenter/login/otherLogin").isEmpty());

        // Agreeing sends appAgreePolicy, stores m_agree_policy, and lets the held login go through
        // to loginSuccess.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUnity("SDKManager.loginSuccess");
        assertTrue(proxy.contains("appAgreePolicy {}"));
        assertTrue(AppCompatMMKV.decodeBool("m_agree_policy", false));
    }
}
