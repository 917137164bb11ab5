/*
 * Screen with first, previous, next and last page buttons, a back button and a detail list. init
 * looks up these views and makes the activity their click listener; in onClick only the back
 * button acts, starting NetStudyActivity and finishing this screen.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brinorix.wsxx.R;

public class LilunXiangQingActivity extends Activity implements 
	View.OnClickListener{
	private Button btn_shouye,btn_last,btn_next,btn_weiye,btn_back;  
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each id looked up here must exist in the current content view before the listeners are set.
	 */
	private void init(){
		btn_shouye = (Button)findViewById(R.id.btn_shouye);
		btn_last = (Button)findViewById(R.id.btn_last);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_weiye = (Button)findViewById(R.id.btn_weiye);
		listView = (ListView)findViewById(R.id.xqList);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_shouye.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_weiye.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shouye:
			break;
		case R.id.btn_last:
			break;
		case R.id.btn_next:
			break;
		case R.id.btn_weiye:
			break;
		case R.id.btn_back:
			Intent intent = new Intent(LilunXiangQingActivity.this,NetStudyActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

}
