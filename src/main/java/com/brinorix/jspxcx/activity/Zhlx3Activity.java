/*
 * Runs the combined subject-three practice quiz. On creation it fetches the question set from the
 * server on a background AsyncTask, and the response goes to myHandler so that parsing and UI
 * updates happen on the main thread. paseJsonMN3 turns the JSON into option lists and question
 * beans, stored in the inherited kaotiMap, kaotinrMap and kaotibhList under the quoted question
 * id. Horizontal flings on the question area page to the next or previous question through turn,
 * and every gesture callback resets touchtime to zero.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * Implements both the gesture listener and a touch listener, so the question views can feed raw
 * touches into detector and get the fling callbacks below.
 */
public class Zhlx3Activity extends KaoshiActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "Main";
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Largest vertical distance, in pixels, that a swipe may drift and still count as a horizontal
	 * page turn.
	 */
	private int FLING_MAX_DRIFT = 50;
	/**
	 * Created on the main thread together with the activity, so messages posted by the background
	 * query are handled there and may touch views. Code 8 carries a non-empty server body, and
	 * code 9 carries the toast text for a failed request.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 case IP_IS_NULL:
	        	Toast.makeText(Zhlx3Activity.this, "IP\u5730\u5740\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
	        	break;
			case 8:
				String jsonStr = msg.obj.toString();
				showDialog(false, "", Zhlx3Activity.this);
				// Only state "1" loads the questions. The navigation buttons are enabled here and
				// nowhere else in this class, so onKeyDown treats an enabled next button as a sign
				// that the questions are loaded.
				String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);
				if (returnCode.equals("1")) {
					enterTime = System.currentTimeMillis();
					isReloadOk = true;
					startService();
					// Parsing must come before fillAdapter and updateView, because they work from
					// the maps it fills.
					paseJsonMN3(jsonStr);
					fillAdapter();
					updateView();
					btn_last.setEnabled(true);
					btn_next.setEnabled(true);
					btn_end.setEnabled(true);
					btn_turn.setEnabled(true);
				} else if(returnCode.equals("-9999")){
					Toast
					.makeText(Zhlx3Activity.this, "\u672a\u751f\u6210\u51fa\u9898\u65b9\u6848",
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other state code is passed to requestError for handling.
					Tools.getInstance().requestError(Zhlx3Activity.this, returnCode);
				}
				break;
			case 9:
				String toast1 = msg.obj.toString();
				showDialog(false, "", Zhlx3Activity.this);
				Toast
				.makeText(Zhlx3Activity.this, toast1,
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRegistBroad = false;
		setContentView(R.layout.kaoti);
		activityName = "Zhlx3Activity";
		SysApplication.getInstance().addActivity(this);
		
		init();
		kaoshi_title.setText("\u7efc\u5408\u79d1\u76ee\u4e09\u7ec3\u4e60");
		showDialog(true,getResources().getString(R.string.msg_query_ing), Zhlx3Activity.this);
		btn_end.setText(getResources().getString(R.string.msg_submit));
		
		// Emptied before the fetch so that the parse adds only this session's questions.
		kaotiMap.clear();
		kaotinrMap.clear();
		kaotibhList.clear();
		// 得到题目信息
		new GetMN3kaoTiTask().execute();
		line_kaoti.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		line_kaoti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// detector.onDown returns false, so the listener does not consume ACTION_DOWN. Making the
		// view clickable lets its own onTouchEvent accept the press, so the later move and up
		// events that make up a fling still reach the listener.
		line_kaoti.setClickable(true);
		myScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		myScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		myScroll.setClickable(true);
	}

	/**
	 * 销毁Activity时停止服务
	 */
	protected void onDestroy() {
		super.onDestroy();
		stopService();
	}
	
	/**
	 * Runs queryMN3Kaoti off the main thread. It always returns null and leaves onPostExecute
	 * empty, since all results travel as handler messages.
	 */
	private class GetMN3kaoTiTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			queryMN3Kaoti();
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
	 * 从服务器查询综合科目三练习题目
	 */
	private void queryMN3Kaoti() {
		// Builds the form from the stored student id, random value, organisation id and system
		// type, with subjectType fixed at "3".
		Map<String, String> params = new HashMap<String, String>();
		String xybh = StringUtils.getIdCard(this);
		String ramdom = Tools.getInstance().getramdom( this,
				"ramdom");
		String type = Tools.getInstance().gettype(
				this, "type");
		
		params.put("stuId", xybh);
		params.put("subjectType", "3");
		params.put("random", ramdom);
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(this,"IP");
		// An empty stored IP skips the request and sends IP_IS_NULL, whose handler shows a toast
		// and exits the application.
		if (!ip.equals("")) {
			MyResponse myResponse = HttpRequest.getInstance().httpPostForm(
				"http://"+ ip +"/Exam/Practice", params,this);
		// Any status other than 200, or a 200 with a null or empty body, becomes a code 9 message
		// with a fixed error text.
		if (myResponse.code == 200) {
			String returnResult = myResponse.content;
			if (returnResult != null && !"".equals(returnResult)) {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = returnResult;
				myHandler.sendMessage(msg);
			} else {
				// 请求服务器失败
				Message msg = new Message();
				msg.what = 9;
				msg.obj = "\u670d\u52a1\u5668\u8fd4\u56de\u7a7a";
				myHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = "\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
			myHandler.sendMessage(msg);
		}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}

	}

	/**
	 * @MethodName:paseJsonMN3
	 * @Description:解析查询题目的Json
	 */
	private void paseJsonMN3(String jsonStr) {
		// Expects a top-level object with Data, PassScore and Duration. A JSONException at any
		// point stops the loop and leaves the questions already parsed in the maps.
		JSONTokener parser = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject) parser.nextValue();
			JSONArray array = jsonObj.getJSONArray("Data");
			// Score and duration go through StringUtils.toInt with 90 and 45 as the second
			// argument. The raw Duration text is kept in lastMin with lastSce set to "0", and min
			// and sce are copied into gloabMin and gloabSce.
			String PassScoreStr = jsonObj.getString("PassScore");
			PassScore = StringUtils.toInt(PassScoreStr, 90);
			String Duration = jsonObj.getString("Duration");
			min = StringUtils.toInt(Duration, 45);
			lastMin=Duration;
			lastSce="0";
			gloabMin = min;
			gloabSce = sce;
			 // count is the number of entries in Data, which includes entries of an unknown
			 // ExamType.
			 count = array.length();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String ktbh = obj.getString("ExamId").trim();
				String kttitle = obj.getString("Question").trim();
				String TopicScore = obj.getString("TopicScore").trim();
				String ktlx = obj.getString("ExamType").trim();
				String answerA = obj.getString("A").trim();
				String answerB = obj.getString("B").trim();
				String answerC = obj.getString("C").trim();
				String answerD = obj.getString("D").trim();
				String answer = obj.getString("Answer").trim();
				List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
				// ExamType "1" gives two options, and "2" gives four options with exactly one
				// marked "1" as correct. For "3", each letter found in Answer marks its own
				// option. Any other type leaves the list empty and the Optionbean size at "0".
				// Options get the index strings "0" to "3" in A-to-D order.
				if (ktlx.equals("1")) {
					OptionContentbean opcA;
					OptionContentbean opcB;
					if (answer.equals("A")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,"1",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"0",false,answerB,null);
					} else {
						opcA = new OptionContentbean("", "0", ktbh, answerA,"0",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"1",false,answerB,null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
				} else if (ktlx.equals("2")) {
					OptionContentbean opcA;
					OptionContentbean opcB;
					OptionContentbean opcC;
					OptionContentbean opcD;
					if (answer.equals("A")) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,"1",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"0",false,answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,"0",false,answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,"0",false,answerD,null);
					} else if(answer.equals("B")){
						opcA = new OptionContentbean("", "0", ktbh, answerA,"0",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"1",false,answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,"0",false,answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,"0",false,answerD,null);
					}else if(answer.equals("C")){
						opcA = new OptionContentbean("", "0", ktbh, answerA,"0",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"0",false,answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,"1",false,answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,"0",false,answerD,null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA,"0",false,answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB,"0",false,answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC,"0",false,answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD,"1",false,answerD,null);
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
					// Letters are matched anywhere in Answer, so "ACD" marks A, C and D with "1"
					// and B with "0".
					if (answer.indexOf("A") != -1) {
						opcA = new OptionContentbean("", "0", ktbh, answerA,"1",false,answerA,null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA,"0",false,answerA,null);
					}
					if (answer.indexOf("B") != -1) {
						opcB = new OptionContentbean("", "1", ktbh, answerB,"1",false,answerB,null);
					}else{
						opcB = new OptionContentbean("", "1", ktbh, answerB,"0",false,answerB,null);
					}
					if (answer.indexOf("C") != -1) {
						opcC = new OptionContentbean("", "2", ktbh, answerC,"1",false,answerC,null);
					}else{
						opcC = new OptionContentbean("", "2", ktbh, answerC,"0",false,answerC,null);
					}
					if (answer.indexOf("D") != -1) {
						opcD = new OptionContentbean("", "3", ktbh, answerD,"1",false,answerD,null);
					}else{
						opcD = new OptionContentbean("", "3", ktbh, answerD,"0",false,answerD,null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}
				Optionbean option = new Optionbean(optionContentList.size()
						+ "", optionContentList);
				String imgPath = "";
				boolean isSWF = false;
				boolean isGIF = false;
				// The extension checks are substring matches, so a path containing ".gif" sets
				// isGIF and one containing ".swf" sets isSWF. A blank ImagePath leaves both false
				// and the path empty.
				if (!obj.getString("ImagePath").trim().equals("")) {
					imgPath = obj.getString("ImagePath").trim();
					if (imgPath.indexOf(".swf") != -1) {
						isSWF = true;
					}
					if (imgPath.indexOf(".gif") != -1) {
						isGIF = true;
					}
				}
				Kaotinrbean nr = new Kaotinrbean(ktbh, kttitle, ktlx,
						TopicScore, imgPath, option, "\n\u672a\u505a", null, false,
						false, isSWF, isGIF);
				// Ids are wrapped in double quotes before they are used as keys, so id 101 is
				// stored under a key that includes the quote characters in all three structures.
				// kaotibhList keeps the server order.
				kaotiMap.put("\"" + ktbh + "\"", optionContentList);
				kaotibhList.add("\"" + ktbh + "\"");
				kaotinrMap.put("\"" + ktbh + "\"", nr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the questions load, the next button is disabled, so back leaves directly to
		// NetStudyActivity. After loading, showBack handles the exit. The back key is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (btn_next.isEnabled()) {
				showBack();
			} else {
				Intent intent = new Intent(Zhlx3Activity.this, NetStudyActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a press at x=300 and release at x=120 with 20 px of vertical drift gives
		// left=180 and turns to the next question. The same swipe with 60 px of drift turns
		// nothing. Any horizontal distance above zero counts, since there is no minimum length.
		touchtime = 0;
		final float left = e1.getX() - e2.getX();
		final float right = e2.getX() - e1.getX();
		float up_down = Math.abs(e1.getY() - e2.getY());
		Log.d("HD", left + "---" + up_down+"-----"+right+"----"+up_down);
			if (left > 0 && up_down < FLING_MAX_DRIFT) {
				turn(R.id.next, index);
			} else if (right > 0 && up_down < FLING_MAX_DRIFT) {
				turn(R.id.last, index);
			}
		return false;
	}

	/**
	 * Each of these callbacks only resets touchtime, and returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		touchtime = 0;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		touchtime = 0;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		touchtime = 0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		touchtime = 0;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		touchtime = 0;
		return false;
	}

	/**
	 * Unlike the listeners set in onCreate, this one consumes every event by returning true after
	 * feeding the detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchtime = 0;
		detector.onTouchEvent(event);
		return true;
	}

}
