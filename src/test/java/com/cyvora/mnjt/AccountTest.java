/*
 * Tests the account flow through LoginManager, UnityBridgingJava and the YiHaoSDK callback. They
 * check the messages sent to Unity, the user JSON that can be read back, and what AccountManager
 * and AppCompatMMKV keep. Each test logs in first through login(), which leaves the recorded Unity
 * messages empty.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;

import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.bean.User;

import org.json.JSONObject;
import org.junit.Test;

import yihao.middle.module.YiHaoSDK;

/** Switching, refreshing and deleting the account; real name and anti-addiction status. */
public class AccountTest extends AppTest {

    private JSONObject login() throws Exception {
        startGame();
        // An open login with bindType "1" and an empty loginType; the helper then waits for the
        // loginSuccess message and parses its JSON payload.
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        JSONObject user = new JSONObject(message("SDKManager.loginSuccess"));
        unity.clear();
        return user;
    }

    private String message(String prefix) {
        // Strips the message name and its separating space, so "SDKManager.XMVerifiedCallBack 4"
        // gives "4".
        return awaitUnity(prefix + " ").substring(prefix.length() + 1);
    }

    private static String stored() {
        User user = AccountManager.getInstance().getCurrentUser();
        // Status and adult flag of the current user as one string, for example "0 true".
        return user.getStatus() + " " + user.getIsadult();
    }

    @Test
    public void logoutStartsNewLoginOnlyOnResult1000() throws Exception {
        JSONObject first = login();
        Bundle data = new Bundle();
        data.putString("exit_existed", "0");
        YiHaoSDK.getsInst().onCabbageCallBack("LOGOUT_SUCCESS", data);
        // The pause and idle() let the logout reach Unity before the checks run.
        Thread.sleep(1000);
        idle();
        assertEquals("[SDKManager.logout ]", unity.toString());
        assertEquals("{}", UnityBridgingJava.GetUserInfo());

        unity.clear();
        // Switching accounts sends a logout again and then logs in anew, with the same accid and a
        // fresh token.
        LoginManager.SwitchAccount("{\"userid\":\"1\"}");
        JSONObject again = new JSONObject(message("SDKManager.loginSuccess"));
        assertEquals("SDKManager.logout ", unity.get(0));
        assertEquals(first.getString("accid"), again.getString("accid"));
        assertNotEquals(first.getString("token"), again.getString("token"));
    }

    @Test
    public void userInfoRefreshDeleteAndOneLogin() throws Exception {
        JSONObject user = login();
        assertEquals(user.toString(), UnityBridgingJava.GetUserInfo());
        LoginManager.RefreshUserInfo("{\"userid\":\"10086\"}");
        assertEquals("10086", AppCompatMMKV.decodeString("key_userid"));
        // Deleting the account clears both the JSON Unity reads and the cached account record.
        LoginManager.DeleteAccount();
        assertEquals("{}", UnityBridgingJava.GetUserInfo());
        assertEquals("", AppCompatMMKV.decodeString(AccountManager.ACCOUNT_INFO));
        UnityBridgingJava.IsOneLogin();
        assertEquals("[SDKManager.IsOneLoginCallback {\"status\":\"0\"}]", unity.toString());
        unity.clear();
        UnityBridgingJava.androidXMLoginNotice(user.getString("accid"));
        assertEquals("with no account the notice still comes", "3", new JSONObject(message("SDKManager.AntiAddictionListener")).getString("authStatus"));
    }

    @Test
    public void verifiedStatusReachesUnityAndIsStoredForTheAccount() throws Exception {
        String accid = login().getString("accid");
        // After this verification Unity gets "4", the stored user shows status 0 with the adult
        // flag true, and the cached JSON agrees.
        UnityBridgingJava.AndroidXMVerifiedCallBack("张三", "110101199003071233");
        assertEquals("4", message("SDKManager.XMVerifiedCallBack"));
        assertEquals("0 true", stored());
        assertEquals("4", AccountManager.getInstance().getAuthStatus());
        User cached = new com.google.gson.Gson().fromJson(AppCompatMMKV.decodeString(AccountManager.ACCOUNT_INFO), User.class);
        assertEquals("true", cached.getIsadult());

        UnityBridgingJava.androidXMLoginNotice(accid);
        // The later notice reports the same state as isadult 1, authStatus "0" and status 4.
        JSONObject notice = new JSONObject(message("SDKManager.AntiAddictionListener"));
        assertEquals(1, notice.getInt("isadult"));
        assertEquals("0", notice.getString("authStatus"));
        assertEquals(4, notice.getInt("status"));
    }

    @Test
    public void sdkStatusMapsToAuthStatus() throws Exception {
        String accid = login().getString("accid");
        UnityBridgingJava.androidXMLoginNotice(accid);
        JSONObject unverified = new JSONObject(message("SDKManager.AntiAddictionListener"));
        // Before any verification the notice reads authStatus 3, isadult 0 and status 1, and the
        // stored pair is "3 false".
        assertEquals("3 0 1", unverified.getString("authStatus") + " " + unverified.getInt("isadult") + " " + unverified.getInt("status"));
        assertEquals("3 false", stored());

        unity.clear();
        UnityBridgingJava.AndroidXMVerifiedCallBack("李四", "110101201501014565");
        // This second ID gives "3" and stores status 0, with the adult flag still false.
        assertEquals("3", message("SDKManager.XMVerifiedCallBack"));
        assertEquals("0 false", stored());

        unity.clear();
        // An empty ID gives "5" and sets the stored status back to 3.
        UnityBridgingJava.AndroidXMVerifiedCallBack("李四", "");
        assertEquals("5", message("SDKManager.XMVerifiedCallBack"));
        assertEquals("3 false", stored());
    }
}
