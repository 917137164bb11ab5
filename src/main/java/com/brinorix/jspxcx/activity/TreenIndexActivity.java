/*
 * Lets the user pick one of two subject parts, fetches that part's data from the server on a
 * background thread and opens the tree view with it. A click on either part button sets
 * subjectType, shows a progress dialog and starts treeRun. treeRun posts a form to the stored IP
 * and reports back through myHandler with one of three message codes. On success the handler
 * passes the raw response and subjectType to TreeViewActivity and finishes; on failure it hides
 * the dialog and shows a toast. The back button and the back key both return to NetStudyActivity.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.HashMap;
import java.util.Map;

public class TreenIndexActivity extends BaseActivity  implements View.OnClickListener{
	
	private Button btn_partone;
	private Button btn_partfour;
	private Button btn_back;
	/**
	 * Set by onClick before the worker starts, then read by treeRun for the request and by
	 * myHandler for the extra, so both use the same value.
	 */
	private String subjectType="1";
	private static final int TREESUCCESS=0;
	private static final int TREEFAIL=1;
	private static final int IP_IS_NULL = 2;
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there, where
	 * dialogs, toasts and starting activities are allowed.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==TREESUCCESS){
				showDialog(false, "", TreenIndexActivity.this);
				String returnResult = msg.obj.toString();
				Intent intents=new Intent(TreenIndexActivity.this,TreeViewActivity.class);
    			intents.putExtra("data", returnResult);
    			intents.putExtra("subjectType", subjectType);
    			startActivity(intents);
    			finish();
			}else if(msg.what==TREEFAIL){ 
				String toast=msg.obj.toString();
				showDialog(false, "", TreenIndexActivity.this);
				Toast.makeText(TreenIndexActivity.this, toast, Toast.LENGTH_SHORT).show();
				
			}else if(msg.what==IP_IS_NULL){
				// With no server address the user is told to log in again and the whole app is
				// exited; the progress dialog is not hidden on this path.
				Toast.makeText(TreenIndexActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
			}
		}
	};
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treenindex);
        
        btn_partone=(Button)findViewById(R.id.btn_partone);
        btn_partfour=(Button)findViewById(R.id.btn_partfour);
        btn_partfour.setOnClickListener(this);
        btn_partone.setOnClickListener(this);
        
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TreenIndexActivity.this, NetStudyActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	Runnable treeRun = new Runnable() {
        @Override
        public void run() {
        	Map<String, String> params = new HashMap<String, String>();
        	String xybh=StringUtils.getIdCard(TreenIndexActivity.this);
    		String ramdom=Tools.getInstance().getramdom(TreenIndexActivity.this, "ramdom");
    		String type=Tools.getInstance().gettype(TreenIndexActivity.this, "type");
    		params.put("stuId", xybh);
    		params.put("random", ramdom);
    		String getorgid=StringUtils.getorgid(TreenIndexActivity.this);
    		params.put("OrgRelationId", getorgid);
    		params.put("systemType", type);
    		params.put("subjectType", subjectType);
    		String ip = Tools.getInstance().getIP(TreenIndexActivity.this, "IP");
    		// An empty stored IP skips the request entirely and sends IP_IS_NULL instead.
    		if(!ip.equals("")){
	    		MyResponse response= HttpRequest.getInstance().httpPostForm("http://"+ip+"/Exam/TheorTrain", params,TreenIndexActivity.this );
	    		if(response.code==200){
	    			String returnResult = response.content;
	    			if(returnResult!=null && !"".equals(returnResult)){
	    				// A body counts as valid only if it contains the quoted key "Value"; it is
	    				// not parsed here, so TreeViewActivity receives the raw text.
	    				if(returnResult.contains("\"Value\"")){
		    				Message msg=new Message();
		    				msg.what=TREESUCCESS;
		    				msg.obj=returnResult;
		    				myHandler.sendMessage(msg);
	    				}else{
	    					Message msg=new Message();
		    				msg.what=TREEFAIL;
		    				msg.obj="服务器返回json格式不正确："+returnResult;
		    				myHandler.sendMessage(msg);
	    				}
	    			}else{
	    				Message msg=new Message();
	    				msg.what=TREEFAIL;
	    				msg.obj="服务器返回空";
	    				myHandler.sendMessage(msg);
	    			}
	    		}else{
	    			// Any status other than 200 is reported as a network problem and the body is
	    			// discarded.
	    			Message msg=new Message();
	    			msg.what=TREEFAIL;
	    			msg.obj="请求异常，请检查网络";
	    			myHandler.sendMessage(msg);
	    		}
    		}else{
    			myHandler.sendEmptyMessage(IP_IS_NULL);
    		}
        }
    };
	
	@Override
	public void onClick(View v) {
		// Part one maps to "1" and part four to "3"; the value is sent as the subjectType form
		// field.
		if(v.getId()==R.id.btn_partone){
			subjectType="1";
		}else if(v.getId()==R.id.btn_partfour){
			subjectType="3";
		}
		showDialog(true, getResources().getString(
				R.string.msg_get_netstudyvideo), this);
		// Each click starts a new worker thread running the same shared Runnable.
		new Thread(treeRun).start();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TreenIndexActivity.this, NetStudyActivity.class);
			startActivity(intent);
			finish();
			// Returning true consumes the key so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
