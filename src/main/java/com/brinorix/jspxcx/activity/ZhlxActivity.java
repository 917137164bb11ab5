/*
 * Menu screen whose two buttons open Zhlx1Activity and Zhlx3Activity, plus a back button. Both the
 * back button and the hardware back key start NetStudyActivity and finish this screen.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

public class ZhlxActivity extends Activity implements View.OnClickListener{
    private Button btn_zh1;
    private Button btn_zh2;
    private Button btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhlx);
		SysApplication.getInstance().addActivity(this);
		init();
	}

	/** 
	* @MethodName:init
	* @Description:初始化UI
	* @return:void
	*/
	private void init() {
		btn_zh1=(Button) findViewById(R.id.btn_zh1);
		btn_zh2=(Button) findViewById(R.id.btn_zh2);
		btn_back=(Button) findViewById(R.id.btn_zhlx_back);
		btn_back.setOnClickListener(this);
		btn_zh1.setOnClickListener(this);
		btn_zh2.setOnClickListener(this);
	}

	/**
	 * This menu is not finished when a practice screen opens; only the back path finishes it.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_zh1) {
			Intent intent = new Intent(ZhlxActivity.this, Zhlx1Activity.class);
			startActivity(intent);
		}else if (v.getId()==R.id.btn_zh2) {
			Intent intent = new Intent(ZhlxActivity.this, Zhlx3Activity.class);
			startActivity(intent);
		}
		else if (v.getId()==R.id.btn_zhlx_back) {
			Intent intent = new Intent(ZhlxActivity.this, NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * On the back key, NetStudyActivity is started and this screen finished before the key is
	 * still passed to super.onKeyDown. Other keys go only to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ZhlxActivity.this, NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
