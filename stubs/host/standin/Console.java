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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.UnityJavaProxy;
import com.cyvora.mnjt.web.helper.DWebViewJsApi;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static synchronized void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    void session() throws Exception {
        UnityPlayer.listener = (object, method, message) -> out("unity> " + object + "." + method + " " + message);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                out("activity> " + a.getClass().getName() + " " + a.getIntent().toUri(0));
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                out("finished> " + a.getClass().getName());
            }
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), MainActivity.class.getName());
        launch(launcher);
        settle();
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
                invoke(findClass(target.substring(0, dot)), null, target.substring(dot + 1), args);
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
            case "push":
                result(PushManager.getInstance().deliver(app, rest.getBytes(StandardCharsets.UTF_8)), boolean.class);
                break;
            case "notification": {
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                startIntent(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
                break;
            }
            case "wait":
                for (long left = Long.parseLong(rest.trim()); left > 0; left -= 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    settle();
                }
                break;
            case "shot": {
                View root = topDialog() != null ? topDialog().getWindow().getDecorView() : topActivity().getWindow().getDecorView();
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
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.size()) {
                continue;
            }
            Object self = target;
            if (self == null && !Modifier.isStatic(m.getModifiers())) {
                Field instance = cls.getField("INSTANCE");
                self = instance.get(null);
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

    private static Object convert(String word, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    private static void result(Object value, Class<?> type) {
        if (type != void.class) {
            out("=> " + value);
        }
    }

    private View view(String idName) throws Exception {
        View root = topDialog() != null ? topDialog().getWindow().getDecorView() : topActivity().getWindow().getDecorView();
        int id;
        try {
            id = Class.forName("com.cyvora.mnjt.R$id").getField(idName).getInt(null);
        } catch (NoSuchFieldException e) {
            id = android.R.id.class.getField(idName).getInt(null);
        }
        View v = root.findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on the top window");
        }
        return v;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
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
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            for (Activity a : new ArrayList<>(live.keySet())) {
                if (next == null) {
                    next = shadowOf(a).getNextStartedActivity();
                }
                if (a.isFinishing() && !a.isDestroyed()) {
                    live.remove(a).pause().stop().destroy();
                }
            }
            if (next == null) {
                break;
            }
            startIntent(next);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out("toast> " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < all.size(); notifications++) {
            Bundle extras = all.get(notifications).extras;
            out("notification> " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void startIntent(Intent intent) {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            out("start> " + intent.toUri(0));
            return;
        }
        for (Activity a : live.keySet()) {
            if (a.getClass().getName().equals(cls) && cls.equals(MainActivity.class.getName())) {
                // singleTask: the running game gets the intent, and comes back to the top
                ActivityController<? extends Activity> c = live.remove(a);
                live.put(a, c);
                c.newIntent(intent);
                return;
            }
        }
        launch(intent);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            live.put(c.get(), c);
            c.setup();
        } catch (ClassNotFoundException e) {
            out("error> " + e);
        }
    }
}
