/*
 * Keeps one WXListener in a static field; each setListener call replaces the previous one.
 */
package com.github.wx;

import unnamed.WXListener;

public class WXListenerHolder {

	private static WXListener listener;

	public static void setListener(WXListener listener) {
		WXListenerHolder.listener = listener;
	}

}
