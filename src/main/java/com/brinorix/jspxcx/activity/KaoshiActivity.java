/*
 * Runs a timed exam screen. It shows one question at a time from kaotibhList, kaotinrMap and
 * kaotiMap, grades each question when the user leaves it, counts down the remaining time and posts
 * the score and study time to the server. A static clockThread broadcasts ACTION_UPDATEUI every
 * second. MsgReceiver turns each broadcast into an UPDATE_TIME or TIME_OUT message on
 * fatherHandler, and every ten minutes it also runs requestFu to check the login on the server.
 * Grading results are stored on each Kaotinrbean and summed by getEndResult, which feeds isOut,
 * showResult and submitXS. init needs the layout to be set, and fillAdapter must run before
 * updateView, because updateView calls notifyDataSetChanged on the adapter that fillAdapter
 * creates.
 */
package com.brinorix.jspxcx.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brinorix.jspxcx.adapter.OptionAdapter;
import com.brinorix.jspxcx.bean.Kaotinrbean;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.OptionContentbean;
import com.brinorix.jspxcx.bean.Optionbean;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activityName picks the title, the subjectId, the retry target, the back target and the submit
 * endpoint. It is static, so it holds whatever value was last assigned to it by any code.
 */
public class KaoshiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	//考试界面中间部分控件
	public Button btn_back;
	public RelativeLayout line_kaoti;						//整个当前考题界面控件
	public TextView kaoshi_title;							//考试界面顶部标题

	public TextView tx_showTime;							//显示考试剩余时间
	public ScrollView myScroll;

	private WebView mWebView;
	/**
	 * 当前考题部分控件
	 */
	public TextView tx_kaotiTitle;							//当前考题描述
	public ImageView img_kaotiimg;							//考题图片
	public TextView tx_kaotiDesc;							//考题答案
	public ProgressBar hold_bar;							//显示加载图片进度条
	public TextView hold_tx;								//显示加载图片
	public ListView lv_options;								//考试选择列表
	public OptionAdapter adapter = null;					//考试选择列表adapter
	/**
	 * Zero-based position in kaotibhList. turn moves it first and then grades the question that
	 * was just left, so updateView shows the new question.
	 */
	public int index = 0;									//考题索引

	/**
	 * A single list instance stays bound to the adapter. fillAdapter and updateView clear it and
	 * refill it rather than replacing it, so notifyDataSetChanged picks up the new options.
	 */
	public List<OptionContentbean> adapterList = new ArrayList<OptionContentbean>();

	//底部按钮控件
	public LinearLayout buttonLine;
	public Button btn_last;
	public Button btn_next;
	public Button btn_end;
	public Button btn_turn;

	/**
	 * The same action string registers MsgReceiver and tags clockThread's broadcasts, so the two
	 * must match.
	 */
	public static final String ACTION_UPDATEUI = "action.updateUI";

	public static final int UPDATE_TIME = 5;
	public static final int CX_KAOTI_SUCCESS = 3;			// 练习考试请求成功
	public static final int CX_KAOTI_FAIL = 4;				// 练习考试请求失败
	public static final int CX_MN1_SUCCESS = 6;				// 模拟科目一考试请求成功
	public static final int CX_MN1_FAIL = 7;				// 模拟科目一考试请求失败
	public static final int CX_MN3_SUCCESS = 8;				// 模拟科目三考试请求成功
	public static final int CX_MN3_FAIL = 9;				// 模拟科目三考试请求失败
	public static final int CX_ZSKS_SUCCESS = 11;			// 正式考试请求成功
	public static final int CX_ZSKS_FAIL = 12;				// 正式考试请求失败

	public static final int IP_IS_NULL = 100;				// IP是否为空
	private static final int SUBMIT_SUCCESS = 10;			// 提交成绩成功
	private static final int SUBMIT_FAIL = 11;				// 提交成绩失败
	private static final int SUBMIT_FAIL1 = 14;				// 提交成绩失败
	private static final int REQUEST_FAIL = 13;				// 请求失败
	/**
	 * Sent by MsgReceiver once touchtime passes 300 ticks without a click.
	 */
	private static final int TIME_OUT = 99;
	/**
	 * Static, so a single timer thread is shared by all instances. startService starts one only
	 * when this is null, and stopService clears it.
	 */
	private static clockThread thread = null;
	public static String activityName = "";
	//考试数据
	public int min = 45;									//考试剩余时间:分
	public int sce = 0;										//考试剩余时间:秒
	public int PassScore = 90;
	private int doNumber = 0;								//已做题目
	private double score = 0;								//考试得分
	private int rightCount = 0;								//答对题目数
	/**
	 * Zero-padded copies of the remaining time, such as "04" and "09". turnResult and submitXS
	 * subtract them from gloabMin and gloabSce to get the time used.
	 */
	public String lastMin = "45";							//剩余分钟
	public String lastSce = "0";							//剩余秒

	/**
	 * These are captured from min and sce when the instance is built, so they stay 45 and 0 unless
	 * assigned again.
	 */
	public int gloabMin = min;
	public int gloabSce = sce;

	/**
	 * When true, options are locked, the stored result text is shown and navigation does not
	 * grade.
	 */
	public boolean isCuoti = false;							//是否为错题，默认不是
	/**
	 * Set when the user picks continue in showOut, so updateView stops showing that dialog again.
	 */
	private boolean isContinue = false;
	private Context myContext = null;
	public int count = 0;									//考试总题

	protected int subjectId = 1;
	/**
	 * Static flag that clockThread checks before each broadcast. registBroadcast sets it, and
	 * stopService and onDestroy clear it.
	 */
	public static boolean isRegistBroad = false;
	private AlarmManager am;
	private PendingIntent pendIntent;
	private MsgReceiver broadcastReceiver;
	/**
	 * Static count of one-second ticks since the last reset. clockThread increments it, and
	 * onClick, startService and stopService set it back to 0.
	 */
	public static long touchtime = 0;
	/**
	 * Holds entries of the form kaotibh_letters followed by a comma, such as "12_B,15_AC,". A
	 * contains check keeps each entry from being added twice.
	 */
	private StringBuffer cuotibuffer = new StringBuffer("");
	/**
	 * While true, clockThread skips its broadcasts, so the countdown and the idle counter freeze
	 * while the pause dialog is shown.
	 */
	private boolean pauseDialogShow = false;
	private boolean hasAdobePlayer = false;
	/**
	 * Time of the last server check. It starts at 0, so the first broadcast already sees more than
	 * ten minutes and runs requestFu.
	 */
	public long enterTime = 0;
	public long currentTime = 0;
	public boolean isReloadOk = false;
	/**
	 * Counts every submitXS call over the activity's life, and retries stop once it passes 3.
	 */
	private int subCount = 0;
	private boolean isTimeEnd = false;

	public String DrawExamId = "";
	public String Topics = "";
	public long startTime = 0;
	private double errorScore = 0;
	/**
	 * True between onStop and onResume. TIME_OUT messages are ignored while it is set.
	 */
	private boolean isStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		// Adds this activity to the application list, which the IP_IS_NULL branch closes through
		// exit().
		SysApplication.getInstance().addActivity(this);
		am = null;
		pendIntent = null;
		// Clears the shared idle counter unless the screen is in isCuoti mode.
		if(!isCuoti)
			touchtime = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStop = false;
		Log.d("Kaoshi", "------onResume-------");
		// The heartbeat restarts only after isReloadOk has been set. onPause stops it, so the
		// countdown does not advance while the screen is hidden.
		if(isReloadOk){
			startService(); //开启心跳
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("Kaoshi", "-----onPause-----");
		stopService(); //停止心跳
	}


	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();
	}

	/**
	* 初始化控件
	*/
	public void init() {

		btn_back = (Button) findViewById(R.id.btn_back);
		line_kaoti = (RelativeLayout) findViewById(R.id.line_kaoti);
		kaoshi_title = (TextView) findViewById(R.id.kaoshi_title);

		tx_showTime = (TextView) findViewById(R.id.time);								// 考试时间
		myScroll = (ScrollView) findViewById(R.id.scroll);

		// Pads each part to two digits, so min 45 and sce 0 display as "45:00".
		String minStr = new StringBuilder().append(min).toString();
		String sceStr = new StringBuilder().append(sce).toString();
		if (min < 10) {
			minStr = "0" + min;
		}
		if (sce < 10) {
			sceStr = "0" + sce;
		}
		tx_showTime.setText(new StringBuilder().append(minStr).append(":").append(sceStr).toString());

		tx_kaotiTitle = (TextView) findViewById(R.id.kaoti_title);						//考试题目
		img_kaotiimg = (ImageView) findViewById(R.id.kaoti_image);						//考试图片
		tx_kaotiDesc = (TextView) findViewById(R.id.kaoti_desc);						//考试结果,针对错题
		hold_bar = (ProgressBar) findViewById(R.id.pBar);								//加载进度条
		hold_tx = (TextView) findViewById(R.id.hold_title);								//加载提示

		mWebView=(WebView) findViewById(R.id.webview);			//找到mWebView控件

		lv_options = (ListView) findViewById(R.id.optionList);							//考题选项
		//底部按钮
		btn_last = (Button) findViewById(R.id.last);									//上一题
		btn_next = (Button) findViewById(R.id.next);									//下一题
		btn_end = (Button) findViewById(R.id.end);										//提交
		btn_turn = (Button) findViewById(R.id.turn);									//转到指定题
		buttonLine = (LinearLayout) findViewById(R.id.buttonline);

		img_kaotiimg.setOnClickListener(this);
		btn_turn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_end.setOnClickListener(this);


		// In isCuoti mode the option list is disabled and not clickable. Exam mode starts with
		// navigation and submit disabled, and onClick treats an enabled next button as an exam in
		// progress.
		if (isCuoti) {
			lv_options.setEnabled(false);
		} else {
			lv_options.setOnItemClickListener(this);
			//禁用所有按钮，做完之后逐一打开
			btn_last.setEnabled(false);
			btn_next.setEnabled(false);
			btn_end.setEnabled(false);
			btn_turn.setEnabled(false);
		}

		// ZSKSActivity keeps the default subjectId of 1, and only its title differs.
		if(activityName.equals("MNKS1Activity")||activityName.equals("Zhlx1Activity")){
			subjectId = 1;
			kaoshi_title.setText(getResources().getString(R.string.btn_sub1));
		}else if(activityName.equals("MNKS3Activity")||activityName.equals("Zhlx3Activity")){
			subjectId = 3;
			kaoshi_title.setText(getResources().getString(R.string.btn_sub3));
		}else if(activityName.equals("ZSKSActivity")){
			kaoshi_title.setText("正式考试");
		}else{
			kaoshi_title.setText(getResources().getString(R.string.title_monikaoshi));

		}
	}

	/**
	 * A tap on the end button less than 1000 ms after the previous one only refreshes this
	 * timestamp, so a run of rapid taps keeps being ignored.
	 */
	long btn_click_time = 0;
	@Override
	public void onClick(View v) {
		// Any click counts as user activity and resets the idle counter that leads to TIME_OUT.
		touchtime = 0;
		switch (v.getId()) {
		case R.id.btn_back:
			if (isCuoti) {
				Intent intent = new Intent(KaoshiActivity.this, CuotiListActivity.class);
				startActivity(intent);
				finish();
			} else {
				// An enabled next button means an exam is underway, so the user must confirm
				// before leaving.
				if (btn_next.isEnabled()) {
					showBack();
				} else {
					back();
				}
			}
			break;
		case R.id.last:
			turn(R.id.last, index);
			break;
		case R.id.next:
			turn(R.id.next, index);
			break;
		case R.id.turn:
			showTurn();
			break;
		case R.id.end:
			if(System.currentTimeMillis() - this.btn_click_time <1000){
				this.btn_click_time = System.currentTimeMillis();
			} else{
				this.btn_click_time = System.currentTimeMillis();
				String text = btn_end.getText().toString();
				// When the end button shows the retry text, it relaunches the start screen that
				// matches activityName instead of submitting.
				if(text.equals(getResources().getString(R.string.btn_retry))){
					if(activityName.equals("MNKS1Activity")){
						Intent intents = new Intent(KaoshiActivity.this, MNKS1Activity.class);
						startActivity(intents);
					}else if(activityName.equals("MNKSActivity")){
						Intent intents = new Intent(KaoshiActivity.this, MNKSActivity.class);
						startActivity(intents);
					}else if(activityName.equals("MNKS3Activity")){
						Intent intents = new Intent(KaoshiActivity.this, MNKS3Activity.class);
						startActivity(intents);
					}else if(activityName.equals("ZSKSActivity")){
						Intent intents = new Intent(KaoshiActivity.this, ZsksActivity.class);
						startActivity(intents);
					}else if(activityName.equals("Zhlx1Activity")){
						Intent intent = new Intent(KaoshiActivity.this,Zhlx1Activity.class);
						startActivity(intent);
					}else if(activityName.equals("Zhlx3Activity")){
						Intent intent = new Intent(KaoshiActivity.this,Zhlx3Activity.class);
						startActivity(intent);
					}
				}else{
					// Grades the current question without the error dialog, refreshes the totals,
					// and then asks for confirmation. showResult reads doNumber, so getEndResult
					// must run first.
					getResult(index, true);
					getEndResult();
					showResult(false);
				}
			}
			break;
		case R.id.kaoti_image:
			showImageDialog();
			break;
		default:
			break;
		}
	}


	/**
	 * The four named sources return to NetStudyActivity. Any other value goes to MainActivity with
	 * a notlogin flag.
	 */
	private void back() {
		Intent intent;
		if(activityName.equals("MNKS1Activity")){
			intent = new Intent(KaoshiActivity.this, NetStudyActivity.class);
		}else if(activityName.equals("MNKS3Activity")){
			intent = new Intent(KaoshiActivity.this, NetStudyActivity.class);
		}else if(activityName.equals("Sxlx1Activity")){
			intent = new Intent(KaoshiActivity.this, NetStudyActivity.class);
		}else if(activityName.equals("ZSKSActivity")){
			intent = new Intent(KaoshiActivity.this, NetStudyActivity.class);
		}else{
			intent = new Intent(KaoshiActivity.this, com.brinorix.jspxcx.activity.MainActivity.class);
			intent.putExtra("flag", "notlogin");
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the current question's cached bitmap enlarged in a dialog. Nothing opens when no
	 * bitmap has been cached, as with GIFs or downloads still in progress.
	 */
	public void showImageDialog() {
		LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
		View view = factory.inflate(R.layout.image_dialog, null);
		//设置点击小图查看大图
		ImageView imageView = (ImageView) view.findViewById(R.id.image_dialog);
		imageView.setImageBitmap(null);
		if ((index <= kaotibhList.size() - 1)) {
			String ktbh = kaotibhList.get(index);
			Kaotinrbean bean = kaotinrMap.get(ktbh);

			// Scale factor 2 on both axes, so a 200x150 bitmap becomes 400x300.
			double myrd = 1 * 2;
			float scaleWidth = (float) myrd;
			float scaleHeight = (float) myrd;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Map<String, Bitmap> map = bean.getBitMap();
			if(map != null) {
				Bitmap oldBitMap = map.get(bean.getPicPath());
				if(oldBitMap != null) {
					int bmpWidth = oldBitMap.getWidth();
					int bmpHeight = oldBitMap.getHeight();
					// 创建新的图片
					Bitmap resizeBmp = Bitmap.createBitmap(oldBitMap, 0, 0, bmpWidth, bmpHeight, matrix, true);
					imageView.setImageBitmap(resizeBmp);

					AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
					builder.setView(view);
					final Dialog dialog = builder.show();
					imageView.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//设置点击图片关闭弹出的图片
							dialog.dismiss();
						}
					});

				}
			}
		}
	}
	/**
	 * 选项控制
	 */
	public void turn(int btnId, int temp) {
		// 上一页
		if (btnId == R.id.last) {
			// At the first question index stays unchanged and only a toast appears.
			if (temp == 0) {
				Toast.makeText(KaoshiActivity.this, getResources().getString(R.string.msg_first_ti), Toast.LENGTH_SHORT).show();
			}
			if (temp > 0) {
				this.index = temp - 1;
				if(isCuoti){
					updateView();
				}else{
					// index already points one earlier, so index + 1 is the question being left.
					// For example, from 4 the index goes to 3 and question 4 is graded.
					getResult(this.index + 1, false);
				}
			}
		} else if (btnId == R.id.next) {
			// 下一页
			if (temp < count - 1) {
				this.index = temp + 1;
				if(isCuoti){
					updateView();
				}else{
					getResult(this.index - 1, false);
				}
			}
			if (temp == count - 1) {
				Toast.makeText(KaoshiActivity.this, getResources().getString(R.string.msg_last_ti), Toast.LENGTH_SHORT).show();
			}
		} else if (btnId == R.id.turn) {
			// 转向指定页面
			int turnBefore = this.index;
			// temp is the 1-based number typed in showTurn, and only values from 1 to count are
			// accepted. For example, 5 gives index 4, and turnBefore is graded.
			if (temp > count) {
				Toast.makeText(KaoshiActivity.this, getResources().getString(R.string.msg_not_big) + count, Toast.LENGTH_SHORT).show();
			} else if (temp < 0 || temp == 0) {
				Toast.makeText(KaoshiActivity.this, getResources().getString(R.string.msg_info), Toast.LENGTH_SHORT).show();
			} else {
				this.index = temp - 1;
				if(isCuoti){
					updateView();
				}else{
					getResult(turnBefore, false);
				}
			}
		}
	}


	/**
	 * 题库题目转换
	 */
	public void fillAdapter() {
		// Sets count from the list size and copies the current question's options into
		// adapterList. The adapter is created on the first call and only notified on later ones.
		if (index <= kaotibhList.size() - 1) {
			count = kaotibhList.size();
			String ktbh = kaotibhList.get(index);
			adapterList.clear();
			for (int i = 0; i < kaotiMap.get(ktbh).size(); i++) {
				adapterList.add(kaotiMap.get(ktbh).get(i));
			}

			if(adapter == null){
				adapter = new OptionAdapter(this, 0, adapterList,false);
				lv_options.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 *  更新
	 */
	public void updateView() {
		if ((index <= kaotibhList.size() - 1)) {
			String ktbh = kaotibhList.get(index);
			Kaotinrbean bean = kaotinrMap.get(ktbh);
			// An answered question has its options locked, so a graded answer cannot be changed.
			if(bean.isDo()){
				lv_options.setEnabled(false);
			}else{
				lv_options.setEnabled(true);
			}
			adapterList.clear();
			for (int i = 0; i < kaotiMap.get(ktbh).size(); i++) {
				adapterList.add(kaotiMap.get(ktbh).get(i));
			}
			String isDan = "";
			// Type "3" is multiple choice and gets a suffix, and type "2" gets none.
			if (bean.getExamType().equals("2"))
				isDan = "";
			else if (bean.getExamType().equals("3"))
				isDan = "(多选)";
			if(isCuoti)
				tx_kaotiDesc.setText("");
			//错题直接给出答案
			if(isCuoti){
				tx_kaotiDesc.setText(bean.getResult());
			}
			// For example, the third of 100 questions reads "3/100)" followed by the content and,
			// for multiple choice, the suffix.
			tx_kaotiTitle.setText((index + 1) + "/" + count + ")" + bean.getContent() + isDan);//先设置此题
			img_kaotiimg.setImageBitmap(null);
			// Clears the previous question's media before choosing the new one. The order is SWF
			// in the WebView, then GIF through Glide, then a cached bitmap, then an async
			// download.
			mWebView.loadData(null, "html/text", "GBK");//清空swf动画
			mWebView.setVisibility(View.GONE);
			hold_bar.setVisibility(View.GONE);//progress设置不可见
			hold_tx.setVisibility(View.GONE);//hold_tx为图片加载提示控件
			Log.d("KaoshiActivity", "图片路径：" + bean.getPicPath());
			if(bean.isSWF()){
				mWebView.setVisibility(View.VISIBLE);
				// The picture path is HTML-encoded before being placed in the embed tag's src
				// attribute.
				String HTMLURL="<html><head><meta charset=\"utf-8\" /><title>swf</title></head><body>"
						+ "<embed src=\""+ TextUtils.htmlEncode(bean.getPicPath())
						+"\"  bgcolor=\"#000000\"  width=\"80%\" height=\"80%\" align=\"middle\""
						+(" allowScriptAccess=\"always\" ")
						+("allowFullScreen=\"true\" ")
						+("wmode=\"transparent\" ")
						+("type=\"application/x-shockwave-flash\"")
						+"> "
						+"</embed></body></html>";
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setPluginsEnabled(true);
				mWebView.getSettings().setAllowFileAccess(true);//设置mWebView是否能读取手机上的文件
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
				mWebView.getSettings().setLoadWithOverviewMode(true);//手机原Html大小显示
				mWebView.getSettings().setDefaultTextEncodingName("GBK");
				// The page is loaded only when hasFlashPlayer finds a matching package. Otherwise
				// a toast explains why nothing plays.
				if(hasFlashPlayer()){
					mWebView.loadData(HTMLURL, "text/html", "GBK");
				}else{
					Toast.makeText(this, "ADOBE FLASH PLAYER插件未安装或版本过低，不能显示动画", Toast.LENGTH_SHORT).show();
				}
			}else if(bean.isGIF()){
				Glide.with(this)
				.load(bean.getPicPath())
				.centerCrop()
				.placeholder(R.drawable.error)
				.crossFade()
				.into(img_kaotiimg);
			}else if((bean.getBitMap() != null) && (bean.getPicPath() != null) && (!"".equals(bean.getPicPath()))){
				img_kaotiimg.setImageBitmap(bean.getBitMap().get(bean.getPicPath()));
			}else if((bean.getPicPath() != null) && (!"".equals(bean.getPicPath()))){
				// The progress bar and hint stay visible until DownloadImageTask finishes with a
				// bitmap.
				new DownloadImageTask().execute(bean.getPicPath());
				hold_bar.setVisibility(View.VISIBLE);
				hold_tx.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// After every view update it checks whether the points lost are already too many. The
			// dialog stops after continue is chosen, and is never shown in isCuoti mode.
			if(isOut() && !isContinue && !isCuoti){
				showOut();
			}
		}
	}


	/**
	 *考试得分控制
	 */
	public void getEndResult() {
		// Recounts the totals from the flags that getResult stored. It walks positions 0 to
		// kaotinrMap.size() - 1 of kaotibhList, so the list must hold at least as many keys as the
		// map. For example, three answered questions, two right at 1 point each and one wrong at 2
		// points, give score 2, errorScore 2, doNumber 3 and rightCount 2.
		int doNumberTemp = 0;
		double score = 0;
		int rightCount= 0;
		double errorScoreTemp = 0;
		for (int i = 0; i < kaotinrMap.size(); i++) {
			Kaotinrbean nr = kaotinrMap.get(kaotibhList.get(i));
			// The question's score string is parsed with 1 passed as the fallback value.
			double danScore = StringUtils.toDouble(nr.getScore(), 1);
			if (nr.isDo())
				doNumberTemp++;

			if (nr.isDoRight()){
				rightCount++;
				score += danScore;
			}
			if(nr.isDo() && !nr.isDoRight()){
				errorScoreTemp += danScore;
			}
		}
		this.errorScore = errorScoreTemp;
		this.doNumber = doNumberTemp;
		this.rightCount = rightCount;
		this.score = score;
	}

	/**
	 * 考题结果分析
	 */
	public void getResult(int index, boolean isEnd) {
		// Grades one question by its checked options and stores the result text and the done and
		// right flags on its Kaotinrbean. index here is the parameter, not the field.
		String answer = "";
		boolean isDoboolean = false;
		boolean doRightboolean = false;
		Kaotinrbean nr = kaotinrMap.get(kaotibhList.get(index));
		Optionbean bean = nr.getOptionBean();

		List<OptionContentbean> optionList = bean.getOptionContentList();
		// For single-answer types it counts checked options and records wrong picks in
		// cuotibuffer. The loop breaks once a correct option is found checked. onItemClick allows
		// only one check for these types, so the break skips no other checked option.
		if (!nr.getExamType().equals("3")) {
			int isDo = 0;
			String right = "";
			boolean isTrue = false;
			for (int j = 0; j < optionList.size(); j++) {
				OptionContentbean contentBean = optionList.get(j);
				if (contentBean.isCheck() == true) {
					isDo++;
					if(!contentBean.getIsAnswer().equals("1")){
						if(!cuotibuffer.toString().contains(nr.getKaotibh() + "_" + returnXuhao(j) + ",")){
							cuotibuffer.append(nr.getKaotibh() + "_" + returnXuhao(j) + ",");
						}
					}
				}



				if (contentBean.getIsAnswer().equals("1")) {
					if (contentBean.isCheck() == false) {
						if (contentBean.getIsAnswer().equals("1")) {
							answer = "\n回答错误"
									+ "\n\n正确答案是：" + returnXuhao(j);
							right = "\n\n正确答案是：" + returnXuhao(j);
						}
					} else {
						answer = "\n回答正确" + "\n";
						isTrue = true;
						doRightboolean = true;
						break;
					}
				}
			}

			// With nothing checked the question stays not done and the view is refreshed. A wrong
			// answer opens showError, whose continue button refreshes the view, except at the end
			// of the exam, when no dialog is shown.
			if (isDo == 0) {
				answer = "\n未做";
				updateView();
			} else {
				isDoboolean = true;
				if (isTrue) {
					updateView();
				} else {
					if (!isEnd)
						showError("第" + (index + 1) + "题:\t\t回答错误"
								+ ","
								+ right.replace("\n",
										""));
				}
			}
		} else {
			// For multiple choice, xuanxianggeshu counts correct options, daduigeshu counts
			// correct options that are checked, and myErroroption collects missed correct letters
			// and wrongly checked letters. For example, with answers A and C and checks on A and
			// B, the counts are 2 and 1 and the letters are "BC", so the question is wrong and
			// "id_BC," is recorded.
			StringBuffer xuhao = new StringBuffer("\n正确答案是：");
			int isDo = 0;
			StringBuffer myErroroption = new  StringBuffer();
			boolean bdo = false;
			int xuanxianggeshu = 0;
			int daduigeshu = 0;
			for (int j = 0; j < optionList.size(); j++) {
				OptionContentbean contentBean = optionList.get(j);
				if (contentBean.getIsAnswer().equals("1")) {
					xuanxianggeshu++;
					xuhao.append(returnXuhao(j));
					if (contentBean.isCheck() == true) {
						daduigeshu++;
					} else {
						myErroroption.append(returnXuhao(j));
					}
				} else {
					if (contentBean.isCheck() == true) {
						myErroroption.append(returnXuhao(j));
					}
				}

				if (contentBean.isCheck() == true) {
					// bdo caps isDo at 1, however many options are checked.
					if(!bdo){
						bdo = true;
						isDo++;
					}
				}
			}
			if (xuanxianggeshu == daduigeshu && myErroroption.length() == 0) {
				answer = "\n回答正确";
				doRightboolean = true;
				updateView();
			} else {
				answer = "\n回答错误" + "\n" + xuhao;
				if (isDo > 0) {
					if (!isEnd) {
						showError("第" + (index + 1) + "题:\t\t回答错误" + ","
								+ xuhao);
					}
					if(!cuotibuffer.toString().contains(nr.getKaotibh() + "_" + myErroroption + ",")){
						cuotibuffer.append(nr.getKaotibh() + "_" + myErroroption + ",");
					}
				} else {
					updateView();
				}
			}
			if (isDo == 0) {
				answer = "\n未做";
			} else {
				isDoboolean = true;
			}
		}
		// These stored values are read by getEndResult, by updateView to lock the options, and by
		// isCuoti mode to show the result text.
		nr.setResult(answer);
		nr.setDo(isDoboolean);
		nr.setDoRight(doRightboolean);
	}

	/**
	 * 图片下载异步加载
	 */

	public class DownloadImageTask extends AsyncTask<String, Bitmap, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			return Tools.getInstance().getBitmap(urls[0]);
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				int bmpWidth = result.getWidth();
				int bmpHeight = result.getHeight();
				double myrd = 1.5 * 1;
				float scaleWidth = (float) myrd;
				float scaleHeight = (float) myrd;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// 创建新的图片
				Bitmap resizeBmp = Bitmap.createBitmap(result, 0, 0, bmpWidth,
						bmpHeight, matrix, true);
				img_kaotiimg.setImageBitmap(resizeBmp);
				if ((index <= kaotibhList.size() - 1)){
					String ktbh = kaotibhList.get(index);
					Kaotinrbean bean = kaotinrMap.get(ktbh);
					if (  (bean.getPicPath()!=null) && (!"".equals(bean.getPicPath())) &&(!bean.isSWF())){
						Map<String, Bitmap> map = new HashMap<String, Bitmap>();
						map.put(bean.getPicPath(), resizeBmp);
						bean.setBitMap(map);
					}
					hold_bar.setVisibility(View.GONE);
					hold_tx.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 判断扣分是否超过及格线允许的范围
	 */
	private boolean isOut() {
		// The exam fails once errorScore exceeds 100 - PassScore. With PassScore 90, an errorScore
		// of 11 fails, and exactly 10 does not.
		this.getEndResult();
		if(this.subjectId == 3){

		}
		return (100 - PassScore) < this.errorScore;
	}

	/**
	 * The confirm button leaves through back(). The exit button only closes the dialog, so the
	 * exam continues.
	 */
	public void showBack() {
		LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
		View view = factory.inflate(R.layout.submitdialog, null);
		final TextView tx_info = (TextView) view.findViewById(R.id.submit_kaoti);
		AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
		builder.setView(view);
		builder.setNegativeButton(R.string.dialog_btn_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						back();
					}
				});
			builder.setPositiveButton(R.string.btn_exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
		tx_info.setText(getResources().getString(R.string.msg_kaoshiing));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	* 显示回答内容
	*/
	public void showError(String errorString) {
		LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
		View view = factory.inflate(R.layout.submitdialog, null);
		final TextView tx_info = (TextView) view.findViewById(R.id.submit_kaoti);
		AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
		builder.setView(view);
		builder.setNegativeButton(R.string.dlg_btn_continue,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateView();
					}
				});

		tx_info.setText(errorString);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	* 考试超时显示超时对话框
	*/
	public void showtimeout(){
		if(myContext != null){
			LayoutInflater factory = LayoutInflater.from(myContext);// 提示框
			View view = factory.inflate(R.layout.submitdialog, null);
			final TextView tx_info = (TextView) view.findViewById(R.id.submit_kaoti);
			AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
			builder.setView(view);
			pauseDialogShow = true;
			builder.setNegativeButton(R.string.dlg_btn_continue,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pauseDialogShow = false;
							touchtime = 0;
							new Thread(requestFu).start();
						}
					});
			tx_info.setText("长时间未操作，暂停");
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * 显示答错太多题目，可以继续或重来
	 */
	public void showOut(){
		// Stops the heartbeat and submits the current result without opening the result screen, so
		// a successful submit only shows a toast.
		stopService();
		submitXS(false);
		LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
		View view = factory.inflate(R.layout.submitdialog, null);
		final TextView tx_info = (TextView) view.findViewById(R.id.submit_kaoti);
		AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
		builder.setView(view);
		builder.setNegativeButton(R.string.dlg_btn_continue,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isContinue = true; //不弹窗
						btn_end.setText("重新考试");  //显示重新考试
					}
				});
		builder.setPositiveButton("重新考试",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(activityName.equals("MNKS1Activity")){
							Intent intents = new Intent(KaoshiActivity.this, MNKS1Activity.class);
							startActivity(intents);
							finish();
						}else if(activityName.equals("MNKSActivity")){
							Intent intents = new Intent(KaoshiActivity.this, MNKSActivity.class);
							startActivity(intents);
							finish();
						}else if(activityName.equals("MNKS3Activity")){
							Intent intents = new Intent(KaoshiActivity.this, MNKS3Activity.class);
							startActivity(intents);
							finish();
						}else if(activityName.equals("ZSKSActivity")){
							Intent intents = new Intent(KaoshiActivity.this, ZsksActivity.class);
							startActivity(intents);
							finish();
						}else if(activityName.equals("Zhlx1Activity")){
							Intent intentzh1 = new Intent(KaoshiActivity.this,Zhlx1Activity.class);
							startActivity(intentzh1);
							finish();
						}else if(activityName.equals("Zhlx3Activity")){
							Intent intentzh3 = new Intent(KaoshiActivity.this,Zhlx3Activity.class);
							startActivity(intentzh3);
							finish();
						}
					}
				});

		// For example, doNumber 12 and rightCount 9 report 3 wrong answers and the current
		// errorScore.
		tx_info.setText("您已经做错" + (doNumber - rightCount) + "道题,扣除" + errorScore +"分"
				+"\t\t\n考试不合格，是否继续答题");
		builder.setCancelable(false);
		builder.show();
	}


	/**
	 * 考试完成或交卷
	 */
	private boolean showResult = false;
	public void showResult(boolean myIsTimeEnd) {
		if(!showResult){
			isTimeEnd = myIsTimeEnd;
			LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
			View view = factory.inflate(R.layout.submitdialog, null);
			final TextView tx_info = (TextView) view.findViewById(R.id.submit_kaoti);
			AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
			builder.setView(view);
			builder.setNegativeButton(R.string.dialog_btn_sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							submitXS(true);
							showResult = false;
						}
					});
			if (!isTimeEnd) {
				builder.setPositiveButton(R.string.btn_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showResult = false;
							}
						});
				if (doNumber == count) {
					tx_info.setText("确认要交卷么？");
				} else {
					tx_info.setText("还有" + (count - doNumber)
							+ "题未做,确认要交卷么？");
				}
			} else {
				tx_info.setText(getResources().getString(R.string.msg_time_end));
			}
			builder.setCancelable(false);
			builder.show();
			showResult = true;
		}

	}

	/**
	 * Time used is gloabMin:gloabSce minus the remaining time. For example, 45:00 minus "30":"15"
	 * gives 15 minutes and -15 seconds, which borrows a minute to become 14:45. When lastMin is
	 * "00", a minute is taken first and gloabSce becomes 60, so 45:00 minus 0:20 gives 44 minutes
	 * and 40 seconds.
	 */
	private void turnResult() {
		Intent intent = new Intent(KaoshiActivity.this, KaoshiResultActivity.class);
		int useMin = gloabMin - Integer.parseInt(lastMin);
		if(lastMin.equals("00")){
			useMin--;
			gloabSce = 60;
		}
		int useSec = gloabSce - Integer.parseInt(lastSce);
		if (useSec == 60) {
			useMin++;
			useSec = 0;
		}
		if(useSec < 0){
			useMin--;
			useSec = 60 + useSec;
		}

		intent.putExtra("activityName", activityName);
		intent.putExtra("useMin", useMin);
		intent.putExtra("useSec", useSec);
		intent.putExtra("rightCount", rightCount);
		intent.putExtra("score", score);
		intent.putExtra("isTimeEnd", isTimeEnd);
		intent.putExtra("PassScore", PassScore);
		startActivity(intent);
		finish();
	}

	//是否成绩提交成功后跳转
	private boolean myIsToResult = true;
	/**
	 * Computes used seconds the same way as turnResult, for example 14:45 becomes 885, then posts
	 * on a new thread. myIsToResult tells fatherHandler whether a success opens the result screen.
	 */
	private void submitXS(final boolean isToresult){

		myIsToResult = isToresult;
		subCount++;
		Log.d("Kaoshi", "第"+subCount+"次，提交学时");
		int useMin = gloabMin - StringUtils.toInt(lastMin, 0);
		if(lastMin.equals("00")){
			useMin--;
			gloabSce = 60;
		}
		int useSec = gloabSce - Integer.parseInt(lastSce);
		if (useSec == 60) {
			useMin++;
			useSec = 0;
		}
		if(useSec < 0){
			useMin--;
			useSec = 60 + useSec;
		}
		final int time = useMin * 60 + useSec;
		Runnable submitTask = new Runnable() {

			@Override
			public void run() {
				// 考试成绩
				Map<String, String> params = new HashMap<String, String>();
				params.put("score", new StringBuilder().append((int) score).toString());

				// Drops the trailing comma, so "12_B,15_AC," is sent as "12_B,15_AC".
				String examError = cuotibuffer.toString();
				int length = examError.length();
				if(length > 0)
					examError = examError.substring(0, length - 1);
				params.put("examError", examError);   //错题编号，逗号分隔
				String xybh = StringUtils.getIdCard(KaoshiActivity.this);
				params.put("stuId", xybh);   //考生ID

				String getorgid = StringUtils.getorgid(KaoshiActivity.this);
				String ramdom = Tools.getInstance().getramdom(KaoshiActivity.this, "ramdom");
				String type = Tools.getInstance().gettype(KaoshiActivity.this, "type");
				params.put("OrgRelationId", getorgid);//机构编号
				params.put("systemType", type);
				params.put("random", ramdom);
				String ip = Tools.getInstance().getIP(KaoshiActivity.this, "IP");
				if(!ip.equals(""))
				{
					MyResponse response;
					// With systemType "2", the formal exam posts to SubmitAnswer with its topics,
					// draw id and start time. Practice posts to SubmitPractice, and everything
					// else posts to SubmitExam with the study time and subject.
					if(type.equals("2") && activityName.equals("ZSKSActivity")){  //正式考试
						params.put("Topics", Topics);
						params.put("DrawExamId", DrawExamId);
						params.put("ExamBeginTime", StringUtils.getTimeFormat(startTime));
						response = HttpRequest.getInstance().httpPostForm("http://"+ip + "/Exam/SubmitAnswer", params,  KaoshiActivity.this);
					} else {
						params.put("studyTime", new StringBuilder().append(time).toString());//学时(秒)
						params.put("subjectId", new StringBuilder().append(subjectId).toString());
						if(activityName.equals("Zhlx1Activity") || activityName.equals("Zhlx3Activity")){
							response = HttpRequest.getInstance().httpPostForm("http://"+ip + "/Exam/SubmitPractice", params, KaoshiActivity.this);
						} else {
							response = HttpRequest.getInstance().httpPostForm("http://"+ip + "/Exam/SubmitExam", params, KaoshiActivity.this);
						}
					}
					if (response.code == 200) {
						String returnResult = response.content;
						if(!returnResult.equals("")){
							String code = PaseJsonUtil.getInstence().parseState(returnResult);
							if(code.equals("1")){
								fatherHandler.sendEmptyMessage(SUBMIT_SUCCESS);
							}else{
								// A non-"1" code or an empty body calls submitXS again until
								// subCount passes 3. Because subCount is never reset, there are at
								// most four attempts in total, and a later call starts with fewer
								// retries left. A non-200 response fails at once with no retry.
								if (subCount > 3) {
									Message msg = new Message();
									msg.obj = returnResult;
									msg.what = SUBMIT_FAIL;
									fatherHandler.sendMessage(msg);
								} else {
									submitXS(isToresult);
								}
							}
						} else{
							if (subCount > 3) {
								Message msg = new Message();
								msg.obj = "服务器返回空";
								msg.what = SUBMIT_FAIL1;
								fatherHandler.sendMessage(msg);
							} else {
								submitXS(isToresult);
							}
						}

					}else{
						Message msg = new Message();
						msg.obj = "请求异常，请重试";
						msg.what = SUBMIT_FAIL1;
						fatherHandler.sendMessage(msg);
					}
				}else{
					fatherHandler.sendEmptyMessage(IP_IS_NULL);
				}
			}
		};
		new Thread(submitTask).start();
	}

	/**
	 * The handler is bound to the thread that builds the activity, so the submit thread, requestFu
	 * and MsgReceiver send their UI work here.
	 */
	private Handler fatherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SUBMIT_SUCCESS:
				if(myIsToResult){
					turnResult();
				}else{
					Toast.makeText(KaoshiActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				}
				break;

			case SUBMIT_FAIL:
				String jsonStr = (String) msg.obj;
				String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);
				// Codes "-23" and "-19" mean the hours are already complete. A toast shows the
				// parsed hours and the result screen still opens.
				if (returnCode.equals("-23")) {
					String time = PaseJsonUtil.getInstence().parseTime(jsonStr);
					Toast.makeText(KaoshiActivity.this, "已完成规定的综合学时" + time + "小时,学时不记录", Toast.LENGTH_LONG).show();
					turnResult();
				} else if (returnCode.equals("-19")) {
					String time = PaseJsonUtil.getInstence().parseTime(jsonStr);
					Toast.makeText(KaoshiActivity.this, "已满模拟学时：" + time + "小时,学时不记录", Toast.LENGTH_LONG).show();
					turnResult();
				} else {
					Tools.getInstance().requestError(KaoshiActivity.this, returnCode);
				}
				break;
				
			case SUBMIT_FAIL1:
				String toast = msg.obj.toString();
				Toast.makeText(KaoshiActivity.this, toast, Toast.LENGTH_LONG).show();
				break;

			// One second per message. When a minute is borrowed, 5:00 becomes min 4 and sce 60,
			// then the decrement makes it 4:59. At 0:00 the heartbeat stops and the time-up result
			// dialog opens.
			case UPDATE_TIME:

				if ((sce == 0)) {
					if(min > 0){
						sce = 60;
						min--;
					}else{
						stopService(); //停止心跳
						showResult(true);
					}
				}

				if (sce > 0) {
					sce--;
				}

				String minStr = new StringBuilder().append(min).toString();
				String sceStr = new StringBuilder().append(sce).toString();
				if (min < 10) {
					minStr = "0" + minStr;
				}
				if (sce < 10) {
					sceStr = "0" + sceStr;
				}
				lastMin = minStr;
				lastSce = sceStr;
				tx_showTime.setText(new StringBuilder().append(minStr)
						.append(":").append(sceStr).toString());
				break;
			case IP_IS_NULL:
				Toast.makeText(KaoshiActivity.this, "IP地址为空，请重新登录",
						Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
				break;
			// The pause dialog opens only while the activity is visible, and the heartbeat stops
			// until the user continues.
			case TIME_OUT:
				if(!isStop){
					showtimeout();
					stopService(); //停止心跳
				}
				break;
			case REQUEST_FAIL:
				String code = (String)msg.obj;
				//非0,1返回错误信息
				Tools.getInstance().requestError(KaoshiActivity.this, code);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads a 1-based question number. Input that StringUtils.isInt rejects gets a range hint
	 * instead of a jump.
	 */
	public void showTurn(){
		LayoutInflater factory = LayoutInflater.from(KaoshiActivity.this);// 提示框
		View view = factory.inflate(R.layout.turn, null);
		final EditText ed_turn = (EditText) view.findViewById(R.id.turn_number);
		AlertDialog.Builder builder = new AlertDialog.Builder(KaoshiActivity.this);
		builder.setView(view);
		builder
		.setPositiveButton(R.string.btn_exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
				.setNegativeButton(R.string.dialog_btn_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String indexStr = ed_turn.getText().toString().trim();
								if(StringUtils.isInt(indexStr)){
									int temp = StringUtils.toInt(indexStr, index);
									turn(R.id.turn, temp);
								}else{
									Toast.makeText(KaoshiActivity.this, "请输入大于0 ~ " + count + "之间的整数", Toast.LENGTH_SHORT).show();
								}
							}
						});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 单击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Multiple choice toggles only the tapped option. Other types toggle the tapped option and
		// clear the rest, so with B checked a tap on C leaves only C, and a second tap on C leaves
		// none.
		if ((index <= kaotibhList.size() - 1)) {
			String ktbh = kaotibhList.get(index);
			Kaotinrbean nrbean = kaotinrMap.get(ktbh);
			if (nrbean.getExamType().equals("3")) {
				OptionContentbean option = adapterList.get(position);
				if (option.isCheck()) {
					option.setCheck(false);
				} else {
					option.setCheck(true);
				}
			} else {
				for (int i = 0; i < adapterList.size(); i++) {
					OptionContentbean option = adapterList.get(i);
					if (position == i) {
						if (option.isCheck()) {
							option.setCheck(false);
						} else {
							option.setCheck(true);
						}
					} else {
						option.setCheck(false);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 返回选项
	 */
	private String returnXuhao(int index) {
		String s = "A";
		switch (index) {
		case 0:
			s = "A";
			break;
		case 1:
			s = "B";
			break;
		case 2:
			s = "C";
			break;
		case 3:
			s = "D";
			break;
		}
		return s;
	}

	
    /**
    *检测adobe FLASH
    */
   public boolean hasFlashPlayer(){
      PackageManager pm = this.getPackageManager(); // 获得PackageManager对象
      List<PackageInfo> lsPackageInfo = pm.getInstalledPackages(0);
      for (PackageInfo pi : lsPackageInfo) {
          if (pi.packageName.contains("com.adobe.flashplayer")) {
             hasAdobePlayer = true;
             break;
          }
      }
     return hasAdobePlayer;
   }

	/**
	 * 启动计时心跳
	 */
	public void startService() {
		registBroadcast();   //心跳注册
		touchtime = 0;
		if(thread == null){
			Log.d("Kaoshi", "启动线程");
			thread = new clockThread();
			thread.start();
		}
	}

	private void registBroadcast() {
		if(!isRegistBroad) {
			Log.d("Kaoshi", "注册广播");
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_UPDATEUI);
			broadcastReceiver = new MsgReceiver();
			registerReceiver(broadcastReceiver, filter);
			isRegistBroad = true;
		}
	}

	/**
	 * The receiver branch runs only when this instance holds a receiver. It clears the static flag
	 * and interrupts the thread, which ends when its sleep throws.
	 */
	public void stopService() {
		touchtime = 0;
		if (am != null && pendIntent != null) {
			am.cancel(pendIntent);
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			Log.d("Kaoshi", "注销广播--------");
			isRegistBroad = false;
			broadcastReceiver = null;
			// 计时线程随注册的界面停止，下次startService重新启动
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static flag makes any still-running clockThread skip its broadcasts. The
		// receiver is unregistered before the stopService call below.
		isRegistBroad = false;
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		stopService();  //停止心跳
	}

	/**
	 * 广播
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			currentTime = System.currentTimeMillis();
			if(touchtime < 600 && (currentTime - enterTime)/(1000*60) > 10){   //距上次验证超过10分钟
				Log.d("Kaoshi", "正常考试，时间超过10分钟，进行服务器请求");
				enterTime = System.currentTimeMillis();
				//发送服务器验证
				new Thread(requestFu).start();
			}
			if(touchtime > (300)){
				fatherHandler.sendEmptyMessage(TIME_OUT);
			}else{
				fatherHandler.sendEmptyMessage(UPDATE_TIME);
			}
		}
	}

	/**
	 * Ticks once a second, raising the shared idle counter and broadcasting only while registered
	 * and not paused. It exits when an interrupt hits its sleep.
	 */
	private class clockThread extends Thread{
		public void run() {
			try {
				while(true){
					if(isRegistBroad){
						if(!pauseDialogShow){
							Intent intents = new Intent();
							touchtime += 1;
							intents.setAction(ACTION_UPDATEUI);
							sendBroadcast(intents);
						}
					}
					sleep(1000);
				}
			} catch (InterruptedException e) {

			}
		}
	}

	//发送服务器验证
	Runnable requestFu = new Runnable() {

		@Override
		public void run() {
			// Each run uses a new Thread, so Looper.prepare is called only once per thread and
			// does not throw.
			Looper.prepare();
			Map<String, String> params = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(KaoshiActivity.this);
			params.put("stuId", xybh);			//身份证号码
			String ramdom = Tools.getInstance().getramdom(KaoshiActivity.this, "ramdom");
			String type = Tools.getInstance().gettype(KaoshiActivity.this, "type");
			params.put("random", ramdom);
			String getorgid = StringUtils.getorgid(KaoshiActivity.this);
			params.put("OrgRelationId", getorgid); //当前终端的OrgRelationId参数
			params.put("systemType", type);//当前程序的systemType参数
			String ip = Tools.getInstance().getIP(KaoshiActivity.this, "IP");//服务器地址
			if(!ip.equals(""))
			{
				MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip + "/Student/CheckInfo", params,  KaoshiActivity.this);
				if (response.code == 200) {
					String returnResult = response.content;
					String code = PaseJsonUtil.getInstence().parseState(returnResult);
					// "1" means the login is still valid, so the check time is reset and the
					// heartbeat resumes. Any other code, a null code or a non-200 response goes to
					// REQUEST_FAIL, with an empty string when there is no code.
					if (code != null) {
						if(code.equals("1")){//用户未在其他地方登录,可以正常使用
							//改变时间
							enterTime = System.currentTimeMillis();
							startService();
						}
						else{
							//非0,1返回错误信息
							Message msg = new Message();
							msg.what = REQUEST_FAIL;
							msg.obj = code;
							fatherHandler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = REQUEST_FAIL;
						msg.obj = "";
						fatherHandler.sendMessage(msg);
					}
				}else{
					//请求异常
					Message msg = new Message();
					msg.what = REQUEST_FAIL;
					msg.obj = "";
					fatherHandler.sendMessage(msg);
				}
			}else{
				fatherHandler.sendEmptyMessage(IP_IS_NULL);
			}
		}
	};


}
