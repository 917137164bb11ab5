/*
 * Runs sequential practice for one subject: the question count is fetched first and split into
 * 100-question ranges for a spinner, and then the chosen range is fetched and loaded into the
 * inherited question collections. onCreate starts GetkaoTiQtyTask, whose queryQty posts to
 * ExamOrderCount off the UI thread and reports back through myHandler, where QTY_SUCCESS fills the
 * spinner via fenduan. A spinner selection starts kaotiRun, whose queryKaoti posts the selected
 * range to ExamOrderExercise and passes the JSON to myHandler as message 6. There paseJsonMN1
 * rebuilds kaotiMap, kaotinrMap and kaotibhList before the view is refreshed. Swipes on the
 * question area go through the GestureDetector to turn questions, and every gesture callback
 * resets touchtime.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 顺序练习页面
 * 
 */
public class Sxlx1Activity extends KaoshiActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemSelectedListener {
	/** 常量 */
	private static final String TAG = "Main";// 日志标记

	/**
	 * Holds the "start-stop" ranges built by fenduan; its selected text decides which questions
	 * queryKaoti asks for.
	 */
	private Spinner sp_qty;
	/**
	 * Total question count from ExamOrderCount; written on the background thread by queryQty and
	 * read by fenduan.
	 */
	private int qty = 0;

	// 判断用户手势
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Subject id sent with both requests; the "subject" extra replaces this default and must parse
	 * as an integer.
	 */
	private String sxsubject = "1";
	/** 滑动时允许的最大纵向偏移 */
	private int FLING_MAX_DRIFT = 50;
	/**
	 * Message codes for myHandler; the question fetch uses the literal codes 6 (success) and 7
	 * (failure text) instead.
	 */
	private final static int QTY_SUCCESS = 14;
	private final static int QTY_FAIL = 15;
	private final static int SX_SUCCESS = 16;
	private final static int SX_FAIL = 17;
	/**
	 * Backing list for the spinner adapter; fenduan only appends to it.
	 */
	private List<String> spinnerValue = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	/**
	 * Sets the title from the subject ("1" and "3" get specific titles), clears any stored
	 * questions and starts the count query. Questions are loaded only later, once a range is
	 * selected in the spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sxkaoti);
		activityName = "Sxlx1Activity";
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		if (intent != null) {
			sxsubject = intent.getStringExtra("subject");
		}
		init();
		subjectId = Integer.parseInt(sxsubject);
		if (sxsubject.equals("1")) {
			kaoshi_title.setText("科目一顺序练习");
		} else if (sxsubject.equals("3")) {
			kaoshi_title.setText("科目三顺序练习");
		} else {
			kaoshi_title.setText("顺序练习");
		}

		sp_qty=(Spinner)findViewById(R.id.sp_qty);
		sp_qty.setOnItemSelectedListener(this);
		
	    showDialog(true, getResources().getString(R.string.msg_query_ing),
				Sxlx1Activity.this);
	    btn_end.setText(getResources().getString(R.string.msg_submit));
		
		kaotiMap.clear();
		kaotinrMap.clear();
		kaotibhList.clear();
		// The loading dialog opened above stays up until myHandler receives QTY_SUCCESS, QTY_FAIL
		// or IP_IS_NULL.
		new GetkaoTiQtyTask().execute();
		
		line_kaoti.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		line_kaoti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Being clickable lets the view consume ACTION_DOWN, so the rest of the gesture keeps
		// reaching the detector even though onDown returns false; the same holds for myScroll
		// below.
		line_kaoti.setClickable(true);

		myScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		myScroll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		myScroll.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService();
	}

	/**
	 * Started on a new Thread from onItemSelected, so the network call in queryKaoti stays off the
	 * UI thread.
	 */
	Runnable kaotiRun = new Runnable() {

		@Override
		public void run() {
			// 查询考题
			queryKaoti();
		}
	};

	private class GetkaoTiTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			// 查询考题
			queryKaoti();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private class GetkaoTiQtyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			// 查询考题数量
			queryQty();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Builds the range request from the spinner text and reports through myHandler: state "1"
	 * sends message 6 with the raw JSON; another state, an empty body or a non-200 code sends
	 * message 7 with toast text; an empty stored IP sends IP_IS_NULL.
	 */
	private void queryKaoti() {
		Map<String, String> params = new HashMap<String, String>();
		String sp_value=this.sp_qty.getSelectedItem().toString(); 
		String start="1";
		String stop="100";
		// "101-200" splits into start 101 and end 200; text without a dash keeps the 1–100
		// default.
		if(sp_value.contains("-"))
		{
			String startstop[]=sp_value.split("-");
			start=startstop[0];
			stop=startstop[1];
		}
		
		String xybh = StringUtils.getIdCard(this);
		params.put("stuId", xybh);
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		String type = Tools.getInstance().gettype(this, "type");
		params.put("systemType", type);
		params.put("random", ramdom);
		params.put("start", start);
		params.put("end", stop);
		params.put("subjectId", sxsubject);

		String ip = Tools.getInstance().getIP(this, "IP");

		if (!ip.equals("")) {
			HttpRequest httprequest = HttpRequest.getInstance();
			MyResponse response = httprequest
					.httpPostForm("http://"+ip+"/Exam/ExamOrderExercise",
							params, Sxlx1Activity.this);

			if (response.code == 200) {
				String returnResult = response.content;
				if (returnResult != null && (!"".equals(returnResult))) {
					String value = PaseJsonUtil.getInstence().parseState(returnResult);
					if (value.equals("1")) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = returnResult;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 7;
						msg.obj = "失败，服务器返回value =" + value;
						myHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 7;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	/**
	 * Same request fields as queryKaoti, minus the range; the count is parsed only when the state
	 * is "1", and any other outcome sends QTY_FAIL, which just hides the dialog.
	 */
	private void queryQty() {
		

		Map<String, String> params = new HashMap<String, String>();
		String xybh = StringUtils.getIdCard(this);
		params.put("stuId", xybh);
		String orgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", orgid);
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		String type = Tools.getInstance().gettype(this, "type");
		params.put("systemType", type);
		params.put("random", ramdom);
		params.put("subjectId", sxsubject);

		String ip = Tools.getInstance().getIP(this, "IP");

		if (!ip.equals("")) {
			HttpRequest httprequest = HttpRequest.getInstance();
			MyResponse response = httprequest.httpPostForm("http://"+ip+"/Exam/ExamOrderCount",
					params, Sxlx1Activity.this);

			if (response.code == 200) {
				String returnResult = response.content;
				if (returnResult != null && (!"".equals(returnResult))) {
					String value = PaseJsonUtil.getInstence().parseState(returnResult);
					if (value.equals("1")) {
						// qty is assigned before QTY_SUCCESS is sent, so the handler's fenduan
						// sees the new value.
						qty = parseCount(returnResult);
						myHandler.sendEmptyMessage(QTY_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(QTY_FAIL);
					}
				} else {
					
					myHandler.sendEmptyMessage(QTY_FAIL);
				}
			} else {
				
				myHandler.sendEmptyMessage(QTY_FAIL);
			}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	//解析数量
	public int parseCount(String xyxxJsonStr) {
		// Returns 0 for a null or empty string, or when parsing or reading Count throws; for
		// example {"Count":250} gives 250.
		int count=0;
		if (!("".equals(xyxxJsonStr)) && xyxxJsonStr != null) {
			JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
			try {
				// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
				// 如果此时的读取顺序不对，就会抛出异常。
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				count = jsonObj.getInt("Count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	// 按每段100题划分下拉框的题号区间
	private void fenduan()
	{
		// Splits qty into ranges of 100, rounding the number of ranges up. For qty 250: 250 % 100
		// is 50, so 3 ranges, "1-100", "101-200" and "201-250". qty 200 gives exactly 2 ranges,
		// and qty 0 gives none.
		int duanshu=0;
		if(qty%100==0)
		{
			duanshu=qty/100;
		}
		else
		{
			duanshu=qty/100+1;
		}
		for(int i=0;i<duanshu;i++)
		{
			int start=0;
			if(i==0)
			{
				start=1;
			}
			else
			{
				start=(i*100+1);
			}
			int stop=(i+1)*100;
			// Only the last range is clipped to qty; full ranges end at a multiple of 100.
			if((i==duanshu-1)&&(stop>qty))
			{
				stop=qty;
			}
			String sp=start+"-"+(stop);
			spinnerValue.add(sp);
		}
		
	}
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and can
	 * touch views for messages sent from the background requests.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				String jsonStr = msg.obj.toString();
				showDialog(false, "", Sxlx1Activity.this);
				// The question collections and the position are reset on the UI thread right
				// before a fetched range is parsed, so only that range is shown.
				kaotiMap.clear();
				kaotinrMap.clear();
				kaotibhList.clear();
				// Resets the position so the newly loaded range starts at its first question.
				index = 0;
				paseJsonMN1(jsonStr);
				fillAdapter();
				updateView();
				// The buttons are enabled only after a range is loaded; onKeyDown uses btn_next's
				// state to tell whether questions are showing.
				btn_last.setEnabled(true);
				btn_next.setEnabled(true);
				btn_end.setEnabled(true);
				btn_turn.setEnabled(true);
				break;
			case 7:
				showDialog(false, "", Sxlx1Activity.this);
				String str = msg.obj.toString();
				Toast.makeText(Sxlx1Activity.this, str, Toast.LENGTH_SHORT)
						.show();
				break;
			case QTY_SUCCESS:
				showDialog(false, "", Sxlx1Activity.this);
				// Setting the adapter gives the spinner its ranges, and the selection it reports
				// reaches onItemSelected, which fetches that range.
				fenduan();
				adapter = new ArrayAdapter<String>(Sxlx1Activity.this,
						R.layout.spinner_item, spinnerValue);
				
				sp_qty.setAdapter(adapter);
				break;
			case QTY_FAIL:
				showDialog(false, "", Sxlx1Activity.this);
				break;
			
			// Shows a toast and exits the whole application through SysApplication, since no
			// request can be built without the stored IP.
			case IP_IS_NULL:
				Toast.makeText(Sxlx1Activity.this, "IP地址为空，请重新登录",
						Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
			default:
				break;
			}
		}

	};

	/**
	 * 解析模拟考试问题
	 * 
	 * @param jsonStr
	 */
	private void paseJsonMN1(String jsonStr) {
		
		// Each Data item becomes an option list and a Kaotinrbean keyed by its ExamId. A missing
		// key throws JSONException, which ends the loop; items stored before it remain.
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray array = jsonObj.getJSONArray("Data");
			// count takes the number of items returned for the range, e.g. 100 for "1-100".
			count = array.length();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String ktbh = obj.getString("ExamId").trim();// 题库中考题Id
				String kttitle = obj.getString("Question").trim();// 试题内容
				String ktlx = obj.getString("ExamType").trim();// 试题类型
				String answerA = obj.getString("A").trim();
				String answerB = obj.getString("B").trim();
				String answerC = obj.getString("C").trim();
				String answerD = obj.getString("D").trim();
				String answer = obj.getString("Answer").trim();
				obj.getString("Explain").trim();
				// 将考题详细内容存入数组中
				List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
				// True/false question: two options, where the fifth argument is "1" for A when
				// Answer is "A" and for B otherwise.
				if (ktlx.equals("1")) {
					// 判断题
					OptionContentbean opcA = null;
					OptionContentbean opcB = null;

					if (answer.equals("A")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"1", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"0", false, answerB, null);
					} else {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"1", false, answerB, null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
				} else if (ktlx.equals("2")) {
					// 单选题
					OptionContentbean opcA = null;
					OptionContentbean opcB = null;
					OptionContentbean opcC = null;
					OptionContentbean opcD = null;

					// Single choice: Answer "A", "B" or "C" marks that option; any other value,
					// including an empty one, marks D.
					if (answer.equals("A")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"1", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"0", false, answerD, null);
					} else if (answer.equals("B")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"1", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"0", false, answerD, null);
					} else if (answer.equals("C")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"1", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"0", false, answerD, null);
					} else {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"1", false, answerD, null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				} else if (ktlx.equals("3")) {
					// 多选题
					OptionContentbean opcA = null;
					OptionContentbean opcB = null;
					OptionContentbean opcC = null;
					OptionContentbean opcD = null;

					// Multiple choice: each letter found anywhere in Answer marks its option, e.g.
					// "ABD" marks A, B and D but not C.
					if (answer.indexOf("A")!=-1) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"1", false, answerA, null);
					} else {
						opcA = new OptionContentbean("", "0", ktbh, answerA,
								"0", false, answerA, null);
					}
					if (answer.indexOf("B")!=-1) {
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"1", false, answerB, null);
					} else {
						opcB = new OptionContentbean("", "1", ktbh, answerB,
								"0", false, answerB, null);
					}
					if (answer.indexOf("C")!=-1) {
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"1", false, answerC, null);
					} else {
						opcC = new OptionContentbean("", "2", ktbh, answerC,
								"0", false, answerC, null);
					}
					if (answer.indexOf("D")!=-1) {
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"1", false, answerD, null);
					} else {
						opcD = new OptionContentbean("", "3", ktbh, answerD,
								"0", false, answerD, null);
					}

					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}

				// Types other than "1", "2" and "3" leave the list empty, so the option count is
				// "0".
				Optionbean option = new Optionbean(
						optionContentList.size() + "", optionContentList);
				String imgPath = "";
				boolean isSWF = false;
				boolean isGIF = false;
				// The path is kept only when non-blank; the flags are set by substring, so a path
				// containing both ".swf" and ".gif" sets both.
				if (!obj.getString("ImagePath").trim().equals("")) {
					imgPath = obj.getString("ImagePath").trim();

					if (imgPath.indexOf(".swf") != -1) {
						isSWF = true;
					}
					if (imgPath.indexOf(".gif") != -1) {
						isGIF = true;
					}
				}
				Kaotinrbean nr = new Kaotinrbean(ktbh, kttitle, ktlx, "1.0",
						imgPath, option, "\n未做", null, false, false, isSWF, isGIF);
				// The same quoted ExamId keys all three collections, and kaotibhList keeps the
				// server's order.
				kaotiMap.put("\"" + ktbh + "\"", optionContentList);
				kaotibhList.add("\"" + ktbh + "\"");
				kaotinrMap.put("\"" + ktbh + "\"", nr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 系统返回键监听
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true, so the event is consumed. With questions loaded it calls
		// showBack; otherwise it opens NetStudyActivity and finishes this one.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (btn_next.isEnabled()) {
				showBack();
			} else {
				Intent intent = new Intent(this, NetStudyActivity.class);
				startActivity(intent);

				finish();
			}
			// 拦截event不做其他反应
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Any horizontal movement counts, as long as the vertical drift is under 50. For example, a
	 * move from (300,200) to (100,230) has dx 200 and drift 30, so it turns to the next question;
	 * the reverse move turns back.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0

		// A swipe to the left moves to the next question and a swipe to the right to the previous
		// one. Either only counts while the vertical drift stays under FLING_MAX_DRIFT.
		if ((e1.getX() - e2.getX()) > 0
				&& Math.abs(e1.getY() - e2.getY()) < FLING_MAX_DRIFT) {

			turn(R.id.next, index);
		} else if ((e2.getX() - e1.getX()) > 0
				&& Math.abs(e1.getY() - e2.getY()) < FLING_MAX_DRIFT) {

			turn(R.id.last, index);
		}
		// Returning false leaves the fling unconsumed by this listener.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
		return false;
	}

	/**
	 * Forwards the event to the detector but always returns true, so the touched view does not
	 * handle the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchtime = 0; // 触屏后超过重新登录时间的设定值，把touchtime置0
		detector.onTouchEvent(event);
		return true;
	}
	/**
	 * Every selection, including the first one reported after the adapter is set, shows the
	 * loading dialog and refetches the chosen range, replacing the questions shown.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 选择spinner后按所选区间查询考题
		showDialog(true, getResources().getString(R.string.msg_query_ing),
				Sxlx1Activity.this);
		new Thread(kaotiRun).start();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
