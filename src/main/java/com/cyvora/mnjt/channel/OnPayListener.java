package com.cyvora.mnjt.channel;

/**
 * Result codes are strings, and msg may be empty.
 */
public interface OnPayListener {
    /**
     * 结果回调
     *
     * @param code 状态码
     */
    void onResult(String code, String msg);
}
