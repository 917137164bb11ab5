/*
 * Screen for a general simulated exam, reusing the layout and question state of KaoshiActivity.
 * onCreate empties the shared collections, shows a loading dialog and starts GetkaoTiTask.
 * myHandler builds the exam on message 3 and reports failure on message 4.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

/**
 * 
 * 类说明: 模拟考试
 */
public class MNKSActivity extends KaoshiActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoti);
		activityName="MNKSActivity";
		// 将当前activity添加到 SysApplication 里面统一管理
		SysApplication.getInstance().addActivity(this);
		init();
		showDialog(true, getResources().getString(R.string.msg_query_ing), this);
		btn_end.setText(getResources().getString(R.string.msg_submit));
		// Emptied so nothing from an earlier exam is shown alongside the new questions.
		kaotiMap.clear();
		kaotinrMap.clear();
		kaotibhList.clear();
		new GetkaoTiTask().execute();
	}
	
	private class GetkaoTiTask extends AsyncTask<String, Integer, String> { 
		@Override
		protected String doInBackground(String... param) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // While questions are loaded, back asks for confirmation. Otherwise it returns to
		 // MainActivity flagged "notlogin". In both cases the key is consumed, so the default
		 // handling does not also close the screen.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (btn_next.isEnabled()) {
				 showBack();
			 } else {
				Intent intent=new Intent(MNKSActivity.this,MainActivity.class);
				intent.putExtra("flag", "notlogin");
				startActivity(intent);
				MNKSActivity.this.finish();
			 }
			 return true;
		 } 
		 return super.onKeyDown(keyCode, event);
	}
	
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// msg.obj holds the exam JSON. getKaotidg parses it into ml, and kaotibhList is
			// replaced by ml's id list, not appended to, before the adapter and view are built.
			case 3:
				startService();
				showDialog(false, "", MNKSActivity.this);
				String json = msg.obj.toString();
				ml = PaseJsonUtil.getInstence().getKaotidg(json);
				kaotibhList = ml.getIdList();
				ml.getKaotiStrList();
				fillAdapter();
				updateView();
				// The buttons are enabled only here, which is what onKeyDown checks through
				// btn_next.
				btn_last.setEnabled(true);
				btn_next.setEnabled(true);
				btn_end.setEnabled(true);
				btn_turn.setEnabled(true);
				break;

			case 4:
				// Message 4 only shows the failure notice and closes the dialog; the buttons stay
				// disabled, so back leaves the screen.
				Toast.makeText(MNKSActivity.this, "获取考题失败，请重试", Toast.LENGTH_SHORT).show();
				showDialog(false, "", MNKSActivity.this);
				break;

			}
		}

	};
	
	
}
