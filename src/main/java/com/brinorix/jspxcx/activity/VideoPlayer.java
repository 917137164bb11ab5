/*
 * Plays a video full screen, counts the seconds of actual playback and reports the count to the
 * caller through the activity result. A clockThread started on the first prepare ticks once per
 * second while isPlaying is true, adding to the static playTime and recording positive playback
 * positions in jindulist. Lifecycle callbacks toggle isPlaying and the shared
 * TimeSevice.VideoPlayStop flag, and onResume seeks back to a saved position. On the first
 * playback error the activity restarts itself with start=false and an averaged resume position, so
 * playTime carries over. Completion and the back key each set a RESULT_FIRST_USER result, and a
 * failure flag kept in SharedPreferences decides whether completion also saves a playerror record.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.TimeSevice;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.jspxcx.view.CustomVideoView;
import com.brinorix.jspxcx.view.CustomVideoView.PlayPauseListener;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * 用于播放视频获取播放时长界面
 */
public class VideoPlayer extends Activity {
	public static final String TAG = "VideoPlayer";
	// 提供播放进度 单位秒 供外部调用
	public static int playTime = 0,mPositionWhenPaused = -1;
	// 记录是否是手动退出
	private boolean isPlaying = false,shoudongzanting = false,handExit,videoFinish;
	private Uri mUri;
	// 判断是不是视频播放失败
	private static boolean videoPlayerError = false;
	
	private MediaController mMediaController;
	private CustomVideoView mVideoView;
	private LinearLayout holderLine;
	
	private int videoId = 0,videoTime = 0;
	private String IsFace = "0";
	//是否是第一次开始播放视频
	private boolean start = false;
	private String path = null;
	/**
	 * Synchronized because clockThread appends from its own thread while pingjunjindu reads from
	 * the UI thread.
	 */
	private List<Integer> jindulist = Collections.synchronizedList(new ArrayList<Integer>());
	//线程执行器标识
	private Timer timer=null;
	//计时线程，每个界面只启动一个
	private clockThread clock = null;
	/**
	 * Lets onError act only on the first error of this instance; later errors are just swallowed.
	 */
	private int errorcount = 0;

	private static final int TIME = 3;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.player);
		//初始化信息
		handExit =false;
		videoFinish =false;
		errorcount = 0;
		mVideoView = (CustomVideoView) findViewById(R.id.videoView1);
		holderLine = (LinearLayout) findViewById(R.id.holderLine);
		// Cleared at creation; onPause, onStop and onDestroy set it, and onStart, onResume,
		// onPrepared and buffering updates clear it.
		TimeSevice.VideoPlayStop = false;
		jindulist.clear();
		Intent intent = getIntent();
		if (intent != null) {
			path = intent.getStringExtra("path");
			videoId = intent.getIntExtra("videoId", 0);
			IsFace = intent.getStringExtra("IsFace");
			start = intent.getBooleanExtra("start",false);
			// Only a start=true launch counts as a fresh start; the error relaunch always passes
			// false, which marks playback as failed.
			if(start){
				videoPlayerError = false;
			}else{
				videoPlayerError = true;
			}
			// Defaults to -1 when absent, so onResume performs no seek.
			mPositionWhenPaused = intent.getIntExtra("mPositionWhenPaused",-1);
			videoTime = intent.getIntExtra("videoTime",0);
		}
		// 记录是否播放失败的标志
		writeplayflag(videoPlayerError);
		Tools.getInstance().saveCrashInfo2File("onCreate===========videoId=" + videoId, "VideoPlayer.log");
		if (path != null) {
			mUri = Uri.parse(path);
			//控制播放器+快进功能
			mMediaController = new MediaController(this, true);
			mVideoView.setMediaController(mMediaController);
			mVideoView.setVideoURI(mUri);
			// 设置可以快进
			mVideoView.canSeekForward();
			// Without start, the placeholder layout is hidden at once instead of waiting for
			// onPrepared.
			if(!start){ 
				holderLine.setVisibility(View.GONE);
			}
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					if (errorcount == 0) {
						errorcount++;
						videoPlayerError = true;
						//记录是否播放失败的标志
						writeplayflag(videoPlayerError);
						// The resume position is an average of recent positions, not only the last
						// one.
						int jindu = pingjunjindu();
						Toast.makeText(VideoPlayer.this, "播放进度："+jindu,
								Toast.LENGTH_LONG).show();
						Tools.getInstance().saveCrashInfo2File("----------Error ----------="
								+ extra +",bofanjindujindu = " +jindu, "VideoPlayer.log");
						Intent intents = new Intent(VideoPlayer.this,
								VideoPlayer.class);
						intents.putExtra("start", false);
						intents.putExtra("path", path);
						intents.putExtra("videoId", videoId);
						intents.putExtra("videoTime", videoTime);
						intents.putExtra("IsFace", IsFace);
						intents.putExtra("mPositionWhenPaused", jindu);
						startActivity(intents);
						//关闭界面
						VideoPlayer.this.finish();
					}
					// Returning true marks the error as handled, so VideoView neither shows its
					// own error dialog nor calls the completion listener.
					return true;
				}
			});

			// 视频播放完成
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					Tools.getInstance().saveCrashInfo2File(
							"-----video is finish----", "VideoPlayer.log");
					videoFinish=true;
					turnactivity();
				}
			});

			// 设置播放控制器暂停播放事件
			mVideoView.setPlayPauseListener(new PlayPauseListener() {
				@Override
				public void onPlay() {
					isPlaying = true;
					Tools.getInstance().saveCrashInfo2File(
							"setPlayPauseListener  onPlay===",
							"VideoPlayer.log");
				}

				@Override
				public void onPause() {
					isPlaying = false;
					Tools.getInstance().saveCrashInfo2File(
							"setPlayPauseListener onPause===", "VideoPlayer.log");
				}
			});
			//开始播放视频
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mVideoView.start();
					//是第一次开始播放视频
					if(start){
						// Clearing start means a later onPrepared on this instance keeps counting
						// from the current playTime.
						playTime = 0;
						start = false;
					}
					TimeSevice.VideoPlayStop = false;
					// One clockThread per player: a later onPrepared (the surface was recreated)
					// keeps it. It loops until onDestroy interrupts it.
					if (clock == null) {
						clock = new clockThread();
						clock.start();
					}
					mVideoView.setVisibility(View.VISIBLE);
					holderLine.setVisibility(View.GONE);
					//设置视频缓冲更新回调方法
					mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							//只要缓冲回调,设置超时跳转标志设置为false
							TimeSevice.VideoPlayStop = false;
						}
					});
					//设置视频SeekBar事件回调
					mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							// Closes the buffering dialog opened by onResume before its seek, and
							// restarts playback if it had stopped.
							showDialog(false, "");
							if(!isPlaying){
								mVideoView.start();
								isPlaying = true;
							}
						}
					});
				}
			});
		}
	}
	/*
	 * 方法名:turnactivity
	 * 功能描述:关闭当前界面，进入视频列表界面
	 * 返回类型 void
	 */
	private void turnactivity(){
		//检测视频是否播放失败
		if(getplayflag()){
			// Only a launch flagged as failed saves the playerror record; called from completion,
			// it stores videoFinish as true.
			writeplayerror();
		}
		isPlaying=false; 
		Intent intent  = new Intent(VideoPlayer.this, TreeViewActivity.class);
		intent.putExtra("playTime", playTime);
		intent.putExtra("handExit", false);
		intent.putExtra("finish", true);
		intent.putExtra("videoTime", videoTime);
		intent.putExtra("videoId", videoId);
		// The same result code is used for a manual exit; the finish and videoId extras tell the
		// two apart.
		setResult(RESULT_FIRST_USER, intent);
		Tools.getInstance().saveCrashInfo2File("-----RESULT_OK-----1", "VideoPlayer.log");
		finish();
	}
	/*
	 * 方法名:pingjunjindu
	 * 功能描述:计算平均进度，防止错误时不准
	 * 返回类型 int
	 */
	private int pingjunjindu(){
		int returnint = 0;
		if(jindulist.size()==0){
			return 0;
		}else{
			// With n entries, n above 5 averages the last five; otherwise the last n-1 are
			// averaged, e.g. positions 1000, 2000, 3000 give (3000+2000)/2 = 2500.
			int i =jindulist.size();
			//返回最近五个进度的平均数据
			if(i>5){
				returnint = (jindulist.get(i-1) + jindulist.get(i-2) +
						jindulist.get(i-3) + jindulist.get(i-4) + jindulist.get(i-5))/5;
			}else if(i>4){
				returnint = (jindulist.get(i-1) + jindulist.get(i-2) +
						jindulist.get(i-3) + jindulist.get(i-4))/4;
			}else if(i>3){
				returnint = (jindulist.get(i-1) + jindulist.get(i-2) +
						jindulist.get(i-3))/3;
			}else if(i>2){
				returnint = (jindulist.get(i-1) + jindulist.get(i-2))/2;
			}else if(i>1){
				// With two entries only the newest is returned, and a single entry yields 0.
				returnint = jindulist.get(i-1);
			}else{
				returnint = 0;
			}
		}
		return returnint;
	}
	
	// 弹出框打开标志,避免用户多次点击关闭按钮
	private boolean dialogIsShow = false;
	//进度动态条
	private AlertDialog dlg = null;
	/**
	 * Reuses one AlertDialog: showing dismisses it first, re-shows it and sets the hold_alert
	 * layout as its content. Back is swallowed and outside touches don't cancel it, so only
	 * showDialog(false) closes it.
	 */
	public void showDialog(boolean isShow, String message) {
		if (isShow) {
			// 弹出框提示
			if (dlg == null) {
				dlg = new AlertDialog.Builder(this).create();
			} else {
				dlg.dismiss();
			}
			try {
				dlg.show();
				dialogIsShow = true;

				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.hold_alert, null);

				if (message != null) {
					TextView textView = (TextView) layout
							.findViewById(R.id.hold_title);
					textView.setText(message);
				}

				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setContentView(layout);

			} catch (RuntimeException e) {
				// A RuntimeException thrown while showing is printed and then ignored.
				e.printStackTrace();
			}
		} else {
			if (dlg != null) {
				dialogIsShow = false;
				dlg.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.getInstance().saveCrashInfo2File("onDestroy ===",
				"VideoPlayer.log");
		// Marks playback as stopped for TimeSevice before the counting thread is ended.
		TimeSevice.VideoPlayStop = true;
		if(timer!=null){
			timer.cancel();
		}
		if (clock != null) {
			// The interrupt either ends clockThread's current sleep or makes its next sleep throw,
			// and either way the thread breaks out of its loop.
			clock.interrupt();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		TimeSevice.VideoPlayStop = false;
		Tools.getInstance().saveCrashInfo2File("onStart ===","VideoPlayer.log");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TimeSevice.VideoPlayStop = true;
		Tools.getInstance().saveCrashInfo2File("onStop ===","VideoPlayer.log");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Tools.getInstance().saveCrashInfo2File("onPause ===","VideoPlayer.log");
		// Saves the averaged position so onResume can seek back to it; 0 when nothing was
		// recorded, which skips the seek.
		mPositionWhenPaused = pingjunjindu();
		if (isPlaying) {
			mVideoView.pause();
		}
		isPlaying = false;
		showDialog(false, "");
		TimeSevice.VideoPlayStop = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.getInstance().saveCrashInfo2File("onResume ===","VideoPlayer.log");
		TimeSevice.VideoPlayStop = false;
		// Marked as playing straight away, so clockThread counts from the resume on, even before
		// the seek completes.
		isPlaying = true;
		showDialog(false, "");
		// Only a positive saved position triggers a seek; onSeekComplete then closes the dialog.
		if(mPositionWhenPaused > 0){
			showDialog(true, "正在缓冲，请稍后");
			mVideoView.seekTo(mPositionWhenPaused);
		}
	}
	
	/**
	 * Each one-second tick while isPlaying adds one to playTime and records the current position
	 * in milliseconds when it is positive.
	 */
	private class clockThread extends Thread {
		public void run() {
			while (true) {
				if (isPlaying) {
					playTime++;
					int i = mVideoView.getCurrentPosition();
					if(i>0){
						jindulist.add(i);
					}
				}
				try {
					// 线程休眠1s
					sleep(1000);
				} catch (InterruptedException e) {
					break;// 线程在休眠期间被中断会抛出异常
				}
			}
		}
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.d("VideoPlayer", "onError--------------");
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Acting only on ACTION_UP handles one press once.
		if(keyCode==KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP== event.getAction()){
			handExit = true;
			isPlaying=false;
			Intent intent  = new Intent();
			intent.putExtra("playTime", playTime);
			intent.putExtra("handExit", true);
			intent.putExtra("finish", false);
			// A videoId of -1 with finish false separates this manual exit from turnactivity's
			// result, which carries the real videoId and finish true.
			intent.putExtra("videoId", -1);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	/*
	 * 方法名:writeplayerror
	 * 功能描述: 记录了这次超时退出信息存于sharedpreferences中
	 * void
	 */
	private void writeplayerror(){
		// commit writes the values synchronously before the activity finishes.
		SharedPreferences shredPreferences = getSharedPreferences("playerror", Context.MODE_PRIVATE);
		Editor shareEditor = shredPreferences.edit();
		shareEditor.putInt("playTime", playTime);
		shareEditor.putBoolean("handExit",handExit);
		shareEditor.putBoolean("videoFinish", videoFinish);
		shareEditor.putInt("videoId", videoId);
		shareEditor.putInt("videoTime", videoTime);
		shareEditor.commit();
	}


	/*
	 * 方法名:writeplayflag
	 * 功能描述:记录是否播放失败
	 * 返回类型 void
	 */
	private void writeplayflag(boolean flag){
		SharedPreferences shredPreferences = getSharedPreferences("playflag", Context.MODE_PRIVATE);
		Editor shareEditor = shredPreferences.edit();
		// A single key, overwritten on each call; getplayflag reads it back with false as the
		// default.
		shareEditor.putBoolean("flag", flag);
		shareEditor.commit();
	}
	public boolean getplayflag(){
		boolean videoflag = false;
		SharedPreferences shredPreferences = getSharedPreferences("playflag", Context.MODE_PRIVATE);
		videoflag = shredPreferences.getBoolean("flag", videoflag);
		return videoflag;
	}



}
