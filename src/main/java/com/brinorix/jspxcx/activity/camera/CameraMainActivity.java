/*
 * Previews a captured photo and submits it for recognition. onCreate turns the intent's data URI
 * into a file path, then loads the image rotated by 270 degrees and shows it. The recognize button
 * shows a blocking dialog and runs subRun on a new thread, which posts the Base64 image with the
 * student's identifiers and hands the reply to myhander. The handler runs on the main thread,
 * hides the dialog and reopens CameraActivity with an action index chosen by the parsed result
 * code. Cancel and the back key go to NetStudyActivity instead.
 */
package com.brinorix.jspxcx.activity.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.BaseActivity;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.jspxcx.activity.TreeViewActivity;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.jspxcx.util.URLTools;
import com.brinorix.wsxx.R;

import java.util.HashMap;
import java.util.Map;

public class CameraMainActivity extends Activity implements View.OnClickListener{
	/**
	 * 提交照片路径
	 */
	private String url=null;
	private Button btn_shibie,btn_quxiao;
	private ImageView showCameraIv;

	/**
	 * Holds the rotated image that is displayed and later encoded by subRun; it stays null if
	 * onCreate finds no path.
	 */
	private Bitmap bitmap = null;
	
	/**
	 * 提交成功，有返回结果
	 */
	private final static int SHIBIE_SUCC=1;
	/**
	 * 提交失败，无返回结果
	 */
	private final static int SHIBIE_FAIL=2;

	/**
	 * 线程提交图片
	 */
	Runnable subRun=new Runnable() {
		
		@Override
		public void run() {
			// Gives this worker thread a looper, so anything created here that requires one does
			// not throw for lack of it.
			Looper.prepare();
			
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("stuId", BaseActivity.xybh);
			params.put("OrgRelationId",BaseActivity.xyxx.getOrgRelationId());
			params.put("random", URLTools.RAMDOM);
			params.put("systemType", URLTools.CHU_CONG);
			params.put("actionIndex", 0);
			params.put("isPass", 0);
			// Encodes the bitmap that onCreate already rotated, so the server receives the image
			// as it was displayed.
			String bitmap_data=Tools.getInstance().Bitmap2StrByBase64(bitmap);
			params.put("bitmap_data",bitmap_data);

			String result=HttpRequest.getInstance().httpPost("http://"+URLTools.IP+URLTools.SubPic, params, CameraMainActivity.this);
			try {

				// Any non-empty body counts as a successful request; only the code parsed in the
				// handler decides whether recognition passed.
				if(result != null && !"".equals(result)){
					//提交成功,处理返回状况
					Message msg=new Message();
					msg.what=SHIBIE_SUCC;
					msg.obj=result;
					// Dialog, toast and activity changes must happen on the main thread, so the
					// result is passed through the handler rather than acted on here.
					myhander.sendMessage(msg);
				}else{
					Message msg=new Message();
					msg.what=SHIBIE_FAIL;
					myhander.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * 异步处理消息
	 */
	Handler myhander=new Handler(){
		// The handler is built during field initialisation on the main thread, so this method runs
		// on the main looper.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SHIBIE_SUCC){
				showDialog(false, "");
				String result=msg.obj.toString();
				String codeString= PaseJsonUtil.getInstence().parseCode(result);
				// Code "1" means a pass and continues at TreeViewActivity.newindexs[0]; any other
				// code restarts at action 0 and clears the isPass, isFail and times counters.
				if(codeString.equals("1")){
					Intent intent =new Intent(CameraMainActivity.this,CameraActivity.class);
					intent.putExtra("actionIndex",TreeViewActivity.newindexs[0]);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(CameraMainActivity.this,"识别失败，请重试",Toast.LENGTH_LONG).show();
					Intent intent =new Intent(CameraMainActivity.this,CameraActivity.class);
					intent.putExtra("actionIndex",0);
					TreeViewActivity.isPass=0;
					TreeViewActivity.isFail=0;
					TreeViewActivity.times=0;
					startActivity(intent);
					finish();
				}
			}else if(msg.what==SHIBIE_FAIL){
				showDialog(false, "");
				Toast.makeText(CameraMainActivity.this,"网络请求失败，请重试",Toast.LENGTH_LONG).show();
				// No actionIndex extra is put here, unlike both success branches.
				Intent intent =new Intent(CameraMainActivity.this,CameraActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yulan);
		if(getIntent()!=null){
			Uri uri=getIntent().getData();
			url=uri.toString().substring(uri.toString().indexOf("///")+2);
		}
		btn_shibie=(Button) findViewById(R.id.btn_shibie);
		btn_quxiao=(Button) findViewById(R.id.btn_return);
		btn_shibie.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		showCameraIv = (ImageView) findViewById(R.id.id_show_camera_iv);
		if(url != null && !TextUtils.isEmpty(url)){
			showCameraIv.setContentDescription(url);
			int degree = 270;
			bitmap = HelpUtil.getBitmapByUrl(url);
			// Because degree is fixed at 270, the image loaded above is replaced by a rotated
			// copy.
			if(degree > 0){
				 bitmap = Tools.getInstance().rotateBitmapByDegree(HelpUtil.getBitmapByUrl(url),degree);
			}
			showCameraIv.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_shibie){
			showDialog(true, "正在识别，请稍后");
			new Thread(subRun).start();
		}else if(v.getId()==R.id.btn_return){
			Intent intent =new Intent(this,NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves for NetStudyActivity and returns true, so the default finish-only behaviour
		// does not run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent =new Intent(this,NetStudyActivity.class);
			startActivity(intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private AlertDialog dlg=null;
	/**
	 * 是否显示加载
	 */
	private boolean  dialogIsShow=false;
	
	public void showDialog(boolean isShow,String info){
		if(isShow){   
	    	  // A single dialog is reused; an already showing one is dismissed first, so repeated
	    	  // calls never stack dialogs.
	    	  if(dlg==null){
		            dlg = new AlertDialog.Builder(this).create();
	    	  }else{
	    		  dlg.dismiss();
	    		  }

	            try {
	            dlg.show();
	            dialogIsShow=true;
	            LinearLayout layout = (LinearLayout)  getLayoutInflater()  
	                    .inflate(R.layout.hold_alert, null);   
	            if(info!=null){
	            TextView tv=(TextView)layout.findViewById(R.id.hold_title);
	            tv.setText(info);
	            }
	            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						// Back is swallowed while loading, and outside touches are disabled below,
						// so only showDialog(false, …) can close the dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}else{
							return false; //默认返回 false
						}
						
					}   
					
				});
	            dlg.setCanceledOnTouchOutside(false);
	            // Setting the window content after show() replaces the default alert layout with
	            // the inflated hold_alert view carrying the message.
	            dlg.getWindow().setContentView(layout);  
	            
	        } catch (RuntimeException e) {
	            e.printStackTrace();
	           }   
	        }else{
	        	// Hiding before any dialog was created is a no-op.
	        	if(dlg!=null){
	        		dialogIsShow=false;
	        		dlg.dismiss();
	        	}
	        	
	        }
	}
}
