/*
 * Logout results use the same code-and-message callback as OnChannelListener.
 */
package com.cyvora.mnjt.channel;

public interface OnLogoutListener extends OnChannelListener {

}
