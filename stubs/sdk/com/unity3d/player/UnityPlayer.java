// Stand-in for Unity's engine player: the view the game activity shows, and the message
// channel from Java to the game's C# objects. Each message is handed to the host (the console
// or a test) that listens; the engine itself is not rebuilt.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    /** Receives what Java sends to the game. */
    public interface Listener {
        void onMessage(String object, String method, String message);
    }

    public static volatile Listener listener;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 32, 48));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Listener l = listener;
        // Dropped when no listener is set; Unity itself delivers it to the named GameObject's
        // method.
        if (l != null) {
            l.onMessage(object, method, message);
        }
    }
}
