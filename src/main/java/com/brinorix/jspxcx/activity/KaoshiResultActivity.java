/*
 * Shows the outcome of a test from the extras of the Intent that started it: time used, score,
 * number of correct answers, and a pass or fail against PassScore. The activityName extra picks
 * the title and the activity that "retry" restarts. "See errors" opens CuotiListActivity, which
 * reads the shared static exam data. The back button and the back key both return to
 * NetStudyActivity.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

/**
 * 考试结果页面类
 * 
 */
public class KaoshiResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tx_result;
	private TextView tx_useTime;
	private TextView tx_rightcount;
	private TextView tx_hegeResult;
	private TextView tx_resulttitle;

	private Button btn_retry;
	private Button btn_seeError;
	private Button btn_back;

	/**
	 * These defaults stay in place when the activity starts without an Intent.
	 */
	private int useMin = 0;
	private int useSec = 0;

	private int rightCount = 0;

	private double score = 0;

	private String enterActivityName = "";
	private int passScore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		SysApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		if (intent != null) {
			useMin = intent.getIntExtra("useMin", 0);
			useSec = intent.getIntExtra("useSec", 0);

			rightCount = intent.getIntExtra("rightCount", 0);

			score = intent.getDoubleExtra("score", 0);

			// Callers must put activityName in the Intent, because the comparisons below call
			// equals on it.
			enterActivityName = intent.getStringExtra("activityName");

			// A missing PassScore extra means a pass mark of 90.
			passScore = intent.getIntExtra("PassScore", 90);
		}

		init();
		// An activityName with no match leaves the title as the layout defines it.
		if (enterActivityName.equals("MNKS1Activity")) {
			tx_resulttitle.setText("模拟练习考试结果");
		} else if (enterActivityName.equals("MNKSActivity")) {
			tx_resulttitle.setText("模拟练习考试结果");
		} else if (enterActivityName.equals("MNKS3Activity")) {
			tx_resulttitle.setText("模拟练习考试结果");
		} else if (enterActivityName.equals("ZSKSActivity")) {
			tx_resulttitle.setText("正式考试结果");
		}else if (enterActivityName.equals("Zhlx1Activity")) {
			tx_resulttitle.setText("综合练习考试结果");
		}else if (enterActivityName.equals("Zhlx3Activity")) {
			tx_resulttitle.setText("综合练习考试结果");
		}
	}

	private void init() {
		tx_resulttitle = (TextView) findViewById(R.id.resulttitle);
		tx_result = (TextView) findViewById(R.id.showresult);
		tx_useTime = (TextView) findViewById(R.id.useTime);
		tx_rightcount = (TextView) findViewById(R.id.tx_rightcount);

		btn_retry = (Button) findViewById(R.id.retry);
		btn_seeError = (Button) findViewById(R.id.seeerror);
		btn_back = (Button) findViewById(R.id.btn_back);
		tx_hegeResult = (TextView) findViewById(R.id.result);

		btn_back.setOnClickListener(this);
		btn_retry.setOnClickListener(this);
		btn_seeError.setOnClickListener(this);

		// With useMin 3 and useSec 7, the text is the yongshi string, then 3, then the min string,
		// then 7, then the sce string.
		String useTime = getResources().getString(R.string.yongshi) + useMin
				+ getResources().getString(R.string.min) + useSec
				+ getResources().getString(R.string.sce);
		tx_useTime.setText(useTime);

		// The score is a double and prints as such. For example, a score of 85 shows as "85.0 分".
		String result = getResources().getString(R.string.msg_result_content2)
				+ score + " 分";
		// Only a score strictly below the pass mark fails. A score of 90.0 against the default of
		// 90 is "合格".
		tx_hegeResult.setText(score < passScore ? "不合格" : "合格");

		tx_result.setText(result);

		String resultCount = getResources().getString(
				R.string.msg_result_content1)
				+ rightCount + " 题";
		tx_rightcount.setText(resultCount);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.seeerror) {
			Intent intent = new Intent(KaoshiResultActivity.this,
					CuotiListActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.retry) {
			// Retry starts a fresh instance of the screen that produced this result and finishes
			// this one. An unmatched name makes retry do nothing.
			if (enterActivityName.equals("MNKS1Activity")) {
				Intent intents = new Intent(KaoshiResultActivity.this,
						MNKS1Activity.class);
				startActivity(intents);
				finish();
			} else if (enterActivityName.equals("MNKSActivity")) {
				Intent intents = new Intent(KaoshiResultActivity.this,
						MNKSActivity.class);
				startActivity(intents);
				finish();
			} else if (enterActivityName.equals("MNKS3Activity")) {
				Intent intents = new Intent(KaoshiResultActivity.this,
						MNKS3Activity.class);
				startActivity(intents);
				finish();
			} else if (enterActivityName.equals("ZSKSActivity")) {
				// The name "ZSKSActivity" starts the class ZsksActivity.
				Intent intents = new Intent(KaoshiResultActivity.this,
						ZsksActivity.class);
				startActivity(intents);
				finish();
			}else if (enterActivityName.equals("Zhlx1Activity")) {
				Intent intent = new Intent(KaoshiResultActivity.this,
						Zhlx1Activity.class);
				startActivity(intent);
				finish();
			}else if (enterActivityName.equals("Zhlx3Activity")) {
				Intent intent = new Intent(KaoshiResultActivity.this,
						Zhlx3Activity.class);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.btn_back) {
			Intent intent = new Intent(KaoshiResultActivity.this,
					NetStudyActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The back key is consumed and always returns to NetStudyActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(KaoshiResultActivity.this,
					NetStudyActivity.class);
			startActivity(intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
}
