/*
 * Checks that the bridge's event and page statistics calls land in XMLogManager's report list in a
 * fixed text form, and that a game log sent through gameLogPassReport reaches GameServer. logged
 * counts the reports before running the calls and returns only the ones they appended, so reports
 * left by earlier tests do not matter. The second test sends UMEventStatistics several subEvent,
 * type and recordtype combinations to pin down which of them add an entry and in what shape.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xm.xmlog.XMLogManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.GameServer;

/** The bridge's analytics reach the XM log, and game logs reach the log server gzipped. */
public class AnalyticsTest extends AppTest {

    private static final String FIGHTLOG = "/gamefunction_logs/miniarmy/fightlog";

    /** Runs the calls and returns the XM log entries they added. */
    private static List<String> logged(Runnable calls) {
        // Counting first makes the result independent of reports already logged in the same
        // process.
        int before = XMLogManager.getInstance().getReports().size();
        calls.run();
        List<String> all = XMLogManager.getInstance().getReports();
        return all.subList(before, all.size());
    }

    @Test
    public void eventsAndPagesReachTheLogAndGameLogsTheServer() {
        startGame();
        List<String> added = logged(() -> {
            UnityBridgingJava.XMEventStatistics("{\"actentryid\":\"1001\",\"subactid\":\"7\",\"materialid\":\"m1\",\"type\":\"show\"}");
            // An empty subEvent with recordtype 1 gives an entry holding only actentryid and type,
            // as the second expected line shows.
            UnityBridgingJava.UMEventStatistics("{\"eventID\":\"2001\",\"subEvent\":\"\",\"type\":\"click\",\"recordtype\":\"1\"}");
            UnityBridgingJava.XMPageTimeStatistics("{\"pageid\":\"shop\",\"isEnter\":\"1\"}");
            UnityBridgingJava.XMPageTimeStatistics("{\"pageid\":\"shop\",\"isEnter\":\"0\"}");
        });
        assertEquals(Arrays.asList(
                "activity {\"actentryid\":\"1001\",\"subactid\":\"7\",\"materialid\":\"m1\",\"type\":\"show\"}",
                "activity {\"actentryid\":\"2001\",\"type\":\"click\"}",
                "page_start shop"), added.subList(0, 3));
        // The page_end entry carries more text after the page id that the test does not fix, so
        // only its prefix is compared.
        assertTrue(added.get(3), added.get(3).startsWith("page_end shop "));

        // gameLogPassReport answers an empty string at once; the upload goes on in the background,
        // so the test then waits for the server to record it.
        assertEquals("", UnityBridgingJava.gameLogPassReport("{\"scene\":\"battle\",\"devicebrand\":\"mine\"}"));
        await("fight log", () -> !GameServer.received(FIGHTLOG).isEmpty());
        Map<String, String> log = GameServer.received(FIGHTLOG).get(0);
        assertEquals("battle", log.get("scene"));
        // The common parameters overwrite the log's own devicebrand, and under Robolectric that
        // value is "robolectric".
        assertEquals("common params win", "robolectric", log.get("devicebrand"));
    }

    @Test
    public void umEventsReportTheSubEventByRecordType() {
        // Only three entries result from these six calls, in call order: the first drops a
        // subEvent equal to its type, the close call carries it as subactid, and one show call
        // joins it to the id as 9_tab; the open call adds nothing.
        String[] sent = {
                "\"subEvent\":\"show\",\"type\":\"show\",\"recordtype\":\"2\"",
                "\"subEvent\":\"tab\",\"type\":\"close\",\"recordtype\":\"1\"",
                "\"subEvent\":\"tab\",\"type\":\"show\",\"recordtype\":\"2\"",
                "\"subEvent\":\"tab\",\"type\":\"show\",\"recordtype\":\"3\"",
                "\"subEvent\":\"tab\",\"type\":\"open\",\"recordtype\":\"1\"",
                "\"subEvent\":\"tab\",\"type\":\"show\""};
        List<String> added = logged(() -> {
            for (String fields : sent) {
                UnityBridgingJava.UMEventStatistics("{\"eventID\":\"9\"," + fields + "}");
            }
        });
        assertEquals(Arrays.asList(
                "activity {\"actentryid\":\"9\",\"type\":\"show\"}",
                "activity {\"actentryid\":\"9\",\"subactid\":\"tab\",\"type\":\"close\"}",
                "activity {\"actentryid\":\"9_tab\",\"type\":\"show\"}"), added);
    }
}
