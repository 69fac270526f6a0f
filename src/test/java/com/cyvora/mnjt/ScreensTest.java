/*
 * Exercises screens and widgets that other code opens: the subscribe pay and auth dialogs, the SMS
 * countdown, the rounded image view, the loading dialog and splash video layer, and the AI config
 * form. Native graphics mode lets the corner test read real pixels from a drawn bitmap. passTime
 * moves time by idling the main looper for a set span, so countdowns, fades and video ends happen
 * without real waiting. Dialogs that open other dialogs are followed through
 * ShadowDialog.getLatestDialog.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvora.mnjt.ai.ConfigAiRunnable;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.widget.LoadingAdDialog;
import com.cyvora.mnjt.widget.RoundAngleImageView;
import com.cyvora.mnjt.widget.SmsTimerView;
import com.cyvora.mnjt.widget.SplashLoadResourceLayout;
import com.cyvora.mnjt.widget.SubscribeAuthDialog;
import com.cyvora.mnjt.widget.SubscribeAuthTipDialog;
import com.cyvora.mnjt.widget.SubscribePayDialog;
import com.cyvora.mnjt.widget.SubscribePayTipsDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screens other code or the game opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {

    private static String text(Object window, int id) {
        // Dialog is not a View, so the lookup branches on the window's type before reading the
        // TextView.
        View v = window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((View) window).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void passTime(long ms) {
        // Runs every main-looper task due within the given milliseconds, which drives postDelayed
        // timers, animations and playback ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void payDialogKeepsAlipayForMonthlyAndHandsTheChosenMethodOn() {
        MainActivity game = startGame();
        List<String> chosen = new ArrayList<>();
        // The listener collects the pay method each confirm hands on. The monthly dialog shows
        // both prices and builds the renewal tip from the real price 25.
        SubscribePayDialog monthly = new SubscribePayDialog(game, chosen::add).setEveryMonth(true)
                .setPayTitle("月卡").setPayPrice("30").setPrice("30").setRealPrice("25");
        monthly.show();
        assertEquals("¥ 30", text(monthly, R.id.tv_pay_price));
        assertEquals("¥ 25", text(monthly, R.id.tv_real_price));
        assertEquals("到期按每月25元自动续费，可随时取消", text(monthly, R.id.tv_price_tips));
        monthly.findViewById(R.id.iv_tips).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof SubscribePayTipsDialog && tips.isShowing());
        assertEquals("自动续费服务提示", text(tips, R.id.tv_tips_title));
        tips.findViewById(R.id.tv_tips_ok).performClick();
        // The monthly dialog keeps its own method after the wx tap, so its confirm hands on 2. The
        // one-off dialog hands on 1 for wx, which gives [2, 1].
        monthly.findViewById(R.id.ll_wx).performClick();
        monthly.findViewById(R.id.btn_sure).performClick();
        assertFalse(monthly.isShowing());

        SubscribePayDialog once = new SubscribePayDialog(game, chosen::add).setPayTitle("钻石").setPayPrice("6");
        once.show();
        // Without setEveryMonth(true), the subscribe section is gone.
        assertEquals(View.GONE, once.findViewById(R.id.ll_subscribe_view).getVisibility());
        once.findViewById(R.id.ll_wx).performClick();
        once.findViewById(R.id.btn_sure).performClick();
        assertEquals("[2, 1]", chosen.toString());
    }

    @Test
    public void authTipOpensFormThatRefusesEmptyAndShortIdsAndChecksAGoodOne() {
        MainActivity game = startGame();
        boolean[] verified = {false};
        new SubscribeAuthTipDialog(game, () -> verified[0] = true).show();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Tapping the auth row closes the tip and opens the form in its place.
        tip.findViewById(R.id.rl_auth).performClick();
        assertFalse(tip.isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof SubscribeAuthDialog && form.isShowing());

        // An empty submit, then a 15-character id, are each refused with a toast before anything
        // is sent, so the callback never runs.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写身份证和姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_realname)).setText("李四");
        ((TextView) form.findViewById(R.id.et_idcard)).setText("110105199003071");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(verified[0]);

        ((TextView) form.findViewById(R.id.et_idcard)).setText("110105199003071239");
        form.findViewById(R.id.tv_submit).performClick();
        // An 18-character id is sent; status 4 comes back, the callback runs, and the form closes
        // with the success toast.
        assertEquals("SDKManager.XMVerifiedCallBack 4", awaitUnity("SDKManager.XMVerifiedCallBack"));
        await("the callback", () -> verified[0]);
        assertFalse(form.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

        // The constructor that takes a theme value still inflates a form whose submit button is
        // shown.
        new SubscribeAuthDialog(game, 0).show();
        assertTrue("the theme constructor's form shows", ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).isShown());
    }

    @Test
    public void smsTimerCountsDownSixtySecondsThenOffersRetry() {
        MainActivity game = startGame();
        SmsTimerView timer = new SmsTimerView(game);
        // This timer only needs to start counting, so that its label's background can be checked
        // at the end.
        SmsTimerView custom = new SmsTimerView(game).setBackgroundResourceId(R.drawable.icon_pay_default);
        custom.startCountDown();
        boolean[] done = {false};
        timer.setSendSmsListener(new SmsTimerView.SendSmsListener() {
            @Override
            public boolean onSendSms() {
                return true;
            }

            @Override
            public void onTickDone() {
                done[0] = true;
            }
        });
        // The label is the timer's first child. Clicking it calls onSendSms, and the true returned
        // here starts the 60-second count.
        TextView label = (TextView) timer.getChildAt(0);
        label.performClick();
        // At 30.5 s the label shows "30s" and is disabled. At 59.5 s it is still ticking. At 60.5
        // s it shows the retry text, is enabled again, has run onTickDone and is no longer
        // ticking.
        passTime(30_500);
        assertEquals("30s", label.getText().toString());
        assertFalse(label.isEnabled());
        passTime(29_000);
        assertTrue(timer.isOnTick());
        passTime(1_000);
        assertEquals("重新获取", label.getText().toString());
        assertTrue(label.isEnabled() && done[0] && !timer.isOnTick());
        // A timer given a drawable resource keeps that drawable as its label background instead of
        // a plain color.
        assertFalse("a custom background comes back", custom.getChildAt(0).getBackground() instanceof ColorDrawable);
    }

    /**
     * Lays the view out at 60x60 over a blue background and draws it into a bitmap, so single
     * pixels at the corners can be sampled.
     */
    private static Bitmap drawn(AttributeSet attrs) {
        RoundAngleImageView view = new RoundAngleImageView(UnionApplication.application, attrs);
        view.setBackgroundColor(Color.BLUE);
        view.layout(0, 0, 60, 60);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundedCornersFollowTheAttributes() {
        // A 12px radius with leftUp false leaves the top-left pixel blue, while the other three
        // corners are cut to transparent and the center stays blue.
        Bitmap b = drawn(Robolectric.buildAttributeSet().addAttribute(R.attr.roundSize, "12px").addAttribute(R.attr.leftUp, "false").build());
        assertEquals(Color.BLUE, b.getPixel(0, 0));
        assertEquals(0, Color.alpha(b.getPixel(59, 0)));
        assertEquals(0, Color.alpha(b.getPixel(0, 59)));
        assertEquals(0, Color.alpha(b.getPixel(59, 59)));
        assertEquals(Color.BLUE, b.getPixel(30, 30));

        // Once roundSizeRightDown is given, only the bottom-right corner is cut; the top-right
        // pixel stays blue.
        b = drawn(Robolectric.buildAttributeSet().addAttribute(R.attr.roundSize, "12px").addAttribute(R.attr.roundSizeRightDown, "12px").build());
        assertEquals("one corner's own size leaves the others square", Color.BLUE, b.getPixel(59, 0));
        assertEquals(0, Color.alpha(b.getPixel(59, 59)));
    }

    private static MediaPlayer player(SplashLoadResourceLayout layer) {
        // Reads the private mediaPlayer field of the layer's svv view by reflection, so its shadow
        // can be driven and inspected.
        return ReflectionHelpers.getField(layer.findViewById(R.id.svv), "mediaPlayer");
    }

    @Test
    public void loadingSpinsUntilCancelledAndSplashVideoLayerGoesWhenItEnds() {
        MainActivity game = startGame();
        // The loading icon's animation repeats without end until cancelLoading dismisses the
        // dialog.
        game.showLoading();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingAdDialog && loading.isShowing());
        assertEquals(Animation.INFINITE, loading.findViewById(R.id.iv_loading).getAnimation().getRepeatCount());
        game.cancelLoading();
        idle();
        assertFalse(loading.isShowing());

        // showSplashVideo is private, so it is called by reflection; the layer it adds is then
        // found on the decor view by its tag.
        ReflectionHelpers.callInstanceMethod(game, "showSplashVideo");
        View decor = game.getWindow().getDecorView();
        SplashLoadResourceLayout layer = decor.findViewWithTag(SplashLoadResourceLayout.VIEW_TAG);
        // At 0.5 s the video is still playing and the layer is attached. By 3.5 s playback has
        // completed and the layer is removed.
        passTime(500);
        assertFalse(layer.isCompletePlay());
        assertNotNull(decor.findViewWithTag(SplashLoadResourceLayout.VIEW_TAG));
        passTime(3_000);
        assertTrue(layer.isCompletePlay());
        assertNull(decor.findViewWithTag(SplashLoadResourceLayout.VIEW_TAG));

        ReflectionHelpers.callInstanceMethod(game, "showSplashVideo");
        layer = decor.findViewWithTag(SplashLoadResourceLayout.VIEW_TAG);
        passTime(500);
        // Firing the error listener ends the layer the same way a finished video does.
        shadowOf(player(layer)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        passTime(1_000);
        assertTrue("a video that fails ends the layer", layer.isCompletePlay());
        assertNull(decor.findViewWithTag(SplashLoadResourceLayout.VIEW_TAG));

        SplashLoadResourceLayout own = new SplashLoadResourceLayout(game);
        own.playVideo(R.raw.splash_video);
        MediaPlayer playing = player(own);
        // onDestroy releases the player, which the shadow reports as state END.
        own.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void aiFormListsAreasAndSavesOnlyAnAccountTheServerChecks() {
        MainActivity game = startGame();
        // The form checks accounts against the logged-in user, whose accid is used for the passing
        // save below.
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        awaitUnity("SDKManager.loginSuccess");
        FrameLayout content = game.findViewById(android.R.id.content);
        new ConfigAiRunnable(content, game).run();
        Spinner areas = content.findViewById(R.id.area_server_list);
        // The area list fills asynchronously, so the test waits until the adapter holds three
        // entries. Selecting index 1 is later saved as area "2".
        await("the area list", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        areas.setSelection(1);
        idle();

        content.findViewById(R.id.bt_save).performClick();
        // An empty accid is refused at once with a toast.
        assertEquals("请输入accid!", ShadowToast.getTextOfLatestToast());
        ((TextView) content.findViewById(R.id.et_accid)).setText("nosuchaccid");
        ((TextView) content.findViewById(R.id.et_user_id)).setText("10086");
        passTime(1_000);
        content.findViewById(R.id.bt_save).performClick();
        // An unknown accid is checked with the server and refused, and that toast arrives
        // asynchronously.
        await("the refusal", () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) content.findViewById(R.id.et_accid)).setText(com.cyvora.mnjt.login.AccountManager.getInstance().getAccid());
        passTime(1_000);
        content.findViewById(R.id.bt_save).performClick();
        // With the logged-in accid the check passes, the form leaves content, and the area and
        // user id are saved under their MMKV keys.
        await("the form to go", () -> content.findViewById(R.id.bt_save) == null);
        assertEquals("2", AppCompatMMKV.decodeString("key_ai_config_area"));
        assertEquals("10086", AppCompatMMKV.decodeString("key_ai_config_user_id"));
    }
}
