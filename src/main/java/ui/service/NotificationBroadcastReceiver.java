/*
 * Handles the tap and dismiss broadcasts set up by MyPushReceiver. It cancels the notification
 * whose id arrived in the TYPE extra. On a tap it also opens the web view page for the url, unless
 * a BaseWebViewActivity is already in front.
 */
package ui.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import baseframe.manager.ActivityManager;

/**
 * 接收点击通知信息
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String TYPE = "type";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int type = intent.getIntExtra(TYPE, -1);
        String url=intent.getStringExtra("url");
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // A value of -1 means there was no TYPE extra, so nothing is cancelled here.
        if (type != -1) {
            manager.cancel( type );
        }
        if (action.equals("notification_clicked")) {
            Intent go=new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
            go.putExtra("pageUrl",url);
            // Required to start an activity from a receiver context, which has no task of its own.
            go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!isTopActivity(context)) {
                context.startActivity(go);
            }
            manager.cancel( type );
        }

        if (action.equals("notification_cancelled")) {
            manager.cancel(type);
        }
    }

    /**
     * 判断当前的Activity是不是WebviewActivity
     */
    private boolean isTopActivity(Context context){
        android.app.ActivityManager am=(android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the front task; an empty list counts as not on top, and the check matches
        // any class name containing BaseWebViewActivity.
        List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.isEmpty()) {
            return false;
        }
        ComponentName cn=list.get(0).topActivity;
        boolean isPublic=false;
        if(cn.getClassName().contains("BaseWebViewActivity")){
            isPublic=true;
        }
        return isPublic;
    }
}
