/*
 * Loads a simulated subject-3 exam from the server and lets the user page through it with buttons
 * or horizontal swipes. onCreate clears the question collections shared with KaoshiActivity and
 * starts GetMN3kaoTiTask, whose background thread calls queryMN3Kaoti to POST a form. Every
 * outcome is passed to myHandler as a message; on success the handler starts the timer service,
 * paseJsonMN3 fills kaotiMap, kaotinrMap and kaotibhList, and the view is built and its buttons
 * enabled. The gesture callbacks reset touchtime, and onFling turns to the next or previous
 * question.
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
 * 
 * 类说明:模拟考试3
 */
public class MNKS3Activity extends KaoshiActivity implements View.OnTouchListener,  GestureDetector.OnGestureListener{
	private static final String TAG = "Main";
	/**
	 * The activity itself is the gesture listener, so onFling and the other callbacks below
	 * receive the detector's results.
	 */
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * Largest vertical distance, in MotionEvent pixels, that a swipe may drift and still count as
	 * a horizontal page turn.
	 */
	private int FLING_MAX_DRIFT = 50;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRegistBroad = false;
		setContentView(R.layout.kaoti);
		activityName = "MNKS3Activity";
		// 将当前activity添加到 SysApplication 里面统一管理
		SysApplication.getInstance().addActivity(this);
		init();
		// A stored type of "1" shows a notice that practice mode does not count toward study
		// hours.
		if(Tools.getInstance().gettype(this, "type").equals("1")){
			Toast.makeText(this, "模拟练习仅供练习，不计学时", Toast.LENGTH_LONG).show();
		}
		showDialog(true, getResources()
				.getString(R.string.msg_query_ing), this);
		btn_end.setText(getResources().getString(R.string.msg_submit));
		// paseJsonMN3 only adds entries, so the collections are emptied first to keep questions
		// from an earlier load out of this exam.
		kaotiMap.clear();
		kaotinrMap.clear();
		kaotibhList.clear();
		new GetMN3kaoTiTask().execute();
		// Because onDown returns false, the detector does not consume ACTION_DOWN; making the view
		// clickable lets its own onTouchEvent consume it, so later MOVE and UP events still reach
		// this listener and a fling can be seen.
		line_kaoti.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return MNKS3Activity.this.detector.onTouchEvent(event);
			}
		});
		line_kaoti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		line_kaoti.setClickable(true);
		myScroll.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return MNKS3Activity.this.detector.onTouchEvent(event);
			}
		});
		myScroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		myScroll.setClickable(true);
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the startService call made once questions load successfully.
		stopService() ;
	}

	/**
	 * The request runs off the UI thread; results reach the UI only through messages to myHandler,
	 * not through onPostExecute.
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
	 * Builds the form (stuId, subjectType "3", random, OrgRelationId, systemType) and POSTs it to
	 * /Exam/Exercise on the stored IP; an empty IP sends IP_IS_NULL without any request.
	 */
	private void queryMN3Kaoti() {
		Map<String, String> params = new HashMap<String, String>();
		String xybh = StringUtils.getIdCard(this);
		params.put("stuId", xybh);
		params.put("subjectType", "3");
		String type=Tools.getInstance().gettype(this, "type");
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		params.put("random", ramdom);
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(this, "IP");
		if(!ip.equals("")){
			MyResponse response = HttpRequest.getInstance().httpPostForm(
					"http://" + ip + "/Exam/Exercise", params,MNKS3Activity.this);
			// Any status other than 200 reports a network error; a 200 with a null or empty body
			// reports an empty server reply.
			if (response.code==200) {
				String returnResult = response.content;
				if (returnResult != null && !"".equals(returnResult)) {
					Message msg = new Message();
					msg.what = CX_MN3_SUCCESS;
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = CX_MN3_FAIL;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = CX_MN3_FAIL;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		}else{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
		
			
	}

	// 解析josn 考题
	private void paseJsonMN3(String jsonStr) {
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray array = jsonObj.getJSONArray("Data");
			// PassScore and Duration go through StringUtils.toInt with defaults 90 and 45;
			// Duration becomes the countdown minutes.
			String PassScoreStr=jsonObj.getString("PassScore");
			PassScore=StringUtils.toInt(PassScoreStr, 90);
			String Duration=jsonObj.getString("Duration");
			min=StringUtils.toInt(Duration, 45);
			// Sets the shared timer fields: the remaining time starts at the full duration with
			// zero seconds, and the global copies keep the starting values.
			lastMin=Duration;
			lastSce="0";
			gloabMin=min;
			gloabSce=sce;
			// count is the number of questions in Data, e.g. 50 entries gives count 50.
			count = array.length();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String ktbh = obj.getString("ExamId").trim();
				String kttitle = obj.getString("Question").trim();
				String TopicScore = obj.getString("TopicScore").trim();
				String ktlx = obj.getString("ExamType").trim();
				String answerA=obj.getString("A").trim();
				String answerB=obj.getString("B").trim();
				String answerC=obj.getString("C").trim();
				String answerD=obj.getString("D").trim();
				String answer = obj.getString("Answer").trim();
				
				List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
				// ExamType "1" has two options with indices "0" and "1"; the fifth argument "1"
				// marks the correct one. Answer "A" flags A, and any other answer flags B.
				if (ktlx.equals("1")) {
					
					OptionContentbean opcA ;
					OptionContentbean opcB ;
					if(answer.equals("A")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB,null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB,null);
					}

					optionContentList.add(opcA);
					optionContentList.add(opcB);
				} else if (ktlx.equals("2")) {
					OptionContentbean opcA ;
					OptionContentbean opcB ;
					OptionContentbean opcC ;
					OptionContentbean opcD ;
					
					if(answer.equals("A")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD,null);
					}else if(answer.equals("B")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD,null);
					}else if(answer.equals("C")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "1", false, answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD,null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "1", false, answerD,null);
					}
					
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				} else if (ktlx.equals("3")) {
					OptionContentbean opcA ;
					if(answer.indexOf("A")!=-1){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA,null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA,null);
					}
					OptionContentbean opcB ;
					if(answer.indexOf("B")!=-1){
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB,null);
					}else{
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB,null);
					}
					OptionContentbean opcC ;
					if(answer.indexOf("C")!=-1){
						opcC = new OptionContentbean("", "2", ktbh, answerC, "1", false, answerC,null);
					}else{
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC,null);
					}
					OptionContentbean opcD ;
					if(answer.indexOf("D")!=-1){
						opcD = new OptionContentbean("", "3", ktbh, answerD, "1", false, answerD,null);
					}else{
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD,null);
					}
					
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}

				// The first argument is the option count as text, e.g. "4" for a four-choice
				// question.
				Optionbean option = new Optionbean(
						optionContentList.size() + "", optionContentList);
				String imgPath = "";// 无图片
				boolean isSWF = false;
				boolean isGIF = false;
				// A non-empty ImagePath is kept, and each flag is set if its extension appears
				// anywhere in the path, e.g. "img/q1.gif" sets only isGIF.
				if (!obj.getString("ImagePath").trim().equals("")) {
					imgPath = obj.getString("ImagePath").trim();
					if(imgPath.indexOf(".swf")!=-1){
						isSWF = true;
					}
					if(imgPath.indexOf(".gif") != -1){
						isGIF = true;
					}
				}
				// Each question starts with the status text "\n未做" (not done).
				Kaotinrbean nr = new Kaotinrbean(ktbh, kttitle, ktlx,
						TopicScore, imgPath, option, "\n未做", null, false,false,isSWF,isGIF);

				
				// Ids are wrapped in double quotes, e.g. 123 becomes "\"123\"". The same key is
				// used in all three collections, so lookups must use the quoted form; kaotibhList
				// keeps the server's order.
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
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// btn_next is enabled only after a successful load, so back during a loaded exam asks
			// for confirmation through showBack; otherwise it returns to NetStudyActivity and
			// closes this screen.
			if (btn_next.isEnabled()) {
				showBack();
			} else {
				Intent intent = new Intent(MNKS3Activity.this,NetStudyActivity.class);
				startActivity(intent);
				this.finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Every gesture callback clears touchtime, the shared counter that tracks time since the
		// last touch.
		touchtime = 0;
		// Example: a start x of 300, an end x of 100 and a vertical change of 20 give left = 200
		// and up_down = 20 < 50, so the view turns to the next question.
		float left = e1.getX() - e2.getX();
		float right = e2.getX() - e1.getX();
		float up_down = Math.abs(e1.getY() - e2.getY());
		Log.d("HD", left+"---"+up_down+"-----"+right+"----"+up_down);
		if (left > 0 && up_down<FLING_MAX_DRIFT) {// 向左滑动
			turn(R.id.next, index);
		} else if (right > 0 && up_down<FLING_MAX_DRIFT) {
			turn(R.id.last, index);
		}

		return false;
	}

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
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds the event to the detector and always consumes it.
		touchtime = 0;
		detector.onTouchEvent(event);
		return true;
	}
	
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CX_MN3_SUCCESS:
				String jsonStr = msg.obj.toString();

				showDialog(false, "", MNKS3Activity.this);
				// Only state "1" loads the exam. The order matters: parsing must fill the
				// collections before fillAdapter and updateView read them, and the buttons are
				// enabled last. State "-9999" means no question plan was generated.
				String returnCode=PaseJsonUtil.getInstence().parseState(jsonStr);
				if(returnCode.equals("1")){
					enterTime = System.currentTimeMillis();
					isReloadOk=true;
					startService();
					paseJsonMN3(jsonStr);
					fillAdapter();
					updateView();
					btn_last.setEnabled(true);
					btn_next.setEnabled(true);
					btn_end.setEnabled(true);
					btn_turn.setEnabled(true);
				}else if(returnCode.equals("-9999")){
					Toast.makeText(MNKS3Activity.this, "未生成出题方案", Toast.LENGTH_SHORT).show();
				}else{
					// Any other state code is handed to Tools.requestError.
					Tools.getInstance().requestError(MNKS3Activity.this, returnCode);
				}
				
				break;
			// msg.obj carries the user-facing error text chosen in queryMN3Kaoti.
			case CX_MN3_FAIL:
				String toast = msg.obj.toString();
				showDialog(false, "", MNKS3Activity.this);
				Toast.makeText(MNKS3Activity.this, toast, Toast.LENGTH_SHORT).show();
				break;
			case IP_IS_NULL:
				Toast.makeText(MNKS3Activity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				// With no server IP the user must log in again, so the application is exited
				// through SysApplication.
				SysApplication.getInstance().exit();
				break;
			}
		}
	};
}
