/*
 * Shows a tree of training videos built from the JSON passed in the launching Intent, lets the
 * user expand and collapse its rows, and runs study-time reporting around each playback. Tapping a
 * leaf row calls playVideo. playVideo registers the start with the server's AddStudyTime endpoint
 * on a worker thread and then starts VideoPlayer for a result. onActivityResult stores the
 * returned playTime, finish flag and videoId, and onResume judges whether the video was fully
 * watched. After a full watch it submits study time through EditStudyTime, shows a quiz via
 * showDati, or advances videoIndex through videoList, as rule and playconfig decide. Worker
 * threads report back to the UI thread through myHandler message codes, and public static fields
 * such as treenArray, pathIndex, FaceIntervalArrayTime and showCameraActivity hold state that
 * other classes can read.
 */
package com.brinorix.jspxcx.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.camera.CameraActivity;
import com.brinorix.jspxcx.adapter.OptionAdapter;
import com.brinorix.jspxcx.adapter.TreeViewAdapter;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.OptionContentbean;
import com.brinorix.jspxcx.bean.TreenBean;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.TimeSevice;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 树形视频列表Activity
 * 
 */
public class TreeViewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Message codes handled by myHandler; SUB_FAIL carries a raw server reply whose state code is
	 * passed to Tools.requestError.
	 */
	private static final int SUB_FAIL = 1;// 请求失败或异常
	/**
	 * SUB_FAIL1 carries a ready-made text that is shown as a toast.
	 */
	private static final int SUB_FAIL1 = 101;// 请求失败或异常
	/**
	 * GET_FAIL is sent by playArray; a state of "-16" produces a timing-stage toast, and any other
	 * reply is shown as raw text.
	 */
	private static final int GET_FAIL = 4;// 播放量加1失败
	/**
	 * SUB_XUESHI carries a Bundle holding the EditStudyTime reply and the quiz result; both are
	 * handed to continuedo.
	 */
	private static final int SUB_XUESHI = 2;// 提交学时
	private static final int SUB_XUESHI_FAIL = 7;// 提交学时 异常
	/**
	 * IP_IS_NULL is sent when no server IP is stored; the handler hides the loading dialog and
	 * exits the whole app through SysApplication.
	 */
	private static final int IP_IS_NULL = 100;// 登陆时服务器IP地址为空
	/**
	 * COUNTINUE shows an informational toast (quota reached or no-credit period) while playback
	 * still goes ahead.
	 */
	private static final int COUNTINUE = 11;
	/**
	 * Flattened list the adapter displays: roots added by converJsonTree, with each expanded
	 * node's children inserted right after it and removed again on collapse.
	 */
	private ArrayList<TreenBean> treeNodes = new ArrayList<TreenBean>();
	private ListView treeList;
	/**
	 * Set from the player result; when true, every continuous-play branch skips starting the next
	 * video.
	 */
	private boolean handExit = false;
	/**
	 * Ordered video nodes used for continuous play; filled by collectVideos only when playconfig
	 * is not 1, and videoIndex points at the current entry.
	 */
	private ArrayList<TreenBean> videoList = new ArrayList<TreenBean>();
	private int videoIndex = 0;
	private TreeViewAdapter treeViewAdapter = null;
	/**
	 * Raw JSON string from the "data" extra, parsed by initData.
	 */
	private String treeDataResult = null;
	/**
	 * Set just before VideoPlayer starts; onResume judges completion only when this and
	 * videoFinish are both true, then clears it.
	 */
	private boolean isStart = false;
	/**
	 * Video id returned by the player; submitXueshi sends nothing unless it is positive.
	 */
	private int videoId = -1;
	/**
	 * Key ("v" plus id) of the node last passed to playVideo, used by updateGreen to mark it
	 * watched.
	 */
	private String sVideoId = "";
	/**
	 * Length of the current video taken from its node; onResume compares playTime against it.
	 */
	private int videoTime = 0;
	/**
	 * Quiz rule: "1" submits study time without a quiz, while "2" and "3" show the quiz dialog,
	 * "2" requiring a correct answer and "3" only requiring an answer.
	 */
	private String rule = "1";// 答题规则
	/**
	 * Quiz type: "1" builds two options, "2" four single-choice options, "3" four multiple-choice
	 * options; a null value makes showDati skip the quiz.
	 */
	private String ktlx;
	private String VideoExamId;
	private List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
	private String kttitle;// 考题标题
	private String imagePath;
	private String answerA;
	private String answerB;
	private String answerC;
	private String answerD;
	private String answer;
	/**
	 * Hour limit parsed from the "Time" field of a -10 or -11 reply, used only in the toast text.
	 */
	private int guidingTime = 0;// 系统配置的学时限制
	/**
	 * Cleared when AddStudyTime replies -10, -11 or -16; once false, no later video in this
	 * activity instance submits study time.
	 */
	private boolean luruxueshi = true;
	private int studytime;
	/**
	 * playTime and videoFinish are filled in onActivityResult before onResume reads them.
	 */
	private int playTime = 0;
	private boolean videoFinish = false;
	private Button btn_back;
	/**
	 * Continuous-play setting from the PlayConfig endpoint: 1 stops after each video, 2 continues
	 * regardless of the answer, 3 continues only after a correct answer; it stays 1 until
	 * GetPlayconfig succeeds.
	 */
	private int playconfig = 1;
	/**
	 * Face-check flag from initData; "1" makes onCreate post the camera runnable, and
	 * CameraActivity then receives signout 3.
	 */
	private String IsFace = "0";
	/**
	 * Comma-separated node ids that onCreate expands at start.
	 */
	private String pIdStr = "";
	/**
	 * Public static values read from the launch JSON; FaceIntervalArrayTime counts as set only
	 * when it is neither empty nor "null", and only then are capture intervals and TimeSevice
	 * used.
	 */
	public static String IsFaceAction = "1";
	public static String FaceIntervalArrayTime = "";
	public static String subjectType = "1";
	/**
	 * Base URL prepended to each video path; it starts from a system property default and is
	 * replaced by "VideoURL" in initData.
	 */
	private String VIDEOPATH = System.getProperty("wsxx.video", "http://203.0.113.10:1800/vod/WSXXPT/qxb");

	/* 记录学时 */
	private int studyTime = 0;
	/**
	 * Set by the camera runnable when a capture interval is configured; while true and an interval
	 * is set, isSeeVideo does not start the player.
	 */
	public static boolean showCameraActivity = false;
	/**
	 * Capture interval derived by Tools from FaceIntervalArrayTime in onCreate.
	 */
	public static int zhuapaitime = 30;
	/**
	 * Static handler used to post the camera runnable; back and onDestroy remove the runnable from
	 * it.
	 */
	static Handler handler = new Handler();
	/**
	 * Reset to 0 in onCreate and set to 1 when back launches the sign-out capture.
	 */
	public static int signoutCount = 0;
	public static int[] newindexs = new int[1];
	public static int isPass;
	public static int isFail;
	public static int times;

	/**
	 * Camera launch posted from onCreate (and removed in back and onDestroy); it waits one second,
	 * plays the prompt sound, then opens CameraActivity with a signout mode chosen by IsFace.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The sleep runs on the thread the handler delivers to, delaying the sound and the
				// camera screen by one second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// mediaPlayer is created in onCreate before this runnable is posted, so it is set when
			// this line runs.
			mediaPlayer.start();
			handler.removeCallbacks(runnable);
			Intent intents = new Intent(TreeViewActivity.this,
					CameraActivity.class);
			intents.putExtra("IsFace", IsFace);
			if (IsFace.equals("1")) {

				intents.putExtra("signout", 3);

			} else {
				// Sessions without face check restart the recorded study time at zero in the
				// "recode" preferences, which back later reads to judge whether more than 60 was
				// reached.
				studyTime = 0;
				writeStudyTime(studyTime);
				intents.putExtra("signout", 0);

			}
			// Marks the camera screen as shown only when a capture interval exists, which makes
			// isSeeVideo hold the player until the flag is cleared.
			if (FaceIntervalArrayTime != null
					&& !"".equals(FaceIntervalArrayTime)
					&& !"null".equals(FaceIntervalArrayTime)) {
				showCameraActivity = true;
			}
			startActivity(intents);
		}
	};

	/**
	 * Sets up a full-screen, keep-screen-on tree screen, parses the Intent data and builds the
	 * adapter only when at least one root node was parsed. initData must run before the size check
	 * because it is what fills treeNodes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.treelist);
		SysApplication.getInstance().addActivity(this);
		FinishActivityManager.getManager().addActivity(this);
		treeList = (ListView) findViewById(R.id.treelist);
		btn_back = (Button) findViewById(R.id.btn_tree_back);
		btn_back.setOnClickListener(this);

		mediaPlayer = MediaPlayer.create(this, R.raw.tishi);
		Intent intent = this.getIntent();
		// These statics outlive the activity, so values from an earlier instance are reset here
		// before initData may set them again.
		signoutCount = 0;

		showCameraActivity = false;
		FaceIntervalArrayTime = "";

		if (intent != null) {
			treeDataResult = intent.getStringExtra("data");
			subjectType = intent.getStringExtra("subjectType");
			initData(treeDataResult);
		}
		// With no parsed roots (bad JSON or a Value other than "1"), only a toast is shown and no
		// adapter, play config or capture setup happens.
		if (treeNodes.size() > 0) {
			treeViewAdapter = new TreeViewAdapter(this, R.layout.outline,
					treeNodes);
			treeList.setAdapter(treeViewAdapter);
			treeList.setOnItemClickListener(this);

			/**
			 * 根据返回的pIdStr值定位到树节点
			 */
			if (pIdStr.equals("")) {

			} else {
				// Ids are expanded in order, and each expansion inserts children into treeNodes,
				// so a later id can match a child revealed by an earlier one: with "3,7", c3 is
				// expanded first and c7 can then be found among its children.
				if (pIdStr.contains(",")) {
					String[] pids = pIdStr.split(",");
					for (int i = 0; i < pids.length; i++) {
						dingwei(treeNodes, pids[i]);
					}
				} else {
					dingwei(treeNodes, pIdStr);
				}
				treeViewAdapter.notifyDataSetChanged();
			}
			// Runs asynchronously; until it finishes, playconfig is 1 and videoList is empty.
			new GetPlayconfig().execute();
			// 获取是否点击开始按钮（是否是签到）
			String sign = Tools.getInstance().getsigin(this, "sigin");
			// In type "1" (sign-in) mode the camera opens only when the stored "sigin" flag is
			// "1"; in other modes it opens only when IsFace is "1".
			if (Tools.getInstance().gettype(this, "type").equals("1")) {
				if (sign.equals("1")) {
					handler.postDelayed(runnable, 100);
				}
			} else {
				if (IsFace.equals("1")) {
					handler.postDelayed(runnable, 100);
				}
			}

			// With a capture interval set, computes zhuapaitime, starts the timer service (binding
			// on first use, otherwise setting its startrun flag) and stamps TimeSevice.updateTime
			// with elapsedRealtime.
			if (FaceIntervalArrayTime != null
					&& !"".equals(FaceIntervalArrayTime)
					&& !"null".equals(FaceIntervalArrayTime)) {
				zhuapaitime = Tools.getInstance().getZhuapaiTime(
						FaceIntervalArrayTime);

				if (!TimeSevice.sevicestart) {
					Intent intentser = new Intent(TreeViewActivity.this,
							TimeSevice.class);
					bindService(intentser, mConnection, BIND_AUTO_CREATE);
					// binder is assigned only in onServiceConnected, which runs after bindService
					// returns, so the timer is normally started from that callback.
					if (binder != null) {
						binder.startTime(TreeViewActivity.this);
					}
				} else {
					TimeSevice.startrun = true;
				}
				TimeSevice.updateTime = SystemClock.elapsedRealtime();
			}

		} else {
			Toast.makeText(this, "查询无视频数据，请重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 递归收集所有视频节点
	 * 
	 * @param treenBeanList
	 * @return
	 */
	private ArrayList<TreenBean> collectVideos(ArrayList<TreenBean> treenBeanList) {
		// Depth-first walk that appends every node whose id contains "v" to the videoList field in
		// preorder (node before its children), so videoList follows the tree's display order; the
		// returned list is that same field.
		if (treenBeanList.size() > 0) {
			// The list is first copied into an array so the loop runs over a fixed snapshot.
			TreenBean[] linkList = new TreenBean[treenBeanList.size()];
			for (int j = 0; j < treenBeanList.size(); j++) {
				TreenBean element = treenBeanList.get(j);
				linkList[j] = element;
			}
			for (int k = 0; k < linkList.length; k++) {
				TreenBean linkTreen = linkList[k];
				if (linkTreen != null) {
					if (linkTreen.getId().contains("v")) {
						videoList.add(linkTreen);
					}
					ArrayList<TreenBean> list = linkTreen.getChildList();
					// Recursing into each node's child list is what reaches videos at any depth.
					videoList = collectVideos(list);
				}
			}
		}
		return videoList;

	}

	/**
	 * Runs after onActivityResult when returning from the player, so the fresh playTime and
	 * videoFinish are judged here. It also resets the tap throttle, hides the loading dialog and
	 * tells TimeSevice the screen is visible.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// Clearing the throttle time lets the user tap a row immediately after returning, without
		// the 10-second wait.
		btn_click_time = 0;
		showDialog(false, "");
		TimeSevice.TreeViewstop = false;

		// Completeness rule: for videos of 300 or more, up to 10 short is tolerated; for example,
		// with videoTime 600, playTime 590 passes and 589 fails. Shorter videos need playTime of
		// at least videoTime.
		if (isStart && videoFinish) {
			isStart = false;
			// 判断播放完毕
			if (playTime + 10 < videoTime && videoTime >= 300) {
				// 不完整播放，根据playTime和videoTime比较
				Toast.makeText(this, "请完整观看视频", Toast.LENGTH_LONG).show();
				// The shortfall is logged; under rules 2 and 3 the quiz is still shown with isEnd
				// false, so a correct answer cannot add study time.
				Tools.getInstance().saveCrashInfo2File(
						"bo fang shijian error playTime=" + playTime
								+ ",videoTime=" + videoTime,
						"TreeViewActivity.log");
				if (rule.equals("2") || rule.equals("3")) {
					showDati(false);
				}

			} else if (playTime < videoTime && videoTime < 300) {
				// 不完整播放，根据playTime和videoTime比较
				Toast.makeText(this, "请完整观看视频", Toast.LENGTH_LONG).show();
				Tools.getInstance().saveCrashInfo2File(
						"bo fang shijian error playTime=" + playTime
								+ ",videoTime=" + videoTime,
						"TreeViewActivity.log");
				if (rule.equals("2") || rule.equals("3")) {
					showDati(false);
				}

			} else {
				// Full watch: the node is marked watched, and the next step depends on the mode
				// and the quiz rule.
				Toast.makeText(this, "视频播放完成", Toast.LENGTH_SHORT).show();
				updateGreen();
				// In sign-in mode no request is sent: videoTime is added to the locally stored
				// total (120 plus 300 gives 420) and continuedo is called with "1", as if the
				// server had accepted.
				if (Tools.getInstance().gettype(this, "type").equals("1")) {
					studyTime = studyTime + videoTime;
					writeStudyTime(studyTime);
					continuedo(true, "1");

				} else {
					if (rule.equals("1")) {
						if (luruxueshi) {// 增加学时
							showDialog(true, "正在提交学时，请稍后");
							// Continuation after this submission happens in continuedo once
							// myHandler receives SUB_XUESHI.
							submitXueshi(false);
						} else {
							Toast.makeText(this, "学时已满，不录入学时", Toast.LENGTH_SHORT).show();
							// With the quota full, the next video starts only when playconfig is 2
							// or 3 and the user did not leave the player by hand.
							if (playconfig == 1 || handExit) {
								// 不进行播放
							} else {
								videoIndex++;
								if (videoIndex < videoList.size()) {
									TreenBean bean = videoList
											.get(videoIndex);
									playVideo(bean);
								}
							}
						}
					} else if (rule.equals("2") || rule.equals("3")) {
						showDati(true);
					}
				}
			}

		} else {
			// Any other resume, including the first start and an aborted or unfinished return,
			// empties the static multi-part queue that playArray and continuedo read.
			treenArray.clear();
		}
	}

	private TimeSevice.MyBinder binder = null;
	/**
	 * Starts TimeSevice's background counting as soon as the binding connects; a disconnect
	 * changes nothing here.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (TimeSevice.MyBinder) service;
			binder.startTime(TreeViewActivity.this); // 启动后台计数
		}
	};

	/**
	 * Both flags are reset at the start of each showDati and set by the quiz dialog's confirm
	 * handler.
	 */
	private boolean answerTrue = false;
	private boolean isdo = false;

	/**
	 * Saves the running study total under "studytime" in the "recode" preferences; getStudyTime
	 * reads it back for back's 60 check.
	 */
	private void writeStudyTime(int studyTime) {
		SharedPreferences.Editor shareEditor = getSharedPreferences("recode", MODE_PRIVATE)
				.edit();
		shareEditor.putInt("studytime", studyTime);
		shareEditor.commit();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Together with onPause, marks the tree screen as not visible for TimeSevice; onResume
		// clears the flag.
		TimeSevice.TreeViewstop = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TimeSevice.TreeViewstop = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending camera launch, stops the timer service's run flag and releases the
		// prompt sound player.
		handler.removeCallbacks(runnable);
		TimeSevice.startrun = false;
		if (mediaPlayer != null) {

			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Created on the UI thread with the activity, so messages sent from worker threads are handled
	 * on the UI thread, where toasts and dialogs can be shown.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COUNTINUE) {
				String message = (String) msg.obj;
				Toast.makeText(TreeViewActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			else if (msg.what == SUB_FAIL) {
				String returnResult = (String) msg.obj;
				String value = PaseJsonUtil.getInstence()
						.parseState(returnResult);
				Tools.getInstance().requestError(TreeViewActivity.this, value);

			} else if (msg.what == SUB_FAIL1) {
				String toast = (String) msg.obj;
				Toast.makeText(TreeViewActivity.this, toast, Toast.LENGTH_SHORT).show();

			} else if (msg.what == GET_FAIL) {// 请求失败或服务器异常
				String returnResult = (String) msg.obj;
				String message = PaseJsonUtil.getInstence().parseMessage(
						returnResult);

				String value = PaseJsonUtil.getInstence()
						.parseState(returnResult);
				// A state of "-16" means the current training-record timing stage blocks credit;
				// its message text is shown.
				if (value.equals("-16")) {
					Toast.makeText(TreeViewActivity.this, "培训记录计时阶段为："
							+ message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TreeViewActivity.this, returnResult, Toast.LENGTH_SHORT)
							.show();
				}

			} else if (msg.what == SUB_XUESHI) {
				// The EditStudyTime reply's state code decides success in continuedo, where only
				// "1" counts.
				Bundle b = msg.getData();
				String xml = b.getString("returnResult");
				boolean isAnswerTrue = b.getBoolean("isAnswerTrue");

				String code = PaseJsonUtil.getInstence().parseState(xml);
				continuedo(isAnswerTrue, code);
			} else if (msg.what == SUB_XUESHI_FAIL) {
				String message = (String) msg.obj;
				Toast.makeText(TreeViewActivity.this, message, Toast.LENGTH_SHORT).show();

			} else if (msg.what == IP_IS_NULL) {
				showDialog(false, "");
				Toast.makeText(TreeViewActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT)
						.show();

				// A missing server IP ends the whole app, not just this screen.
				SysApplication.getInstance().exit();

			}
		};
	};
	private MediaPlayer mediaPlayer;

	/**
	 * 显示考题
	 * 
	 * @param isEnd
	 *            播放是否结束
	 */
	private void showDati(final boolean isEnd) {
		// Builds the quiz dialog from the fields paseTreeViewKaoti filled in. If ktlx is null
		// there is no quiz: study time is submitted as a correct answer, or, with the quota full,
		// the next video plays unless playconfig is 1. The dialog cannot be cancelled, so its
		// confirm handler always decides submission and continuation.
		answerTrue = false;
		isdo = false;
		if (ktlx != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.treekaoti,
					null);
			TextView tx_title = (TextView) view.findViewById(R.id.kaoti_title);
			final ImageView img = (ImageView) view
					.findViewById(R.id.kaoti_image);
			// The image is fetched on a new thread, and the bitmap is set through runOnUiThread
			// because views may only change on the UI thread.
			if (imagePath != null && !"".equals(imagePath)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Bitmap bitmap = Tools.getInstance().getBitmap(
								imagePath);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								img.setImageBitmap(bitmap);
							}
						});
					}
				}).start();
			}

			ListView lv = (ListView) view.findViewById(R.id.optionList);
			// The adapter shares optionContentList, so changing a bean's check state shows up
			// after notifyDataSetChanged.
			final OptionAdapter adapter = new OptionAdapter(this, 0,
					optionContentList, false);
			lv.setAdapter(adapter);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			tx_title.setText(kttitle);
			// 设置列表项点击事件
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Multiple choice toggles only the tapped option; single choice unchecks all the
				// others, so at most one stays checked, and tapping a checked option unchecks it.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 如果是多选题
					if (ktlx.equals("3")) {
						OptionContentbean bean = optionContentList
								.get(position);
						if (bean.isCheck()) {
							bean.setCheck(false);
						} else {
							bean.setCheck(true);
						}
					} else {
						for (int i = 0; i < optionContentList.size(); i++) {
							OptionContentbean bean = optionContentList.get(i);
							if (position == i) {
								if (bean.isCheck()) {
									bean.setCheck(false);
								} else {
									bean.setCheck(true);
								}
							} else {
								bean.setCheck(false);
							}
						}
					}

					adapter.notifyDataSetChanged();
				}
			});
			builder.setNegativeButton(R.string.dialog_btn_sure,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Records whether a submission was started, so the continuation below
							// does not also advance; continuedo handles that after the reply.
							boolean enterSubmitXueshi = false;
							// 做是否答题和答案的对错 判断
							if (!ktlx.equals("3")) {
								// For single choice, answerTrue is set when a checked option has
								// isAnswer "1"; since at most one is checked, this means that
								// option is correct.
								for (int j = 0; j < optionContentList.size(); j++) {
									OptionContentbean contentBean = optionContentList
											.get(j);
									if (contentBean.isCheck()) {
										isdo = true;
									}
									if (contentBean.isCheck()) {
										if (contentBean.getIsAnswer().equals(
												"1")) {
											answerTrue = true;
										}
									}
								}
							} else {
								// Multiple choice is correct only when the checked set equals the
								// answer set: with answers A and C, checking A and C gives 2, 2, 2
								// (correct); A, C and D gives 3 checked (wrong); A alone gives 1
								// right out of 2 (wrong). No answers and nothing checked also
								// counts as correct.
								int xuanxianggeshu = 0;
								int daduigeshu = 0;
								int xuanzhonggeshu = 0;
								for (int j = 0; j < optionContentList.size(); j++) {
									OptionContentbean contentBean = optionContentList
											.get(j);
									if (contentBean.isCheck()) {
										isdo = true;
										xuanzhonggeshu++;
									}
									// 做选项全部正确的判断
									if (contentBean.getIsAnswer().equals("1")) {
										xuanxianggeshu++;
										if (contentBean.isCheck()) {
											daduigeshu++;
										}
									}
								}
								if (xuanxianggeshu == daduigeshu && xuanzhonggeshu == daduigeshu) {
									answerTrue = true;
								}
							}

							// Rule "2" submits only for a correct answer, an open quota and a
							// complete playback (isEnd); rule "3" needs only some answer and shows
							// nothing when none was given. Otherwise a toast explains why no time
							// is counted.
							if (rule.equals("2")) {
								// 答对
								if (answerTrue) {
									// 判断学时录入
									if (luruxueshi) {
										// 提交学时
										if (isEnd) {
											enterSubmitXueshi = true;
											showDialog(true, "正在提交学时，请稍后");
											submitXueshi(answerTrue);
										} else {
											Toast.makeText(
													TreeViewActivity.this,
													"回答正确，视频没有从头至尾播放完整，不计入学时", Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(
												TreeViewActivity.this,
												"回答正确，学时已满，不录入学时",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(TreeViewActivity.this,
											"回答错误，不录入学时",
											Toast.LENGTH_SHORT).show();
								}
							} else if (rule.equals("3")) {
								// 判断做不做答
								if (isdo) {
									// 判断学时录入
									if (luruxueshi) {
										// 提交学时
										if (isEnd) {
											enterSubmitXueshi = true;
											showDialog(true, "正在提交学时，请稍后");
											submitXueshi(answerTrue);
										} else {
											Toast.makeText(
													TreeViewActivity.this,
													"视频没有从头至尾播放完整，不计入学时",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(TreeViewActivity.this,
												"学时已满，不录入学时",
												Toast.LENGTH_SHORT).show();
									}
								}
							}

							// When nothing was submitted: playconfig 2 advances if the user
							// answered, 3 advances if the answer was correct, and a hand exit
							// blocks both; playconfig 1 never advances here.
							if (playconfig == 2) {
								if (enterSubmitXueshi) {

								} else {
									if (isdo) {
										// 播放二级目录
										if (handExit) {

										} else {
											videoIndex++;
											if (videoIndex < videoList.size()) {
												TreenBean bean = videoList
														.get(videoIndex);
												playVideo(bean);
											}
										}
									} else {
										Toast.makeText(TreeViewActivity.this,
												"未进行答题，不连续播放",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else if (playconfig == 3) {
								if (enterSubmitXueshi) {

								} else {
									if (answerTrue) {
										if (handExit) {

										} else {
											videoIndex++;
											if (videoIndex < videoList.size()) {
												TreenBean bean = videoList
														.get(videoIndex);
												playVideo(bean);
											}
										}
									} else {
										Toast.makeText(TreeViewActivity.this,
												"回答错误，不连续播放",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

					});
			builder.setCancelable(false);
			builder.show();
		} else {

			// 判断无考题时的学时提交
			if (luruxueshi) {
				// No quiz: the video counts as answered correctly, which matters under playconfig
				// 3 in continuedo.
				showDialog(true, "正在提交学时，请稍后");
				submitXueshi(true);
			} else {
				// Quota full and no quiz: only playconfig 2 or 3 moves on to the next video.
				if (playconfig == 1) {

				} else {
					// 播放二级目录
					videoIndex++;
					if (videoIndex < videoList.size()) {
						TreenBean bean = videoList.get(videoIndex);
						playVideo(bean);
					}
				}
			}
		}

	}

	/**
	 * 提交学时
	 * 
	 * @param isAnswerTrue
	 */
	private void submitXueshi(final boolean isAnswerTrue) {
		// Sends EditStudyTime on a new thread with videoId, student id, random token,
		// OrgRelationId and systemType, then reports to myHandler: SUB_XUESHI when the reply
		// contains a "Value" key, SUB_XUESHI_FAIL otherwise. When videoId is not positive, the
		// thread does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (videoId > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("videoId", videoId + "");
					String xybh = StringUtils.getIdCard(TreeViewActivity.this);
					String ramdom = Tools.getInstance().getramdom(
							TreeViewActivity.this, "ramdom");
					String type = Tools.getInstance().gettype(
							TreeViewActivity.this, "type");
					params.put("stuId", xybh);
					params.put("random", ramdom);
					String getorgid = StringUtils
							.getorgid(TreeViewActivity.this);
					params.put("OrgRelationId", getorgid);
					params.put("systemType", type);
					String ip = Tools.getInstance().getIP(
							TreeViewActivity.this, "IP");
					if (ip.equals("")) {

						myHandler.sendEmptyMessage(IP_IS_NULL);// 服务器地址为空
					} else {
						MyResponse response = HttpRequest.getInstance()
								.httpPostForm(
										"http://" + ip + "/Exam/EditStudyTime",
										params, TreeViewActivity.this);
						showDialog(false, "");

						if (response.code == 200) {
							String returnResult = response.content;
							if (returnResult != null
									&& !returnResult.equals("")) {
								// The reply must contain the literal "Value" key text to count as
								// valid JSON here; otherwise the raw text is shown in the failure
								// toast.
								if (returnResult.contains("\"Value\"")) {
									Message msg = new Message();
									msg.what = SUB_XUESHI;
									Bundle b = new Bundle();
									b.putString("returnResult", returnResult);
									b.putBoolean("isAnswerTrue", isAnswerTrue);
									msg.setData(b);
									myHandler.sendMessage(msg);
								} else {
									Message m = new Message();
									m.what = SUB_XUESHI_FAIL;
									m.obj = "服务器返回json错误：" + returnResult;
									myHandler.sendMessage(m);

								}
							} else {
								Message m = new Message();
								m.what = SUB_XUESHI_FAIL;
								m.obj = "服务器返回空";
								myHandler.sendMessage(m);

							}
						} else {
							Message m = new Message();
							m.what = SUB_XUESHI_FAIL;
							m.obj = "请求异常，请检查网络";
							myHandler.sendMessage(m);

						}
					}
				}
			}
		}).start();
	}

	/**
	 * 初始化数据
	 * 
	 * @param returnResult
	 *            数据
	 */
	private void initData(String returnResult) {
		// Parses the launch JSON. For Value "1" it reads the video URL, face settings and pIdStr,
		// then builds the tree from the "Data" array. Values "-16" and "-98" show a message, and
		// anything else goes to requestError. A missing key throws JSONException, which stops
		// parsing; fields read before that point keep their new values.
		JSONTokener jsonParser = new JSONTokener(returnResult);
		try {
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			String returnCode = jsonObj.getString("Value");
			if (returnCode.equals("1")) {
				VIDEOPATH = jsonObj.getString("VideoURL");
				IsFace = jsonObj.getString("IsFace");
				pIdStr = jsonObj.getString("pIdStr");
				IsFaceAction = jsonObj.getString("IsFaceAction");
				FaceIntervalArrayTime = jsonObj.getString("FaceIntervalArrayTime");
				JSONArray array = jsonObj.getJSONArray("Data");
				// 添加数据
				if (array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						// Each top-level entry gets a fresh map, so children can only attach to
						// parents inside the same root's subtree.
						converJsonTree(obj, new HashMap<String, TreenBean>(),
								true);
					}
				}
			} else if (returnCode.equals("-16")) {
				String msg = parseMessage(returnResult);
				Toast.makeText(this, "培训记录计时阶段为：" + msg, Toast.LENGTH_SHORT).show();

			} else if (returnCode.equals("-98")) {
				String message = jsonObj.optString("Msg");
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			} else {
				Tools.getInstance().requestError(this, returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 视频播放完毕更新图标
	 */
	private void updateGreen() {
		// Marks the first displayed row whose key equals sVideoId as watched; only rows currently
		// in treeNodes are searched, so a node hidden under a collapsed parent is not marked.
		for (int i = 0; i < treeNodes.size(); i++) {
			TreenBean bean = treeNodes.get(i);
			if (bean.getId().equals(sVideoId)) {
				bean.setIsLook("true");
				break;
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 解析提示信息
	 * 
	 * @param xyxxJsonStr
	 *            json数据
	 * @return 提示信息
	 */
	public String parseMessage(String xyxxJsonStr) {
		// Returns the "Msg" field, an empty string when the JSON cannot be parsed or has no "Msg",
		// and null for empty input.
		String message = null;
		if (!xyxxJsonStr.equals("") && xyxxJsonStr != null) {
			message = "";
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				message = jsonObject.getString("Msg");

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * 树解析
	 * 
	 * @param jsonObj
	 *            json数据
	 * @param map
	 *            树枝map集合
	 * @param isRoot
	 *            是否是根节点
	 * @return
	 */
	private Map<String, TreenBean> converJsonTree(JSONObject jsonObj,
			Map<String, TreenBean> map, Boolean isRoot) {
		// Recursively turns one JSON node into a TreenBean and returns the map of key to node,
		// carried through the recursion for parent lookup. A node with Path "null" and no
		// VideoItems gets key "c" plus Id (a folder); any other gets "v" plus Id. The parent key
		// is always "c" plus PId. For example, Id 12 with PId 3 and Path "null" and no items
		// becomes c12, attached under c3 if c3 is already in the map. Only calls with isRoot true
		// add to treeNodes.
		try {
			String id = jsonObj.getString("Id").trim();
			String name = jsonObj.getString("Name").trim();
			String pid = jsonObj.getString("PId").trim();
			String Path = jsonObj.getString("Path").trim();
			int VideoLength = StringUtils.toInt(jsonObj.getString(
					"VideoLength").trim());
			JSONArray videoArray = jsonObj.getJSONArray("VideoItems");
			List<TreenBean> list = new ArrayList<TreenBean>();
			// VideoItems become plain beans whose ids keep no prefix; they form the multi-part
			// queue that playVideo loads into treenArray.
			if (videoArray.length() > 0) {
				for (int i = 0; i < videoArray.length(); i++) {
					TreenBean b = new TreenBean();
					JSONObject o = (JSONObject) videoArray.get(i);
					String Id = o.getString("Id");
					String PId = o.getString("PId");
					String Name = o.getString("Name");
					String itemPath = o.getString("Path");
					int itemLength = o.getInt("VideoLength");
					b.setId(Id);
					b.setPId(PId);
					b.setPath(itemPath);
					b.setVideoLength(itemLength);
					b.setName(Name);

					list.add(b);
				}

			}

			String IsLook = jsonObj.getString("IsLook").trim().toLowerCase();
			String sort = jsonObj.getString("Sort").trim();
			// A non-numeric Sort value becomes 0.
			int nSort = StringUtils.toInt(sort, 0);
			String key = "";
			String pkey = "c" + pid;
			if (Path.equals("null")) {
				if (list.size() == 0) {
					// 父类
					key = "c" + id;
				} else {
					// 子类
					key = "v" + id;
				}

			} else {
				// 子类
				key = "v" + id;
			}
			TreenBean treen = new TreenBean(key, name, pkey, Path, IsLook,
					VideoLength, nSort, list, false);

			if (isRoot) {
				treeNodes.add(treen);
			}
			// A node whose parent key is not yet in the map is still stored but attached to no
			// parent.
			if (map.containsKey(pkey)) {
				map.get(pkey).addChild(treen);
			}
			map.put(key, treen);
			JSONArray items = (JSONArray) jsonObj.get("Items");
			if (items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					// A null entry ends processing of the rest of this node's items.
					if (items.get(i) == null) {
						return map;
					}
					map = converJsonTree((JSONObject) items.get(i), map, false);
				}
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 树节点定位
	 * 
	 * @param list
	 *            节点集合
	 * @param id
	 *            节点id
	 */
	private void dingwei(ArrayList<TreenBean> list, String id) {
		// Expands the first row whose key equals "c" plus id, except at the last position, where
		// "v" plus id is compared instead. The matching row's children are inserted right after
		// it, one level deeper and collapsed. Only the first match is expanded.
		for (int i = 0; i < list.size(); i++) {
			TreenBean treen = list.get(i);
			String nodeKey = treen.getId();
			String wantedKey = "c" + id;
			if (i == list.size() - 1) {
				wantedKey = "v" + id;
			}
			if (nodeKey.equals(wantedKey)) {
				// 展现节点
				treen.setExpanded(true);
				int level = treen.getLevel();
				int nextLevel = level + 1;
				int position = i;
				ArrayList<TreenBean> children = treen.getChildList();
				if (children.size() > 0) {
					for (int j = 0; j < children.size(); j++) {
						TreenBean element = children.get(j);
						element.setLevel(nextLevel);
						element.setExpanded(false);
						// position plus j plus 1 keeps the children in their original order
						// directly below the parent.
						treeNodes.add(position + j + 1, element);
					}
				}
				break;
			}
		}
	}

	/**
	 * Time of the last accepted play tap or refused tap; any row tap within 10 seconds of it is
	 * refused and restarts the wait. For example, play at 0 s, a tap at 4 s is refused, and the
	 * next tap is accepted from 14 s.
	 */
	long btn_click_time = 0;

	/**
	 * Rows without children start playback; rows with children toggle between expanded and
	 * collapsed. Both are subject to the 10-second throttle.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (System.currentTimeMillis() - btn_click_time >= 10000) {
			if (treeNodes.get(position).isMhasChild() == false) {
				// 最后一级,播放视频
				showDialog(true, "正在加载视频，请稍后");
				handExit = false;
				TreenBean bean = treeNodes.get(position);
				// Finds the tapped video in videoList so continuous play starts after it; if it is
				// absent (videoList is empty under playconfig 1), videoIndex keeps its old value.
				for (int i = 0; i < videoList.size(); i++) {
					TreenBean beans = videoList.get(i);
					if (bean.getId().equals(beans.getId())) {
						videoIndex = i;
					}
				}
				playVideo(bean);
				btn_click_time = System.currentTimeMillis();
			} else {
				if (treeNodes.get(position).isExpanded()) {
					// 已经展示，就收起
					// 收起操作
					treeNodes.get(position).setExpanded(false);
					// Collapse removes the following rows that are deeper than this one, stopping
					// at the first row at the same or a shallower level: with the parent at level
					// 0 and next rows at levels 1, 2, 1, 0, the first three are removed.
					TreenBean element = treeNodes.get(position);
					ArrayList<TreenBean> descendants = new ArrayList<TreenBean>();
					// 删除后续的条目
					for (int i = position + 1; i < treeNodes.size()
							&& element.getLevel() < treeNodes.get(i)
									.getLevel(); i++) {
						descendants.add(treeNodes.get(i));
					}
					// 清空集合,更新界面
					treeNodes.removeAll(descendants);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					// Expand inserts only the direct children, all collapsed, so grandchildren
					// appear only after their own parent is expanded.
					TreenBean obj = treeNodes.get(position);
					// 展开
					obj.setExpanded(true);
					int level = obj.getLevel();
					int nextLevel = level + 1;
					for (int i = 0; i < obj.getChildList().size(); i++) {
						TreenBean element = obj.getChildList().get(i);
						element.setLevel(nextLevel);
						element.setExpanded(false);

						treeNodes.add(position + i + 1, element);
					}
					treeViewAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, "点击过快，请10秒后重试", Toast.LENGTH_SHORT).show();
			btn_click_time = System.currentTimeMillis();
		}

	}

	/**
	 * A single loading dialog reused by every showDialog call.
	 */
	private AlertDialog dlg = null;
	private boolean dialogIsShow = false;

	/**
	 * 加载动画
	 * 
	 * @param isShow
	 *            是否显示
	 * @param dialogMessage
	 *            动画信息
	 */
	public void showDialog(boolean isShow, String dialogMessage) {

		// Shows or hides the one loading dialog. Showing dismisses any earlier one, shows it, then
		// replaces its window content with the hold_alert layout carrying the message. Back
		// presses are swallowed and outside touches are ignored, and a RuntimeException while
		// showing is only logged. Hiding does nothing until the dialog has been created once.
		if (isShow == true) {
			if (dlg == null) {
				dlg = new AlertDialog.Builder(this).create();
			} else {
				dlg.dismiss();
			}
			try {
				dlg.show();
				dialogIsShow = true;
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.hold_alert, null);
				if (dialogMessage != null) {
					TextView textView = (TextView) layout
							.findViewById(R.id.hold_title);
					textView.setText(dialogMessage);
				}
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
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
				// The content is set on the window after show, replacing the default AlertDialog
				// layout with the custom one.
				dlg.getWindow().setContentView(layout);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {

			if (dlg != null) {
				dialogIsShow = false;
				dlg.dismiss();
			}
		}

	}

	/**
	 * Collects the player's outcome for onResume, with no check of requestCode. Without result
	 * data, the "playerror" preferences are used when the "playflag" flag is set; otherwise the
	 * video counts as finished with playTime 0. onResume then reports an incomplete watch for any
	 * positive videoTime, for example 0 against 200.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showDialog(false, "");

		if (data != null) {
			playTime = data.getIntExtra("playTime", 0);
			handExit = data.getBooleanExtra("handExit", false);
			videoFinish = data.getBooleanExtra("finish", false);
			videoId = data.getIntExtra("videoId", -1);

		} else {

			if (getplayflag()) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"playerror", MODE_PRIVATE);
				playTime = sharedPreferences.getInt("playTime", 0);
				handExit = sharedPreferences.getBoolean("handExit", false);
				videoFinish = sharedPreferences
						.getBoolean("videoFinish", false);
				videoId = sharedPreferences.getInt("videoId", -1);
			} else {
				playTime = 0;
				handExit = false;
				videoFinish = true;
				videoId = -1;
			}

		}
	}

	/**
	 * Reads "flag" from the "playflag" preferences, false when absent.
	 */
	public boolean getplayflag() {

		SharedPreferences shareInfo = getSharedPreferences("playflag",
				MODE_PRIVATE);
		return shareInfo.getBoolean("flag", false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_tree_back) {
			showExit();
		}
	}

	/**
	 * Leaves the screen according to mode. In signed-in type "1" with parsed nodes, a stored study
	 * time above 60 (61 qualifies, 60 does not) opens CameraActivity with signout 2; otherwise the
	 * index screen opens. Other types clear the multi-part queue and return to NetStudyActivity.
	 */
	private void back() {
		handler.removeCallbacks(runnable);
		String type = Tools.getInstance().gettype(this, "type");
		String sign = Tools.getInstance().getsigin(this, "sigin");
		if (type.equals("1") && sign.equals("1")) {
			if (treeNodes.size() > 0) {
				int time = getStudyTime();
				if (time > 60) {
					signoutCount = 1;
					Intent intents = new Intent(TreeViewActivity.this,
							CameraActivity.class);

					intents.putExtra("signout", 2);
					startActivity(intents);

				} else {
					Toast.makeText(this, "观看视频未超过1分钟，不保存培训记录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, TreenIndexActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent(this, TreenIndexActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (type.equals("1") && !sign.equals("1")) {

			Intent intent = new Intent(this, TreenIndexActivity.class);
			startActivity(intent);
			finish();
		} else {
			treenArray.clear();

			Intent intent = new Intent(this, NetStudyActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Reads the stored study total, also keeping it in the studytime field.
	 */
	private int getStudyTime() {
		SharedPreferences sharedPreferences = getSharedPreferences("recode",
				MODE_PRIVATE);
		studytime = sharedPreferences.getInt("studytime", 0);
		return studytime;

	}

	/**
	 * The back key opens the exit confirmation instead of leaving; returning true consumes the
	 * event.
	 */
	@Override
	// 点击回退按钮的回调方法
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		}
		return super.onKeyDown(keycode, event);
	}

	/**
	 * The positive button only closes the dialog, and the negative button runs back(), which
	 * performs the mode-specific exit.
	 */
	private void showExit() {

		View view = LayoutInflater.from(this).inflate(R.layout.submitdialog,
				null);
		TextView tx_title = (TextView) view.findViewById(R.id.submit_kaoti);
		tx_title.setText("确定要退出吗？");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton(R.string.btn_exit,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});
		builder.setNegativeButton(R.string.dialog_btn_sure,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						back();

					}

				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 解析视频播放考题
	 * 
	 * @param jsonStr
	 *            考题json数据
	 */
	private void paseTreeViewKaoti(String jsonStr) {
		// Parses the quiz JSON into the rule and options; clearData runs first so options do not
		// pile up between videos. Rule is always read, but the "Exam" object is read only for
		// rules "2" and "3". Each option's isAnswer is "1" when it is correct.
		clearData();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject reply = (JSONObject) jsonParser.nextValue();
			rule = reply.getString("Rule");
			Log.d("TreeViewActivity", "获取到的答题规则：" + rule);

			if (rule.equals("2") || rule.equals("3")) {
				JSONObject obj = reply.getJSONObject("Exam");
				if (obj != null) {
					kttitle = obj.getString("Question").trim();
					ktlx = obj.getString("ExamType").trim();
					VideoExamId = obj.getString("VideoExamId").trim();
					answerA = obj.getString("A").trim();// 选项A
					answerB = obj.getString("B").trim();// 选项B
					answerC = obj.getString("C").trim();// 选项C
					answerD = obj.getString("D").trim();// 选项D
					answer = obj.getString("Answer").trim();// 参考答案
					imagePath = obj.getString("ImagePath").trim();

					if (ktlx != null) {
						// 判断考题类型
						if (ktlx.equals("1")) {
							OptionContentbean opcA;
							OptionContentbean opcB;
							// True/false quiz: any Answer other than "A" marks option B correct.
							if (answer.equals("A")) {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "1", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "0", false,
										answerB, null);

							} else {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "0", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "1", false,
										answerB, null);

							}
							optionContentList.add(opcA);
							optionContentList.add(opcB);
						} else if (ktlx.equals("2")) {
							OptionContentbean opcA;
							OptionContentbean opcB;
							OptionContentbean opcC;
							OptionContentbean opcD;
							// Single choice: A, B and C are matched exactly, and any other Answer
							// marks D correct.
							if (answer.equals("A")) {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "1", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "0", false,
										answerB, null);
								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "0", false,
										answerC, null);
								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "0", false,
										answerD, null);
							} else if (answer.equals("B")) {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "0", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "1", false,
										answerB, null);
								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "0", false,
										answerC, null);
								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "0", false,
										answerD, null);
							} else if (answer.equals("C")) {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "0", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "0", false,
										answerB, null);
								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "1", false,
										answerC, null);
								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "0", false,
										answerD, null);
							} else {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "0", false,
										answerA, null);
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "0", false,
										answerB, null);
								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "0", false,
										answerC, null);
								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "1", false,
										answerD, null);
							}
							optionContentList.add(opcA);
							optionContentList.add(opcB);
							optionContentList.add(opcC);
							optionContentList.add(opcD);
						} else if (ktlx.equals("3")) {
							OptionContentbean opcA;
							OptionContentbean opcB;
							OptionContentbean opcC;
							OptionContentbean opcD;
							// Multiple choice: each letter found anywhere in Answer is marked
							// correct, so "ABD" marks three options.
							if (answer.indexOf("A") != -1) {

								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "1", false,
										answerA, null);
							} else {
								opcA = new OptionContentbean("", "0",
										VideoExamId, answerA, "0", false,
										answerA, null);
							}

							if (answer.indexOf("B") != -1) {

								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "1", false,
										answerB, null);
							} else {
								opcB = new OptionContentbean("", "1",
										VideoExamId, answerB, "0", false,
										answerB, null);
							}
							if (answer.indexOf("C") != -1) {

								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "1", false,
										answerC, null);
							} else {
								opcC = new OptionContentbean("", "2",
										VideoExamId, answerC, "0", false,
										answerC, null);
							}

							if (answer.indexOf("D") != -1) {

								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "1", false,
										answerD, null);
							} else {
								opcD = new OptionContentbean("", "3",
										VideoExamId, answerD, "0", false,
										answerD, null);
							}

							optionContentList.add(opcA);
							optionContentList.add(opcB);
							optionContentList.add(opcC);
							optionContentList.add(opcD);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the option list, title and image path are reset; the other quiz fields are overwritten
	 * by the next parse.
	 */
	private void clearData() {
		optionContentList.clear();
		kttitle = "";
		imagePath = "";
	}

	/**
	 * 连续播放
	 * 
	 * @param isAnswerTrue
	 * @param code
	 */
	private void continuedo(boolean isAnswerTrue, String code) {

		// Handles the study-time result; only code "1" counts as success. It then starts the next
		// part of an active multi-part queue, and continues to the next video under playconfig 2,
		// or under 3 only when the answer was correct, unless the user exited by hand. Failure
		// shows the code and passes it to requestError.
		if (code != null && code.equals("1")) {
			if (!Tools.getInstance().gettype(this, "type").equals("1")) {
				Toast.makeText(this, "学时提交成功", Toast.LENGTH_LONG).show();
			}

			showDialog(true, "正在加载视频，请稍后");

			// The current part must be marked played first, so that playArray picks the next
			// unplayed one.
			if (treenArray.size() > 0) {
				treenArray.get(pathIndex).setPlay(true);
				playArray();
			}

			// 判断视频播放配置
			if (playconfig == 2) {
				if (handExit) {

				} else {
					// 不管有没有考题都连播
					videoIndex++;
					if (videoIndex < videoList.size()) {
						TreenBean bean = videoList.get(videoIndex);
						playVideo(bean);
					}
				}
			} else if (playconfig == 3) {
				// 有考题且正确才连播
				if (handExit) {

				} else {
					if (isAnswerTrue) {
						videoIndex++;
						if (videoIndex < videoList.size()) {
							TreenBean bean = videoList.get(videoIndex);
							playVideo(bean);
						}
					} else {
						Toast.makeText(this, "没有回答正确，不连续播放", Toast.LENGTH_SHORT).show();
					}
				}
			}
			showDialog(false, "");

		} else {
			Toast.makeText(this, "学时提交失败 code = " + code, Toast.LENGTH_SHORT).show();
			showDialog(false, "");
			Tools.getInstance().requestError(this, code);
		}
	}

	/**
	 * 解析时间信息
	 * 
	 * @param xyxxJsonStr
	 *            json数据
	 * @return 时间
	 */
	public String parseTime(String xyxxJsonStr) {
		// Returns the "Time" field with the same empty-input and parse-failure results as
		// parseMessage.
		String message = null;
		if (!xyxxJsonStr.equals("") && xyxxJsonStr != null) {
			message = "";
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				message = jsonObject.getString("Time");

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * 播放规则
	 * 
	 * @param bean
	 *            树节点数据
	 */
	private void playVideo(TreenBean bean) {
		// Starts playback of a node. Its item list is copied into the static treenArray queue. A
		// node without a path plays its first unplayed part through playArray, or shows a toast
		// when it has no parts. A node with a path is registered through AddStudyTime on a worker
		// thread and then opened with isSeeVideo.
		sVideoId = bean.getId();
		List<TreenBean> list = bean.getList();
		treenArray.clear();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				treenArray.add(list.get(i));
			}
		}
		final String path = bean.getPath();
		if (path == null || "null".equals(path) || "".equals(path)) {
			if (treenArray.size() > 0) {
				showDialog(false, "");
				playArray();
			} else {
				showDialog(false, "");

				Toast.makeText(this, "此视频已看完，请观看下一个", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			// Drops the one-character key prefix, so "v42" sends 42; a non-numeric rest gives 0.
			final int tempVideoId = StringUtils.toInt(bean.getId()
					.substring(1), 0);

			// Set before the thread starts so that onResume compares the returned playTime against
			// this video's length.
			videoTime = bean.getVideoLength();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives this worker thread a Looper, which Android requires before a Handler
					// can be created on it.
					Looper.prepare();
					Map<String, String> params = new HashMap<String, String>();
					params.put("videoId", tempVideoId + "");
					String xybh = StringUtils.getIdCard(TreeViewActivity.this);
					params.put("stuId", xybh);
					String getorgid = StringUtils
							.getorgid(TreeViewActivity.this);
					params.put("OrgRelationId", getorgid);
					String ramdom = Tools.getInstance().getramdom(
							TreeViewActivity.this, "ramdom");
					String type = Tools.getInstance().gettype(
							TreeViewActivity.this, "type");
					params.put("systemType", type);
					params.put("random", ramdom);
					String ip = Tools.getInstance().getIP(
							TreeViewActivity.this, "IP");
					if (ip.equals("")) {
						myHandler.sendEmptyMessage(IP_IS_NULL);// 服务器地址为空
						showDialog(false, "");
					} else {
						MyResponse response = HttpRequest.getInstance()
								.httpPostForm(
										"http://" + ip
												+ "/Exam/AddStudyTime", params,
										TreeViewActivity.this);
						showDialog(false, "");
						if (response.code == 200) {
							String returnResult = response.content;
							if (returnResult.contains("\"Value\"")) {
								String value = PaseJsonUtil.getInstence()
										.parseState(returnResult);
								if (value.equals("1")) {
									isSeeVideo(path, tempVideoId);

								} else if (value.equals("-10")) {
									// -10 (daily hours reached) and -11 (all hours reached) stop
									// further credit but still play the video; a Time of "2"
									// yields the toast limit 2.
									luruxueshi = false;
									String time = parseTime(returnResult);
									guidingTime = StringUtils.toInt(time, 0);
									String tempobj = "已完成今日规定学时:"
											+ guidingTime + "小时,不再计入学时";
									Message msg = new Message();
									msg.what = COUNTINUE;
									msg.obj = tempobj;
									myHandler
											.sendMessage(msg);
									isSeeVideo(path,tempVideoId);
								} else if (value.equals("-11")) {
									luruxueshi = false;
									String time = parseTime(returnResult);
									guidingTime = StringUtils.toInt(time, 0);
									String tempobj = "已完成所有规定的学时:"
											+ guidingTime + "小时,不再计入学时";
									Message msg = new Message();
									msg.what = COUNTINUE;
									msg.obj = tempobj;
									myHandler
											.sendMessage(msg);
									isSeeVideo(path,tempVideoId);

								} else if (value.equals("-16")) {
									// -16 marks a period without credit; playback still proceeds,
									// and the server's message names the period.
									luruxueshi = false;
									String messages = PaseJsonUtil
											.getInstence().parseMSg(returnResult);
									String tempobj = "在" + messages + "时段不计学时";
									Message msg = new Message();
									msg.what = COUNTINUE;
									msg.obj = tempobj;
									myHandler
											.sendMessage(msg);
									isSeeVideo(path, tempVideoId);
								} else {
									Message msg = new Message();
									msg.what = SUB_FAIL;
									msg.obj = returnResult;
									myHandler
											.sendMessage(msg);
								}
							} else {
								showDialog(false, "");
								Message msg = new Message();
								msg.what = SUB_FAIL1;
								msg.obj = "服务器返回json格式不正确" + returnResult;
								myHandler
										.sendMessage(msg);
							}

						} else {
							showDialog(false, "");
							Message msg = new Message();
							msg.what =SUB_FAIL1;
							msg.obj = "请求异常，请检查网络";
							myHandler
									.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Opens VideoPlayer for a result with request code 1 and start position 0. The path has ".flv"
	 * replaced by ".mp4" and is prefixed with VIDEOPATH, so "/a/b.flv" becomes VIDEOPATH plus
	 * "/a/b.mp4". When a capture interval is set and the camera screen is marked shown, nothing
	 * starts and isStart is left unchanged.
	 */
	private void isSeeVideo(final String path, final int tempVideoId) {
		/*
		 * 未设置抓拍间隔时直接播放，否则仅在未显示拍照界面时播放
		 */
		if (FaceIntervalArrayTime.equals("")) {
			Tools.getInstance().saveCrashInfo2File(
					"start play video =" + tempVideoId,
					"TreeViewActivity.log");

			// isStart must be true before the player opens so that onResume evaluates the return.
			isStart = true;
			Intent intents = new Intent(TreeViewActivity.this,
					VideoPlayer.class);
			String temppath = path.replace(".flv", ".mp4");
			intents.putExtra("start", true);
			intents.putExtra("path", VIDEOPATH + temppath);
			intents.putExtra("videoId", tempVideoId);
			intents.putExtra("videoTime", videoTime);
			intents.putExtra("IsFace", IsFace);
			intents.putExtra("mPositionWhenPaused", 0);
			intents.putExtra("FaceIntervalArrayTime", FaceIntervalArrayTime);
			startActivityForResult(intents, 1);
		} else {
			if (!showCameraActivity) {
				Tools.getInstance().saveCrashInfo2File(
						"start play video =" + tempVideoId,
						"TreeViewActivity.log");
				isStart = true;
				Intent intents = new Intent(TreeViewActivity.this,
						VideoPlayer.class);
				String temppath = path.replace(".flv", ".mp4");
				intents.putExtra("start", true);
				intents.putExtra("path", VIDEOPATH + temppath);
				intents.putExtra("videoId", tempVideoId);
				intents.putExtra("videoTime", videoTime);
				intents.putExtra("IsFace", IsFace);
				intents.putExtra("mPositionWhenPaused", 0);
				intents.putExtra("FaceIntervalArrayTime", FaceIntervalArrayTime);
				startActivityForResult(intents, 1);
			}
		}
	}

	/**
	 * 乱序数组
	 * 
	 * @param min
	 * @param max
	 * @param n
	 * @return
	 */
	public static int[] randomArray(int min, int max, int n) {
		// Returns n distinct values from min to max inclusive in random order, or null when max is
		// below min or n exceeds the range size. Each step picks a random index among the len
		// remaining values, then moves the last remaining value into the picked slot and shrinks
		// len. For min 1, max 5, n 2: picking index 3 yields 4, 5 moves into slot 3, and the next
		// pick comes from 1, 2, 3 and 5.
		int len = max - min + 1;
		if (max < min || n > len) {
			return null;
		}
		// 初始化给定范围的待选数组
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}
		int[] result = new int[n];
		Random rd = new Random();
		int index = 0;
		for (int i = 0; i < result.length; i++) {
			// 待选数组0到(len-1)随机一个下标
			index = Math.abs(rd.nextInt() % len--);
			// 将随机到的数放入结果集
			result[i] = source[index];
			// 将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
			source[index] = source[len];
		}
		return result;
	}

	/**
	 * Index in treenArray of the part currently playing; continuedo marks that part played.
	 */
	public static int pathIndex = 0;
	/**
	 * Public static queue of the parts of the current multi-part node; it is emptied by playVideo,
	 * by onResume without a finished playback, and by back.
	 */
	public static List<TreenBean> treenArray = new ArrayList<TreenBean>();

	/**
	 * Starts the first part whose play flag is false and stores its index in pathIndex. A part
	 * with no path shows a toast and stops there; otherwise it registers through AddStudyTime and
	 * opens VideoPlayer directly, sending GET_FAIL for any reply other than "1". An empty queue
	 * only hides the loading dialog.
	 */
	private void playArray() {
		if (treenArray.size() > 0) {
			for (int i = 0; i < treenArray.size(); i++) {
				TreenBean treen = treenArray.get(i);
				boolean playflag = treen.isPlay();
				if (playflag) {

				} else {
					pathIndex = i;
					if (treen.getPath() == null
							|| "null".equals(treen.getPath())
							|| "".equals(treen.getPath())) {
						Toast.makeText(this, "视频路径为空，请联系管理员", Toast.LENGTH_SHORT).show();
					} else {
						// Part ids carry no key prefix (converJsonTree stores item ids as given),
						// so they are converted whole.
						final int tempVideoId = StringUtils
								.toInt(treen.getId());

						final String paths = treen.getPath().replace(".flv",
								".mp4");

						videoTime = treen.getVideoLength();

						new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								Map<String, String> params = new HashMap<String, String>();
								params.put("videoId", tempVideoId + "");
								String xybh = StringUtils
										.getIdCard(TreeViewActivity.this);
								params.put("stuId", xybh);
								String getorgid = StringUtils
										.getorgid(TreeViewActivity.this);
								params.put("OrgRelationId", getorgid);
								String ramdom = Tools.getInstance().getramdom(
										TreeViewActivity.this, "ramdom");
								String type = Tools.getInstance().gettype(
										TreeViewActivity.this, "type");
								params.put("systemType", type);
								params.put("random", ramdom);
								String ip = Tools.getInstance().getIP(
										TreeViewActivity.this, "IP");
								if (ip.equals("")) {
									myHandler.sendEmptyMessage(IP_IS_NULL);// 服务器地址为空
								} else {
									MyResponse response = HttpRequest
											.getInstance()
											.httpPostForm(
													"http://" + ip
															+ "/Exam/AddStudyTime",
													params,
													TreeViewActivity.this);
									if (response.code == 200) {
										String returnResult = response.content;
										String value = PaseJsonUtil
												.getInstence().parseState(
														returnResult);
										showDialog(false, "");
										if (value.equals("1")) {
											Tools.getInstance()
													.saveCrashInfo2File(
															"start play video ="
																	+ tempVideoId,
															"TreeViewActivity.log");

											isStart = true;
											Intent intents = new Intent(
													TreeViewActivity.this,
													VideoPlayer.class);

											intents.putExtra("path", VIDEOPATH
													+ paths);
											intents.putExtra("videoTime",
													videoTime);
											intents.putExtra("start", true);
											intents.putExtra("videoId",
													tempVideoId);
											intents.putExtra("IsFace", IsFace);
											intents.putExtra(
													"mPositionWhenPaused", 0);
											intents.putExtra(
													"FaceIntervalArrayTime",
													FaceIntervalArrayTime);
											startActivityForResult(intents, 1);
										} else {
											Message msg = new Message();
											msg.what = GET_FAIL;
											msg.obj = returnResult;
											myHandler
													.sendMessage(msg);
										}

									} else {
										Message msg = new Message();
										msg.what = GET_FAIL;
										msg.obj = "请求异常，请检查网络";

										myHandler
												.sendMessage(msg);
									}
								}
							}
						}).start();

					}
					// Only one part is started per call; the next comes from continuedo after this
					// part's time is accepted.
					break;
				}
			}
		} else {
			showDialog(false, "");
		}
	}

	/**
	 * 系统加载视频配置
	 * 
	 */
	private class GetPlayconfig extends AsyncTask<String, Integer, String> {

		/**
		 * Fetches the continuous-play setting and, when it is not 1, fills videoList from the
		 * descendants of every root; the roots themselves are never added. The pre- and
		 * post-execute steps only call super.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> paramss = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(TreeViewActivity.this);
			String ramdom = Tools.getInstance().getramdom(TreeViewActivity.this,
					"ramdom");
			String type = Tools.getInstance().gettype(TreeViewActivity.this,
					"type");
			paramss.put("stuId", xybh);
			paramss.put("random", ramdom);
			String getorgid = StringUtils.getorgid(TreeViewActivity.this);
			paramss.put("OrgRelationId", getorgid);
			paramss.put("systemType", type);
			String ip = Tools.getInstance().getIP(TreeViewActivity.this, "IP");
			if (ip.equals("")) {
				myHandler.sendEmptyMessage(IP_IS_NULL);// 服务器地址为空
			} else {
				MyResponse response = HttpRequest.getInstance().httpPostForm(
						"http://" + ip + "/Exam/PlayConfig", paramss,
						TreeViewActivity.this);
				if (response.code == 200) {
					String returnResults = response.content;
					if (returnResults != null) {
						if (!returnResults.equals("")) {
							// The body is parsed as a number, and empty, null or non-numeric
							// bodies mean 1; a non-200 response leaves playconfig at its current
							// value.
							playconfig = StringUtils.toInt(returnResults, 1);

						} else {
							playconfig = 1;
						}
					} else {
						playconfig = 1;
					}

					if (playconfig == 1) {

					} else {
						for (int i = 0; i < treeNodes.size(); i++) {
							TreenBean bean = treeNodes.get(i);
							collectVideos(bean.getChildList());
						}
					}

				}
			}
			return null;
		}
	}

}
