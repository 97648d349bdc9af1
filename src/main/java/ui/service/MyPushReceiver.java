/*
 * Receives push SDK broadcasts. A payload broadcast is parsed as JSON and shown as a notification
 * whose tap and dismiss intents go to NotificationBroadcastReceiver. The body is also passed,
 * without the type suffix, to the registered listener, and the default notification sound plays.
 * init starts the SDK and caches the client id. The payload text, client id and listener are
 * static, so every receiver instance in the process shares them.
 */
package ui.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.zenvenex.lybike.R;
import com.nostra13.universalimageloader.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {
    /**
     * Last payload text, or empty when a payload broadcast carried no bytes.
     */
    public static String message;
    public static String KEY_CLIENT_ID = "";
    private long[] pattern = { 1000, 1000, 1000 };// 震动提示
    private static final int NOTIFICATION_FLAG = 1;
    /**
     * Static because Android creates a new receiver for each broadcast; a later registration
     * replaces the earlier one.
     */
    private static OnGetPushMessageListener onGetPushMessageListener;
    /**
     * Serves as both the notification id and the TYPE extra, so NotificationBroadcastReceiver
     * cancels this notification; since it is fixed at 10, each new message replaces the previous
     * one.
     */
    private int type = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001: // 透传消息
                L.e("MyPushReceiver","接到透传消息");
                String appid = bundle.getString("appid");
                byte[] payload = bundle.getByteArray("payload");

                Log.e("payloadmessage...", payload+"");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                if (payload != null) {
                    message = new String(payload);
                    String title =null;
                    String body=null;
                    String bodyVoice=null;
                    try {
                        JSONObject json = new JSONObject(message);
                        title=json.getString("title");
                        body=json.optString("body", null);
                        // Leaves the whole switch, so a payload without a body gets no
                        // notification, listener call or sound.
                        if (body==null){
                            break;
                        }
                        // The listener gets this untagged body.
                        bodyVoice=body;
                        // Adds type=android with the right separator: "page?id=3" becomes
                        // "page?id=3&type=android", and "page" becomes "page?type=android".
                        if(body.contains("?")){
                            body=body+"&type=android";
                        }else{
                            body=body+"?type=android";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("message...", message);
                    sendN(context,title,body);
                    L.e("MyPushReceiver", message);
                    if (onGetPushMessageListener!=null){
                        onGetPushMessageListener.getPushMessage(bodyVoice);
                    }
                    // 提示音
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(context, notification);
                    r.play();
                } else {
                    message =  "";
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");//获取到用户标识了
                L.e("MyPushReceiver", "获取到clientid");
                L.e("MyPushReceiver",cid);
                break;

            default:
                break;
        }
    }
    /**
     * Both PendingIntents target NotificationBroadcastReceiver with request code 0 but differ by
     * action, so neither overwrites the other; FLAG_UPDATE_CURRENT carries the latest url and
     * FLAG_ONE_SHOT lets each fire once.
     */
    private void sendN(Context context,String title,String content){
        Intent pushIntent = new Intent(context, NotificationBroadcastReceiver.class);
        pushIntent.setAction("notification_clicked");
        pushIntent.putExtra(NotificationBroadcastReceiver.TYPE, type);//额外携带了类型数据
        pushIntent.putExtra("url", content);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pushCanclelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        pushCanclelIntent.setAction("notification_cancelled");
        pushCanclelIntent.putExtra(NotificationBroadcastReceiver.TYPE, type);
        pushCanclelIntent.putExtra("url", content);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0,
                pushCanclelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setTicker("新的消息通知")
                .setContentTitle("示例单车")
                .setContentText(title)
                .setSound(soundUri)
                .setContentIntent( contentIntent )
                .setDeleteIntent( cancelIntent );
        NotificationManager notificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
        notificationManager.notify(type, mBuilder.build());
    }

    /**
     * KEY_CLIENT_ID changes only if the SDK already has a client id; a null result keeps the
     * previous value.
     */
    public static void init(Context context){
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
        String cid=PushManager.getInstance().getClientid(context);
        if (cid!=null){
            KEY_CLIENT_ID=cid;
            L.e("MyPushReceiver", "获取到clientid===========>" + KEY_CLIENT_ID);
        }
        L.e("MyPushReceiver", "重新init了");
    }
    public static void  setOnGetPushMessageListener(OnGetPushMessageListener listener){
        onGetPushMessageListener=listener;
    }
    /**
     * Called with the untagged body, or with null if parsing failed before the body was read.
     */
    public interface OnGetPushMessageListener{
        void getPushMessage(String message);
    }

}
