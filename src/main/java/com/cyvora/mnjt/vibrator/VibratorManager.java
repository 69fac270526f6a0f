/*
 * Looks up a fixed two-element timing array by type code: every array starts with VIBRATOR_OFF
 * (10) and the second entry grows from 20 for type 1 to 90 for type 5.
 */
package com.cyvora.mnjt.vibrator;

public class VibratorManager {
    private static final int VIBRATOR_OFF = 10;
    private static final long[] VIBRATOR_ON_1 = new long[]{VIBRATOR_OFF, 20};
    private static final long[] VIBRATOR_ON_2 = new long[]{VIBRATOR_OFF, 30};
    private static final long[] VIBRATOR_ON_3 = new long[]{VIBRATOR_OFF, 40};
    private static final long[] VIBRATOR_ON_4 = new long[]{VIBRATOR_OFF, 60};
    private static final long[] VIBRATOR_ON_5 = new long[]{VIBRATOR_OFF, 90};

    /**
     * Returns the shared static array itself, not a copy, so writing into it changes every later
     * result; any type outside 1 to 5, including 0 or negatives, yields null and must be checked
     * by the caller.
     */
    public static long[] getTimings(int type) {
        if (type == 1) return VIBRATOR_ON_1;
        if (type == 2) return VIBRATOR_ON_2;
        if (type == 3) return VIBRATOR_ON_3;
        if (type == 4) return VIBRATOR_ON_4;
        if (type == 5) return VIBRATOR_ON_5;
        return null;
    }
}
