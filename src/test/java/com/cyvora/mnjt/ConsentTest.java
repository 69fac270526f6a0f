/*
 * Shows PolicyDialog, clicks every link span in its policy text and checks the pages each one
 * opens. It then agrees and checks that consent is sent and stored, the SDKs are up, and exactly
 * one client id callback arrives. Calling agreePolicy and showPolicy again afterwards sends
 * consent once more, but starts push no second time and shows no dialog.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvora.mnjt.dialog.PolicyDialog;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.xm.xmcommon.base.XMGlobal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The policy dialog, its links, and the first consent starting the SDKs once. */
public class ConsentTest extends AppTest {

    private long count(String prefix) {
        // Counts proxy messages with the prefix, so the test can tell which messages repeat.
        return proxy.stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void policyDialogLinksOpenPagesAndAgreeStartsSdksOnce() {
        startGame();
        registerProxy();
        UnityBridgingJava.showPolicy();
        idle();
        PolicyDialog dialog = (PolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView policy = dialog.findViewById(R.id.tvPolicy);
        Spanned text = (Spanned) policy.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(policy);
        }
        List<String> pages = new ArrayList<>();
        // Each read removes the intent; pages.add(0, …) prepends, so the list ends up in the
        // reverse of the order in which the links were clicked.
        for (Intent i; (i = shadowOf(UnionApplication.application).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith(".WebNewsSimpleActivity")) {
                pages.add(0, i.getStringExtra("URL"));
            }
        }
        assertEquals("[https://policy.example/appfe/serviceYh.html, https://policy.example/appfe/policyYh.html, "
                + "https://policy.example/appfe/rechargeYh.html]", pages.toString());

        dialog.findViewById(R.id.llAgree).performClick();
        // Both counts must be exactly one here, which the later checks use as their baseline.
        await("consent sent", () -> count("appAgreePolicy {}") == 1 && count("getGetuiClientIDCallBack") == 1);
        assertFalse(dialog.isShowing());
        assertTrue(AppCompatMMKV.decodeBool("m_agree_policy", false));
        assertTrue(XMGlobal.isSdkInit());

        // The shown-dialog count lets the last check show that showPolicy after consent opens
        // nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        UnityBridgingJava.agreePolicy();
        UnityBridgingJava.showPolicy();
        idle();
        assertEquals(2, count("appAgreePolicy {}"));
        assertEquals("no second push start", 1, count("getGetuiClientIDCallBack"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
