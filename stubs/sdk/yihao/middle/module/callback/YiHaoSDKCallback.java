// Stand-in for the yihao channel middle layer's result callback (yihao.middle.module.callback).
package yihao.middle.module.callback;

import org.json.JSONObject;

public interface YiHaoSDKCallback {
    void onResult(String code, JSONObject data);
}
