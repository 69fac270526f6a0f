/*
 * Lists four share targets, each carrying a fixed integer code from 0 to 3 that getScene returns.
 */
package com.github.wx.share;

public enum WXScene {

	SCENE_FRIEND(0),
	SCENE_FRIEND_CIRCLE(1), SCENE_FAVORITE(
			2), SCENE_CONTACT(
					3);

	private int scene;

	public int getScene() {
		return scene;
	}

	WXScene(int scene) {
		this.scene = scene;
	}
}
