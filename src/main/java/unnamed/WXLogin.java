/*
 * Registers the callback and sends a user-info auth request. If the send fails, it unregisters the
 * callback and calls onFail on the calling thread.
 */
package unnamed;

import com.cyvora.mnjt.utils.LG;
import com.github.wx.WXListenerHolder;
import com.github.wx.WXSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: sends a SendAuth request through WXSdk's API, with the callback held by
 * WXListenerHolder for the answer. A request that can't be sent fails at once.
 */
public class WXLogin {

    private static final WXLogin INSTANCE = new WXLogin();

    public static WXLogin getInstance() {
        return INSTANCE;
    }

    public void login(WXLoginCallback callback) {
        // Registered before sending, so an answer that arrives at once already finds it.
        WXListenerHolder.setListener(callback);
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            // On success the callback stays registered for the answer; a false result or an
            // exception falls through to the failure path.
            if (WXSdk.getApi().sendReq(req)) return;
        } catch (Exception e) {
            LG.e("WX", "auth request not sent", e);
        }
        WXListenerHolder.setListener(null);
        callback.onFail();
    }
}
