/*
 * Shows a student's training record as two paged lists, one for theory (video study) and one for
 * simulated exams, fetched from a server whose IP is kept by Tools. onCreate builds the views and
 * starts GetXiangQingTask, which turns on theory mode and loads the first page. Later tab and
 * paging clicks change index or isLilun, then run queryLilunRun or queryMoniRun on a new Thread.
 * The query methods post a form off the UI thread and hand the raw body to myHandler through the
 * message codes below. The handler parses the JSON into the bean lists, works out page totals and
 * rebuilds the ListView adapter.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.adapter.LLXqAdapter;
import com.brinorix.jspxcx.adapter.LLXqAdapterChu;
import com.brinorix.jspxcx.adapter.MNXqAdapter;
import com.brinorix.jspxcx.bean.LilunXiangqingBean;
import com.brinorix.jspxcx.bean.LilunXiangqingBeanChu;
import com.brinorix.jspxcx.bean.MoniXiangqingBean;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.database.SQLFunction;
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
 * 培训详情
 */
public class PxxqActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message codes for myHandler: the theory query sends the LL pair, the simulation query sends
	 * the MN pair, and either sends IP_IS_NULL when no server address is stored.
	 */
	private static final int CX_LL_SUCCESS = 1; 
	private static final int CX_LL_FAILD = 2;
	private static final int CX_MN_SUCCESS = 3;
	private static final int CX_MN_FAILD = 4;
	/**
	 * The handler answers this code with a toast and then exits the whole application through
	 * SysApplication.
	 */
	private static final int IP_IS_NULL = 5;
	
	//科目
	private TextView tx_kskm; 
	//培训科目
	private TextView tx_pxkm;
	/**
	 * Shown only when the type/sigin preference check below fails; in that case tx_kskm is hidden
	 * instead.
	 */
	private TextView nr_tx;
	//上传培训信息
	private Button btn_chongchuan;
	//分页按钮
	private Button btn_shouye;
	private Button btn_last;
	private Button btn_next;
	private Button btn_weiye;
	//页码提示符
	private TextView tx_pages_index;
	//列表视图
	private ListView listView;
	//返回
    private Button  btn_back;
    //理论详情
    private Button btn_llxq;
    //模拟详情
    private Button btn_mnxq;
    //模拟布局
    private LinearLayout mnLayout;
    //理论布局
    private LinearLayout llLayout;
    
  //理论训练详情
  	private List<LilunXiangqingBeanChu> lilunXiangqingListchu = new ArrayList<LilunXiangqingBeanChu>();	
	/**
	 * Each theory response fills only one of the two theory lists, chosen by the type/sigin
	 * preferences; the Chu list holds the shorter four-field record.
	 */
	private List<LilunXiangqingBean> lilunXiangqingList = new ArrayList<LilunXiangqingBean>();
	//模拟训练详情集合
	private List<MoniXiangqingBean> moniXiangqingList = new ArrayList<MoniXiangqingBean>();
    //理论适配器
  	private LLXqAdapter lilunAdapter = null;
  	private LLXqAdapterChu lilunAdapterchu = null;
    //模拟适配器
  	private MNXqAdapter moniAdapter = null;
  	//分页数
  	private int index = 1;
  	/**
  	 * Total record counts taken from Data.Count in the last response; setLlData and setMNData turn
  	 * them into the page totals below.
  	 */
  	private int Llcount = 0;
  	private int Mncount = 0;
  	private int Llpages = 0;
  	/**
  	 * Page totals that the next and last-page buttons compare against index; 0 means no records
  	 * and a blank page label.
  	 */
  	private int Mnpages = 0;
  	//每页的数量
  	private int pageCount = 10;
  	//是否是理论详情
  	private boolean isLilun = false;
	
	/**
	 * The dialog shown here is closed by myHandler when any theory success or failure message
	 * arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pxxq);
	    // Registers this activity so SysApplication.exit(), called on IP_IS_NULL, can close it
	    // along with the others.
	    SysApplication.getInstance().addActivity(this);
		init();
		showDialog(true,"正在查询培训详情",PxxqActivity.this);
		// doInBackground runs off the UI thread, so the network call in queryLilunXiangQing does
		// not block the UI; the result returns through myHandler, not onPostExecute.
		new GetXiangQingTask().execute();
	}
	
	private void init() {
		//科目
		tx_kskm = (TextView)findViewById(R.id.tx_kskm);
		//培训科目
		tx_pxkm = (TextView)findViewById(R.id.tx_pxkm);
		nr_tx = (TextView)findViewById(R.id.nr_tx);
		//上传培训信息
		btn_chongchuan = (Button)findViewById(R.id.btn_shangchuan);
		btn_chongchuan.setOnClickListener(this);
		
		// The same type and sigin test is repeated in myHandler and setLlData. When both are "1",
		// the short theory layout is used: nr_tx is hidden. Otherwise the subject column is hidden
		// and the header is relabelled.
		String type = Tools.getInstance().gettype(PxxqActivity.this, "type");
		 String sign = Tools.getInstance().getsigin(PxxqActivity.this, "sigin");
		 if(type.equals("1") && sign.equals("1"))
		 {
			 nr_tx.setVisibility(View.GONE);
		 }else {
			 tx_kskm.setVisibility(View.GONE);
			 tx_pxkm.setText("培训章节");
		}
		
		//分页按钮
		btn_shouye = (Button)findViewById(R.id.btn_shouye);
		btn_last = (Button)findViewById(R.id.btn_last);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_weiye = (Button)findViewById(R.id.btn_weiye);
		//列表视图
		listView = (ListView)findViewById(R.id.xqList);
		//返回
		btn_back = (Button)findViewById(R.id.btn_back);
		
		//理论详情
        btn_llxq = (Button)findViewById(R.id.btn_llxq);
        //模拟详情
        btn_mnxq = (Button)findViewById(R.id.btn_mnxq);
	    //模拟布局
	    mnLayout = (LinearLayout)findViewById(R.id.mnLine);
	    //理论布局
	    llLayout = (LinearLayout)findViewById(R.id.llLine);
		
	    tx_pages_index = (TextView)findViewById(R.id.pages_index);
	    
		btn_shouye.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_weiye.setOnClickListener(this);
		
		btn_back.setOnClickListener(this);
		btn_llxq.setOnClickListener(this);
		btn_mnxq.setOnClickListener(this);
		
		// Treats each img src as a drawable resource id. Bounds are set to the intrinsic size
		// because a drawable from an ImageGetter is drawn with its own bounds and would otherwise
		// be empty.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
	        public Drawable getDrawable(String source) {
	            Drawable drawable = null;
	            drawable = PxxqActivity.this.getResources().getDrawable(Integer.parseInt(source));
	            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	             return drawable;
	        }
	    };
	    StringBuffer strHtml = new StringBuffer();
	    // The src is the integer id of lilun_1, which the getter above parses back, so the button
	    // shows the image as a span instead of text.
	    strHtml.append("<img src=\"").append(R.drawable.lilun_1).append("\"/>");
	    Spanned span = Html.fromHtml(strHtml.toString(), imgGetter, null);
	    btn_llxq.setText(span);
	    
	    StringBuffer strHtml2 = new StringBuffer();
	    strHtml2.append("<img src=\"").append(R.drawable.moni_1).append("\"/>");
	    Spanned span2 = Html.fromHtml(strHtml2.toString(), imgGetter, null);
	    btn_mnxq.setText(span2);
	    
	}

	/**
	 * Paging buttons move index and re-query the current mode on a new thread without a dialog.
	 * Tab buttons switch mode and query with a dialog. The back button leaves the screen.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_shouye)
		{
			// Page numbers are 1-based, so index 1 is the first page.
			if(index == 1)
				Toast.makeText(PxxqActivity.this, "已经是第一页", Toast.LENGTH_SHORT).show();
			else {
				index = 1;
				// The runnable reads index when it runs, so the value set just above is the page
				// requested.
				if(isLilun)
				new Thread(queryLilunRun).start();
				else {
					new Thread(queryMoniRun).start();
				}
			}
		}
		else if(v.getId() == R.id.btn_last)
		{
			if(index == 1)
				Toast.makeText(PxxqActivity.this, "已经是第一页", Toast.LENGTH_SHORT).show();
			else {
				// Steps back one page. The index == 1 guard above keeps it from reaching 0.
				index--;
				if(isLilun)
				new Thread(queryLilunRun).start();
				else {
					new Thread(queryMoniRun).start();
				}
			}
		}
		else if(v.getId() == R.id.btn_next)
		{
			// The last page comes from the current mode's total. For example, Llcount 23 gives
			// Llpages 3, so at index 3 this shows the last-page toast instead of querying.
			int lastPage = Llpages;
			if(!isLilun)
			{
				lastPage = Mnpages;
			}
			if(index == lastPage){
				Toast.makeText(PxxqActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}else {
				index ++ ;
				if(isLilun)
				new Thread(queryLilunRun).start();
				else {
					new Thread(queryMoniRun).start();
				}
			}
		}
		else if(v.getId() == R.id.btn_weiye)
		{
			int lastPage = Llpages;
			if(!isLilun)
			{
				lastPage = Mnpages;
			}
			if(index == lastPage){
				Toast.makeText(PxxqActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}else {
				// Jumps straight to the last page, for example from 1 to 3 when there are 23
				// records.
				index = lastPage;
				if(isLilun)
				new Thread(queryLilunRun).start();
				else
				{
					new Thread(queryMoniRun).start();
				}
			}
		}
		else if(v.getId() == R.id.btn_back)
		{
			// Returning opens NetStudyActivity and finishes this activity rather than relying on
			// the back stack.
			Intent intent = new Intent(PxxqActivity.this,NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
		else if(v.getId() == R.id.btn_llxq)
		{
			// index resets on every tap, but a query runs only when switching from the simulation
			// tab.
			index = 1;
			if(!isLilun)
			{
				isLilun = true;
				llLayout.setVisibility(View.VISIBLE);
				mnLayout.setVisibility(View.GONE);
				// A white background marks the active tab; list_back marks the inactive one.
				btn_llxq.setBackgroundColor(getResources().getColor(R.color.white));
				btn_mnxq.setBackgroundColor(getResources().getColor(R.color.list_back));
				showDialog(true,"正在查询理论详情",PxxqActivity.this);
				new Thread(queryLilunRun).start();
			}
		}
		else if(v.getId() == R.id.btn_mnxq)
		{
			// Mirrors the theory tab: resets the page, and only a real switch swaps the layouts
			// and starts the simulation query.
			index = 1;
			if(isLilun)
			{
				llLayout.setVisibility(View.GONE);
				mnLayout.setVisibility(View.VISIBLE);
				isLilun = false;
				btn_llxq.setBackgroundColor(getResources().getColor(R.color.list_back));
				btn_mnxq.setBackgroundColor(getResources().getColor(R.color.white));
				showDialog(true,"正在查询模拟详情",PxxqActivity.this);
				new Thread(queryMoniRun).start();
			}
		}
		else if(v.getId() == R.id.btn_shangchuan)
		{
			// Reads local database rows with the argument 1 and logs each row's _id, signintime
			// and signinpic; a null result only logs a message.
			ArrayList<HashMap<String, String>> info = SQLFunction.query(PxxqActivity.this,1);
			if(info != null)
			{
					for(int i=0;i<info.size();i++)
				   {
				    Log.i("TAG:", "从数据库中拿到的数据 _ID为："+info.get(i).get("_id")); 
				    Log.i("TAG:", "从数据库中拿到的数据name为："+info.get(i).get("signintime"));
				    Log.i("TAG:", "从数据库中拿到的数据info为："+info.get(i).get("signinpic"));
				   }		
			}else {
				Log.i("TAG:", "从数据库中没有拿到数据！");
			}
		}
	}
	
	/**
	 * Back behaves like the back button: it opens NetStudyActivity, finishes this one, then still
	 * passes the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(PxxqActivity.this,NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. All list and
	 * view updates therefore happen here, never on the query threads.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CX_LL_SUCCESS: 
				showDialog(false, "", PxxqActivity.this);
				String LLResult = (String)msg.obj;
				// The server's own state field is checked as well as the HTTP status; only "1" is
				// treated as data, and any other code goes to Tools.requestError.
				String returnCode = PaseJsonUtil.getInstence().parseState(LLResult);
				if(returnCode.equals("1"))
				{
					// All three lists are cleared before parsing so rows from the other mode or
					// the previous page never mix into the new adapter.
					lilunXiangqingList.clear();
					lilunXiangqingListchu.clear();
					moniXiangqingList.clear();
					//解析返回数据
					String type = Tools.getInstance().gettype(PxxqActivity.this, "type");
					String sign = Tools.getInstance().getsigin(PxxqActivity.this, "sigin");
					if(type.equals("1") && sign.equals("1"))
					{
						parseLilunContentChu(LLResult);
					}else {
						parseLilunContent(LLResult);
					}
					setLlData();
				}else {
					Tools.getInstance().requestError(PxxqActivity.this, returnCode);
				}
				break;
			case CX_LL_FAILD:
				String toast = msg.obj.toString();
				showDialog(false, "", PxxqActivity.this);
				Toast.makeText(PxxqActivity.this, toast, Toast.LENGTH_SHORT).show();
				lilunXiangqingList.clear();
				lilunXiangqingListchu.clear();
				moniXiangqingList.clear();
				// Zeroing the count makes setLlData compute 0 pages, blank the label and bind an
				// empty list, which also disables the paging buttons.
				Llcount = 0;
				setLlData();
				break;
			case CX_MN_SUCCESS:
				showDialog(false, "", PxxqActivity.this);
				String MNResult = (String)msg.obj;
				String mnReturnCode = PaseJsonUtil.getInstence().parseState(MNResult);
				if(mnReturnCode.equals("1"))
				{
					//解析返回数据
					lilunXiangqingList.clear();
				    lilunXiangqingListchu.clear();
					moniXiangqingList.clear();
					parseMoniContent(MNResult);
					setMNData();
				}else {
					Tools.getInstance().requestError(PxxqActivity.this, mnReturnCode);
				}
				break;
			case CX_MN_FAILD:
				String toast2 = msg.obj.toString();
				showDialog(false, "", PxxqActivity.this);
				Toast.makeText(PxxqActivity.this, toast2, Toast.LENGTH_SHORT).show();
				lilunXiangqingList.clear();
				lilunXiangqingListchu.clear();
				moniXiangqingList.clear();
				Mncount = 0;
				setMNData();
				break;
			case IP_IS_NULL:
				Toast.makeText(PxxqActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
				break;
		   }
		}
	};
	
	/**
	 * Both runnables are reused for each new Thread; they carry no state of their own and take the
	 * page from index.
	 */
	Runnable queryLilunRun = new Runnable() {
		public void run(){
			queryLilunXiangQing(index);
		}
	};
	
	Runnable queryMoniRun = new Runnable() {
		public void run(){
			queryMoniXiangQing(index);
		}
	};
	
	/**
	 * Used once, for the first load. Only doInBackground does work, and its null result is not
	 * used.
	 */
	private class GetXiangQingTask extends AsyncTask<String, Integer, String> {

		// 在doInBackground(Params...)之前被调用，在ui线程执行
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 执行异步任务，在子线程中执行
		@Override
		protected String doInBackground(String... param) {
			// Set before the query so later paging clicks re-query theory, matching the theory
			// list being loaded.
			isLilun = true;
			queryLilunXiangQing(index);
			return null;
		}

		// 在doInBackground(Params...)之后被调用，在ui线程执行
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 理论详情查询
	 */
	private void queryLilunXiangQing(int page) 
	{
		// Sends the stored id card, org relation id, random token, system type, a page size of 10
		// and the page to /Student/VideoLocus. A non-200 status or empty body becomes CX_LL_FAILD
		// with a message.
		Map<String, String> params = new HashMap<String, String>();
		//登录信息
		String xybh =StringUtils.getIdCard(PxxqActivity.this);
		String ramdom = Tools.getInstance().getramdom(PxxqActivity.this, "ramdom");
		String type = Tools.getInstance().gettype(PxxqActivity.this, "type");
		params.put("stuId", xybh);
		String getorgid = StringUtils.getorgid(PxxqActivity.this);
		params.put("OrgRelationId", getorgid);
		params.put("random", ramdom);
		params.put("systemType", type);
		params.put("pageSize", ""+pageCount);
		params.put("page", ""+page);
		
		String ip = Tools.getInstance().getIP(PxxqActivity.this, "IP");
		// An empty stored IP means there is no server address, so IP_IS_NULL is sent instead of
		// making a request.
		if(!ip.equals(""))
		{
			//获取理论详情
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip+"/Student/VideoLocus", params, PxxqActivity.this);
			// Only HTTP 200 counts as success here; whether the body holds data is decided later
			// by parseState in the handler.
			if (response.code == 200)// 调用返回成功
			{
				// 返回数据
				String returnResult = response.content;
				if (returnResult == null || "".equals(returnResult)) {
					Message msg = new Message();
					msg.what = CX_LL_FAILD;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
					return;
				}
				
				Message msg = new Message();
				msg.what = CX_LL_SUCCESS;
				msg.obj = returnResult;
				// The raw body is passed unparsed; parsing happens on the main thread in
				// myHandler.
				myHandler.sendMessage(msg);

			}else {
				Message msg = new Message();
				msg.what = CX_LL_FAILD;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		}else
		{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
		
	}
	
	/**
	 * 模拟详情查询
	 */
	private void queryMoniXiangQing(int page) 
	{
		/*注意接口，使用post方法，获取*/
		Map<String, String> mnparams = new HashMap<String, String>();
		//登录信息
		String ramdom = Tools.getInstance().getramdom(PxxqActivity.this, "ramdom");
		String type = Tools.getInstance().gettype(PxxqActivity.this, "type");
		String xybh = StringUtils.getIdCard(PxxqActivity.this);
		mnparams.put("stuId", xybh);
		mnparams.put("random", ramdom);
		mnparams.put("pageSize", ""+pageCount);
		mnparams.put("systemType",type);
		String orgid = StringUtils.getorgid(PxxqActivity.this);
		mnparams.put("OrgRelationId", orgid);
		mnparams.put("page", ""+index);
		
		String ip = Tools.getInstance().getIP(PxxqActivity.this, "IP");
		if(!ip.equals(""))
		{
			//获取模拟详情
			MyResponse response = HttpRequest.getInstance().httpPostForm("http://"+ip+"/Student/ExamLocus", mnparams, PxxqActivity.this);
			if (response.code == 200)// 调用返回成功
			{
				// 返回数据
				String mnreturnResult = response.content;
				if (mnreturnResult == null || "".equals(mnreturnResult)) {
					Message msg = new Message();
					msg.what = CX_MN_FAILD;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
					return;
				}
				
				Message msg = new Message();
				msg.what = CX_MN_SUCCESS;
				msg.obj = mnreturnResult;
				myHandler.sendMessage(msg);

			}else {
				Message msg = new Message();
				msg.what = CX_MN_FAILD;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		}else
		{
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
		
	}
	
	/**
	 * 设置理论相关数据
	 */
	private void setLlData()
	{
		// Ceiling division of count by page size: 23 records with pageCount 10 give 23/10+1 = 3
		// pages, 20 give exactly 2, and 0 gives 0.
		if(Llcount%pageCount == 0){
			Llpages = Llcount/pageCount;
		}
		else {
			Llpages = Llcount/pageCount+1;
		}
		
		// Displays as "(index/pages)", for example "(2/3)"; it is left blank when there are no
		// pages.
		if(Llpages > 0)
			tx_pages_index.setText("("+index+"/"+Llpages+")");
		else
			tx_pages_index.setText("");
		//填充适配器
		String type = Tools.getInstance().gettype(PxxqActivity.this, "type");
		String sign = Tools.getInstance().getsigin(PxxqActivity.this, "sigin");
		// Picks the adapter that matches the list filled by the parser, using the same preference
		// test.
		if(type.equals("1") && sign.equals("1"))
		{
			fillLilunAdapterChu();
		}else {
			fillLilunAdapter();
		}
		
	}
	
    /**
     * 设置模拟相关数据
     */
	private void setMNData()
	{
		// Same ceiling division for simulation records: Mncount 11 gives 2 pages.
		if(Mncount%pageCount == 0){
			Mnpages = Mncount/pageCount;
		}
		else {
			Mnpages = Mncount/pageCount+1;
		}
		
		if(Mnpages > 0)
			tx_pages_index.setText("("+index+"/"+Mnpages+")");
		else
			tx_pages_index.setText("");
		//填充适配器
		fillMoniAdapter();
	}
	
	/**
     * 解析理论详情json数据返回数据
     */
    private void parseLilunContentChu(String xyxxJsonStr) {
		// Expects {"Data":{"Count":...,"Items":[...]}}; Count falls back to 0 if StringUtils.toInt
		// cannot read it. A JSONException on a missing key stops the loop, keeping the rows
		// already added and the count already set.
		if (!xyxxJsonStr.equals("") && xyxxJsonStr != null) {
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				JSONObject object = (JSONObject) jsonParser.nextValue();
				JSONObject Dataobj = (JSONObject) object.get("Data");
				String countStr = Dataobj.getString("Count");
				Llcount = StringUtils.toInt(countStr, 0);
				JSONArray array = Dataobj.getJSONArray("Items");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						
						String SubjectName = obj.getString("SubjectName");
						
						String bTime = obj.getString("BeginTime");
						// Both times pass through StringUtils.getTimeString2 and then
						// ConvertJsonDateToDateString before they are stored in the bean.
						String BeginTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(bTime));
						
						String ETime = obj.getString("EndTime");
						String EndTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(ETime));
						
						String StudyTime = obj.getString("StudyTime");
						LilunXiangqingBeanChu lilunXiangqing = new LilunXiangqingBeanChu(
								SubjectName,BeginTime,EndTime,StudyTime);
						lilunXiangqingListchu.add(lilunXiangqing);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * 解析理论详情json数据返回数据
     */
    private void parseLilunContent(String xyxxJsonStr) {
		// Same envelope as the short parser, but each item yields the eleven-field
		// LilunXiangqingBean. Its IpAddr value is read from the key "IPAddr".
		if (!xyxxJsonStr.equals("") && xyxxJsonStr != null) {
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				JSONObject object = (JSONObject) jsonParser.nextValue();
				JSONObject Dataobj = (JSONObject) object.get("Data");
				String countStr = Dataobj.getString("Count");
				Llcount = StringUtils.toInt(countStr, 0);
				JSONArray array = Dataobj.getJSONArray("Items");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						
						String VlId = obj.getString("VlId");
						String SubjectName = obj.getString("SubjectName");
						String VideoName = obj.getString("VideoName");
						String StuId = obj.getString("StuId");
						String BeginTime = obj.getString("BeginTime");
						BeginTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(BeginTime));
						String EndTime = obj.getString("EndTime");
						EndTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(EndTime));
						String ValidStuTime = obj.getString("ValidStuTime");
						String ColId = obj.getString("ColId");
						String VideoId = obj.getString("VideoId");
						String IpAddr = obj.getString("IPAddr");
						String SubjectId = obj.getString("SubjectId");
						LilunXiangqingBean lilunXiangqing = new LilunXiangqingBean(
								VlId,SubjectName,VideoName,StuId,BeginTime,EndTime,ValidStuTime,ColId,VideoId,IpAddr,SubjectId);
						lilunXiangqingList.add(lilunXiangqing);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * 解析模拟详情json数据返回数据
     */
    private void parseMoniContent(String xyxxJsonStr) {
		// Parses the simulation envelope the same way and sets Mncount, which setMNData uses for
		// paging.
		if (!xyxxJsonStr.equals("") && xyxxJsonStr != null) {
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				JSONObject object = (JSONObject) jsonParser.nextValue();
				JSONObject Dataobj = (JSONObject) object.get("Data");
				String countStr = Dataobj.getString("Count");
				Mncount = StringUtils.toInt(countStr, 0);
				JSONArray array = Dataobj.getJSONArray("Items");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						
						String CarTypeName = obj.getString("CarTypeName");
						String SubjectName = obj.getString("SubjectName");
						String ElId = obj.getString("ElId");
						String StuId = obj.getString("StuId");
						String BeginTime = obj.getString("BeginTime");
						BeginTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(BeginTime));
						
						String EndTime = obj.getString("EndTime");
						EndTime = StringUtils.ConvertJsonDateToDateString(StringUtils.getTimeString2(EndTime));
						// The score is stored with the 分 suffix already appended, so the adapter
						// gets a ready display string.
						String Score = obj.getString("Score")+"分";
						String ExamTime = obj.getString("ExamTime");
						String SubjectId = obj.getString("SubjectId");
						String IpAddr = obj.getString("IPAddr");
						MoniXiangqingBean moniXiangqing = new MoniXiangqingBean(
								CarTypeName,SubjectName,ElId,StuId,BeginTime,EndTime,Score,ExamTime,SubjectId,IpAddr);
						moniXiangqingList.add(moniXiangqing);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
     * 填充理论详情适配器
     */
	private void fillLilunAdapter()
    {
    	// A new adapter is bound on each refresh. Paging buttons are made unclickable when the
    	// page is empty and clickable again when rows arrive.
    	lilunAdapter = new LLXqAdapter(this,R.layout.xqitem,lilunXiangqingList);
    	listView.setAdapter(lilunAdapter);
    	if(lilunXiangqingList.size() == 0)
    	{
    		btn_shouye.setClickable(false);
    		btn_weiye.setClickable(false);
    		btn_next.setClickable(false);
    		btn_last.setClickable(false);
    	}
    	else {
    		btn_shouye.setClickable(true);
    		btn_weiye.setClickable(true);
    		btn_next.setClickable(true);
    		btn_last.setClickable(true);
    	}
    }
	
	 /**
     * 填充理论详情适配器
     */
	private void fillLilunAdapterChu()
    {
    	// Same as fillLilunAdapter but for the short theory record; it is used only under the type
    	// and sigin "1" preference.
    	lilunAdapterchu = new LLXqAdapterChu(this,R.layout.xqitem,lilunXiangqingListchu);
    	listView.setAdapter(lilunAdapterchu);
    	if(lilunXiangqingListchu.size() == 0)
    	{
    		btn_shouye.setClickable(false);
    		btn_weiye.setClickable(false);
    		btn_next.setClickable(false);
    		btn_last.setClickable(false);
    	}
    	else {
    		btn_shouye.setClickable(true);
    		btn_weiye.setClickable(true);
    		btn_next.setClickable(true);
    		btn_last.setClickable(true);
    	}
    }
	
	/**
     * 填充模拟详情适配器
     */
    private void fillMoniAdapter()
    {
    	// Binds the simulation list with its own row layout mnxqitem and toggles the paging
    	// buttons the same way.
    	moniAdapter = new MNXqAdapter(this,R.layout.mnxqitem,moniXiangqingList);
    	listView.setAdapter(moniAdapter);
    	if(moniXiangqingList.size() == 0)
    	{
    		btn_shouye.setClickable(false);
    		btn_weiye.setClickable(false);
    		btn_next.setClickable(false);
    		btn_last.setClickable(false);
    	}
    	else {
      		btn_shouye.setClickable(true);
    		btn_weiye.setClickable(true);
    		btn_next.setClickable(true);
    		btn_last.setClickable(true);
    	}
    }

}
