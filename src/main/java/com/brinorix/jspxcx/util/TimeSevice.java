/*
 * A bound service that runs a timer thread checking once per second. When the capture interval has
 * passed while the course tree or video player screen is in front, it plays a prompt sound and
 * opens CameraActivity. A client binds, receives MyBinder and calls startTime with a Context.
 * onCreate sets startrun, which keeps the loop alive, and onDestroy clears it and releases the
 * player. The public static fields hold the flags and the timer baseline, and code outside the
 * service can read and write them.
 */
package com.brinorix.jspxcx.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.brinorix.jspxcx.activity.TreeViewActivity;
import com.brinorix.jspxcx.activity.camera.CameraActivity;
import com.brinorix.wsxx.R;

/**
 * 后台计时服务，到达抓拍间隔时在学习界面弹出拍照界面
 */
public class TimeSevice extends Service {

    private MediaPlayer mediaPlayer;
    private MyBinder binder=null;
    /**
     * The baseline comes from SystemClock.elapsedRealtime, so elapsed time is measured from here
     * and is unaffected by wall-clock changes.
     */
    public  static long updateTime=0;
    public  static boolean VideoPlayStop=true;
    public  static boolean TreeViewstop=false;
    public static boolean sevicestart=false;
    public static boolean startrun=false;
    @Override
    public void onCreate() {
        super.onCreate();
        binder=new MyBinder();
        startrun=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder=null;
        sevicestart=false;
        startrun=false;
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public  class MyBinder extends Binder {
        private Context context;

        /**
         * The thread starts before updateTime and mediaPlayer are assigned, but its first check
         * only runs after a one-second sleep.
         */
        public  void  startTime(Context mcontext){
            this.context=mcontext;
            new Thread(new timeRun()).start();
            sevicestart=true;
            updateTime = SystemClock.elapsedRealtime();
            mediaPlayer =MediaPlayer.create(context, R.raw.tishi);
        }

        class timeRun implements  Runnable{
            @Override
            public void run() {
                while (startrun) {
                    try {
                        Thread.sleep(1000);
                        boolean isTreeViewActivity = Tools.getInstance().isForeground(context, "com.brinorix.jspxcx.activity.TreeViewActivity");
                        boolean isVideoPlayerActivity = Tools.getInstance().isForeground(context, "com.brinorix.jspxcx.activity.VideoPlayer");
                        // zhuapaitime is in milliseconds: 600000 gives 600 seconds, and because
                        // the comparison is strict, the prompt first fires once 601 whole seconds
                        // have passed.
                        long intervalSeconds = TreeViewActivity.zhuapaitime / 1000;
                        long elapsedSeconds = (SystemClock.elapsedRealtime() - updateTime) / 1000;
                        if (elapsedSeconds > intervalSeconds && (isTreeViewActivity || isVideoPlayerActivity)) {//判断时间是否大于抓拍
                            // This passes unless both stop flags are true.
                            if (!TreeViewstop || !VideoPlayStop) {//判断是否弹框界面是否显示
                                boolean isCameraActivity = Tools.getInstance().isForeground(context, "com.brinorix.jspxcx.activity.camera.CameraActivity");
                                // The loop never resets updateTime, so once the interval passes,
                                // the only thing that holds off a launch every second is this
                                // CameraActivity foreground check.
                                if (!isCameraActivity) {
                                    mediaPlayer.start();
                                    Intent intents = new Intent(context, CameraActivity.class);
                                    // NEW_TASK is required because the activity is started from
                                    // the service's context, not from an Activity.
                                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intents.putExtra("signout", 1);
                                    if (TreeViewActivity.FaceIntervalArrayTime != null && (!"".equals(TreeViewActivity.FaceIntervalArrayTime)) && (!"null".equals(TreeViewActivity.FaceIntervalArrayTime))) {
                                        TreeViewActivity.showCameraActivity = true;
                                    }
                                    startActivity(intents);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
