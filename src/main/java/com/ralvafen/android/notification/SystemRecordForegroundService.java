/*
 * Runs recording as a foreground service tied to RecordManager. onCreate registers a listener. A
 * start command with the expected action posts the ongoing notification and sets the foreground
 * flag. Binding with a screen-capture result creates a MediaProjection, which clients reach
 * through LocalBinder. Listener callbacks are posted to the main-thread handler to rebuild the
 * notification; pause shows the last stored duration, and stop removes the notification and stops
 * the service. notificationManager is set only in startRecording, so notification updates are
 * guarded by the foreground flag, which that method sets.
 */
package com.ralvafen.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.reader.page.RecordManager;
import core.common.app.record.RecordingListener;

import com.ralvafen.android.R;
import com.ralvafen.android.app.record.RecordActivity;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;

/**
 * 实现系统内录的前台服务
 */
public class SystemRecordForegroundService extends Service {

    /**
     * Stays null until startRecording runs; every later use is reached only while foreground is
     * true.
     */
    public NotificationManager notificationManager;
    /**
     * Set in onBind when the bind intent carries resultData; otherwise it stays null.
     */
    public MediaProjection mediaProjection;
    public final IBinder binder = new LocalBinder();
    public RecordingListener recordingListener;
    /**
     * Bound to the main looper, so whatever thread RecordManager calls back on, notification
     * updates run on the main thread.
     */
    public Handler handler= new Handler(Looper.getMainLooper());

    public boolean notificationEnabled=true;
    //是否前台服务
    public boolean foreground;

    /**
     * Holds the last non-pause time, so a paused notification still shows the elapsed time reached
     * before pausing.
     */
    public int duration=0;

    @Override
    public IBinder onBind(Intent intent) {
        if (intent!=null){
            // A missing resultCode defaults to -1. Without resultData no projection is made, but
            // the binder is still returned.
            int resultCode = intent.getIntExtra("resultCode", -1);
            Intent resultData = intent.getParcelableExtra("resultData");
            if (resultData != null) {
                MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                mediaProjection=mProjectionManager.getMediaProjection(resultCode, resultData);
            }
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugLog.d("SystemRecordForegroundService","-----onCreate-----"+this);

        recordingListener=new RecordingListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onRecordingStarted(int time) {

            }

            @Override
            public void onRecordingPaused() {
                // Posts a rebuild with -1, which buildNotification treats as paused.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshNotification();
                    }
                });

            }

            @Override
            public void onRecordingStopped() {
                DebugLog.d("SystemRecordForegroundService","-----onRecordingStopped-----"+SystemRecordForegroundService.this);
                // Called directly rather than posted, so the notification is removed and the
                // service stopped on the callback's own thread.
                stopRecording();
            }

            @Override
            public void onDurationChanged(final int duration) {
               // The parameter shadows the field; buildNotification stores it into the field when
               // it is not -1.
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       updateNotification(duration);
                   }
               });

            }
        };

        // The same listener instance is removed in onDestroy, which is why it is kept in a field.
        RecordManager.getInstance(this).addRecordingListener(recordingListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("SystemRecordForegroundService","-----onDestroy----------"+this);

        RecordManager.getInstance(this).removeRecordingListener(recordingListener);
        // Drops posted updates that have not run yet, so none touches the notification after
        // destroy.
        handler.removeCallbacksAndMessages(null);

        // Stops the projection and clears it, so getMediaProjection returns null after destroy.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection=null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d("SystemRecordForegroundService","onStartCommand :"+intent+"-----"+this);

        if (intent!=null){

            String action=intent.getAction();
            // A missing time extra starts the notification at 0.
            int time=intent.getIntExtra("time",0);

            // Only this exact action string starts recording; any other intent just logs and falls
            // through.
            if (action!=null && !action.isEmpty() && action.equals("ACTION_START_RECORDING_SERVICE")){

                // Repeated start commands while already in the foreground do not call
                // startForeground again.
                if (!foreground){
                    startRecording(time);
                }

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void startRecording(int time){
        // Must come before createNotificationChannel, which reads this manager.
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; older versions build without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "com.ralvafen.android.NotificationId";
            String channelName = "Default";
            createNotificationChannel(channelId, channelName);
        }
        // From Android Q, this overload declares the media-projection foreground type, which a
        // service that captures the screen or its audio must state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10.0以及更高版本
            startForeground(10001, buildNotification(time), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            // Android 9.0及以下版本
            startForeground(10001, buildNotification(time));
        }
        // Set only after the notification is posted, so refreshNotification and updateNotification
        // stay inactive until then.
        foreground=true;

    }
    public final void stopRecording(){
        // Passing true also removes the notification; the flag is then cleared so posted updates
        // no longer call notify.
        stopForeground(true);
        stopSelf();
        foreground=false;
    }

    public final void refreshNotification(){
        if (foreground){
            // Reusing id 10001 replaces the foreground notification instead of adding a second
            // one.
            notificationManager.notify(10001, buildNotification(-1));
        }
    }

    public final void updateNotification(int time){
        if (foreground){
            notificationManager.notify(10001, buildNotification(time));
        }
    }

    /**
     * Example: updateNotification(65) stores 65 in duration and uses the recording label; a later
     * pause rebuilds with -1, switches to the pause label and still formats 65.
     */
    public final Notification buildNotification(int time) {

        String textTitle = "";

        // time为-1时表示暂停
        if (time!=-1){
            duration=time;
            textTitle="["+getString(R.string.recording)+"]";
        }else {
            textTitle="["+getString(R.string.normal_record_pause)+"]";
        }

        // The channel id must match the one created in startRecording, or the notification has no
        // channel on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.ralvafen.android.NotificationId");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            builder.setPriority(5);
        }else {
            builder.setPriority(2);
        }

//        当用户点击or点击通知悬浮窗
        PendingIntent pendingIntent = createPendingIntent();
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setContentIntent(pendingIntent);

        //设置标题
        builder.setContentTitle(this.getString(R.string.deepting));
        //设置内容（文本）
        builder.setContentText(textTitle+DateUtil.formatTitleDuration(duration));

        builder.setWhen(System.currentTimeMillis());
        // With onlyAlertOnce and no defaults or sound, the frequent duration updates under one id
        // replace the text silently; ongoing keeps it from being swiped away.
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(0);
        builder.setSound(null);
        builder.setOngoing(true);

        return builder.build();
    }

    public final PendingIntent createPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), RecordActivity.class);
        //  设置Intent为单例模式
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and UPDATE_CURRENT reuse one PendingIntent across rebuilds; IMMUTABLE
        // gives the explicit mutability flag that Android 12 and later require.
        PendingIntent pendingIntent =  PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel(String channelId, String channelName) {
        // 检查通道是否已创建，如果没有则创建通道
        if (notificationManager.getNotificationChannel(channelId) == null) {

            // 构造通道对象
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLightColor(Color.GREEN);
            // 前台服务的锁屏可视化性
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //为通知频道去掉声音
            channel.setSound(null,null);
            //为通知通道关闭LED指示灯
            channel.enableLights(false);
            //为通知通道关闭振动
            channel.enableVibration(false);
            //为通知通道启用LED指示灯
            channel.enableLights(true);
            // 设置通知是否可以绕过免打扰模式。
            channel.setBypassDnd(true);
            //设置是否为通知通道显示应用程序图标徽章
            channel.setShowBadge(false);
            channel.setSound(null, null);

            notificationManager.createNotificationChannel(channel);
        }
    }


     /**
      * Returns null before any bind that carried resultData and after onDestroy.
      */
     public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

     /**
      * Inner class, so getService hands same-process clients this very service instance.
      */
     public class LocalBinder extends Binder {
         // 返回当前 service的实例
         public SystemRecordForegroundService getService() {
            return SystemRecordForegroundService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.d("SystemRecordForegroundService","-----onUnbind----------"+this);
        // Returns the default from Service, so onRebind is not requested when clients bind again.
        return super.onUnbind(intent);
    }
}
