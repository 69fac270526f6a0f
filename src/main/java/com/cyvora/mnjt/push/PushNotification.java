/*
 * Turns a push payload into a system notification that opens MainActivity when tapped.
 * showNotification parses the payload and builds an activity intent carrying the raw payload and
 * any extra. It then takes the next request code from SharedPreferences and posts the notification
 * under that code. Finally it reports receipt. The code is static state persisted across restarts,
 * so each notification gets its own id and PendingIntent. Any exception is printed and the
 * notification skipped.
 */
package com.cyvora.mnjt.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.bean.BeanTransform;
import com.cyvora.mnjt.bean.PushMessage;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;

public class PushNotification {
    public static String ACTION_APP_PUSH_ACTION_CLICK = "action_app_push_action_click";
    private static String CHANNEL_ID = "PushNotification";
    private static final CharSequence CHANNEL_NAME = "PUSH_NOTIFICATION_CHANNEL";

    public static final String PUSH_INTENT_EXTRA = "gt_intent_extra";
    private static final String NAME_SP_PUSH = "name_custom_push";
    private static final String KEY_SP_REQUEST_CODE = "key_request_code";
    private static int mNotifyRequestCode = 1;
    /**
     * Returns without posting for a blank payload, a null context, or a payload that parses to
     * null.
     */
    public static void showNotification(Context context, String payload, String taskId, String messageId) {
        LG.i("push show notification: " + payload + ", " + taskId + ", " + messageId);
        if (Utils.isBlank(payload) || context == null) {
            return;
        }
        try {
            PushMessage pushMessage = BeanTransform.toPushMessage(payload, true);
            if (pushMessage == null) {
                return;
            }
            //点击事件
            Intent activityIntent = new Intent(context, MainActivity.class);
            activityIntent.setAction(ACTION_APP_PUSH_ACTION_CLICK);
            activityIntent.putExtra("payload", payload);
            if (pushMessage.getExtra()!=null){
                activityIntent.putExtra(PUSH_INTENT_EXTRA,pushMessage.getExtra() .toString());
            }
            // NEW_TASK is needed because context need not be an Activity, and SINGLE_TOP reuses a
            // MainActivity already on top instead of stacking another.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                SharedPreferences sp = context.getSharedPreferences(NAME_SP_PUSH, Context.MODE_PRIVATE);
                // Default 1, and 0xFFFF or more wraps to 1; the pre-increment below then makes
                // stored and used values equal. For example, stored 1 gives 2, and stored 65535
                // resets to 1 and gives 2, so codes cycle 2 to 65535.
                mNotifyRequestCode = sp.getInt(KEY_SP_REQUEST_CODE, 1);
                if (mNotifyRequestCode >= 0xFFFF) {
                    mNotifyRequestCode = 1;
                }
                // If reading or writing preferences throws, the previous static value is reused
                // for this notification.
                sp.edit().putInt(KEY_SP_REQUEST_CODE, ++mNotifyRequestCode).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A distinct request code keeps PendingIntents apart. Intents differing only in extras
            // would otherwise match, and FLAG_UPDATE_CURRENT would overwrite an earlier
            // notification's payload.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, mNotifyRequestCode, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(com.cyvora.mnjt.R.drawable.st_push_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.cyvora.mnjt.R.mipmap.app_icon))
                .setContentTitle(pushMessage.getTitle())
                .setContentText(pushMessage.getDesc())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O, and creating an existing channel id again does
            // not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // Using the request code as the id keeps earlier notifications visible until the
            // counter wraps.
            notificationManager.notify(mNotifyRequestCode, builder.build());
            AppPushManager.report(context, "recv", pushMessage.getPushId(), "hot");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
