package com.cyvora.mnjt.channel;

/**
 * Base for string-coded results. The codes are strings, not ints.
 */
public interface OnChannelListener {

    /**
     * 结果回调
     *
     * @param code 状态码
     */
    void onResult(String code, String msg);
}
