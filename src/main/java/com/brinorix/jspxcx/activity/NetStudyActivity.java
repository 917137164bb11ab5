/*
 * Shows a study menu whose layout and button actions depend on the stored "type" setting, and
 * starts XueshiSevice when that type is "1". Most buttons open another activity directly. The
 * theory and scene buttons instead show a progress dialog and post a form request on a background
 * thread. The thread reports its result to myHandler, which runs on the UI thread, hides the
 * dialog, and opens TreeViewActivity or KaoshiSceen or shows a toast. onClick reads and updates
 * btn_click_time, which throttles every button on this screen.
 */
package com.brinorix.jspxcx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.jspxcx.util.XueshiSevice;
import com.brinorix.wsxx.R;

import java.util.HashMap;
import java.util.Map;

public class NetStudyActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_study, btn_sub1, btn_sub3, btn_scene, btn_cuoti,
			btn_back, btn_pxxq, btn_sxlx1, btn_sxlx3, btn_zsks, btn_zhlx;
	/**
	 * Starts at 0, so the first click after the activity is created is never throttled by onClick.
	 */
	long btn_click_time = 0;
	/**
	 * Codes 0 to 4 are the message types myHandler handles: TREE* come from treeRun, SCEEN* from
	 * sceenRun, and IP_IS_NULL from either runnable.
	 */
	private static final int TREESUCCESS = 0;
	private static final int TREEFAIL = 1;
	private static final int SCEENSUCCESS = 2;
	private static final int SCEENFAIL = 3;
	private static final int IP_IS_NULL = 4;
	/**
	 * init keeps line_chu visible only when type is "1", and line_jixu visible only for other
	 * types.
	 */
	private LinearLayout line_chu, line_jixu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(NetStudyActivity.this);
		setContentView(R.layout.learn);
		init();

		// For type "1", Xueshistartrun is set to true in both branches. The service is started
		// only when the static flag Xueshisevicestart is false.
		if (Tools.getInstance().gettype(NetStudyActivity.this, "type")
				.equals("1")) {
			if (!XueshiSevice.Xueshisevicestart) {
				XueshiSevice.Xueshistartrun = true;
				Intent intentser = new Intent(NetStudyActivity.this,
						XueshiSevice.class);
				startService(intentser);
			} else {
				XueshiSevice.Xueshistartrun = true;
			}
		}
	}

	private void init() {
		line_chu = (LinearLayout) findViewById(R.id.line_chu);
		line_jixu = (LinearLayout) findViewById(R.id.line_jixu);
		btn_study = (Button) findViewById(R.id.lilunstudy);
		btn_sub1 = (Button) findViewById(R.id.subject1);
		btn_sub3 = (Button) findViewById(R.id.subject3);
		btn_scene = (Button) findViewById(R.id.scene);
		btn_cuoti = (Button) findViewById(R.id.cuotilist);
		btn_back = (Button) findViewById(R.id.btn_net_back);
		btn_pxxq = (Button) findViewById(R.id.pxxq);
		btn_sxlx1 = (Button) findViewById(R.id.kmysxlx);
		btn_sxlx3 = (Button) findViewById(R.id.kmssxlx);
		btn_zsks = (Button) findViewById(R.id.zsks);
		btn_zhlx = (Button) findViewById(R.id.btn_zhlx);
		btn_zhlx.setOnClickListener(this);
		btn_zsks.setOnClickListener(this);
		btn_sxlx1.setOnClickListener(this);
		btn_sxlx3.setOnClickListener(this);
		btn_study.setOnClickListener(this);
		btn_sub1.setOnClickListener(this);
		btn_sub3.setOnClickListener(this);
		btn_scene.setOnClickListener(this);
		btn_cuoti.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_pxxq.setOnClickListener(this);
		// For types other than "1", subject1 and subject3 get new backgrounds and labels. subject1
		// still opens MNKS1Activity in onClick, but subject3 is routed by type there.
		if (!Tools.getInstance().gettype(NetStudyActivity.this, "type")
				.equals("1")) {
			line_chu.setVisibility(View.GONE);
			btn_sub1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mnlx));
			btn_sub3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sxlx));
			btn_sub1.setText("模拟练习");
			btn_sub3.setText("顺序练习");
		} else {
			line_jixu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen resumes, FinishActivityManager is asked to finish
		// TreeViewActivity, which the TREESUCCESS branch opens.
		FinishActivityManager.getManager().finishActivity(TreeViewActivity.class);
	}
	@Override
	public void onClick(View v) {
		// btn_click_time is updated on every click. The first click always passes because the
		// time starts at 0. After that, each click within 10 s of the last click is refused and
		// restarts the 10 s wait, so repeated tapping keeps the buttons locked.
		if (System.currentTimeMillis() - btn_click_time < 10000) {
			Toast.makeText(NetStudyActivity.this, "点击过快，请10秒后重试",
					Toast.LENGTH_SHORT).show();
			btn_click_time = System.currentTimeMillis();
		} else {
			btn_click_time = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.btn_net_back:
				Intent backintent = new Intent(NetStudyActivity.this,
						MainActivity.class);
				// MainActivity receives flag "notlogin" here, the same as from the back key in
				// onKeyDown, so the two exits behave alike.
				backintent.putExtra("flag", "notlogin");
				startActivity(backintent);
				finish();
				break;
			case R.id.lilunstudy:
				// Type "1" opens TreenIndexActivity with no network call. Other types fetch the
				// tree through treeRun, and the dialog shown here stays up until myHandler handles
				// one of the messages treeRun sends.
				if (Tools.getInstance().gettype(NetStudyActivity.this, "type")
						.equals("1")) {
					Intent indexIntent = new Intent(NetStudyActivity.this,
							TreenIndexActivity.class);
					startActivity(indexIntent);
					NetStudyActivity.this.finish();
				} else {
					showDialog(true, getResources().getString(
							R.string.msg_get_netstudyvideo), NetStudyActivity.this);
					new Thread(treeRun).start();
				}
				break;
			case R.id.subject1:
				Intent intent = new Intent(NetStudyActivity.this,
						MNKS1Activity.class);
				startActivity(intent);
				NetStudyActivity.this.finish();
				break;
			case R.id.subject3:
				if (Tools.getInstance().gettype(NetStudyActivity.this, "type")
						.equals("1")) {
					Intent mnks3Intent = new Intent(NetStudyActivity.this,
							MNKS3Activity.class);
					startActivity(mnks3Intent);
					NetStudyActivity.this.finish();
				} else {
					Intent sxIntent = new Intent(NetStudyActivity.this,
							Sxlx1Activity.class);
					// Non-type-"1" users get Sxlx1Activity with subject "100". The kmysxlx and
					// kmssxlx buttons below pass "1" and "3".
					sxIntent.putExtra("subject", "100");
					startActivity(sxIntent);
					NetStudyActivity.this.finish();
				}
				break;
			case R.id.cuotilist:
				Intent myCuotiIntent = new Intent(NetStudyActivity.this,
						MyCuoTiActivity.class);
				startActivity(myCuotiIntent);
				NetStudyActivity.this.finish();
				break;
			case R.id.scene:
				showDialog(true, getResources().getString(
						R.string.msg_get_sceenvideo), NetStudyActivity.this);
				new Thread(sceenRun).start();
				break;
			case R.id.pxxq:
				Intent xqIntent = new Intent(NetStudyActivity.this,
						PxxqActivity.class);
				startActivity(xqIntent);
				NetStudyActivity.this.finish();
				break;
			// Unlike the cases above, this case and the three below do not call finish, so this
			// activity stays on the back stack beneath the screen they open.
			case R.id.zsks:
				Intent zsksIntent = new Intent(NetStudyActivity.this,
						ZsksActivity.class);
				startActivity(zsksIntent);
				break;
			case R.id.kmysxlx:
				Intent sxIntent = new Intent(NetStudyActivity.this,
						Sxlx1Activity.class);
				sxIntent.putExtra("subject", "1");
				startActivity(sxIntent);
				break;
			case R.id.kmssxlx:
				Intent sx3Intent = new Intent(NetStudyActivity.this,
						Sxlx1Activity.class);
				sx3Intent.putExtra("subject", "3");
				startActivity(sx3Intent);
				break;
			case R.id.btn_zhlx:
				Intent zhlxIntent = new Intent(NetStudyActivity.this,
						ZhlxActivity.class);
				startActivity(zhlxIntent);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on a separate Thread started from onClick, so the blocking HTTP post stays off the UI
	 * thread. Results reach the UI only through myHandler messages. stuId, random, OrgRelationId
	 * and systemType are read from stored values each time it runs.
	 */
	Runnable treeRun = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(NetStudyActivity.this);
			String ramdom = Tools.getInstance().getramdom(
					NetStudyActivity.this, "ramdom");
			String type = Tools.getInstance()
					.gettype(NetStudyActivity.this, "type");
			params.put("stuId", xybh);
			params.put("random", ramdom);
			String getorgid = StringUtils.getorgid(NetStudyActivity.this);
			params.put("OrgRelationId", getorgid);
            params.put("systemType", type);
			String ip = Tools.getInstance().getIP(NetStudyActivity.this, "IP");
			// An empty stored IP skips the request and sends IP_IS_NULL, which makes myHandler
			// exit the application.
			if (!ip.equals("")) {

				MyResponse response = HttpRequest.getInstance().httpPostForm(
						"http://" + ip + "/Exam/TheorTrain", params,
						NetStudyActivity.this);
				// Outcomes are checked in order: a non-200 code gives a network message, a 200
				// with a null or empty body gives "server returned empty", and a body without the
				// Value key gives TREEFAIL with the raw body appended.
				if (response.code == 200) {
					String returnResult = response.content;
					if (returnResult != null && !"".equals(returnResult)) {
						// The check is a substring test, not a JSON parse. For example,
						// {"Value":[]} passes, while {"value":1} fails because the match is
						// case-sensitive and includes the quotes.
						if (returnResult.contains("\"Value\"")) {
							Message msg = new Message();
							msg.what = TREESUCCESS;
							msg.obj = returnResult;
							myHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = TREEFAIL;
							msg.obj = "服务器返回json格式不正确：" + returnResult;
							myHandler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.what = TREEFAIL;
						msg.obj = "服务器返回空";
						myHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = TREEFAIL;
					msg.obj = "请求异常，请检查网络";
					myHandler.sendMessage(msg);
				}
			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}
		}
	};

	/**
	 * Builds the same four form fields as treeRun and posts them to /Exam/ExamScene. Unlike
	 * treeRun, it does not check for a Value key, so any non-empty body with code 200 is sent as
	 * SCEENSUCCESS.
	 */
	Runnable sceenRun = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(NetStudyActivity.this);
			String ramdom = Tools.getInstance().getramdom(
					NetStudyActivity.this, "ramdom");
			String type = Tools.getInstance()
					.gettype(NetStudyActivity.this, "type");
			params.put("stuId", xybh);
			params.put("random", ramdom);
			String getorgid = StringUtils.getorgid(NetStudyActivity.this);
			params.put("OrgRelationId", getorgid);
			params.put("systemType", type);
			String ip = Tools.getInstance().getIP(NetStudyActivity.this, "IP");
			if (!ip.equals("")) {

				MyResponse response = HttpRequest.getInstance().httpPostForm(
						"http://" + ip + "/Exam/ExamScene", params,
						NetStudyActivity.this);
				if (response.code == 200) {
					String returnResult = response.content;
					if (returnResult != null && !"".equals(returnResult)) {

						Message msg = new Message();
						msg.what = SCEENSUCCESS;
						msg.obj = returnResult;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = SCEENFAIL;
						msg.obj = "服务器返回空";
						myHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = SCEENFAIL;
					msg.obj = "请求异常，请检查网络";
					myHandler.sendMessage(msg);
				}
			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}
		}
	};

	/**
	 * The handler is created in a field initializer while the activity is constructed on the main
	 * thread, so handleMessage runs there. That is why it can dismiss dialogs, show toasts and
	 * start activities.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TREESUCCESS) {
				showDialog(false, "", NetStudyActivity.this);
				// The raw response body is passed unparsed as the "data" extra. TreeViewActivity
				// is then expected to read it, and this activity finishes.
				String returnResult = msg.obj.toString();
				Intent treeIntent = new Intent(NetStudyActivity.this,
						TreeViewActivity.class);
				treeIntent.putExtra("data", returnResult);
				startActivity(treeIntent);
				NetStudyActivity.this.finish();
			} else if (msg.what == TREEFAIL) {
				String toast = msg.obj.toString();
				showDialog(false, "", NetStudyActivity.this);
				Toast.makeText(NetStudyActivity.this, toast, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == SCEENSUCCESS) {
				showDialog(false, "", NetStudyActivity.this);
				// Same hand-off as the tree case, using KaoshiSceen with the ExamScene body as
				// "data".
				String returnResult = msg.obj.toString();
				Intent sceenIntent = new Intent(NetStudyActivity.this,
						KaoshiSceen.class);
				sceenIntent.putExtra("data", returnResult);
				startActivity(sceenIntent);
				NetStudyActivity.this.finish();
			} else if (msg.what == SCEENFAIL) {
				String toast = msg.obj.toString();
				showDialog(false, "", NetStudyActivity.this);
				Toast.makeText(NetStudyActivity.this, toast, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == IP_IS_NULL) {
				showDialog(false, "", NetStudyActivity.this);
				Toast.makeText(NetStudyActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				// After the toast, SysApplication.exit is called, which ends the app rather than
				// returning to a login screen.
				SysApplication.getInstance().exit();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The back key is consumed (handled stays true) and replaced by the same navigation as
		// btn_net_back. All other keys go to the default handling and use its return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NetStudyActivity.this, MainActivity.class);
			intent.putExtra("flag", "notlogin");
			startActivity(intent);
			NetStudyActivity.this.finish();

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
