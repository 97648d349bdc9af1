/*
 * Runs as a foreground service: each start command rebuilds an ongoing notification and calls
 * startForeground with it, and binding is not supported.
 */
package ui.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zenvenex.lybike.R;

public class SendNotifactionService extends Service {
    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendNotifaction();
        return super.onStartCommand(intent, flags, startId);
    }
    private void sendNotifaction(){
        //当你点击notification所做的操作
        Intent notificationIntent= new Intent();
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and replaces its extras
        // on each start.
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        //建立一个构造Notification的生成器
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon( R.drawable.push)
                .setContentTitle("示例单车")
                .setContentText("你正在使用用示例单车，请不要关闭App");
        builder.setAutoCancel(true);
        builder.setContentIntent(contentItent);
        Notification notification=builder.build();
        // Id 1 is reused on every start, so repeated starts update one notification instead of
        // adding more.
        startForeground(NOTIFICATION_FLAG,notification);
    }

}
