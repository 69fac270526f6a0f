/*
 * Exercises MopHttp against GameServer's order endpoint. The plain, base64 and bpsign encodings
 * each deliver commodityId and decode the answer into an OrderInfo. A server error code reaches
 * error after one request, an unreachable host reports -1, and code 103 makes the app fetch the
 * server time again. order resets result and returns a callback that fills it, so the tests poll
 * result to know a request has ended.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.pay.bean.OrderInfo;
import com.cyvora.mnjt.web.net.http.HttpClient;
import com.cyvora.mnjt.web.net.http.MopHttp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import standin.GameServer;

public class HttpTest extends AppTest {

    private static final String ORDER = "https://pay.example/pay/order/create";

    /** What a BaseRequestCallback got: the order id, or "code msg". */
    private String[] result;

    private BaseRequestCallback<OrderInfo> order() {
        result = null;
        return new BaseRequestCallback<OrderInfo>() {
            @Override
            public void success(OrderInfo data, BaseServer entity, String json) {
                result = new String[]{data.getOrderId()};
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                result = new String[]{errorCode + " " + errorMsg};
            }
        };
    }

    private static Map<String, String> params(String commodity) {
        Map<String, String> p = new HashMap<>();
        p.put("commodityId", commodity);
        p.put("amount", "6");
        return p;
    }

    @Test
    public void eachEncodingReachesTheServerAndItsAnswerDecodesIntoData() {
        String[] sent = {"plain", "base64", "bpsign"};
        for (String commodity : sent) {
            switch (commodity) {
                case "plain": MopHttp.post(ORDER, params(commodity), order()); break;
                case "base64": MopHttp.postWithBase64(ORDER, params(commodity), order()); break;
                default: MopHttp.postWithBpSign(ORDER, params(commodity), order());
            }
            await("order " + commodity, () -> result != null);
            // An error text always contains a space, so a result without one is a successful order
            // id.
            assertFalse(result[0], result[0].contains(" "));
            // The server's decoded parameters hold the sent commodity, so each encoding was undone
            // on its side.
            assertEquals(commodity, last("/pay/order/create").get("commodityId"));
        }
    }

    @Test
    public void serverErrorsReachOnFailureUnretriedAndNetworkFailuresToo() {
        int before = GameServer.received("/pay/order/create").size();
        GameServer.failNext("/pay/order/create", "2001", "busy");
        // Even with 2 and 1000 passed, the server gets exactly one request for this error, so it
        // is not repeated.
        MopHttp.request(ORDER, "post", params("g"), 2, 1000, HttpClient.JAVA_BP_SIGN, order());
        await("error", () -> result != null);
        assertEquals("2001 busy", result[0]);
        assertEquals(before + 1, GameServer.received("/pay/order/create").size());

        // Nothing listens on port 1 of the local host, so the request fails and the callback gets
        // code -1.
        MopHttp.post("https://127.0.0.1:1/pay/order/create", params("g"), order());
        await("failure", () -> result != null);
        assertEquals("-1", result[0].split(" ")[0]);
    }

    @Test
    public void code103FetchesTheServerTimeAgain() {
        // The app fetches the time at start-up; waiting for that first fetch makes the count
        // stable.
        await("start-up time fetch", () -> !GameServer.received("/pubTool/getTime").isEmpty());
        int fetched = GameServer.received("/pubTool/getTime").size();
        // Code 103 makes the client fetch the server time again, and the error still reaches the
        // callback.
        GameServer.failNext("/pay/order/create", "103", "时间戳不合法");
        MopHttp.postWithBpSign(ORDER, params("g"), order());
        await("the time fetched again", () -> GameServer.received("/pubTool/getTime").size() == fetched + 1);
        assertEquals("103 时间戳不合法", result[0]);
    }

    private static Map<String, String> last(String path) {
        // The newest request recorded for the path; this fails with an exception if there is none.
        return GameServer.received(path).get(GameServer.received(path).size() - 1);
    }
}
