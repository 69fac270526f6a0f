// Stand-in for the notch detection library's callback types.
package com.smarx.notchlib;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
