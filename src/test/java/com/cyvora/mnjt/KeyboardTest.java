/*
 * Drives the input bar that Unity opens through ShowClientKeyBoard and checks what it sends back
 * into the recorded unity list: typed text, touch positions, keyboard height and the return
 * action. The keyboard helper imitates a soft keyboard by shrinking the shadow display between two
 * global layout passes, so SoftKeyBoard sees a frame before and after the change. Each test calls
 * startGame first. Because last() reads only the newest message, every assertion must directly
 * follow the call that produced it.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyvora.mnjt.biztool.utils.SoftKeyBoard;
import com.cyvora.mnjt.dialog.InputCodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/** The input bar Unity shows, and what it sends back. */
public class KeyboardTest extends AppTest {

    /**
     * Newest message sent to Unity. This throws when nothing has been sent yet, because size() - 1
     * is then -1.
     */
    private String last() {
        return unity.get(unity.size() - 1);
    }

    /** The soft keyboard now covers the bottom px of the screen: the visible frame shrinks, with a layout pass before and after. */
    private static void keyboard(int px) {
        // Reads the private rootView of the SoftKeyBoard singleton by reflection, so renaming that
        // field breaks this helper only at run time.
        View root = ReflectionHelpers.getField(SoftKeyBoard.INSTANCE, "rootView");
        Display display = ShadowDisplay.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        // The first pass lets the layout listener see the full-height frame before the display is
        // shrunk.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Shrinks the display by px below its real height. keyboard(0) restores the full height,
        // which the bar reports as a size of 0.0.
        shadowOf(display).setHeight(real.y - px);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void inputBarSendsTypingTouchesKeyboardHeightAndConfirm() {
        startGame();
        UnityBridgingJava.ShowClientKeyBoard("{\"currentText\":\"hi\",\"returnType\":\"send\"}");
        InputCodeDialog bar = UnityBridgingJava.inputCodeDialog;
        assertTrue(bar.isShowing());
        assertEquals("hi", bar.etInputCode.getText().toString());
        keyboard(250);
        // The reported size adds the bar's own INPUT_HEIGHT to the 250 px keyboard and is
        // formatted as a float ending in .0.
        assertEquals("SDKManager.getKeyboardSize " + (250 + InputCodeDialog.INPUT_HEIGHT) + ".0", last());

        bar.etInputCode.setText("hello");
        assertEquals("SDKManager.ClientKeyBoardTextCallBack hello", last());
        // A touch at (12, 7) on the bar's decor view reaches Unity as string coordinates "12.0"
        // and "7.0".
        bar.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 7, 0));
        assertEquals("SDKManager.TouchXY {\"x\":\"12.0\",\"y\":\"7.0\"}", last());
        // SendSuccess empties the field, which triggers an empty text callback. idle lets layout
        // settle before the decor height is read.
        UnityBridgingJava.SendSuccess();
        idle();
        assertEquals("the bar is as high as the keyboard size counts it", InputCodeDialog.INPUT_HEIGHT, bar.getWindow().getDecorView().getHeight());
        assertEquals("SDKManager.ClientKeyBoardTextCallBack ", last());

        bar.etInputCode.setText("bye");
        // Confirm returns the text with returnType done, even though the bar was opened with send,
        // and then closes the bar.
        bar.findViewById(R.id.tvInputCodeConfirm).performClick();
        assertEquals("SDKManager.ClientKeyBoardReturnCallBack {\"returnText\":\"bye\",\"returnType\":\"done\"}", last());
        assertFalse(bar.isShowing());
        keyboard(0);
        assertEquals("SDKManager.getKeyboardSize 0.0", last());

        // An empty config still opens a bar, which RemoveClientKeyBoard then hides.
        UnityBridgingJava.ShowClientKeyBoard("{}");
        UnityBridgingJava.RemoveClientKeyBoard();
        assertFalse(UnityBridgingJava.inputCodeDialog.isShowing());
        // A height passed straight from Unity is forwarded unchanged, fraction included.
        UnityBridgingJava.GetKeyBoradHight(320.5f);
        assertEquals("SDKManager.getKeyboardSize 320.5", last());
    }

    @Test
    public void returnTypeSetsTheImeActionAndCloseInputClosesTheBarOnIt() {
        startGame();
        // Pairs each returnType with the IME action it must set. Full constant names and short
        // names both work, and an unrecognised type such as line ends up as done.
        String[] types = {"IME_ACTION_NONE", "IME_ACTION_GO", "search", "send", "next", "done", "IME_ACTION_PREVIOUS", "line"};
        int[] actions = {EditorInfo.IME_ACTION_NONE, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_PREVIOUS, EditorInfo.IME_ACTION_DONE};
        for (int i = 0; i < types.length; i++) {
            // Even indices close the bar on return and odd ones keep it open, so both branches run
            // across the types.
            boolean close = i % 2 == 0;
            UnityBridgingJava.ShowClientKeyBoard("{\"returnType\":\"" + types[i] + "\",\"closeInput\":" + close + "}");
            InputCodeDialog bar = UnityBridgingJava.inputCodeDialog;
            assertEquals(types[i], actions[i], bar.etInputCode.getImeOptions());
            bar.etInputCode.setText("t" + i);
            // The editor action sends the typed text with the returnType string the bar was opened
            // with, not the mapped action, and the field is empty afterwards in every case.
            bar.etInputCode.onEditorAction(actions[i]);
            idle();
            assertTrue(unity.contains("SDKManager.ClientKeyBoardReturnCallBack {\"returnText\":\"t" + i + "\",\"returnType\":\"" + types[i] + "\"}"));
            assertEquals(types[i], !close, bar.isShowing());
            assertEquals("", bar.etInputCode.getText().toString());
        }
    }
}
