/*
 * Checks the first push client id of the process. A tag set before consent is held back, and
 * consent produces the client id. Registering the proxy afterwards still delivers that id to the
 * game once. A later tag query, read from the intent service's log, shows the held tag was sent.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvora.mnjt.push.GTPushManager;
import com.cyvora.mnjt.utils.LG;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The first client id of the process: it needs consent, waits for the game's proxy and sends the tag set before it. */
public class PushClientIdTest extends AppTest {

    @Test
    public void clientIdAfterConsentWaitsForTheProxyAndSendsThePendingTag() {
        LG.DEBUG = true;
        GTPushManager.INSTANCE.setTag(UnionApplication.application, "vipSn", "vip");
        idle();
        // No client id exists before consent.
        assertNull("no push before consent", GTPushManager.INSTANCE.getSClientId());

        // Consent starts registration, and idle lets the client id arrive.
        UnityBridgingJava.agreePolicy();
        idle();
        String cid = GTPushManager.INSTANCE.getSClientId();
        assertNotNull(cid);
        // The proxy registers only after the id exists, and it still receives exactly one client
        // id callback.
        registerProxy();
        assertEquals("[getGetuiClientIDCallBack {\"clientId\":\"" + cid + "\"}]", proxy.toString());

        GTPushManager.INSTANCE.queryTag(UnionApplication.application, "q");
        idle();
        assertTrue("the tag set before the client id was sent once it came", ShadowLog.getLogsForTag("App_Push_AppIntentService").stream()
                .anyMatch(l -> l.msg.equals("onQueryTagResult: q, 0, [vip]")));
    }
}
