/*
 * Follows a push payload from delivery, through the notification the app raises and the click on
 * it, to the reports sent to the report callback endpoint. deliver() hands raw bytes to the push
 * SDK and waits for a new notification. click() pulls the intent saved in that notification's
 * content intent. reports() filters the server's received reports by action and push id. Most
 * tests give consent first, and every activity a test builds is paused, stopped and destroyed
 * before the test ends.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvora.mnjt.bean.BeanTransform;
import com.cyvora.mnjt.bean.PushMessage;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.push.AppPushManager;
import com.cyvora.mnjt.push.service.GTAppIntentService;
import com.cyvora.mnjt.push.service.GTPushService;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.GameServer;

/** Push payloads, their notification, its click, and the reports. Activities a test starts end with it. */
public class PushTest extends AppTest {
    /**
     * The message Unity gets when a clicked payload's extra names the shop page.
     */
    private static final String PAGE = "SDKManager.OpenUnityPage {\"page\":\"shop\"}";

    private static String payload(String pushId) {
        // Payload with a title, content and an extra naming the shop page. Each test uses its own
        // pushId, which keeps their reports apart.
        return "{\"pushId\":\"" + pushId + "\",\"title\":\"Sale\",\"content\":\"Shop opens\",\"extra\":{\"page\":\"shop\"}}";
    }

    private static Application app() {
        return UnionApplication.application;
    }

    private static void consent() {
        UnityBridgingJava.agreePolicy();
        idle();
    }

    /** The push server delivers the payload; returns the notification it raised. */
    private static Notification deliver(String payload) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts notifications before delivery, so the wait detects a new one even when earlier
        // ones remain.
        int before = shadowOf(nm).size();
        assertTrue(PushManager.getInstance().deliver(app(), payload.getBytes(StandardCharsets.UTF_8)));
        await("a notification", () -> shadowOf(nm).size() > before);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private static Intent click(Notification n) {
        // The intent the notification's PendingIntent would launch, as saved by the shadow.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static List<Map<String, String>> reports(String action, String pushId) {
        return GameServer.received("/push-api/report/callback").stream()
                .filter(p -> action.equals(p.get("actionType")) && pushId.equals(p.get("pushId"))).collect(Collectors.toList());
    }

    /** Waits for the report and returns its bootType. */
    private static String awaitReport(String action, String pushId) {
        await(action + " " + pushId, () -> !reports(action, pushId).isEmpty());
        // Only the first matching report's bootType is read; duplicates are checked separately.
        return reports(action, pushId).get(0).get("bootType");
    }

    @Test
    public void payloadInTheBackgroundIsKeptShownAndReportedReceived() {
        consent();
        Notification n = deliver(payload("bg"));
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Shop opens", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With no activity running, the received report carries bootType hot, and the raw payload
        // is saved under MM_PUSH_CONTENT.
        assertEquals("hot", awaitReport("recv", "bg"));
        assertEquals(payload("bg"), AppCompatMMKV.decodeString("MM_PUSH_CONTENT"));
    }

    @Test
    public void clickOnTheRunningGameReportsClkHotAndOpensThePage() {
        consent();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app(), MainActivity.class.getName());
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The game is already running, so the click is handed to it as a new intent. That gives a
        // clk report with bootType hot and sends the page message at once.
        Intent click = click(deliver(payload("hot")));
        awaitReport("recv", "hot");
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        game.newIntent(click);
        assertEquals("hot", awaitReport("clk", "hot"));
        assertTrue(unity.toString(), unity.contains(PAGE));
        // Waits up to one second for a duplicate recv before asserting there is only one.
        long end = System.currentTimeMillis() + 1000;
        await("a second recv, if any", () -> reports("recv", "hot").size() > 1 || System.currentTimeMillis() > end);
        assertEquals("recv is reported once, when shown", 1, reports("recv", "hot").size());
        game.pause().stop().destroy();
    }

    @Test
    public void clickThatStartsTheGameReportsColdAndOpensThePageOnEnterGame() {
        consent();
        // Starting the activity from the click gives bootType cold. The page message is held until
        // EnterGame.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, click(deliver(payload("cold")))).setup();
        assertEquals("cold", awaitReport("clk", "cold"));
        assertFalse(unity.contains(PAGE));
        UnityBridgingJava.EnterGame();
        assertTrue(unity.toString(), unity.contains(PAGE));
        game.pause().stop().destroy();

        // a payload the app did not show itself (e.g. the SDK's own notification) is reported received too
        Intent other = new Intent(Intent.ACTION_MAIN).setClassName(app(), MainActivity.class.getName()).putExtra("payload", payload("outside"));
        // A launch intent carrying a payload extra the app never showed still gets a recv report
        // as well as a clk report, both cold.
        game = Robolectric.buildActivity(MainActivity.class, other).setup();
        assertEquals("cold", awaitReport("recv", "outside"));
        assertEquals("cold", awaitReport("clk", "outside"));
        game.pause().stop().destroy();
    }

    @Test
    public void manifestRunsTheIntentServiceInTheMainProcessAndThePushServiceApart() throws Exception {
        PackageManager pm = app().getPackageManager();
        String pkg = app().getPackageName();
        // The intent service runs in the package's own process, while the push service runs in the
        // :pushservice process.
        assertEquals(pkg, pm.getServiceInfo(new ComponentName(app(), GTAppIntentService.class), 0).processName);
        assertEquals(pkg + ":pushservice", pm.getServiceInfo(new ComponentName(app(), GTPushService.class), 0).processName);
    }

    @Test
    public void pushMessageNeedsPushIdAndTitleOrContent() throws Exception {
        // A payload without pushId yields null, and so does one with an empty title and no
        // content.
        assertNull(BeanTransform.toPushMessage("{\"title\":\"t\",\"content\":\"c\"}", false));
        assertNull(BeanTransform.toPushMessage("{\"pushId\":\"1\",\"title\":\"\",\"extra\":{}}", false));
        PushMessage title = BeanTransform.toPushMessage("{\"pushId\":\"1\",\"title\":\"t\"}", true);
        assertEquals("t", title.getTitle());
        // A message without an extra has a null extra.
        assertNull(title.getExtra());
        PushMessage content = BeanTransform.toPushMessage(payload("2").replace("\"title\":\"Sale\",", ""), false);
        assertEquals("Shop opens", content.getDesc());
        assertEquals("shop", content.getExtra().optString("page"));
        // Serialising the message and reading it back keeps its extra.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(content);
        PushMessage passed = (PushMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("a message passes on whole", "shop", passed.getExtra().optString("page"));
    }

    @Test
    public void reportNeedsConsentAndTheMainProcess() {
        consent();
        // report drops the call made without consent and the call made in the push service
        // process. Only the last call, made in the main process with consent, is awaited before
        // the first two are counted.
        AppCompatMMKV.encode("m_agree_policy", false);
        AppPushManager.report(app(), "recv", "noConsent", "hot");
        AppCompatMMKV.encode("m_agree_policy", true);
        ShadowApplication.setProcessName(app().getPackageName() + ":pushservice");
        AppPushManager.report(app(), "recv", "pushProcess", "hot");
        ShadowApplication.setProcessName(app().getPackageName());
        AppPushManager.report(app(), "recv", "sent", "hot");
        awaitReport("recv", "sent");
        assertEquals("no consent", 0, reports("recv", "noConsent").size());
        assertEquals("not the main process", 0, reports("recv", "pushProcess").size());
    }
}
