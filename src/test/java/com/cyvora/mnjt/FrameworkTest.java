/*
 * Checks three shared pieces. AppCompatMMKV writes to both the system preferences, read here
 * through CommonUtil, and MMKV, and reads the preferences first with MMKV as the fallback.
 * NotifyManager hands observers the notified code wrapped in a NotifyMsgEntity.
 * WebNewsSimpleActivity gets a WebNewsSimplePresenter and removes one observer when it is
 * destroyed.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.cyvora.zydnt.util.CommonUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FrameworkTest extends AppTest {

    @Test
    public void storeWritesBothAndReadsPreferencesBeforeMmkv() {
        // One encode is visible through both stores.
        AppCompatMMKV.encode("both", 5);
        assertEquals(5, CommonUtil.getSysIntMap("both", 0));
        assertEquals(5, MMKV.defaultMMKV().decodeInt("both", 0));

        // With a different value in each store, decodeString returns the preferences' value.
        CommonUtil.addSysMap("k", "prefs");
        MMKV.defaultMMKV().encode("k", "mmkv");
        assertEquals("prefs", AppCompatMMKV.decodeString("k"));
        // A key that only MMKV holds is still found, so MMKV is read when the preferences lack the
        // key.
        MMKV.defaultMMKV().encode("onlyMmkv", true);
        assertTrue(AppCompatMMKV.decodeBool("onlyMmkv", false));
    }

    @Test
    public void notifyChangeHandsObserversTheCodeAsAnEntity() {
        List<Object> got = new ArrayList<>();
        NotifyManager.getNotifyManager().addObserver((o, arg) -> got.add(arg));
        NotifyManager.getNotifyManager().notifyChange(24);
        // The observer receives a NotifyMsgEntity carrying the int code, not the int itself.
        assertEquals(24, ((NotifyMsgEntity) got.get(0)).getCode());
    }

    @Test
    public void pageGetsThePresenterItsAnnotationNamesUntilItEnds() {
        Intent page = new Intent(UnionApplication.application, WebNewsSimpleActivity.class)
                .putExtra(WebNewsSimpleActivity.URL, "https://policy.example/appfe/policyYh.html");
        ActivityController<WebNewsSimpleActivity> c = Robolectric.buildActivity(WebNewsSimpleActivity.class, page).setup();
        assertTrue(c.get().getPresenter() instanceof WebNewsSimplePresenter);
        // Counted after setup, so the difference isolates the page's own registration: destroy
        // must remove exactly one observer.
        int observers = NotifyManager.getNotifyManager().countObservers();
        c.pause().stop().destroy();
        assertEquals("the presenter ended with the page", observers - 1, NotifyManager.getNotifyManager().countObservers());
    }
}
