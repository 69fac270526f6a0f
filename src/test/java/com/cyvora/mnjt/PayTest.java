/*
 * Follows purchases from PayManager.order through the recorded server's create and pay endpoints
 * to the channel manager and back to Unity. player() brings the game to the state a purchase
 * needs, in order: started, logged in, user info refreshed, role created and pay domain set.
 * sent() waits until enough messages with a prefix arrive and returns their bodies with the prefix
 * stripped. last() parses the param of the newest request to a server path. Paid results are
 * forced through a test switch that the finally block resets, so other tests see unpaid orders.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.pgame.sdkall.QYManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;

import standin.GameServer;

public class PayTest extends AppTest {
    /**
     * Server paths for creating an order and then paying it.
     */
    private static final String CREATE = "/pay/order/create", PAY = "/pay/order/pay";
    /**
     * Role JSON template. The %s slot appends extra fields such as sdkReport, and a string replace
     * swaps level "3" for another level.
     */
    private static final String ROLE = "{\"serverID\":\"2\",\"serverName\":\"S2\",\"gameRoleID\":\"r7\",\"gameRoleName\":\"hero\",\"gameRoleLevel\":\"3\"%s}";

    /** Starts the game, signs in and reports the role, as the game does before a purchase. */
    private void player() {
        startGame();
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        // Waits for login to finish, since the following calls need a logged-in user.
        awaitUnity("SDKManager.loginSuccess");
        LoginManager.RefreshUserInfo("{\"userid\":\"u1\"}");
        UnityBridgingJava.CreateRole(String.format(ROLE, ""));
        UnityBridgingJava.MNJTPayDomain("pay.example");
    }

    private List<String> sent(String prefix, int n) {
        // Waits until at least n matching messages exist, then reads them all. For example, with n
        // = 2 the second order's result is at index 1.
        await(n + " x " + prefix, () -> of(prefix).size() >= n);
        return of(prefix);
    }

    private List<String> of(String prefix) {
        return unity.stream().filter(m -> m.startsWith(prefix)).map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    private static JSONObject last(String path) {
        List<Map<String, String>> all = GameServer.received(path);
        // Each recorded request keeps its JSON body under param.
        return JSON.parseObject(all.get(all.size() - 1).get("param"));
    }

    @Test
    public void paidOrdersReachUnityWithTheMergedRequestAndH5Flag() {
        List<Integer> notices = new CopyOnWriteArrayList<>();
        // Records the code of every notify message, so the test can check that only one notice,
        // code 24, came across both orders.
        NotifyManager.getNotifyManager().addObserver((o, arg) -> notices.add(((NotifyMsgEntity) arg).getCode()));
        // Makes the channel report payment as done. The finally block resets this even if an
        // assertion fails.
        QYManager.setPaidForTest(true);
        try {
            player();
            // The order's fields are rewritten before create: userid comes from RefreshUserInfo,
            // payment becomes 11, apptypeid becomes the app's own and appinfolist is dropped. from
            // is echoed back to Unity.
            PayManager.order("{\"commodityId\":\"20187\",\"amount\":\"6.5\",\"userid\":\"caller\",\"payment\":\"1\",\"apptypeid\":\"9\",\"appinfolist\":\"x\",\"from\":\"h5\"}");
            JSONObject paid = JSON.parseObject(sent("SDKManager.paySuccessCallBack ", 1).get(0));
            JSONObject request = last(CREATE);
            assertEquals("u1", request.get("userid"));
            assertEquals("11", request.get("payment"));
            assertEquals("100160", request.get("apptypeid"));
            assertFalse(request.containsKey("appinfolist"));
            assertEquals("h5", paid.get("from"));
            // The amount 6.5 comes back with two decimals as 6.50, while the channel's money reads
            // as the int 6.
            assertEquals("6.50", paid.getJSONObject("data").get("amount"));
            JSONObject channel = JSON.parseObject(QYManager.getInstace().getLastPayInfo().toString());
            // The channel's callBackStr is the order id, which ties the channel payment to the
            // server order.
            assertEquals(paid.getJSONObject("data").get("orderId"), channel.get("callBackStr"));
            assertEquals(6, channel.getIntValue("money"));
            assertEquals("r7", channel.get("roleId"));

            PayManager.order("{\"commodityId\":\"20188\",\"amount\":\"30\"}");
            // An order without from gets an empty from in its result.
            assertEquals("", JSON.parseObject(sent("SDKManager.paySuccessCallBack ", 2).get(1)).get("from"));
            assertEquals(List.of(24), notices);
        } finally {
            QYManager.setPaidForTest(false);
        }
    }

    @Test
    public void unpaidOrderStaysOpen() {
        player();
        int before = GameServer.received(PAY).size();
        PayManager.order("{\"commodityId\":\"20190\",\"amount\":\"12\"}");
        QYManager qy = QYManager.getInstace();
        // Waits until pay was requested and the channel holds the same order id, so the order has
        // reached the channel before the test checks that Unity heard nothing.
        await("channel pay", () -> GameServer.received(PAY).size() > before && qy.getLastPayInfo() != null
                && last(PAY).get("orderId").equals(JSON.parseObject(qy.getLastPayInfo().toString()).get("callBackStr")));
        idle();
        // An unpaid order sends no pay message of any kind to Unity.
        assertEquals(List.of(), of("SDKManager.pay"));
    }

    @Test
    public void refusalAtEachServerStepReachesUnity() {
        player();
        // Amount 0 is refused at create with 3002. failNext then makes pay refuse with 3003. Each
        // refusal also sends a TipMsg with the server's message, in the same order.
        PayManager.order("{\"commodityId\":\"20187\",\"amount\":\"0\"}");
        assertEquals("3002", JSON.parseObject(sent("SDKManager.payFailedCallBack ", 1).get(0)).getJSONObject("data").get("code"));
        GameServer.failNext(PAY, "3003", "订单不存在");
        PayManager.order("{\"commodityId\":\"20187\",\"amount\":\"6\"}");
        assertEquals("3003", JSON.parseObject(sent("SDKManager.payFailedCallBack ", 2).get(1)).getJSONObject("data").get("code"));
        assertEquals(List.of("金额错误", "订单不存在"), of("SDKManager.TipMsg "));
    }

    @Test
    public void orderPayNoticeRemovesTheNamedLocalOrder() throws Exception {
        // Local unvalidated orders are stored per user id as a JSON list in shared preferences.
        SharedPreferencesUtils.setParam(UnionApplication.getContext(), "u9", "{\"list\":[{\"orderId\":\"A\"},{\"orderId\":\"B\"},{\"orderId\":\"C\"}]}");
        assertEquals("{\"list\":[{\"orderId\":\"A\"},{\"orderId\":\"B\"},{\"orderId\":\"C\"}]}", UnityBridgingJava.GetUnvalidateOrder("u9"));
        // orderNum names the orderId to drop; the remaining entries keep their order.
        UnityBridgingJava.OrderPayNotice("{\"userId\":\"u9\",\"orderNum\":\"B\"}");
        assertEquals("{\"list\":[{\"orderId\":\"A\"},{\"orderId\":\"C\"}]}", UnityBridgingJava.GetUnvalidateOrder("u9"));
    }

    @Test
    public void roleReportsReachTheChannelAndKeepTheSnapshot() {
        player();
        QYManager qy = QYManager.getInstace();
        JSONObject created = JSON.parseObject(qy.getLastRoleInfo().toString());
        // CreateRole reports infoType 0 with the role fields. InGame then reports 1 and PassGame
        // reports 2.
        assertEquals(List.of(0, "r7", "3", "2", "S2"), List.of(created.get("infoType"), created.get("roleId"), created.get("roleLevel"), created.get("serverId"), created.get("serverName")));
        UnityBridgingJava.InGame(String.format(ROLE, ""));
        assertEquals(1, JSON.parseObject(qy.getLastRoleInfo().toString()).get("infoType"));
        // PassGame reaches the channel only when sdkReport is 1; here the level is also raised to
        // 4.
        UnityBridgingJava.PassGame(String.format(ROLE, ",\"sdkReport\":\"1\"").replace("\"3\"", "\"4\""));
        assertEquals(List.of(2, "4"), List.of(JSON.parseObject(qy.getLastRoleInfo().toString()).get("infoType"), JSON.parseObject(qy.getLastRoleInfo().toString()).get("roleLevel")));
        Object passed = qy.getLastRoleInfo();
        // Without sdkReport the channel snapshot stays the same object, yet the stored
        // key_role_info still takes level 5.
        UnityBridgingJava.PassGame(String.format(ROLE, "").replace("\"3\"", "\"5\""));
        assertSame("no sdkReport, no channel report", passed, qy.getLastRoleInfo());
        assertEquals(5, JSON.parseObject(AppCompatMMKV.decodeString("key_role_info", "")).get("roleLevel"));
        // OutGame with an empty object reports from the stored role, so level 5 reaches the
        // channel.
        UnityBridgingJava.OutGame("{}");
        assertNotSame(passed, qy.getLastRoleInfo());
        assertEquals("5", JSON.parseObject(qy.getLastRoleInfo().toString()).get("roleLevel"));
    }
}
