// Stand-in for the push SDK client and its push server: registers the device under a client id
// derived from it, keeps tags and aliases per client, and delivers payloads to the app's
// GTIntentService subclass, as the server would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.QueryTagCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import okio.ByteString;

public class PushManager {
    /** Result code of a command sent before the client has an id. */
    private static final String CODE_NO_CLIENT_ID = "-1";

    private static final PushManager INSTANCE = new PushManager();
    private final Map<String, List<String>> tags = new HashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    private final AtomicLong taskSeq = new AtomicLong();
    private volatile String clientId;
    private volatile IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private void log(String msg) {
        IUserLoggerInterface l = logger;
        if (l != null) {
            l.log(msg);
        } else {
            Log.i("PushManager", msg);
        }
    }

    /** Registers the device: its client id is a hash of ANDROID_ID and the package name. */
    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String cid = ByteString.encodeUtf8(androidId + "/" + context.getPackageName()).md5().hex();
        // The id is set before this returns and needs no network, whereas the SDK gets its client
        // id from its server after registering.
        clientId = cid;
        log("initialize, clientId " + cid);
        GTIntentService.dispatch(context, new GTIntentService.Call() {
            @Override
            public void on(GTIntentService s, Context c) {
                s.onReceiveClientId(c, cid);
            }
        });
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setTag(Context context, Tag[] tagArr, String sn) {
        String cid = clientId;
        if (cid != null) {
            List<String> names = new ArrayList<>();
            for (Tag t : tagArr) {
                names.add(t.getName());
            }
            synchronized (tags) {
                tags.put(cid, names);
            }
        }
        log("setTag " + sn + " " + (cid != null));
        answer(context, new SetTagCmdMessage(sn, code(cid)));
    }

    public void queryTag(Context context, String sn) {
        String cid = clientId;
        List<String> names;
        synchronized (tags) {
            names = cid == null || !tags.containsKey(cid) ? new ArrayList<String>() : new ArrayList<>(tags.get(cid));
        }
        answer(context, new QueryTagCmdMessage(sn, code(cid), names));
    }

    public void bindAlias(Context context, String alias, String sn) {
        String cid = clientId;
        if (cid != null) {
            synchronized (aliases) {
                aliases.put(cid, alias);
            }
        }
        log("bindAlias " + alias + " " + sn);
        answer(context, new BindAliasCmdMessage(sn, code(cid)));
    }

    /** isSelf: unbind only from this client; otherwise from every client bound to the alias. */
    public void unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        String cid = clientId;
        if (cid != null) {
            synchronized (aliases) {
                if (isSelf) {
                    aliases.remove(cid, alias);
                } else {
                    aliases.values().removeIf(alias::equals);
                }
            }
        }
        log("unBindAlias " + alias + " " + isSelf + " " + sn);
        answer(context, new UnBindAliasCmdMessage(sn, code(cid)));
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int action) {
        // Only logs and always returns true; nothing is reported, unlike the SDK, which sends this
        // feedback to its push server.
        log("feedback " + action + " task " + taskId + " message " + messageId);
        return true;
    }

    /**
     * What the push server does for a pass-through message: hands the payload to the app's
     * GTIntentService. False when the device has no client id yet (push not initialized).
     */
    public boolean deliver(Context context, byte[] payload) {
        if (clientId == null) {
            log("deliver: no client id");
            return false;
        }
        final GTTransmitMessage msg = new GTTransmitMessage(payload,
                "TA" + taskSeq.incrementAndGet(), UUID.randomUUID().toString().replace("-", ""));
        log("deliver task " + msg.getTaskId() + " message " + msg.getMessageId());
        GTIntentService.dispatch(context, new GTIntentService.Call() {
            @Override
            public void on(GTIntentService s, Context c) {
                s.onReceiveMessageData(c, msg);
            }
        });
        return true;
    }

    private static String code(String cid) {
        return cid == null ? CODE_NO_CLIENT_ID : "0";
    }

    private void answer(Context context, final GTCmdMessage msg) {
        GTIntentService.dispatch(context, new GTIntentService.Call() {
            @Override
            public void on(GTIntentService s, Context c) {
                s.onReceiveCommandResult(c, msg);
            }
        });
    }
}
