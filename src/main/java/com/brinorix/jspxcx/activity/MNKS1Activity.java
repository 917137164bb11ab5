/*
 * Loads a practice exam from the server and drives swipe navigation between its questions, using
 * state and views from KaoshiActivity. onCreate shows a loading dialog, clears the question
 * collections and starts GetMN1kaoTiTask, whose background thread runs queryMN1Kaoti; that method
 * posts the request and reports the outcome to myHandler as a message. On the main thread the
 * handler parses a successful reply with paseJsonMN1, starts the timing service, fills the views
 * and enables the navigation buttons. A horizontal fling on the question area or its scroll view
 * moves to the next or previous question through turn.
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

public class MNKS1Activity extends KaoshiActivity implements View.OnTouchListener,GestureDetector.OnGestureListener{

	private static final String TAG = "Main";
    /**
     * Receives the touches from both question views and calls back this class's gesture methods.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * Largest vertical movement, in pixels, a fling may have and still count as a horizontal
     * swipe.
     */
    private int FLING_MAX_DRIFT = 50;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoti);
		activityName = "MNKS1Activity";
		isRegistBroad = false;
		SysApplication.getInstance().addActivity(this);
		init();
		// Type "1" shows a toast that practice does not count toward study hours; any other type
		// retitles the screen instead.
		String type = Tools.getInstance().gettype(MNKS1Activity.this,"type");
		    if (!type.equals("1")) {
				kaoshi_title.setText("模拟练习");
			}
			if(type.equals("1")){
				Toast.makeText(MNKS1Activity.this,"模拟练习仅供练习，不计学时",Toast.LENGTH_LONG).show();
			}
			showDialog(true, getResources().getString(R.string.msg_query_ing),MNKS1Activity.this);
			btn_end.setText(getResources().getString(R.string.msg_submit));
			
			// Emptied before the request so the parse appends only this exam's questions.
			kaotiMap.clear();
			kaotinrMap.clear();
			kaotibhList.clear(); 
			new GetMN1kaoTiTask().execute();	


		line_kaoti.setOnTouchListener(new View.OnTouchListener() {  //单个答题视图设置滑动监听
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        return detector.onTouchEvent(event);
		    }
		});
		// The empty click listener and setClickable make the view consume ACTION_DOWN, so later
		// move and up events still reach it and the detector sees a whole fling; onDown returns
		// false and could not do this alone.
		line_kaoti.setOnClickListener(new View.OnClickListener() {  
		    @Override
		    public void onClick(View v) {
		    }
		});
		line_kaoti.setClickable(true);
		myScroll.setOnTouchListener(new View.OnTouchListener() {  //滑动视图设置滑动监听
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        return detector.onTouchEvent(event);
		    }
		});
		// Same arrangement as for line_kaoti, for touches landing on the scroll view.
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
		// Stops the service that the success branch of myHandler starts.
		stopService();
	}
	
	/**
	 * Runs on the AsyncTask's background thread, so it touches no views and hands every outcome to
	 * myHandler. The form carries the student id, subjectType "1", the stored random value, the
	 * organisation id and the system type; an empty saved IP skips the request.
	 */
	private void queryMN1Kaoti(){
		Map<String,String> params = new HashMap<String,String>();
		String xybh = StringUtils.getIdCard(MNKS1Activity.this);
		String type = Tools.getInstance().gettype(MNKS1Activity.this,"type");
		String ramdom = Tools.getInstance().getramdom(MNKS1Activity.this,"ramdom");
		params.put("stuId", xybh);
		params.put("subjectType", "1");
		params.put("random", ramdom);
		String getorgid = StringUtils.getorgid(MNKS1Activity.this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(MNKS1Activity.this, "IP");
		if(!ip.equals("")){
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip+"/Exam/Exercise", params,MNKS1Activity.this);
			// A non-200 status becomes a network-error message, and a 200 with an empty body is
			// also a failure.
			if(response.code == 200){
				String returnResult = response.content;
				if(returnResult == null || "".equals(returnResult)){
					Message msg = new Message();
					msg.what = CX_MN1_FAIL;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = CX_MN1_SUCCESS;
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = CX_MN1_FAIL;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		}else{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
		switch(msg.what){
		case CX_MN1_SUCCESS:
			String jsonStr = msg.obj.toString();
			showDialog(false, "", MNKS1Activity.this);
			String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);
			// On "1", enterTime marks the start before the questions are parsed, and the buttons
			// are enabled only after the views are filled; "-9999" means no question plan exists.
			if(returnCode.equals("1")){
				startService();
				enterTime = System.currentTimeMillis();
				isReloadOk = true;
				paseJsonMN1(jsonStr);
				fillAdapter();
				updateView();
				btn_last.setEnabled(true);
				btn_next.setEnabled(true);
				btn_end.setEnabled(true);
				btn_turn.setEnabled(true);
			}else if(returnCode.equals("-9999")){
				Toast.makeText(MNKS1Activity.this, "未生成出题方案", Toast.LENGTH_SHORT).show();
			}else{
				Tools.getInstance().requestError(MNKS1Activity.this, returnCode);
			}
		break;
		case CX_MN1_FAIL:
			showDialog(false, "", MNKS1Activity.this);
			String toast = msg.obj.toString();
			Toast.makeText(MNKS1Activity.this, toast, Toast.LENGTH_SHORT).show();
		break;
		case IP_IS_NULL:
			Toast.makeText(MNKS1Activity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
			SysApplication.getInstance().exit();
		break;
		}
	}
	};
	
	/**
	 * doInBackground does all the work and returns null; results reach the screen through
	 * myHandler, not onPostExecute.
	 */
	private class GetMN1kaoTiTask extends AsyncTask<String,Integer,String>{
		@Override
		protected String doInBackground(String... param) {
			queryMN1Kaoti();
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
	private void paseJsonMN1(String jsonStr){
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			JSONArray array = jsonObj.getJSONArray("Data");
			String PassScoreStr = jsonObj.getString("PassScore");
			// 90 and 45 are the fallbacks passed to StringUtils.toInt for the pass score and the
			// duration in minutes; lastMin keeps the raw Duration text, lastSce starts at "0", and
			// gloabSce copies the current sce.
			PassScore = StringUtils.toInt(PassScoreStr, 90);
			String Duration = jsonObj.getString("Duration");
			min = StringUtils.toInt(Duration, 45);
			lastMin = Duration;
			lastSce = "0";
			gloabMin = min;
			gloabSce = sce;
			
			// count covers every entry in Data, including any of a type that gets no options.
			count = array.length();
			for(int i=0;i<array.length();i++){
				JSONObject obj = (JSONObject)array.get(i);
				String ktbh = obj.getString("ExamId").trim(); //题目编号
				String kttitle = obj.getString("Question").trim(); //题目内容
				String TopicScore = obj.getString("TopicScore").trim(); // 分值
				String ktlx = obj.getString("ExamType").trim();//题目类型
				String answerA = obj.getString("A").trim(); //A答案
				String answerB = obj.getString("B").trim(); //B答案
				String answerC = obj.getString("C").trim(); //C答案
				String answerD = obj.getString("D").trim(); //D答案
				String answer = obj.getString("Answer").trim(); //正确答案
				List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
				/**
				 * 参数分别是ABCD对应选项内容，题目编号KTbh，每道题中集合中的position
				 * 选项正确标识（Ture,Fales），选项是否选中(没用)，页面中对应的选项名称
				 * */
				if(ktlx.equals("1")){//判断题
					// Two options at positions "0" and "1"; the fifth argument is "1" on the
					// correct one, and any answer other than A marks B.
					OptionContentbean opcA,opcB;
					if(answer.equals("A")){//判断正确答案，用户别的
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB, null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB, null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
				}else if(ktlx.equals("2")){
					OptionContentbean opcA,opcB,opcC,opcD; // 单选题
					// Exactly one of four options is marked; an answer that is not A, B or C marks
					// D.
					if(answer.equals("A")){//判断正确答案，用户别的
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD, null);
					}else if(answer.equals("B")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD, null);
					}else if(answer.equals("C")){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "1", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD, null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA, null);
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB, null);
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC, null);
						opcD = new OptionContentbean("", "3", ktbh, answerD, "1", false, answerD, null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}else if(ktlx.equals("3")){//多选题
					OptionContentbean opcA,opcB,opcC,opcD;
					// Each letter is checked separately, so answer "AC" marks A and C as "1" and B
					// and D as "0".
					if(answer.indexOf("A")!=-1){
						opcA = new OptionContentbean("", "0", ktbh, answerA, "1", false, answerA, null);
					}else{
						opcA = new OptionContentbean("", "0", ktbh, answerA, "0", false, answerA, null);
					}
					if(answer.indexOf("B")!=-1){
						opcB = new OptionContentbean("", "1", ktbh, answerB, "1", false, answerB, null);
					}else{
						opcB = new OptionContentbean("", "1", ktbh, answerB, "0", false, answerB, null);
					}
					if(answer.indexOf("C")!=-1){
						opcC = new OptionContentbean("", "2", ktbh, answerC, "1", false, answerC, null);
					}else{
						opcC = new OptionContentbean("", "2", ktbh, answerC, "0", false, answerC, null);
					}
					if(answer.indexOf("D")!=-1){
						opcD = new OptionContentbean("", "3", ktbh, answerD, "1", false, answerD, null);
					}else{
						opcD = new OptionContentbean("", "3", ktbh, answerD, "0", false, answerD, null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}
				// Types other than 1, 2 and 3 leave the option list empty, giving an Optionbean
				// count of "0".
				Optionbean option = new Optionbean(optionContentList.size()+"",optionContentList);
				String imgPath = "";
				boolean isSWF = false;
				boolean isGIF = false;
				// Media type is found by substring, so a path containing ".swf" sets isSWF and one
				// containing ".gif" sets isGIF.
				if(!obj.getString("ImagePath").trim().equals("")){
					imgPath = obj.getString("ImagePath").trim();
					if(imgPath.indexOf(".swf")!=-1){
						isSWF = true;
					}if(imgPath.indexOf(".gif")!=-1){
						isGIF = true;
					}
				}
				// Every question starts with the status text "\n未做" (not done).
				Kaotinrbean nr = new Kaotinrbean(ktbh, kttitle, ktlx, TopicScore, imgPath, option, "\n未做", null, false, false,isSWF,isGIF);
				// Keys are the ExamId wrapped in double quotes, e.g. ExamId 17 gives "\"17\"", and
				// kaotibhList keeps the server order; a repeated ExamId overwrites both map
				// entries but adds a second list entry.
				kaotiMap.put("\""+ktbh+"\"", optionContentList);
				kaotibhList.add("\""+ktbh+"\"");
				kaotinrMap.put("\""+ktbh+"\"", nr);
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// btn_next is enabled by the success branch of myHandler, so a loaded exam goes
			// through showBack while a screen still loading or failed returns straight to
			// NetStudyActivity.
			if(btn_next.isEnabled()){
				showBack();
			}else{
				Intent intent = new Intent(MNKS1Activity.this,
						NetStudyActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/****************************手势实现*********************************/
	//用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
    public boolean onDown(MotionEvent e) {
    	// Every gesture callback resets touchtime to 0.
    	touchtime = 0;
    	return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
    	touchtime = 0;
    		// Start x 400 and end x 250 with a drift of 20 gives left = 150 and moves to the next
    		// question; an end x of 550 moves to the previous one instead.
    		float left = e1.getX() - e2.getX();
            float right = e2.getX() - e1.getX();
            float up_down = Math.abs(e1.getY() - e2.getY());
            if (left > 0 && up_down < FLING_MAX_DRIFT) {
            	turn(R.id.next,index);
            }else if(right > 0 && up_down < FLING_MAX_DRIFT){
            	turn(R.id.last,index);
            }
    	return false;
    }

    public void onLongPress(MotionEvent e) {
    	touchtime = 0;
    }

    //将要拖动，由一个MotionEvent ACTION_DOWN触发
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
    	touchtime = 0;
    	return false;
    }

    //希望得到焦点，由一个MotionEvent ACTION_DOWN触发
    public void onShowPress(MotionEvent e) {
    	touchtime = 0;
    }

    //轻击一下屏幕，由一个MotionEvent ACTION_UP触发
    public boolean onSingleTapUp(MotionEvent e) {
    	touchtime = 0;
		return false;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every event after passing it to the detector, unlike the per-view listeners in
		// onCreate that return the detector's own result.
		touchtime = 0;
		 detector.onTouchEvent(event);
		return true;
	}
}
