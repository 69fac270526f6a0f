// Stand-in for the QY channel SDK's login result (com.pgame.sdkall.entity).
package com.pgame.sdkall.entity;

import com.google.gson.Gson;

public class CallbackInfo {
    public String userId;
    public String platformUserId;
    public String platformId;
    public String sign;
    public String timestamp;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
