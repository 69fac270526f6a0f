// Stand-in for the host program that loads this code (the Unity game and Android's launcher):
// it starts the app as Android would, under Robolectric, with the game's servers (GameServer),
// then plays the game's part from lines of actions read from standard input or a file.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.UnityJavaProxy;
import com.cyvora.mnjt.web.helper.DWebViewJsApi;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;
import com.xm.xmlog.XMLogManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ActivityResolver;

/**
 * Runs the app inside Robolectric's Android as a single JUnit test and drives it from a script.
 * main runs Session through JUnitCore, where GameServer starts first and then session() launches
 * MainActivity from a launcher intent, reads one action per line and settles a frame after each.
 * The live map's insertion order is the activity stack, with its last key on top, and the stopped
 * set marks which of those activities are stopped. settle() plays Android's part after every step
 * and prints what changed as tagged lines on standard output. Counters keep each toast,
 * notification and XMLog report from printing twice.
 */
public class Console {

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("standin.script", args[0]);
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @BeforeClass
        public static void servers() {
            GameServer.start();
        }

        @Test
        public void run() throws Exception {
            new Console().session();
        }
    }

    private static final String[] PACKAGES = {"", "com.cyvora.mnjt.", "com.cyvora.mnjt.dlmode.",
            "com.cyvora.mnjt.widget.", "com.cyvora.zydnt."};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Activity, ActivityController<? extends Activity>> live = new LinkedHashMap<>();
    private int toasts;
    private int notifications;
    private int xmlogs;
    /** The object the last `new` made, for `call it.METHOD`. */
    private Object it;
    private boolean killed;
    private final Map<WebView, String[]> pages = new java.util.WeakHashMap<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    private static synchronized void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    void session() throws Exception {
        UnityPlayer.listener = (object, method, message) -> out("unity> " + object + "." + method + " " + message);
        MediaFiles.install();
        // the frame clock moves with the script (one frame an action, and `wait`), not by itself: an animation runs while a player meets it
        ShadowChoreographer.setPaused(true);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                out("activity> " + activity.getClass().getName() + " " + activity.getIntent().toUri(0));
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) {
                out("finished> " + activity.getClass().getName());
            }
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), MainActivity.class.getName());
        // the phone has been on a while when the game's icon is tapped (Robolectric's clock starts at 0.1 s)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        launch(launcher);
        frame();
        String script = System.getProperty("standin.script");
        BufferedReader in = new BufferedReader(script != null
                ? new FileReader(script, StandardCharsets.UTF_8) : new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out("> " + line);
            try {
                act(line);
            } catch (InvocationTargetException e) {
                out("error> " + e.getCause());
            } catch (Exception e) {
                out("error> " + e);
            }
            frame();
        }
    }

    /** What happened, then the next frame (layout and drawing) if one is asked for, and what that did. */
    private void frame() {
        settle();
        long next = ShadowChoreographer.getNextVsyncTimeNanos() - SystemClock.uptimeNanos();
        if (next > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(next));
            settle();
        }
    }

    private void act(String line) throws Exception {
        String[] verb = line.split("\\s+", 2);
        String rest = verb.length > 1 ? verb[1] : "";
        switch (verb[0]) {
            case "call": {
                List<String> args = words(rest);
                String target = args.remove(0);
                int dot = target.lastIndexOf('.');
                if (target.startsWith("it.")) {
                    invoke(it.getClass(), it, target.substring(3), args);
                } else {
                    invoke(findClass(target.substring(0, dot)), null, target.substring(dot + 1), args);
                }
                break;
            }
            case "new": {
                List<String> args = words(rest);
                it = construct(findClass(args.remove(0)), args);
                if (it instanceof View) {
                    // as the game would add it: over the activity's content
                    topActivity().addContentView((View) it, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
            }
            case "activity": {
                List<String> args = words(rest);
                invoke(MainActivity.class, MainActivity.instance, args.remove(0), args);
                break;
            }
            case "proxy":
                UnityBridgingJava.registUnityJavaProxy((UnityJavaProxy) (method, json) -> out("proxy> " + method + " " + json));
                break;
            case "click":
                view(rest).performClick();
                break;
            case "text": {
                String[] idText = rest.split("\\s+", 2);
                ((TextView) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    topActivity().onBackPressed();
                }
                break;
            }
            case "ime": { // the keyboard's action key while this field has it
                TextView field = (TextView) view(rest.trim());
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "touch": { // a tap at X Y on the top window
                String[] xy = rest.trim().split("\\s+");
                View root = topWindow();
                long now = SystemClock.uptimeMillis();
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Both events carry the same time and no movement between them, so the gesture
                    // is a tap with no duration, unlike a real finger.
                    MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
                    root.dispatchTouchEvent(e);
                    e.recycle();
                }
                break;
            }
            case "device": { // the phone's state: brand NAME, notifications on|off, keyboard PX
                String[] kv = rest.trim().split("\\s+", 2);
                if (kv[0].equals("brand")) {
                    ShadowBuild.setBrand(kv[1]);
                } else if (kv[0].equals("notifications")) {
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(kv[1].equals("on"));
                } else if (kv[0].equals("keyboard")) {
                    // the soft keyboard covers the bottom PX of the screen: the visible frame shrinks, with a layout pass of the game's window before and after
                    View decor = MainActivity.instance.getWindow().getDecorView();
                    Display display = ShadowDisplay.getDefaultDisplay();
                    Point real = new Point();
                    display.getRealSize(real);
                    decor.getViewTreeObserver().dispatchOnGlobalLayout();
                    // A real soft keyboard changes only the window's visible frame and leaves the
                    // display's size alone. Here the display's own height is cut, so any code that
                    // reads the display sees the smaller size too.
                    shadowOf(display).setHeight(real.y - Integer.parseInt(kv[1]));
                    decor.getViewTreeObserver().dispatchOnGlobalLayout();
                } else {
                    out("error> unknown device state " + kv[0]);
                }
                break;
            }
            case "server":
                for (Map<String, String> params : GameServer.received(rest.trim())) {
                    out("server> " + rest.trim() + " " + params);
                }
                break;
            case "js": {
                String[] methodArg = rest.split("\\s+", 2);
                WebView web = find(topActivity().getWindow().getDecorView(), WebView.class);
                Object api = shadowOf(web).getJavascriptInterface(DWebViewJsApi.NAMESPACE);
                List<String> args = new ArrayList<>();
                if (methodArg.length > 1) {
                    args.add(methodArg[1]);
                }
                invoke(api.getClass(), api, methodArg[0], args);
                break;
            }
            case "link":
                link(rest.trim());
                break;
            case "push":
                result(PushManager.getInstance().deliver(app, rest.getBytes(StandardCharsets.UTF_8)), boolean.class);
                break;
            case "notification": {
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                startIntent(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
                break;
            }
            case "kill": // Android ends the app in the background: its activities go, so the next start creates MainActivity anew (cold)
                // Android ends the whole process, but here only the activities are destroyed and
                // the JVM keeps running. Static state left by the app is not reset before the next
                // start.
                for (Activity a : new ArrayList<>(live.keySet())) {
                    ActivityController<? extends Activity> c = live.remove(a);
                    if (!stopped.remove(a)) {
                        c.pause().stop();
                    }
                    c.destroy();
                }
                break;
            case "wait":
                for (long left = Long.parseLong(rest.trim()); left > 0; left -= 50) {
                    Thread.sleep(50);
                    // frame by frame, as the display draws (an animation moves one frame delay a frame)
                    long frame = ShadowChoreographer.getFrameDelay().toMillis();
                    for (long step = Math.min(50, left); step > 0; step -= frame) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, step)));
                    }
                    settle();
                }
                break;
            case "shot": {
                View root = topWindow();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream file = new FileOutputStream(rest.trim())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                out("shot> " + rest.trim() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                break;
            }
            default:
                out("error> unknown action " + verb[0]);
        }
    }

    /** Words split on blanks; a 'quoted text' is one word. */
    private static List<String> words(String s) {
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("'([^']*)'|(\\S+)").matcher(s);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Calls as Unity's AndroidJavaClass/AndroidJavaObject do: by name and argument count, words converted to the parameters' types. */
    private void invoke(Class<?> cls, Object target, String name, List<String> args) throws Exception {
        if (name.equals("setPaidForTest")) {
            out("error> the billing stand-in answers unpaid: only a test's own call may set it");
            return;
        }
        // Unity chooses the Java method by a signature built from its C# argument types. Here the
        // first public method with the right name and count wins, in getMethods' unspecified
        // order. A word that fails to convert ends the call with an error and does not fall
        // through to another overload.
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.size()) {
                continue;
            }
            Object self = target;
            if (self == null && !Modifier.isStatic(m.getModifiers())) {
                self = cls.getField("INSTANCE").get(null);
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(args.get(i), types[i]);
            }
            result(m.invoke(self, values), m.getReturnType());
            return;
        }
        out("error> no method " + cls.getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    /** As Unity's AndroidJavaObject: the public constructor whose parameters the words convert to. */
    private static Object construct(Class<?> cls, List<String> args) throws Exception {
        for (Constructor<?> c : cls.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                return c.newInstance(values);
            } catch (IllegalArgumentException e) {
                // the words don't fit this one; try the next
            }
        }
        throw new NoSuchMethodException(cls.getSimpleName() + " with " + args.size() + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // R.TYPE.NAME: the resource's id, as Unity gets it from getIdentifier
            return word.startsWith("R.") ? RuntimeEnvironment.getApplication().getResources().getIdentifier(word.substring(word.lastIndexOf('.') + 1),
                    word.substring(2, word.lastIndexOf('.')), RuntimeEnvironment.getApplication().getPackageName()) : Integer.parseInt(word);
        }
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        // Unity passes its currentActivity where a Context is asked for; the word is a placeholder
        if (type == Context.class) return MainActivity.instance;
        // likewise its content frame for a ViewGroup, the activity for its own types, and for an interface a callback that prints each call
        if (ViewGroup.class.isAssignableFrom(type)) return MainActivity.instance.findViewById(android.R.id.content);
        if (type != Object.class && type.isInstance(MainActivity.instance)) return MainActivity.instance;
        if (type.isInterface() && !type.isAssignableFrom(String.class)) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                out("callback> " + type.getSimpleName() + "." + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                return null;
            });
        }
        return word;
    }

    private static void result(Object value, Class<?> type) {
        if (type != void.class) {
            out("=> " + value);
        }
    }

    private View view(String idName) throws Exception {
        int id;
        try {
            id = com.cyvora.mnjt.R.id.class.getField(idName).getInt(null);
        } catch (NoSuchFieldException e) {
            id = android.R.id.class.getField(idName).getInt(null);
        }
        View v = topWindow().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on the top window");
        }
        return v;
    }

    /** A finger on a link: a text link (ClickableSpan) whose text holds X on the top window, else the page's link to URL X. */
    private void link(String x) {
        View root = topWindow();
        for (TextView tv : findAll(root, TextView.class, new ArrayList<>())) {
            if (tv.getText() instanceof Spanned) {
                Spanned text = (Spanned) tv.getText();
                for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                    if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains(x)) {
                        span.onClick(tv);
                        return;
                    }
                }
            }
        }
        WebView web = find(root, WebView.class);
        if (web == null) {
            throw new IllegalStateException("no link " + x + " on the top window");
        }
        // as WebView does: a tapped anchor goes to the client first, and loads here unless it takes it
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, x));
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, x)) {
            web.loadUrl(x);
        }
    }

    private static <T extends View> List<T> findAll(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** What the pages' WebViews do: each loaded url joins the page's history (Robolectric keeps none); prints the page shown and each script run in it. */
    private void pages() {
        for (Activity a : live.keySet()) {
            for (WebView web : findAll(a.getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
                ShadowWebView s = shadowOf(web);
                String[] seen = pages.computeIfAbsent(web, w -> new String[3]);
                if (s.getLastLoadedUrl() != null && !s.getLastLoadedUrl().equals(seen[0])) {
                    seen[0] = s.getLastLoadedUrl();
                    if (!seen[0].startsWith("javascript:")) {
                        s.pushEntryToHistory(seen[0]);
                    }
                }
                if (web.getUrl() != null && !web.getUrl().equals(seen[1])) {
                    seen[1] = web.getUrl();
                    out("page> " + seen[1]);
                }
                if (s.getLastEvaluatedJavascript() != null && !s.getLastEvaluatedJavascript().equals(seen[2])) {
                    seen[2] = s.getLastEvaluatedJavascript();
                    out("page> js " + seen[2]);
                }
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        List<T> found = findAll(v, type, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The top window's view: the top dialog's, else the top activity's. */
    private View topWindow() {
        Dialog dialog = topDialog();
        return (dialog != null ? dialog.getWindow() : topActivity().getWindow()).getDecorView();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownerIsTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A dialog is on top unless its activity is covered by another. */
    private boolean ownerIsTop(Context c) {
        Activity owner = ActivityResolver.getActivityFromContext(c);
        return owner == null || owner == topActivity();
    }

    private Activity topActivity() {
        Activity top = null;
        for (Activity a : live.keySet()) {
            top = a;
        }
        return top;
    }

    /** What Android does for the app: start the activities it asks for, finish the ones that end, show toasts and notifications. */
    private void settle() {
        // Android has no such limit. Any start still pending after twenty chained rounds waits
        // until the next settle.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            for (Activity a : new ArrayList<>(live.keySet())) {
                if (next == null) {
                    next = shadowOf(a).getNextStartedActivity();
                }
                if (a.isFinishing() && !a.isDestroyed()) {
                    ActivityController<? extends Activity> c = live.remove(a);
                    if (!stopped.remove(a)) {
                        c.pause();
                    }
                    // the one below comes back
                    Activity top = topActivity();
                    if (top != null && stopped.remove(top)) {
                        live.get(top).restart().resume();
                    }
                    c.stop().destroy();
                }
            }
            if (next == null) {
                break;
            }
            startIntent(next);
        }
        pages();
        if (!killed && ShadowProcess.wasKilled(android.os.Process.myPid())) {
            killed = true;
            out("killed> process " + android.os.Process.myPid());
        }
        for (String m : MediaFiles.changes()) {
            out("media> " + m);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out("toast> " + ShadowToast.getTextOfLatestToast());
        }
        List<String> reports = XMLogManager.getInstance().getReports();
        for (; xmlogs < reports.size(); xmlogs++) {
            out("xmlog> " + reports.get(xmlogs));
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getPattern() != null || vibrator.getMilliseconds() > 0) {
            out("vibrate> " + (vibrator.getPattern() != null ? Arrays.toString(vibrator.getPattern()) : vibrator.getMilliseconds() + " ms"));
            ShadowVibrator.reset();
        }
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < all.size(); notifications++) {
            Bundle extras = all.get(notifications).extras;
            out("notification> " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void startIntent(Intent intent) {
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (className == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            // Android would resolve such an intent and start another app. Here it is only printed:
            // the top activity is neither paused nor stopped, and no result ever comes back.
            out("start> " + intent.toUri(0));
            return;
        }
        // Only FLAG_ACTIVITY_REORDER_TO_FRONT is read here. Other flags, such as
        // FLAG_ACTIVITY_CLEAR_TOP, and the manifest's launch modes are ignored, so any other
        // target gets a new instance on top.
        boolean reorder = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        List<Activity> running = new ArrayList<>(live.keySet());
        java.util.Collections.reverse(running);
        for (Activity a : running) {
            if (a.getClass().getName().equals(className) && (reorder || className.equals(MainActivity.class.getName()))) {
                // singleTask (the game) or reorder to front: the running one gets the intent, and comes back to the top
                Activity behind = a == topActivity() ? null : pauseTop();
                // Android's singleTask finishes the activities above the running instance. Here
                // they stay live and only move below it.
                ActivityController<? extends Activity> c = live.remove(a);
                live.put(a, c);
                boolean wasStopped = stopped.remove(a);
                if (wasStopped) {
                    c.restart();
                }
                c.newIntent(intent);
                if (wasStopped) {
                    c.resume();
                }
                stop(behind);
                return;
            }
        }
        launch(intent);
    }

    /** The top activity goes behind another: paused now, stopped once the other shows. */
    private Activity pauseTop() {
        Activity top = topActivity();
        if (top == null || top.isFinishing() || stopped.contains(top)) {
            return null;
        }
        live.get(top).pause();
        return top;
    }

    private void stop(Activity a) {
        if (a != null && live.containsKey(a)) {
            live.get(a).stop();
            stopped.add(a);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            Activity behind = pauseTop();
            // one task: only the first activity is its root
            shadowOf(c.get()).setIsTaskRoot(live.isEmpty());
            live.put(c.get(), c);
            c.setup();
            stop(behind);
        } catch (ClassNotFoundException e) {
            out("error> " + e);
        }
    }
}
