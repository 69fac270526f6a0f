/*
 * Checks that UnityBridgingJava.requestServer forwards a game request to its url and reports the
 * outcome through the SDKManager callback the request names, with the request id echoed back. The
 * reply helper awaits the "SDKManager.On<id> " message and parses the JSON after it. The echoed
 * helper then unwraps status 1 and the nested object the echo path received. Error statuses, tip
 * messages and retry counts are checked with malformed requests and with a local socket that drops
 * every connection.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** requestServer sends the game's request to its url and answers SDKManager.<callback>. */
public class RequestServerTest extends AppTest {

    private static final String ECHO = "https://api.example/echo";

    /** Sends the request with callback "On" + id and returns what that callback got. */
    private JSONObject reply(String id, String fields) throws Exception {
        UnityBridgingJava.requestServer("{\"id\":\"" + id + "\",\"callback\":\"On" + id + "\"," + fields + "}");
        String prefix = "SDKManager.On" + id + " ";
        // The prefix, including its trailing space, is cut off so that only the JSON reply is
        // parsed.
        JSONObject reply = new JSONObject(awaitUnity(prefix).substring(prefix.length()));
        assertEquals(id, reply.getString("id"));
        return reply;
    }

    /** What the echo path got, from a reply. */
    private static JSONObject echoed(JSONObject reply) throws Exception {
        assertEquals("1", reply.getString("status"));
        // The reply's data is itself a JSON string, and its own data field holds what the echo
        // path received.
        return new JSONObject(reply.getString("data")).getJSONObject("data");
    }

    @Test
    public void getAndPostReachTheUrlAndItsAnswerComesBackAsData() throws Exception {
        JSONObject get = echoed(reply("g", "\"url\":\"" + ECHO + "\",\"method\":\"get\",\"encryptType\":\"base64\",\"gameparam\":{\"shop\":\"1\",\"count\":3}"));
        assertEquals("1", get.getString("shop"));
        assertEquals("3", get.getString("count"));
        // Besides the game's params, the get also carries device fields; under Robolectric the
        // brand reads "robolectric".
        assertEquals("robolectric", get.getString("devicebrand"));

        String post = "\"url\":\"" + ECHO + "\",\"method\":\"post\",\"encryptType\":\"bpsign\",\"gameparam\":{\"param\":{\"item\":\"5\"}},\"isNeedCommonParams\":";
        // With isNeedCommonParams "1", the game's param object gains common fields such as
        // istourist, os and apptypeid beside its own item.
        JSONObject param = new JSONObject(echoed(reply("p", post + "\"1\"")).getString("param"));
        assertEquals("5", param.getString("item"));
        assertEquals("0", param.getString("istourist"));
        assertEquals("Android", param.getString("os"));
        assertEquals("100160", param.getString("apptypeid"));
        assertFalse("without common params the game's param stays home", echoed(reply("n", post + "\"0\"")).has("param"));
    }

    @Test
    public void badRequestsGetTheirErrorStatusOrATip() throws Exception {
        // An empty url gives status -40000 and also sends a tip message.
        assertEquals("-40000", reply("u", "\"url\":\"\",\"method\":\"get\"").getString("status"));
        assertTrue(unity.contains("SDKManager.TipMsg 请求方法或链接不能为空"));
        // An upper-case GET together with isUploadJsonDirect "1" gives status -40001.
        assertEquals("-40001", reply("j", "\"url\":\"" + ECHO + "\",\"method\":\"GET\",\"isUploadJsonDirect\":\"1\"").getString("status"));
        // With gameparam not valid JSON, only a tip goes out and no callback arrives. That is why
        // the last recorded message is read instead of awaiting one.
        UnityBridgingJava.requestServer("{\"id\":\"x\",\"callback\":\"OnX\",\"gameparam\":\"{bad\"}");
        assertEquals("SDKManager.TipMsg 请求格式不合法", unity.get(unity.size() - 1));
    }

    @Test
    public void networkFailuresAreRetriedRetryCountTimesThenReported() throws Exception {
        // Port 0 lets the system pick a free port. The thread accepts and closes each connection
        // at once, counting it, and returns once try-with-resources closes the socket.
        try (ServerSocket dropping = new ServerSocket(0)) {
            AtomicInteger connections = new AtomicInteger();
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket s = dropping.accept()) {
                        connections.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            t.start();
            String url = "\"url\":\"http://127.0.0.1:" + dropping.getLocalPort() + "/echo\",\"method\":\"post\"";
            assertEquals("-10000", reply("a", url).getString("status"));
            // A request without retryCount makes "once" connections. With retryCount 2 there are
            // two more rounds, so the total is 3 * once.
            int once = connections.getAndSet(0);
            assertTrue(once > 0);
            assertEquals("-10000", reply("b", url + ",\"retryCount\":2").getString("status"));
            assertEquals(3 * once, connections.get());
        }
        // This request has no id or callback and points at port 1, so its failure ends in a toast
        // rather than an SDKManager callback.
        UnityBridgingJava.requestServer("{\"url\":\"http://127.0.0.1:1/echo\",\"method\":\"post\"}");
        await("the toast", () -> "缺少回调".equals(ShadowToast.getTextOfLatestToast()));
    }
}
