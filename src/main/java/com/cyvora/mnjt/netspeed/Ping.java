/*
 * Each ping call starts one named background thread. The thread resolves the host, makes count
 * timed connections spaced intervalSeconds apart, records each time (or -1 for a failure) in a
 * PingStatistics, logs a summary and posts the result to the main looper. connect opens a fresh
 * socket for each attempt and always closes it. PingStatistics counts every attempt as a packet
 * but only non-negative times as received.
 */
package com.cyvora.mnjt.netspeed;

import android.os.Handler;
import android.os.Looper;

import com.cyvora.mnjt.utils.LG;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 测速：普通进程发不了 ICMP，每一次“ping”取一次 TCP 连接（443，不通再试 80）的耗时。
 * 在后台线程执行，结果在主线程回调。
 */
public class Ping {

    private static final int TIMEOUT_MS = 2000;

    public interface Callback {
        void onResult(PingStatistics statistics);
    }

    public static void ping(final String host, final int count, final float intervalSeconds, final Callback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PingStatistics st = new PingStatistics();
                // If resolution fails, address stays null and every attempt is still counted as
                // lost, so the callback sees 100% loss rather than an error.
                InetAddress address = null;
                try {
                    address = InetAddress.getByName(host);
                } catch (Exception e) {
                    LG.e("Ping", "resolve " + host + ": " + e);
                }
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        try {
                            // The interval becomes whole milliseconds, so 0.5 s sleeps for 500 ms;
                            // no sleep comes before the first attempt.
                            Thread.sleep((long) (intervalSeconds * 1000));
                        } catch (InterruptedException e) {
                            // An interruption ends the loop early, and the statistics gathered so
                            // far are still delivered.
                            break;
                        }
                    }
                    float ms = address == null ? -1 : connect(address, 443);
                    // Port 80 is tried only when the address resolved and port 443 failed.
                    if (ms < 0 && address != null) {
                        ms = connect(address, 80);
                    }
                    st.add(ms);
                }
                LG.i("Ping", host + ": " + st.packets + " sent, " + st.received + " received, avg " + st.getAvg());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // cb must be non-null. It runs on the main thread even when count is 0,
                        // and then every count is 0.
                        cb.onResult(st);
                    }
                });
            }
        }, "ping-" + host).start();
    }

    /** 连接耗时（毫秒），失败返回 -1。 */
    private static float connect(InetAddress address, int port) {
        Socket socket = new Socket();
        try {
            long start = System.nanoTime();
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            // Integer division first truncates to whole microseconds, then dividing by 1000f gives
            // milliseconds: 12,345,678 ns becomes 12345 µs and then 12.345 ms.
            return (System.nanoTime() - start) / 1000 / 1000f;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static class PingStatistics {
        private int packets;
        private int received;
        private float min;
        private float max;
        private float sum;

        void add(float ms) {
            packets++;
            if (ms < 0) {
                return;
            }
            // The first success sets min outright; since min starts at 0, Math.min would otherwise
            // keep 0.
            min = received == 0 ? ms : Math.min(min, ms);
            max = Math.max(max, ms);
            sum += ms;
            received++;
        }

        public int getPackets() {
            return packets;
        }

        public int getReceived() {
            return received;
        }

        /** 丢包率，百分比。 */
        public float getLoss() {
            // Example: 5 packets with 3 received gives (5 - 3) * 100 / 5 = 40.0.
            return packets == 0 ? 0 : (packets - received) * 100f / packets;
        }

        public float getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        public float getAvg() {
            // The average covers received attempts only: times of 10 and 20 plus two failures give
            // 15.
            return received == 0 ? 0 : sum / received;
        }
    }
}
