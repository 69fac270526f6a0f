/*
 * Sets the server's ping config, gives MNJTPayDomain a full URL and waits for two ping log
 * reports. The first report logs the URL as given, with interval 1, two sends, two receives and a
 * loss of 0.0.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.GameServer;

public class PingTest extends AppTest {

    @Test
    public void payDomainPingsItsBareHostInALoopAndReports() {
        startGame();
        GameServer.setPingConfig(true, 1, 2);
        UnityBridgingJava.MNJTPayDomain("https://pay.example:443/mall");
        await("two ping reports", () -> GameServer.received("/gamefunction_logs/pinglog").size() >= 2);
        Map<String, String> report = GameServer.received("/gamefunction_logs/pinglog").get(0);
        assertEquals(List.of("https://pay.example:443/mall", "1", "2", "2", "2", "0.0"), List.of(report.get("pingServ"),
                report.get("pingInterval"), report.get("pingTime"), report.get("send"), report.get("receive"), report.get("loss")));
    }
}
