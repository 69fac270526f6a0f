/*
 * Tests the LoginManager entry points against the recorded GameServer requests and the unity
 * message list. The login helper clears the list, calls Openlogin and parses the JSON that follows
 * the loginSuccess prefix, so each call returns only the user from that attempt. The failure cases
 * check the exact sequence of tip and loginError messages, including the code and message the
 * server returned.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyvora.mnjt.login.AccountManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.GameServer;

/** Logins through the channel and the server, and their failures. */
public class LoginTest extends AppTest {
    /**
     * Path prefix shared by the account endpoints checked here.
     */
    private static final String UC = "/minimould_ucenter/login/";

    private JSONObject login(String json) throws Exception {
        unity.clear();
        LoginManager.Openlogin(json);
        return success();
    }

    private JSONObject success() throws Exception {
        // 24 is the length of "SDKManager.loginSuccess " including its trailing space, so the
        // remainder is the user JSON.
        return new JSONObject(awaitUnity("SDKManager.loginSuccess ").substring(24));
    }

    @Test
    public void channelLoginStoresServerAccountAndTellsUnity() throws Exception {
        startGame();
        // An empty loginType goes through otherLogin, and both the request and the returned user
        // carry usertype 52.
        JSONObject user = login("{\"bindType\":\"1\",\"loginType\":\"\"}");
        List<Map<String, String>> sent = GameServer.received(UC + "otherLogin");
        Map<String, String> req = sent.get(sent.size() - 1);
        assertEquals("52", req.get("usertype"));
        assertEquals("52", user.getString("usertype"));
        assertEquals(AccountManager.getInstance().getAccid(), user.getString("accid"));
        assertEquals(user.toString(), UnityBridgingJava.GetUserInfo());
        // A second channel login returns the same accid, so the account is reused rather than
        // created again.
        assertEquals(user.getString("accid"), login("{\"bindType\":\"1\",\"loginType\":\"\"}").getString("accid"));
    }

    @Test
    public void reregisterMakesNewDeviceAccount() throws Exception {
        startGame();
        // reregister goes through deviceRegister instead. It gives usertype 0 and a new accid on
        // every call.
        JSONObject user = login("{\"bindType\":\"1\",\"loginType\":\"reregister\"}");
        assertEquals("0", user.getString("usertype"));
        assertEquals(1, GameServer.received(UC + "deviceRegister").size());
        assertNotEquals(user.getString("accid"), login("{\"bindType\":\"1\",\"loginType\":\"reregister\"}").getString("accid"));
    }

    @Test
    public void badJsonAndServerErrorGiveLoginError() {
        startGame();
        // Malformed JSON is answered with errCode -1 and bindType 1. subList skips the one message
        // already recorded before this call.
        LoginManager.Openlogin("{bindType");
        assertEquals("[SDKManager.loginError {\"errCode\":\"-1\",\"errMsg\":\"openlogin错误\",\"bindType\":\"1\"}]", unity.subList(1, unity.size()).toString());
        unity.clear();
        // failNext makes the next otherLogin fail with code 1005. That reaches Unity as a tip
        // followed by a loginError carrying the same code and message.
        GameServer.failNext(UC + "otherLogin", "1005", "busy");
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        awaitUnity("SDKManager.loginError");
        assertEquals("[SDKManager.showTip busy, SDKManager.loginError {\"errCode\":\"1005\",\"errMsg\":\"busy\",\"bindType\":\"1\"}]", unity.toString());
    }

    @Test
    public void accidAndDeviceLoginKnownAndUnknown() throws Exception {
        startGame();
        JSONObject first = login("{\"bindType\":\"1\",\"loginType\":\"\"}");
        JSONObject second = login("{\"bindType\":\"1\",\"loginType\":\"reregister\"}");

        unity.clear();
        // Logs in as the first account with the second as history. The result keeps usertype 52
        // and echoes the game parameters back under gameparam.
        LoginManager.AccidLogin(first.getString("accid"), second.getString("accid"), "{\"area\":\"2\"}");
        JSONObject back = success();
        assertEquals(first.getString("accid"), back.getString("accid"));
        assertEquals("52", back.getString("usertype"));
        assertEquals(second.getString("accid"), back.getString("historyaccid"));
        assertEquals("2", back.getJSONObject("gameparam").getString("area"));

        unity.clear();
        // The token from the reregister login restores that same account.
        LoginManager.DeviceLogin("{\"oldToken\":\"" + second.getString("token") + "\"}");
        assertEquals(second.getString("accid"), success().getString("accid"));

        unity.clear();
        LoginManager.AccidLogin("nosuchaccid", "", "");
        awaitUnity("SDKManager.loginError");
        LoginManager.DeviceLogin("{\"oldToken\":\"nosuchtoken\"}");
        // Both failures are awaited together. Each adds a tip and a loginError, giving four
        // messages: 1002 for the unknown accid and 1003 for the unknown token.
        await("two errors", () -> unity.size() == 4);
        assertEquals("[SDKManager.showTip 账号不存在, SDKManager.loginError {\"errCode\":\"1002\",\"errMsg\":\"账号不存在\",\"bindType\":\"1\"}, "
                + "SDKManager.showTip 登录已失效，请重新登录, SDKManager.loginError {\"errCode\":\"1003\",\"errMsg\":\"登录已失效，请重新登录\",\"bindType\":\"1\"}]", unity.toString());
    }
}
