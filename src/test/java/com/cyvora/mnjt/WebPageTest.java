/*
 * Drives WebNewsSimpleActivity over MainActivity in the lifecycle order the system would use.
 * start launches the game and drains its started activities. openPage takes the page intent the
 * app asked for, pauses and stops the game around the page's setup, and grabs the WebView and its
 * JsApi. close checks that the page finished itself, brings the game back and destroys the page.
 * Each test opens pages, works them through JsApi calls or the WebViewClient, and counts the close
 * callbacks sent to SDKManager.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvora.mnjt.dialog.PolicyDialog;
import com.cyvora.mnjt.web.helper.DWebViewJsApi;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTest {

    private static final String A = "https://mini.host.example/appfe/a.html";
    private ActivityController<MainActivity> gameCtl;
    private MainActivity game;
    private ActivityController<WebNewsSimpleActivity> page;
    private WebView web;
    private JsApi api;
    /**
     * True while the game is in front, so only the first page of a stack pauses and stops it, and
     * close resumes it.
     */
    private boolean gameFront;

    @Before
    public void start() {
        gameCtl = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        game = gameCtl.get();
        gameFront = true;
        idle();
        // Empties the started-activity queue, so that started() later sees only activities the
        // test itself caused.
        while (shadowOf(UnionApplication.application).getNextStartedActivity() != null) {
        }
    }

    /** The next activity the app started. */
    private static Intent started(Class<?> cls) {
        Intent i = shadowOf(UnionApplication.application).getNextStartedActivity();
        // Takes the next started intent off the queue and fails unless it targets cls.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the page the app asked for over the game. */
    private WebNewsSimpleActivity openPage() {
        return openPage(started(WebNewsSimpleActivity.class));
    }

    private WebNewsSimpleActivity openPage(Intent intent) {
        if (gameFront) {
            // The game pauses before the page is set up and stops after it, the order used when
            // one activity covers another.
            gameCtl.pause();
        }
        page = Robolectric.buildActivity(WebNewsSimpleActivity.class, intent);
        // The page is marked as not the task root because the game sits under it.
        shadowOf(page.get()).setIsTaskRoot(false);
        page.setup();
        if (gameFront) {
            gameCtl.stop();
            gameFront = false;
        }
        idle();
        web = page.get().findViewById(R.id.jadwv);
        // The JsApi registered under DWebViewJsApi.NAMESPACE lets the tests call the page's script
        // methods directly.
        api = (JsApi) shadowOf(web).getJavascriptInterface(DWebViewJsApi.NAMESPACE);
        return page.get();
    }

    /** The page has finished itself: the game comes back and the page is destroyed. */
    private void close() {
        assertTrue(page.get().isFinishing());
        page.pause();
        // The game restarts and resumes before the page stops and is destroyed, the order used
        // when the top activity finishes.
        gameCtl.restart().resume();
        gameFront = true;
        page.stop().destroy();
        idle();
    }

    private View view(int id) {
        return page.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private long closes() {
        // Counts the close callbacks, each of which is sent with an empty payload.
        return unity.stream().filter(m -> m.equals("SDKManager.closeH5PageCallback ")).count();
    }

    private void openH5Page(String json) throws Exception {
        UnityBridgingJava.openH5Page(json);
        openPage();
    }

    @Test
    public void openH5PageShowsThePageByItsFlagsAndReportsOpenAndClose() throws Exception {
        openH5Page("{\"url\":\"" + A + "\",\"showTitle\":\"1\",\"title\":\"Page A\",\"showCloseIcon\":\"1\"}");
        assertTrue(unity.contains("SDKManager.openH5PageCallback "));
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded url is A with a query appended, and that query carries the packageName.
        assertTrue(loaded, loaded.startsWith(A + "?") && loaded.contains("packageName=com.mnjt.songwo.aligames"));
        assertTrue(shown(R.id.ll_title) && shown(R.id.iv_title_back) && shown(R.id.wtpf));
        assertEquals("Page A", text(R.id.tv_title_content));
        assertEquals("关闭", text(R.id.tv_title_back_content));
        // The back text shows the close label, and tapping it finishes the page.
        view(R.id.tv_title_back_content).performClick();
        close();
        assertEquals(1, closes());

        // title bar hidden until the page shows it, then without the close icon
        openH5Page("{\"url\":\"" + A + "\",\"showTitle\":\"0\",\"title\":\"T\",\"showCloseIcon\":\"0\"}");
        assertFalse(shown(R.id.ll_title));
        // The page's script can show the bar later; with showCloseIcon "0" the back icon stays
        // hidden.
        api.titleVisibility("1");
        idle();
        assertTrue(shown(R.id.ll_title));
        assertFalse(shown(R.id.iv_title_back));
        assertEquals("T", text(R.id.tv_title_content));
        api.finishPage("");
        idle();
        close();

        // a shown title without text: the bar shows, never the page's title text
        openH5Page("{\"url\":\"" + A + "\"}");
        assertTrue(shown(R.id.ll_title) && shown(R.id.iv_title_back));
        // A title given as plain text rather than JSON does not make the title text view show.
        api.updatePageTitle("New");
        idle();
        assertFalse(shown(R.id.tv_title_content));
        page.get().onBackPressed();
        close();

        // an empty url closes at once; a url of another scheme goes to another app
        openH5Page("{\"url\":\"\"}");
        // An empty url finishes the page without loading anything but still reports a close.
        close();
        openH5Page("{\"url\":\"alipays://platformapi/startapp\"}");
        assertEquals("alipays://platformapi/startapp", shadowOf(UnionApplication.application).getNextStartedActivity().getDataString());
        close();
        // Five pages were opened, so five closes are expected, including the empty-url and
        // other-scheme cases.
        assertEquals("each close once", 5, closes());
    }

    @Test
    public void eachOpenedPageReportsItsOwnClose() throws Exception {
        openH5Page("{\"url\":\"" + A + "\"}");
        // The second page opens while the first is still up, so gameFront is already false and the
        // game is not paused again.
        ActivityController<WebNewsSimpleActivity> first = page;
        openH5Page("{\"url\":\"" + A + "\"}");
        page.get().onBackPressed();
        close();
        assertEquals(1, closes());
        first.get().onBackPressed();
        first.pause().stop().destroy();
        // Destroying the first page sends its own close, which brings the count to two.
        assertEquals(2, closes());
    }

    @Test
    public void pageScriptReachesTheActivity() {
        ActivityBridge.toWebNewsSimpleActivity(game, "Help", A, true);
        WebNewsSimpleActivity activity = openPage();
        api.titleVisibility("0");
        idle();
        assertFalse(shown(R.id.ll_title));
        api.updatePageTitle("{\"title\":\"From page\"}");
        api.updateTitleBarConfig("{\"color\":\"#3366FF\"}");
        api.updateStatueBarColor("{\"color\":\"#FF8800\",\"dark\":\"0\"}");
        // A progress of 40 leaves the progress bar shown.
        api.updateH5LoadingProgress("40");
        idle();
        assertTrue(shown(R.id.ll_title));
        assertEquals("From page", text(R.id.tv_title_content));
        // The title bar takes the color as a ColorDrawable, and dark "0" leaves the light status
        // bar flag cleared.
        assertEquals(0xFF3366FF, ((ColorDrawable) view(R.id.title_bar).getBackground()).getColor());
        assertEquals(0xFFFF8800, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue(shown(R.id.npb));

        // hideLoading hides the wtpf view.
        api.hideLoading("");
        idle();
        assertFalse(shown(R.id.wtpf));
        api.finishPage("");
        idle();
        close();
    }

    @Test
    public void unityPageAndH5PayGoThroughTheGame() {
        ActivityBridge.toWebNewsSimpleActivity(game, A);
        openPage();
        // No Unity page has been opened from this page yet, so FinishPageCallback starts nothing.
        UnityBridgingJava.FinishPageCallback("{\"page\":\"shop\"}");
        idle();
        assertNull("no Unity page opened from the page: it stays", shadowOf(UnionApplication.application).getNextStartedActivity());
        api.openUnityPage("{\"page\":\"bag\"}");
        idle();
        // openUnityPage brings MainActivity forward with a new intent, and the game then gets
        // OpenUnityPage with the page's JSON.
        gameCtl.newIntent(started(MainActivity.class));
        assertTrue(unity.contains("SDKManager.OpenUnityPage {\"page\":\"bag\"}"));
        UnityBridgingJava.FinishPageCallback("{\"page\":\"bag\"}");
        idle();
        // Finishing that Unity page restarts the same url with REORDER_TO_FRONT, so the existing
        // page returns.
        Intent back = started(WebNewsSimpleActivity.class);
        assertEquals("the same page comes back", A, back.getStringExtra(WebNewsSimpleActivity.URL));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        String pay = "{\"commodityId\":\"2001\",\"callback\":\"onPay\"}";
        api.startH5Pay(pay);
        idle();
        gameCtl.newIntent(started(MainActivity.class));
        assertTrue(unity.contains("SDKManager.startH5Pay " + pay));
        // the game pays; PayManager reports the H5 order paid
        PayManager.payjson = "{\"orderId\":\"MO1\"}";
        PayManager.H5Pay = true;
        PayManager.callbackUnityPaySuccess();
        idle();
        assertEquals("onPay(\"{\\\"code\\\":\\\"0\\\",\\\"msg\\\":\\\"支付成功\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backGoesBackUnlessForbiddenAndClosesOnSecondPress() {
        ActivityBridge.toWebNewsSimpleActivity(game, A);
        openPage();
        // Three history entries let goBack move from #3 to #2.
        shadowOf(web).pushEntryToHistory(A);
        shadowOf(web).pushEntryToHistory(A + "#2");
        shadowOf(web).pushEntryToHistory(A + "#3");
        // While back is forbidden, a back press never calls goBack.
        api.forceForbidBack("1");
        idle();
        page.get().onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        api.forceForbidBack("0");
        // One step back keeps the page open; the next back press then finishes it instead of going
        // further back.
        api.goBack("");
        idle();
        assertEquals(A + "#2", web.getUrl());
        assertFalse(page.get().isFinishing());
        page.get().onBackPressed();
        close();

        // no history: the first press closes
        ActivityBridge.toWebNewsSimpleActivity(game, A);
        // With no history, the first back press finishes the page.
        openPage().onBackPressed();
        close();
    }

    @Test
    public void newsPageOpensLinksInNewPagesAndDownloadsApks() {
        ActivityBridge.toWebNewsSimpleActivity(game, A);
        openPage();
        String link = "https://mini.host.example/news/1.html";
        // The hit test marks a tapped anchor. Before the page declares itself news, the link loads
        // in this same WebView.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("not a news page: loads here", link, shadowOf(web).getLastLoadedUrl());

        api.h5PageType("{\"pageType\":\"news\"}");
        idle();
        // As a news page, the same link starts a new page flagged NEED_OPEN_NEW_PAGE.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = started(WebNewsSimpleActivity.class);
        assertEquals(link, next.getStringExtra(WebNewsSimpleActivity.URL));
        assertTrue(next.getBooleanExtra(WebNewsSimpleActivity.NEED_OPEN_NEW_PAGE, false));

        String apk = "https://cdn.host.example/files/game.apk";
        // An apk link becomes a single DownloadManager request, with a toast naming the file.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk));
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(apk, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals("开始下载 game.apk", ShadowToast.getTextOfLatestToast());

        // a tap on no link (or on text) leaves the load to the page
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With no link under the tap, the url loads in place and no activity starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, A + "#x"));
        assertNull(shadowOf(UnionApplication.application).getNextStartedActivity());
        assertEquals(A + "#x", shadowOf(web).getLastLoadedUrl());

        // a page opened from a news link opens every link in a new page
        openPage(next);
        // The page opened with NEED_OPEN_NEW_PAGE sends even a plain link to another new page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, A));
        assertEquals(A, started(WebNewsSimpleActivity.class).getStringExtra(WebNewsSimpleActivity.URL));
    }

    @Test
    public void policyLinksOpenTheWebPage() {
        PolicyDialog dialog = new PolicyDialog(game);
        dialog.show();
        TextView policy = dialog.findViewById(R.id.tvPolicy);
        Spanned text = (Spanned) policy.getText();
        // Only the clickable span whose text contains the privacy label is clicked.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains("隐私协议")) {
                span.onClick(policy);
            }
        }
        Intent i = started(WebNewsSimpleActivity.class);
        // The intent carries the policy url, the label as title, and SHOW_TITLE_LAYOUT set to
        // true.
        assertEquals("https://policy.example/appfe/policyYh.html", i.getStringExtra(WebNewsSimpleActivity.URL));
        assertEquals("隐私协议", i.getStringExtra(WebNewsSimpleActivity.TITLE));
        assertTrue(i.getBooleanExtra(WebNewsSimpleActivity.SHOW_TITLE_LAYOUT, false));
    }
}
