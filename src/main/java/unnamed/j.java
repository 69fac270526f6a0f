package unnamed;

/**
 * Callback of the WeChat sign-in started by g.
 */
public interface j extends WXListener {
}
