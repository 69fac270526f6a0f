/*
 * Shared base for the Robolectric tests: it starts GameServer once per class, and before each test
 * it routes UnityPlayer messages into the unity list and installs MediaFiles. Subclasses launch
 * MainActivity with startGame, drive the main looper with idle or await, and read what reached
 * Unity or, after registerProxy, the game's proxy. Both lists are copy-on-write because background
 * threads add to them while the test thread reads.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.MediaFiles;

/** Base of the tests: the app under Robolectric, the game's servers, and what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Every UnitySendMessage, as "OBJECT.METHOD MESSAGE". */
    protected final List<String> unity = new CopyOnWriteArrayList<>();
    /** Every message to the game's UnityJavaProxy, as "METHOD JSON", once {@link #registerProxy()} ran. */
    protected final List<String> proxy = new CopyOnWriteArrayList<>();

    /**
     * Static, so it runs once for each test class before any of its tests.
     */
    @BeforeClass
    public static void servers() {
        GameServer.start();
    }

    @Before
    public void listen() {
        // Set again before each test because JUnit makes a new instance per test, each with its
        // own empty list.
        UnityPlayer.listener = (object, method, message) -> unity.add(object + "." + method + " " + message);
        MediaFiles.install();
    }

    protected void registerProxy() {
        // The cast gives the lambda its UnityJavaProxy type.
        UnityBridgingJava.registUnityJavaProxy((UnityJavaProxy) (method, json) -> proxy.add(method + " " + json));
    }

    /** The launcher's intent for the game. */
    protected static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(UnionApplication.application, MainActivity.class.getName());
    }

    /** MainActivity from the launcher, as Android starts it. */
    protected MainActivity startGame() {
        // setup runs create, start, postCreate, resume and visible; idle then runs what the launch
        // posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background work run) until the condition holds; fails after 10 s. */
    protected static void await(String what, BooleanSupplier condition) {
        // The condition is checked before any sleep, so one that already holds returns at once;
        // the 10 s limit is wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The real sleep lets background threads progress, and the looper's clock then
                // moves by the same 20 ms, running posted and delayed work that is due.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until a message to Unity starts with the given text, and returns it. */
    protected String awaitUnity(String prefix) {
        await(prefix, () -> unity.stream().anyMatch(m -> m.startsWith(prefix)));
        // Returns the first matching message, not the newest, so a prefix that appears twice in
        // one test gives the earlier one.
        return unity.stream().filter(m -> m.startsWith(prefix)).findFirst().get();
    }
}
