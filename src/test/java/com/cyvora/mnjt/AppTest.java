package com.cyvora.mnjt;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Base of the tests: the app under Robolectric, the game's servers, and what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final List<String> unity = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        GameServer.start();
    }

    @Before
    public void listen() {
        UnityPlayer.listener = (object, method, message) -> unity.add(object + "." + method + " " + message);
    }
}
