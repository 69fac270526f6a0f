package com.cyvora.mnjt.channel;

/**
 * isExit is separate from code: a failed exit may still report isExit true.
 */
public interface OnExitListener {
    /**
     * 结果回调
     *
     * @param code 状态码
     */
    void onResult(String code, boolean isExit, String msg);
}
