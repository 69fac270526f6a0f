/*
 * Creates MainActivity without running the rest of its start-up, asks for a login in that gap,
 * then runs the remaining lifecycle steps and waits for the login to reach Unity.
 */
package com.cyvora.mnjt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A login asked after FIRST_AUTHORIZATION_SUCCESS but before INIT_SUCCESS is held and replayed by INIT_SUCCESS. */
public class HeldLoginTest extends AppTest {

    @Test
    public void loginAskedBeforeChannelInitIsReplayedByInit() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launcher()).create();
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        // These are the steps setup would have run after create.
        game.start().postCreate(null).resume().visible();
        awaitUnity("SDKManager.loginSuccess");
    }
}
