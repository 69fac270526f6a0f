// Stand-in for the wake-up attribution SDK's result listener.
package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String params);
}
