/*
 * Gathers CPU details into a plain object: the core count and ABIs from the runtime and Build, a
 * model name from the first matching line of /proc/cpuinfo, and the widest frequency range across
 * the per-core cpufreq files. Unreadable sources leave fields at null or 0 instead of failing.
 */
package com.cyvora.mnjt.utils.device;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU 信息：核数、ABI、/proc/cpuinfo 中的型号与 cpufreq 中的最高/最低频率（kHz）。
 */
public class CPUUtils {
    /**
     * Filled with the core index and the file name, giving paths such as cpu0 with
     * cpuinfo_max_freq.
     */
    private static final String FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/%s";

    public static Object getCPUInfo(Context context) {
        CpuInfo info = new CpuInfo();
        info.cores = Runtime.getRuntime().availableProcessors();
        info.abis = Build.SUPPORTED_ABIS;
        info.hardware = Build.HARDWARE;
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                // Lines without a colon, such as the blank separators between processor blocks,
                // are skipped.
                int i = line.indexOf(':');
                if (i < 0) continue;
                String key = line.substring(0, i).trim();
                String value = line.substring(i + 1).trim();
                // The first of these keys to appear wins; later ones are ignored once name is set.
                if (info.name == null && ("Hardware".equals(key) || "model name".equals(key) || "Processor".equals(key))) {
                    info.name = value;
                }
            }
        } catch (Exception e) {
            // /proc/cpuinfo not readable: name stays null
        }
        // Example: two cores reading max 1800000 and 2400000, with min 300000 and one unreadable
        // min file, give maxFreq 2400000 and minFreq 300000.
        for (int i = 0; i < info.cores; i++) {
            long max = readLong(String.format(FREQ, i, "cpuinfo_max_freq"));
            long min = readLong(String.format(FREQ, i, "cpuinfo_min_freq"));
            if (max > info.maxFreq) info.maxFreq = max;
            // Zero means the file could not be read, so it never becomes the minimum; minFreq
            // stays 0 only when no core gave a value.
            if (min > 0 && (info.minFreq == 0 || min < info.minFreq)) info.minFreq = min;
        }
        return info;
    }

    private static long readLong(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            // A missing file, an empty file (a null line) or non-numeric text all end in the catch
            // and yield 0.
            return Long.parseLong(r.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static class CpuInfo {
        int cores;
        String[] abis;
        String hardware, name;
        long maxFreq, minFreq;
    }
}
