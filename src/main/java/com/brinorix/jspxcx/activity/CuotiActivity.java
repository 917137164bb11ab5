/*
 * Review screen for a finished test, built on KaoshiActivity with isCuoti set and the timer
 * hidden. It opens at the question position passed as "cuotiIndex". A horizontal fling on the
 * question area or its scroll view turns to the next or the previous question. Every gesture
 * callback zeroes the inherited touchtime, and the back key returns to CuotiListActivity.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

/**
 * 测试错题页面
 * 
 */

public class CuotiActivity extends KaoshiActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "Main";
	private GestureDetector detector = new GestureDetector(this); // 手势标识
	private int FLING_MIN_DISTANCE = 50; // 最小滑动距离
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoti);
		SysApplication.getInstance().addActivity(this);
		isCuoti=true;
		
		init();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra means 0, the first question.
			index = intent.getIntExtra("cuotiIndex", 0);

		}
		btn_end.setText(getResources().getString(R.string.btn_retry));
		tx_showTime.setVisibility(View.GONE);
		tx_kaotiDesc.setVisibility(View.VISIBLE);
		fillAdapter();
		updateView();

		// The gesture detector sees events only through this listener, which returns whatever the
		// detector returns.
		line_kaoti.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		// The empty click listener and setClickable(true) make the view consume ACTION_DOWN. The
		// later move and up events then still arrive, so the detector can recognize a fling.
		line_kaoti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		line_kaoti.setClickable(true);

		myScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		myScroll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		myScroll.setClickable(true);
				
	}

	/**
	 * Back always goes to the answer grid, and this screen is finished.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CuotiActivity.this, CuotiListActivity.class);
			startActivity(intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	public void onLongPress(MotionEvent e) {
		touchtime = 0;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		touchtime = 0;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		touchtime = 0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		touchtime = 0;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		touchtime = 0;
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchtime = 0;
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		touchtime = 0;
		// If the finger ends to the left of where it started, the next question is shown. For
		// example, with e1.x = 300 and e2.x = 100, scrollX is 200, so the next question is shown.
		// A move to the right shows the previous question, and an equal x does nothing. Speed and
		// distance are not checked.
		float scrollX = e1.getX() - e2.getX();
		float bscrollX = e2.getX() - e1.getX();
		if (scrollX > 0) {
			turn(R.id.next,index);
		} else if (bscrollX > 0) {
			turn(R.id.last,index);
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopService is the inherited cleanup, run when the activity is destroyed.
		stopService();
	}
}
