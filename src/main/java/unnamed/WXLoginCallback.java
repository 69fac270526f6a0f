package unnamed;

/**
 * Callback of the WeChat sign-in started by WXLogin.
 */
public interface WXLoginCallback extends WXListener {
}
