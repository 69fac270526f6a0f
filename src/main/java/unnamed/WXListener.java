/*
 * Three outcomes of one sign-in; only onSuccess carries data, the user profile.
 */
package unnamed;

/**
 * Result of a WeChat sign-in, held by com.github.wx.WXListenerHolder while the request runs.
 */
public interface WXListener {

    void onSuccess(WXUserInfo userInfo);

    void onFail();

    void onCancel();
}
