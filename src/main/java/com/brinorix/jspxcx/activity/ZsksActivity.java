/*
 * Runs the formal exam screen. On creation it clears the inherited question collections and starts
 * a background task that posts the student id, random value, organization id and system type to
 * the stored server address. The reply returns to the UI thread as a message to myHandler. On
 * state "1" that handler starts the service, stamps the entry and start times, parses the
 * questions into kaotiMap, kaotibhList and kaotinrMap, fills the adapter and enables navigation.
 * Touches on the question area and its scroll view feed one gesture detector, where a horizontal
 * fling turns the question and every callback resets touchtime.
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

/**
 * 正式考试
 */

public class ZsksActivity extends KaoshiActivity implements View.OnTouchListener,GestureDetector.OnGestureListener{


	private final static String TAG = "Main";
	/**
	 * The activity itself is the listener, so the gesture callbacks at the end of the class
	 * receive the events this detector analyses.
	 */
	private  GestureDetector detector = new GestureDetector(this);//使用手势识别器,用触屏事件的分析
	/**
	 * Largest vertical travel, in pixels, that a fling may have and still count as a horizontal
	 * swipe.
	 */
	private int FLING_MAX_DRIFT = 50;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoti);
		activityName="ZSKSActivity";
		isRegistBroad=false;
		SysApplication.getInstance().addActivity(this);

		init();

		// The title is replaced only when the stored type is "2"; otherwise the layout's own title
		// stays.
		String type = Tools.getInstance().gettype(this, "type");
		if(type.equals("2")){
		kaoshi_title.setText("正式考试");
		}

		// The progress dialog stays up until myHandler hides it on a success or failure reply.
		showDialog(true,getResources().getString(R.string.msg_query_ing), ZsksActivity.this);
		btn_end.setText(getResources().getString(R.string.msg_submit));
		// The collections are emptied before the task starts so questions from an earlier load
		// cannot mix with the new set.
		kaotiMap.clear();
		kaotinrMap.clear();
		kaotibhList.clear();
		new GetZSKSkaoTiTask().execute();

		line_kaoti.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// onDown returns false, so the touch listener alone would not claim the gesture. The empty
		// click listener and setClickable let the view's own touch handling consume the down
		// event, so the move and up events, and with them the fling, keep arriving.
		line_kaoti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		line_kaoti.setClickable(true);// 设置可以点击

		myScroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		myScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		myScroll.setClickable(true);// 设置可以点击
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the startService call made once a successful question load is handled.
		stopService();
	}

	/**
	 * The request runs off the UI thread in doInBackground. Its result travels through myHandler,
	 * not the return value, so onPostExecute always receives null.
	 */
	private class GetZSKSkaoTiTask extends AsyncTask<String, Integer, String > {

		/**
		 * 这里的String参数对应AsyncTask中的第一个参数 
		 * 这里的String返回值对应AsyncTask的第三个参数
		 * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		 * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
		 */
		@Override
		protected String doInBackground(String... params) {//获取正式考试试题

			queryZSKSKaoti();
			return null;
		}

		/**
		 * 该方法运行在UI线程当中 可以对UI空间进行设置
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		/**
		 * 在UI线程中、doInBackground之前执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Posts the exam request and reports one message to myHandler. HTTP 200 with a non-empty body
	 * sends CX_ZSKS_SUCCESS carrying the body. HTTP 200 with an empty or null body sends
	 * CX_ZSKS_FAIL with a "server returned empty" text. Any other code sends CX_ZSKS_FAIL with a
	 * network-error text. An empty stored IP sends IP_IS_NULL without any request.
	 */
	private void queryZSKSKaoti(){//正式考试
		final Map<String,String> params = new HashMap<String, String>();
		String ip ="";
		String xybh = StringUtils.getIdCard(ZsksActivity.this);
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		String type = Tools.getInstance().gettype(this, "type");
		params.put("stuId", xybh);
		params.put("random", ramdom);
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		ip=Tools.getInstance().getIP(this, "IP");

		if(!ip.equals("")){
			// This blocking call is safe only because the method is reached from doInBackground.
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://" + ip + "/Exam/OfficialExam", params, ZsksActivity.this);
			if(response.code.intValue()==200){
				String returnResult = response.content;
				if(returnResult!=null && !"".equals(returnResult)){
					Message msg = new Message();
					msg.what =  CX_ZSKS_SUCCESS;
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what =  CX_ZSKS_FAIL;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}
			}else {
				Message msg = new Message();
				msg.what =  CX_ZSKS_FAIL;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}


		}else{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * It is the only place the request result touches the UI.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case CX_ZSKS_SUCCESS:
					String jsonStr = msg.obj.toString();
					showDialog(false,"", ZsksActivity.this);
					String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);

					// "1" means the exam loaded, "-9999" means no question plan exists yet, and
					// any other state goes to requestError.
					if (returnCode.equals("1")) {
						// Only this branch starts the service and stamps the times, so a failed
						// load leaves the timer and service untouched.
						startService();
						enterTime=System.currentTimeMillis();//进入考试时系统时间

						startTime=System.currentTimeMillis();//考试开始时间

						isReloadOk=true;
						// Topics and DrawExamId are read as top-level values of the same reply.
						Topics=parseValue(jsonStr, "Topics");
						DrawExamId=parseValue(jsonStr, "DrawExamId");
						// Parsing must fill the three collections before fillAdapter and
						// updateView run.
						paseJsonZSKS(jsonStr);
						fillAdapter();
						updateView();
						// The buttons are enabled only here, and onKeyDown uses btn_next's state
						// to tell whether an exam is loaded.
						btn_last.setEnabled(true);
						btn_next.setEnabled(true);
						btn_end.setEnabled(true);
						btn_turn.setEnabled(true);

					}else if(returnCode.equals("-9999")){//-9999未生成出题方案
						Toast.makeText(ZsksActivity.this, "未生成出题方案", Toast.LENGTH_SHORT).show();
					}else{
						Tools.getInstance().requestError(ZsksActivity.this, returnCode);
					}

					break;
				case CX_ZSKS_FAIL://异常
					String toast = msg.obj.toString();
					showDialog(false,"", ZsksActivity.this);
					Toast.makeText(ZsksActivity.this, toast,Toast.LENGTH_SHORT).show();
					break;
				case IP_IS_NULL:
					Toast.makeText(ZsksActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
					// The app exits because no request can be made without a server address.
					SysApplication.getInstance().exit();
					break;
			}
		}


	};

	
	
	/**
	 * Reads the pass score, duration and question array, then builds one option list and one
	 * content bean per question. The pass score is truncated by the int cast, so 85.5 becomes 85.
	 * A JSONException stops the loop and is only printed, so questions stored before it remain and
	 * later ones are skipped.
	 */
	private void paseJsonZSKS(String jsonStr) {
		JSONTokener tokener = new JSONTokener(jsonStr);  
		try {  
			JSONObject jsonObj = (JSONObject) tokener.nextValue();  
			JSONArray array = jsonObj.getJSONArray("Data"); 
			

			String PassScoreStr = jsonObj.getString("PassScore");//及格分
			PassScore=(int) (StringUtils.toDouble(PassScoreStr, 90));
			
			
			String Duration = jsonObj.getString("Duration");//考试时长
			min=StringUtils.toInt(Duration, 45);
			lastMin=Duration;//考试剩余时间
			// The remaining time starts at the full duration with zero seconds, and the same
			// minute value is copied into gloabMin.
			lastSce="0";
			gloabMin=min;
			gloabSce=sce;

			// count equals the number of questions in the reply, even for types that get no
			// options.
			count=array.length();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);  
				String ktbh=obj.getString("ExamId").trim();//试题编号
				String kttitle=obj.getString("Question").trim();//试题标题
				String TopicScore= obj.getString("TopicScore").trim();//题目分值
				String ktlx=obj.getString("ExamType").trim();//试题类型
				String answerA=obj.getString("A").trim();//答案
				String answerB=obj.getString("B").trim();//答案
				String answerC=obj.getString("C").trim();//答案
				String answerD=obj.getString("D").trim();//答案
				String answer=obj.getString("Answer").trim();//正确答案
				
				
				List<OptionContentbean> optionContentList=new ArrayList<OptionContentbean>();//答案集合

				
				//答案集合
				if(ktlx.equals("1")){
					//判断
					OptionContentbean opcA,opcB;
					// For a true/false question, any answer other than "A" marks B as correct.
					if(answer.equals("A")){

						opcA=new OptionContentbean("","0",ktbh,answerA,"1",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"0",false,answerB,null);

					}else{

						opcA=new OptionContentbean("","0",ktbh,answerA,"0",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"1",false,answerB,null);
						
					}
					
					
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					
				}else if(ktlx.equals("2")){
					//单选
					OptionContentbean opcA,opcB,opcC,opcD;

					if (answer.equals("A")){

						opcA=new OptionContentbean("","0",ktbh,answerA,"1",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"0",false,answerB,null);
						opcC=new OptionContentbean("","2",ktbh,answerC,"0",false,answerC,null);
						opcD=new OptionContentbean("","3",ktbh,answerD,"0",false,answerD,null);

					}else if (answer.equals("B")){

						opcA=new OptionContentbean("","0",ktbh,answerA,"0",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"1",false,answerB,null);
						opcC=new OptionContentbean("","2",ktbh,answerC,"0",false,answerC,null);
						opcD=new OptionContentbean("","3",ktbh,answerD,"0",false,answerD,null);

					}else if (answer.equals("C")){

						opcA=new OptionContentbean("","0",ktbh,answerA,"0",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"0",false,answerB,null);
						opcC=new OptionContentbean("","2",ktbh,answerC,"1",false,answerC,null);
						opcD=new OptionContentbean("","3",ktbh,answerD,"0",false,answerD,null);

					}else{

						opcA=new OptionContentbean("","0",ktbh,answerA,"0",false,answerA,null);
						opcB=new OptionContentbean("","1",ktbh,answerB,"0",false,answerB,null);
						opcC=new OptionContentbean("","2",ktbh,answerC,"0",false,answerC,null);
						opcD=new OptionContentbean("","3",ktbh,answerD,"1",false,answerD,null);

					}

					
					
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}else if(ktlx.equals("3")){
					//多选
					OptionContentbean opcA,opcB,opcC,opcD;
					// For multiple choice, each letter is checked on its own, so answer "ACD"
					// marks A, C and D with "1" and B with "0".
					if(answer.indexOf("A")!=-1){

						opcA=new OptionContentbean("","0",ktbh,answerA,"1",false,answerA,null);

					}else
					{

						opcA=new OptionContentbean("","0",ktbh,answerA,"0",false,answerA,null);

					}

					if (answer.indexOf("B")!=-1) {

						opcB=new OptionContentbean("","1",ktbh,answerB,"1",false,answerB,null);
						
					}else
					{

						opcB=new OptionContentbean("","1",ktbh,answerB,"0",false,answerB,null);

					}

					if (answer.indexOf("C") != -1) {

						opcC=new OptionContentbean("","2",ktbh,answerC,"1",false,answerC,null);
						
					}else
					{

						opcC=new OptionContentbean("","2",ktbh,answerC,"0",false,answerC,null);

					}

					if (answer.indexOf("D") != -1) {

						opcD=new OptionContentbean("","3",ktbh,answerD,"1",false,answerD,null);
						
					}else
					{

						opcD=new OptionContentbean("","3",ktbh,answerD,"0",false,answerD,null);

					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}
				
				// The option count is passed as text, for example "4" for a single-choice
				// question.
				Optionbean option=new Optionbean(optionContentList.size()+"",optionContentList);


				boolean isSWF = false;
				boolean isGIF = false;
				String imgPath = ""; 
				// Substring checks mean a path containing both ".swf" and ".gif" sets both flags.
				if(!obj.getString("ImagePath").trim().equals("")){
					imgPath=obj.getString("ImagePath").trim();//试题图片地址
					if (imgPath.indexOf(".swf")!=-1) {
						isSWF=true;
					}
					if (imgPath.indexOf(".gif")!=-1){
						isGIF=true;
					}
				}
				// Each question starts with the "not done" status text.
				Kaotinrbean nr=new Kaotinrbean(ktbh, kttitle, ktlx, TopicScore, imgPath, option,"\n未做",null,false,false,isSWF,isGIF);
				
				//正式考试
				kaotiMap.put("\""+ktbh+"\"", optionContentList);//答案集合
				kaotibhList.add("\""+ktbh+"\"");//试题编号集合
				kaotinrMap.put("\""+ktbh+"\"", nr);//试题内容实体
			}
			
			
			
		} catch (JSONException e) {  
			e.printStackTrace();  
		}  
	}

	/**
	 * Returns null for a null or empty input, an empty string when parsing fails or the key is
	 * absent (the exception is printed), and the key's string value otherwise.
	 */
	public String parseValue(String xyxxJsonStr,String value){

		String answerinfo = "";
		if(xyxxJsonStr==null||xyxxJsonStr.equals("")){
			return null;}

		try {

			JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);

			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			answerinfo = jsonObj.getString(value);



		} catch (JSONException e) {

			e.printStackTrace();
		}
		return answerinfo;

	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Returning true consumes Back, so the default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With a loaded exam, showBack handles leaving. Otherwise the user returns to
			// NetStudyActivity and this screen closes.
			if(btn_next.isEnabled()){
				showBack();
			}else{
				Intent intent = new Intent(ZsksActivity.this,NetStudyActivity.class);
				startActivity(intent);
				ZsksActivity.this.finish();
			}
			result = true;
		} else {
			/*
			 * 关键调用:如果不将KeyDown事件继续分发,则Activity截获KeyDown事件后不会进一步
			 * traverse KeyDown事件(即不会回调dispatchKeyEvent()返回true )
			 */
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		// Every gesture callback below resets touchtime to zero.
		touchtime=0;
		float left;
		float right;
		float up_down;
		left=e1.getX()-e2.getX();//手指向左移动的距离
		right=e2.getX()-e1.getX();//手指向右移动的距离
		up_down=Math.abs(e1.getY()-e2.getY());//手指上下移动的距离
		// A swipe from (300,200) to (100,230) gives left=200 and up_down=30, which is below 50, so
		// the next question shows. A vertical drift of 50 or more turns nothing.
		if(left>0&&up_down<FLING_MAX_DRIFT){//手指向左滑动切换到下一题
			turn(R.id.next,index);
		}else if(right>0&&up_down<FLING_MAX_DRIFT){//手指向右滑动切换到上一题
			turn(R.id.last,index);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		touchtime=0;

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		touchtime=0;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		touchtime=0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		touchtime=0;

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		touchtime=0;
		return false;
	}

	/**
	 * Resets touchtime, forwards the event to the detector, and always consumes it by returning
	 * true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchtime=0;
		detector.onTouchEvent(event);
		return true;
	}





}
