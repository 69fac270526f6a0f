/*
 * Callbacks for a policy request: the channel cannot show one, or the user agreed.
 */
package com.cyvora.mnjt.channel;

public interface OnPolicyListener {
    /**
     * 不支持展示协议
     */
    public void onUnSupportShowPolicy();

    /**
     * 同意协议
     */
    public void onAgree();

}
