/*
 * Shows the student's wrong-answer questions from the server one page at a time and lets them
 * delete all of them at once. Blocking HTTP calls run off the main thread: an AsyncTask for the
 * first load, and plain threads for paging and deleting. Each call posts its outcome to myHandler.
 * On the main thread, myHandler clears and refills the four static collections from the JSON,
 * rebuilds the list adapter and updates the pager controls. Image tasks then load bitmaps into the
 * parsed beans and refresh the adapter.
 */
package com.brinorix.jspxcx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.adapter.CuotiAdapter;
import com.brinorix.jspxcx.bean.Cuotibean;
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

public class MyCuoTiActivity extends KaoshiActivity{
	/**
	 * Static, so the contents outlive this activity instance. Maps each question id, wrapped in
	 * double quotes, to its option list; it is cleared and refilled on every successful query or
	 * delete.
	 */
	public static Map<String,List<OptionContentbean>> cuotiMap = new HashMap<String,List<OptionContentbean>>();
	public static Map<String,Cuotibean> cuotinrMap = new HashMap<String,Cuotibean>();
	/**
	 * Keeps the quoted ids in server order. If the server sent the same ExamId twice it would
	 * appear twice here, while the two maps keep only the last entry.
	 */
	public static List<String> cuotibhList = new ArrayList<String>();
	/**
	 * The beans in server order; this exact list object backs every CuotiAdapter built in
	 * fillCuotiAdapter.
	 */
	public static ArrayList<Cuotibean> list = new ArrayList<Cuotibean>();
	private ListView mistakesList;
	private Button btn_back;
	private Button btn_del_cuoti;
	private Button btn_shouye;//首页
	private Button btn_last ;//上一页
	private Button btn_next;//下一页
	private Button btn_weiye;//尾页
	private Button btn_del_all;//删除全部
	private TextView tx_pages;//页码
	
	/**
	 * What codes myHandler switches on; each background sender below chooses one to carry its
	 * result to the main thread.
	 */
	private final int Query_cuoti_SUCC = 1;
	private final int Query_cuoti_FAIL = 0;
	private final int DEL_CUOTI_SUCC = 3;
	private final int DEL_CUOTI_FAIL = 4;
	private final int IP_IS_NULL = 5;
	
	public ImageView img_cuotiimg;
	/**
	 * Total number of wrong questions the server reports in Data.Count across all pages, not the
	 * size of the current page; setLlData derives pages from it.
	 */
	public int count = 0;
	/**
	 * One-based page number. onClick changes it on the main thread before the background query
	 * reads it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Stays 1 until the first successful response; setLlData then recomputes it, and it becomes 0
	 * when count is 0.
	 */
	private int pages = 1;
	
	private CuotiAdapter ctAdapter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycuoti);
		SysApplication.getInstance().addActivity(this);
		// Views must be bound before the first request starts, because the handler writes to them
		// when the result arrives.
		init();
		// On failure the handler closes this dialog; on a non-empty response queryMyCuoti closes
		// it itself.
		showDialog(true, "正在查询我的错题", this);
		new GetCuotiTask().execute();
	}
	
	
	
	@Override
	public void init() {
		mistakesList = (ListView) findViewById(R.id.mistakesList);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_shouye = (Button)findViewById(R.id.btn_shouye);
		btn_last = (Button)findViewById(R.id.btn_last);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_weiye = (Button)findViewById(R.id.btn_weiye);
		tx_pages = (TextView)findViewById(R.id.pages);
		btn_del_all = (Button)findViewById(R.id.btn_del_all);
		
		// Every button routes to this activity's onClick, which tells them apart by view id.
		btn_back.setOnClickListener(this);
		btn_shouye.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_weiye.setOnClickListener(this);
		btn_del_all.setOnClickListener(this);
	
	}
	
	/**
	 * Blocking form POST for one page of pageSize items, so it must run off the main thread;
	 * GetCuotiTask and queryCuoti are its callers. A non-empty body goes to the handler raw as
	 * Query_cuoti_SUCC. An empty body or a non-200 status becomes Query_cuoti_FAIL with the toast
	 * text. A blank stored IP becomes IP_IS_NULL. The parameter shadows the pageIndex field.
	 */
	public void queryMyCuoti(int pageIndex){
		Map<String, String> params = new HashMap<String, String>();
		String xybh = StringUtils.getIdCard(this);
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		String type = Tools.getInstance().gettype(this, "type");
		params.put("stuId", xybh);
		params.put("random", ramdom);
		params.put("pageSize", pageSize+"");
		params.put("page", pageIndex+"");
		
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(this, "IP");
		if(!ip.equals("")){
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip+"/Student/MisTake", params, this);
			// Only the HTTP status is checked here; the state field inside the body is checked
			// later by the handler.
			if(response.code.intValue() == 200){
				String returnResult = response.content;
				if(returnResult != null&& !"".equals(returnResult)){
					showDialog(false, "", this);
					Message msg = new Message();
					msg.what = Query_cuoti_SUCC;
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
					
				}else{
					Message msg = new Message();
					msg.what = Query_cuoti_FAIL;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
					
				}
			}else{
				Message msg = new Message();
				msg.what = Query_cuoti_FAIL;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		}else{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and every case below may touch views.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Query_cuoti_FAIL:{
				String toast = msg.obj.toString();
				showDialog(false, "", MyCuoTiActivity.this);
				Toast.makeText(MyCuoTiActivity.this, toast, Toast.LENGTH_SHORT).show();
			}
				break;
			case Query_cuoti_SUCC:{
				String jsonStr = msg.obj.toString();
				String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);
				// A state of "1" means success. The collections are emptied first, so a new page
				// replaces the old one instead of being appended to it.
				if(returnCode.equals("1")){
					cuotiMap.clear();
					cuotibhList.clear();
					cuotinrMap.clear();
					list.clear();
					// Order matters: parsing fills list and count, which the adapter and the pager
					// text then read.
					paseJsonCuoti(jsonStr);
					fillCuotiAdapter();//向适配器中填充数据
					setLlData();//设置题目分页显示细节
				}else{
					Tools.getInstance().requestError(MyCuoTiActivity.this, returnCode);
				}
			}
				break;
			// The list is emptied locally without asking the server again, and paging is disabled;
			// pageIndex and pages keep their old values.
			case DEL_CUOTI_SUCC:{
				cuotiMap.clear();
				cuotibhList.clear();
				cuotinrMap.clear();
				list.clear();
				fillCuotiAdapter();
				tx_pages.setText("");
				btn_shouye.setClickable(false);
				btn_weiye.setClickable(false);
				btn_next.setClickable(false);
				btn_last.setClickable(false);
				btn_del_all.setVisibility(View.GONE);
			}
			break;
			case DEL_CUOTI_FAIL:{
				Toast.makeText(MyCuoTiActivity.this, "删除错题失败", Toast.LENGTH_SHORT).show();
				// This is the parsed state code, or "" when the HTTP status was not 200.
				String code = (String)msg.obj;
				Tools.getInstance().requestError(MyCuoTiActivity.this, code);
			}
			break;
			case IP_IS_NULL:{
				Toast.makeText(MyCuoTiActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				// No request can work without the IP, so the whole app is closed.
				SysApplication.getInstance().exit();
			}
			break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Reads Data.Count and Data.Items. Any missing key throws JSONException, which is only
	 * printed. Items parsed before the failure stay in the collections and later ones are skipped;
	 * count is already set by then. Option lists depend on ExamType: "1" builds two options, "2"
	 * and "3" build four, and any other type gets an empty list. The second constructor argument
	 * is the index "0" to "3". The fifth is "1" for an option marked by Answer and "0" otherwise.
	 */
	private void paseJsonCuoti(String jsonStr) {
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject)tokener.nextValue();
			JSONObject jobj = (JSONObject) jsonObj.get("Data");
			String countStr = jobj.getString("Count");
			count = StringUtils.toInt(countStr, 0);

			JSONArray array = jobj.getJSONArray("Items");
			for(int i = 0; i < array.length();i++){
				JSONObject obj = (JSONObject)array.get(i);
			       
				String ktbh = obj.getString("ExamId").trim();//考题编号
				String kttitle = obj.getString("Question").trim();//考题标题
				String ktlx = obj.getString("ExamType").trim();//考题类型
				String answerA = obj.getString("A").trim();//选项A
				String answerB = obj.getString("B").trim();//选项B
				String answerC = obj.getString("C").trim();//选项C
				String answerD = obj.getString("D").trim();//选项D
				String CarType = obj.getString("StudyType").trim();	//考题科目	 
				String ErrId = obj.getString("ErrId").trim();
				String Erran = obj.getString("Erran").trim();
				String answer = obj.getString("Answer").trim();
				List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
				// True/false: any Answer other than "A" marks B. An empty Answer therefore marks
				// B.
				if(ktlx.equals("1")){//判断题
					OptionContentbean opcA, opcB;
					if(answer.equals("A")){
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "1", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "0", false, answerB,null);
					}else{
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "1", false, answerB,null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
				}else if(ktlx.equals("2")){ // 单选题
					OptionContentbean opcA, opcB,opcC,opcD;
					if(answer.equals("A")){
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "1", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "0", false, answerD,null);
					}else if(answer.equals("B")){
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "1", false, answerB,null);
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "0", false, answerD,null);
					}else if(answer.equals("C")){
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "1", false, answerC,null);
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "0", false, answerD,null);
					}else{
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "0", false, answerA,null);
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "0", false, answerB,null);
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "0", false, answerC,null);
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "1", false, answerD,null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}else if(ktlx.equals("3")){
					OptionContentbean opcA, opcB,opcC,opcD;
					if(answer.indexOf("A")!=-1){
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "1", false, answerA,null);
					}else{
						opcA = new OptionContentbean("",
								"0", ktbh, answerA, "0", false, answerA,null);
					}
					if(answer.indexOf("B")!=-1){
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "1", false, answerB,null);
					}else{
						opcB = new OptionContentbean("",
								"1", ktbh, answerB, "0", false, answerB,null);
					}
					if(answer.indexOf("C")!=-1){
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "1", false, answerC,null);
					}else{
						opcC = new OptionContentbean("",
								"2", ktbh, answerC, "0", false, answerC,null);
					}
					if(answer.indexOf("D")!=-1){
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "1", false, answerD,null);
					}else{
						opcD = new OptionContentbean("",
								"3", ktbh, answerD, "0", false, answerD,null);
					}
					optionContentList.add(opcA);
					optionContentList.add(opcB);
					optionContentList.add(opcC);
					optionContentList.add(opcD);
				}
				// The option count as a string: "2", "4", or "0" for an unknown type.
				Optionbean option = new Optionbean(optionContentList.size()+"",optionContentList);
				String imgPath = "";
				boolean isSWF = false;
				// A path that contains ".swf" sets isSWF, which stops an image task from being
				// started for this item.
				if(!obj.getString("ImagePath").trim().equals("")){
		    		imgPath = obj.getString("ImagePath").trim();
					if(-1 != imgPath.indexOf(".swf")){
		    			isSWF = true;
		    		}
		    	}
				Cuotibean nr = new Cuotibean(ktbh, kttitle, ktlx, "1.0", imgPath, option, "", null,CarType,ErrId,Erran,answer,isSWF);
				// Keys get literal quotes, so ExamId 123 is stored under "\"123\"". Lookups must
				// use the same form.
				cuotiMap.put("\""+ktbh+"\"", optionContentList);
		    	cuotibhList.add("\""+ktbh+"\"");
		    	cuotinrMap.put("\""+ktbh+"\"", nr);
		    	list.add(nr);
		    	// One task is started per non-SWF item, even one with no image. Each task copies
		    	// the list as it is at that moment and loads every image in it. With three such
		    	// items the copies hold 1, 2 and 3 beans, so earlier images may be fetched more
		    	// than once.
		    	if(!isSWF){
		    		new GetImageTask().execute();
		    	}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new adapter is built over the shared static list on each call. GetImageTask later notifies
	 * whichever adapter ctAdapter holds at that time.
	 */
	private  void fillCuotiAdapter(){
		String getorgid = StringUtils.getorgid(this);
		String xybh = StringUtils.getIdCard(this);
		ctAdapter = new CuotiAdapter(this, R.layout.cuotiitem, list,xybh,getorgid);
		mistakesList.setAdapter(ctAdapter);
	}

	private void setLlData() {
		// Ceiling division: count 25 with pageSize 10 gives 2 + 1 = 3 pages. Count 20 gives
		// exactly 2.
		if(count % pageSize==0){
			pages = count / pageSize;
		}else{
			pages = (count / pageSize) + 1;
		}
		
		// With no items the pager text is blanked, the pager buttons ignore clicks, and delete-all
		// is hidden.
		if(count > 0){
			tx_pages.setText("("+pageIndex+"/"+pages+")");
			btn_shouye.setClickable(true);
			btn_weiye.setClickable(true);
			btn_next.setClickable(true);
			btn_last.setClickable(true);
			btn_del_all.setVisibility(View.VISIBLE);
		}else{
			tx_pages.setText("");
			btn_shouye.setClickable(false);
			btn_weiye.setClickable(false);
			btn_next.setClickable(false);
			btn_last.setClickable(false);
			btn_del_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The guards keep pageIndex within 1..pages. The index changes before the request starts,
		// and the shown page number is refreshed only when a successful reply arrives.
		if(v.getId() == R.id.btn_shouye){
			if(pageIndex == 1){
				Toast.makeText(MyCuoTiActivity.this, "已经是第一页", Toast.LENGTH_SHORT).show();
			}else{
				pageIndex = 1;
				new Thread(queryCuoti).start();
			}
		}else if(v.getId() == R.id.btn_last){
			if(pageIndex == 1){
				Toast.makeText(MyCuoTiActivity.this, "已经是第一页", Toast.LENGTH_SHORT).show();
			}else{
				pageIndex--;
				new Thread(queryCuoti).start();
			}
			
		}else if(v.getId() == R.id.btn_next){
			if(pageIndex == pages){
				Toast.makeText(MyCuoTiActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}else{
				pageIndex ++;
				new Thread(queryCuoti).start();
			}
			
		}else if(v.getId() == R.id.btn_weiye){
			if(pageIndex == pages){
				Toast.makeText(MyCuoTiActivity.this, "已经是尾页了", Toast.LENGTH_SHORT).show();
			}else{
				pageIndex = pages;
				new Thread(queryCuoti).start();
			}
		}else if(v.getId() == R.id.btn_back){
			Intent intent = new Intent(MyCuoTiActivity.this,NetStudyActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.btn_del_all){
			// The negative button, labelled dialog_btn_sure, starts the delete; the positive one,
			// labelled btn_exit, only dismisses the dialog.
			View view = LayoutInflater.from(this).inflate(R.layout.submitdialog, null);
			TextView tx_info = (TextView)view.findViewById(R.id.submit_kaoti);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setNegativeButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(delRunnable).start();
				}
			});
			builder.setPositiveButton(R.string.btn_exit,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			tx_info.setText("确认删除全部错题？");
			// Not cancelable, so only the two buttons close the dialog.
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	/**
	 * The same Runnable is reused, and each click wraps it in a new Thread. It reads pageIndex
	 * when it runs, not when it is created.
	 */
	Runnable queryCuoti = new Runnable() {
		@Override
		public void run() {
			queryMyCuoti(pageIndex);
		}
	};
	
	Runnable delRunnable = new Runnable() {
		@Override
		public void run() {
			delMistake();
		}
	};
	
	
	/**
	 * Same identity parameters as queryMyCuoti but with no paging fields. It blocks, so it runs on
	 * delRunnable's thread. It succeeds only when the status is 200 and the parsed state is "1".
	 */
	private void delMistake() {
		Map<String,String> params = new HashMap<String,String>();//存放参数
		String ramdom = Tools.getInstance().getramdom(this, "ramdom");
		String type = Tools.getInstance().gettype(this, "type");
		params.put("random", ramdom);
		
		String xybh = StringUtils.getIdCard(MyCuoTiActivity.this);
		params.put("stuId", xybh);
		
		String getorgid = StringUtils.getorgid(this);
		params.put("OrgRelationId", getorgid);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(this, "IP");
		if(!ip.equals("")){
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip+"/Student/DelAllError", params, this);
			if(response.code.intValue() == 200){
				String returnValue = response.content;
				String reValue = PaseJsonUtil.getInstence().parseState(returnValue);
				if(reValue.equals("1")){
					Message msg = new Message();
					msg.what = DEL_CUOTI_SUCC;
					msg.obj = reValue;
					myHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = DEL_CUOTI_FAIL;
					msg.obj = reValue;
					myHandler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = DEL_CUOTI_FAIL;
				msg.obj = "";
				myHandler.sendMessage(msg);
			}
		}else{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	/**
	 * Used only for the first load from onCreate; its result is always null and nothing reads it.
	 */
	private class GetCuotiTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... param) {
			queryMyCuoti(pageIndex);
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
	 * Downloads the bitmaps off the main thread, stores each one on its bean, then refreshes the
	 * list once on the main thread.
	 */
	private class GetImageTask extends AsyncTask<String,Integer,String>{
		// Taken on the UI thread when the task is made, so paging or deleting can't change it meanwhile
		private final List<Cuotibean> items = new ArrayList<Cuotibean>(list);
		@Override
		protected String doInBackground(String... param) {
			if(items != null){
				for (int i = 0; i < items.size(); i++) {
					Cuotibean cuoti = items.get(i);
					// Beans with no image path are skipped, so a task started for an item without
					// an image may do no network work.
					if(cuoti.getPicPath() != null && !"".equals(cuoti.getPicPath())){
						Bitmap bitmap = Tools.getInstance().getBitmap(cuoti.getPicPath());
						cuoti.setBitMap(bitmap);
					}
				}
				return null;
			}
			
			return null;	
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread after the handleMessage call that started this
			// task returns. By then fillCuotiAdapter has assigned ctAdapter.
			ctAdapter.notifyDataSetChanged();
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens NetStudyActivity and finishes this screen. The event still goes on to
		// the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this,NetStudyActivity.class);
			startActivity(intent);
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
