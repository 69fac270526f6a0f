/*
 * Static helpers for leaving the current native screen. They can bring MainActivity forward with
 * string extras, open a URL through a VIEW intent, dispatch non-web scheme links, or open
 * WebNewsSimpleActivity. The toWebNewsSimpleActivity overloads each pass down to the ten-argument
 * version and fill in defaults: an empty title, false for the title layout and new-page flags,
 * true for fits-system-windows, dark status font, title text and close icon, and -1 for flags. The
 * first three methods catch launch failures and log them; the ten-argument launcher does not.
 */
package com.cyvora.mnjt.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.biztool.ui.ContextUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.Constants;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;

import java.util.Map;

/**
 * 方便从原生跳转到其他手机操作(如：跳转网页)
 */
public class ActivityBridge {
    /**
     * Reuses an existing MainActivity instead of stacking a new one, and passes each usable map
     * entry along as a string extra; a destroyed caller makes it return without launching.
     */
    public static void bringMainToFront(Activity context, Map<String, String> params) {
        try {
            if (ContextUtils.isDestroyed(context)) {
                return;
            }
            Intent intent = new Intent(context, MainActivity.class);
            // Null or empty params still launch MainActivity, just without extras.
            if (Utils.isEmpty(params)) {
                // do nothing
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries that Utils.isEmpty rejects are skipped, so they add no extra.
                    if (Utils.isEmpty(entry)) {
                        continue;
                    }
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            // REORDER_TO_FRONT moves an existing MainActivity to the top of its task; SINGLE_TOP
            // delivers this intent to onNewIntent when that instance is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    // 跳转浏览器
    public static void toBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is required because the caller may pass an Application or other
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            // When no installed app handles the VIEW intent, startActivity throws
            // ActivityNotFoundException, which the catch below prints.
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toSchemeActionView(Context context, String scheme) {
        if (Utils.isEmpty(context) || Utils.isBlank(scheme)) {
            return;
        }
        // Links starting with Constants.HTTP or Constants.HTTPS, case ignored, return here; only
        // other schemes are sent out as VIEW intents.
        if (StringUtils.startsWithIgnoreCase(scheme, Constants.HTTP) || StringUtils.startsWithIgnoreCase(scheme, Constants.HTTPS)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure here, such as no app registered for the scheme, is logged at info level
            // together with the scheme string.
            LG.i("url>>" + scheme + "\ne>>" + e);
        }
    }

    /*
     * 网页直接跳转到webActivity
     * */
    public static void toWebNewsSimpleActivity(Context context, String url) {
        toWebNewsSimpleActivity(context, "", url, false, false);
    }

    /*
         * 网页直接跳转到webActivity
         * */
    public static void toWebNewsSimpleActivity(Context context, String title, String url) {
        toWebNewsSimpleActivity(context, title, url, false, false);
    }

    /*
         * 网页直接跳转到webActivity
         * */
    public static void toWebNewsSimpleActivity(Context context, String url, boolean showTitleLayout) {
        toWebNewsSimpleActivity(context, "", url, showTitleLayout, false);
    }

    /*
         * 网页直接跳转到webActivity
         * */
    public static void toWebNewsSimpleActivity(Context context, String title, String url, boolean showTitleLayout) {
        toWebNewsSimpleActivity(context, title, url, showTitleLayout, false);
    }

    public static void toWebNewsSimpleActivity(Context context, String title, String url, boolean showTitleLayout, boolean needOpenNewPage) {
        toWebNewsSimpleActivity(context, title, url, showTitleLayout, needOpenNewPage, true, true);
    }

    public static void toWebNewsSimpleActivity(Context context, String title, String url, boolean showTitleLayout, boolean needOpenNewPage, boolean isFitsSystemWindows, boolean isStatusBarDarkFont) {
        // Passing -1 as flags is the sentinel that keeps whatever flags the ten-argument method
        // computes itself.
        toWebNewsSimpleActivity(context, title, url, showTitleLayout, needOpenNewPage, isFitsSystemWindows, isStatusBarDarkFont, true, true, -1);
    }

    /*
    * 网页直接跳转到webActivity
    * */
    public static void toWebNewsSimpleActivity(Context context, String title, String url, boolean showTitleLayout, boolean needOpenNewPage, boolean isFitsSystemWindows, boolean isStatusBarDarkFont, boolean showTitleText, boolean showCloseIcon, int flags) {
        if (Utils.isEmpty(context)) {
            return;
        }

        Intent intent = new Intent(context, WebNewsSimpleActivity.class);

        // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
        // keeps the new screen in the caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A blank or null title is left out of the intent entirely rather than sent as an empty
        // extra.
        if (!Utils.isBlank(title)) {
            intent.putExtra("TITLE", title);
        }
        intent.putExtra("URL", url);
        intent.putExtra("SHOW_TITLE_LAYOUT", showTitleLayout);
        intent.putExtra("NEED_OPEN_NEW_PAGE", needOpenNewPage);

        intent.putExtra("isStatusBarDarkFont", isStatusBarDarkFont);
        intent.putExtra("IS_FITS_SYSTEM_WINDOWS", isFitsSystemWindows);

        intent.putExtra("SHOW_TITLE_TEXT", showTitleText);
        intent.putExtra("SHOW_CLOSE_ICON", showCloseIcon);

        // Any flags value other than -1 replaces every flag set above, NEW_TASK included. For
        // example, passing FLAG_ACTIVITY_CLEAR_TOP with an Application context drops NEW_TASK, so
        // such callers must add it themselves.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }
}
