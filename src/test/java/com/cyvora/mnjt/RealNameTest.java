/*
 * Drives the real-name dialog end to end after a login. The server's dl control sets the coin and
 * diamond rewards the dialog shows. Each submit is read back twice: as the status sent through
 * SDKManager.XMVerifiedCallBack, and as the auth status and user fields it maps to. The switch
 * button opens the account-switch dialog over it. The helpers depend on call order: submit clears
 * the recorded messages before clicking, so the awaited callback is the one that click produced.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.dlmode.view.RealNameDialog;
import com.cyvora.mnjt.dlmode.view.SwitchAccountDialog;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The real-name dialog with the server's rewards, its status mapping, and the switch dialog. */
public class RealNameTest extends AppTest {

    /**
     * Fills both fields and clicks submit, then returns the whole callback message, whose status
     * follows the prefix and its space.
     */
    private String submit(Dialog dialog, String name, String id) {
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_id)).setText(id);
        unity.clear();
        dialog.findViewById(R.id.btn_submit).performClick();
        return awaitUnity("SDKManager.XMVerifiedCallBack ");
    }

    /**
     * Joins the manager's auth status with the current user's status and adult flag, so
     * "5>3,false" reads auth 5, user status 3, not adult.
     */
    private static String mapped() {
        User user = AccountManager.getInstance().getCurrentUser();
        return AccountManager.getInstance().getAuthStatus() + ">" + user.getStatus() + "," + user.getIsadult();
    }

    @Test
    public void realNameShowsRewardsMapsStatusesAndSwitchShowsFlaggedLogins() {
        startGame();
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        awaitUnity("SDKManager.loginSuccess");
        // The control string carries the reward amounts. The await holds until getControl has
        // stored coinNum "120", so the dialog opened next has the rewards to show.
        GameServer.setDlControl("1|120&2|8", 0, 1, 1);
        DlModeHelper.INSTANCE.getControl("https://api.example/dlmode/getControl");
        await("control", () -> "120".equals(DlModeHelper.INSTANCE.coinNum));

        DlModeHelper.INSTANCE.realName();
        idle();
        Dialog real = ShadowDialog.getLatestDialog();
        assertTrue(real instanceof RealNameDialog && real.isShowing());
        assertEquals("金币x120", ((TextView) real.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("钻石x8", ((TextView) real.findViewById(R.id.tv_dm)).getText().toString());

        // An empty name still reaches the callback with status 5, and it also raises the tip
        // toast.
        assertEquals("SDKManager.XMVerifiedCallBack 5", submit(real, "", "110105199003071239"));
        assertEquals("5>3,false", mapped());
        assertEquals("请输入您真实有效的姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        // Status 3 maps to user status 0 without the adult flag, and the dialog stays open for
        // another try.
        assertEquals("SDKManager.XMVerifiedCallBack 3", submit(real, "张三", "110105201503071235"));
        assertEquals("3>0,false", mapped());
        assertTrue(real.isShowing());

        real.findViewById(R.id.btn_switch).performClick();
        idle();
        Dialog sw = ShadowDialog.getLatestDialog();
        assertTrue(sw instanceof SwitchAccountDialog && sw.isShowing());
        // The qq entry is hidden while the weixin and mobile entries stay visible.
        assertEquals(View.GONE, sw.findViewById(R.id.iv_qq).getVisibility());
        assertEquals(View.VISIBLE, sw.findViewById(R.id.iv_weixin).getVisibility());
        assertEquals(View.VISIBLE, sw.findViewById(R.id.iv_mobile).getVisibility());
        sw.findViewById(R.id.iv_close).performClick();
        assertFalse(sw.isShowing());

        // Status 4 maps to user status 0 with the adult flag set, and it dismisses the dialog.
        assertEquals("SDKManager.XMVerifiedCallBack 4", submit(real, "张三", "110105199003071239"));
        assertEquals("4>0,true", mapped());
        assertFalse("an adult closes the dialog", real.isShowing());
    }
}
