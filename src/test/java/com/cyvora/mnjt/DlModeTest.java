/*
 * Tests DlModeHelper, the download mode entered through LoginManager.gameStartdownload. Without an
 * account, a non-empty request turns the mode on, plays looping loading music that follows the
 * activity's pause and resume, and starts a channel login whose success ends the mode. The second
 * test feeds GameServer control data and checks how award strings become coinNum and dmNum and how
 * the three login flags are copied. music reads the helper's private bgMediaPlayer by reflection,
 * so renaming that field breaks these tests.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.login.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

/** Download mode, its music and channel login, and the control data from the server. */
public class DlModeTest extends AppTest {
    private static final String CONTROL = "https://api.example/dlmode/getControl";
    private static final String OTHER_LOGIN = "/minimould_ucenter/login/otherLogin";
    private final DlModeHelper dl = DlModeHelper.INSTANCE;

    private MediaPlayer music() {
        return ReflectionHelpers.getField(dl, "bgMediaPlayer");
    }

    @Test
    public void downloadWithoutAccountPlaysLoopingMusicAndLogsInUntilDone() {
        AccountManager.getInstance().logout();
        // Kept as a controller so the test can pause and resume the activity later.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName(UnionApplication.application, MainActivity.class.getName())).setup();
        idle();
        // localComplete reports 0 before download mode and 1 once it is on.
        assertEquals(0, LoginManager.localComplete());
        // An empty argument leaves the mode off and creates no player.
        LoginManager.gameStartdownload("");
        assertFalse(dl.isInDlMode());
        assertNull(music());
        // The baseline shows that the mode's own login adds exactly one request.
        int logins = GameServer.received(OTHER_LOGIN).size();

        LoginManager.gameStartdownload("{\"res\":\"level1\"}");
        assertTrue(dl.isInDlMode());
        assertEquals(1, LoginManager.localComplete());
        MediaPlayer music = music();
        assertEquals(R.raw.loading, shadowOf(music).getSourceResId());
        assertTrue(music.isPlaying() && music.isLooping());
        game.pause();
        assertFalse(music.isPlaying());
        game.resume();
        assertTrue(music.isPlaying());

        // The mode's login reaches the server once, and its success turns the mode off.
        awaitUnity("SDKManager.loginSuccess");
        assertFalse("a finished login ends the mode", dl.isInDlMode());
        assertEquals(logins + 1, GameServer.received(OTHER_LOGIN).size());

        // With an account now present, a new download request does not enter the mode.
        LoginManager.gameStartdownload("{\"res\":\"level2\"}");
        assertFalse("with an account the mode goes straight off", dl.isInDlMode());

        // After stopBGM, resuming the activity no longer starts the music again.
        LoginManager.stopBGM();
        assertFalse(music.isPlaying());
        game.pause().resume();
        assertFalse(music.isPlaying());
    }

    @Test
    public void controlAwardsParseIntoCoinsAndDiamondsAndFlagsAreCopied() {
        AccountManager.getInstance().logout();
        startGame();
        // Awards are split by & into entries of type|count, where type 1 sets coinNum and type 2
        // sets dmNum; the three numbers become qqlogin, wxlogin and phonelogin in that order.
        GameServer.setDlControl("1|100&2|5", 0, 1, 1);
        dl.getControl(CONTROL);
        awaitUnity("SDKManager.loginSuccess");
        assertEquals("100", dl.coinNum);
        assertEquals("5", dl.dmNum);
        assertEquals(0, dl.qqlogin);
        assertEquals(1, dl.wxlogin);
        assertEquals(1, dl.phonelogin);

        // Traced: 3|7 touches neither amount, 1|9|9 and the lone 1 lack exactly two parts and are
        // skipped, and 2|8 then 2|6 leave dmNum at 6, while coinNum stays 100.
        GameServer.setDlControl("3|7&1|9|9&2|8&2|6&1", 1, 0, 1);
        dl.getControl(CONTROL);
        // qqlogin is the only flag that changes, so waiting on it shows the second answer was
        // applied.
        await("second control", () -> dl.qqlogin == 1);
        assertEquals("entries without two parts are skipped", "100", dl.coinNum);
        assertEquals("a repeated type keeps the last", "6", dl.dmNum);

        // An empty award string leaves both amounts as they were, while the flags still change.
        GameServer.setDlControl("", 0, 0, 0);
        dl.getControl(CONTROL);
        await("third control", () -> dl.phonelogin == 0);
        assertEquals("100", dl.coinNum);
        assertEquals("6", dl.dmNum);
    }
}
