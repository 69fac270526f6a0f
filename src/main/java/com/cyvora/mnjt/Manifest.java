/*
 * Holds this app's permission-name strings as constants in a nested permission class. Because it
 * shares MainActivity's package, that class must fully qualify android.Manifest.
 */
package com.cyvora.mnjt;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mnjt.songwo.aligames.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.mnjt.songwo.aligames.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.mnjt.songwo.aligames.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.mnjt.songwo.aligames.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.mnjt.songwo.aligames.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.mnjt.songwo.aligames.permission.PUSH_WRITE_PROVIDER";
        public static final String huawei = "getui.permission.GetuiService.com.mnjt.songwo.aligames";

        /**
         * Every member is static, so instances carry no state.
         */
        public permission() {
        }
    }
}
