/*
 * Lists the locally stored study records for reloading. It reads every row that
 * SQLFunction.query(this, 0) returns and turns each one into a Reloadbean, with its subject, study
 * time, sign-in time and sign-in and sign-out photos. If the query returns null or no rows, the
 * "none" text is shown instead of the list.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorix.jspxcx.adapter.ReloadAdapter;
import com.brinorix.jspxcx.bean.Reloadbean;
import com.brinorix.jspxcx.database.SQLFunction;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Datareload extends Activity implements View.OnClickListener{
	private ListView reloadList;
	private List<Reloadbean> datalist=new ArrayList<Reloadbean>();
	private ReloadAdapter adapter;
	private Button btn_back;
	private TextView tx_none;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reloadlist);
		reloadList=(ListView)findViewById(R.id.reloadlist);
		btn_back=(Button)findViewById(R.id.btn_back);
		tx_none=(TextView)findViewById(R.id.tx_none);
		
		btn_back.setOnClickListener(this);
		
		SQLFunction sql = new SQLFunction();
		ArrayList<HashMap<String, String>> list = sql.query(this, 0);
		
		if(list!=null){
			if (list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					// IDCard and endTime are not stored in these rows, so each bean gets empty
					// strings for them.
					String IDCard="";
					String subjectType=list.get(i).get("subject");
					String studyTime=list.get(i).get("studytime");
					String beginTime=list.get(i).get("signintime");
					String endTime="";
					String signinpic=list.get(i).get("signinpic");
					String signoutpic=list.get(i).get("signoutpic");
					String _id=list.get(i).get("_id");
					
					Bitmap signinbitmap=null;
					// A photo is decoded only when its file exists, scaled to fit 480 by 640. A
					// missing file leaves the bitmap null.
					boolean is_signinpic=Tools.getInstance().fileIsExists(signinpic);
					if(is_signinpic){
						signinbitmap=Tools.getInstance().readBitmapAutoSize(
								signinpic, 480, 640);
					}
					Bitmap signoutbitmap=null;
					boolean is_signoutpic=Tools.getInstance().fileIsExists(signoutpic);
					if(is_signoutpic){
						signoutbitmap=Tools.getInstance().readBitmapAutoSize(
								signoutpic, 480, 640);
					}
					
					Reloadbean bean=new Reloadbean(beginTime, studyTime, endTime, IDCard,
							subjectType, signinbitmap, signoutbitmap, _id);
					datalist.add(bean);
				}
				
				filladpter();
				
			}else{
				tx_none.setVisibility(View.VISIBLE);
			}
		}else{
			tx_none.setVisibility(View.VISIBLE);
		}
		
	
		
	}
	/**
	 * The adapter is created once over datalist. Later calls only refresh it after the list has
	 * changed.
	 */
	private void filladpter() {
		if (adapter == null) {
			adapter = new ReloadAdapter(this, R.layout.reloaditem, datalist,
					this);
			reloadList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
