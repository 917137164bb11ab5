/*
 * Base screen for the exam activities: its static fields hold the exam data that every screen
 * reads and writes, and onCreate records the screen size in pixels before a subclass lays out its
 * views. It also offers a single reusable wait dialog that the back key cannot close. Subclasses
 * must call super.onCreate so that screenWidth and screenHeight are filled in.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinorix.jspxcx.bean.Kaotimlbean;
import com.brinorix.jspxcx.bean.Kaotinrbean;
import com.brinorix.jspxcx.bean.OptionContentbean;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本活动页面类，中转站作用
 * 
 */

public class BaseActivity extends Activity {
	public static Kaotimlbean ml;

	/**
	 * Static maps and lists live for the whole process and are shared by every activity. The order
	 * of kaotibhList gives the question order, and its entries are the keys into kaotinrMap.
	 */
	public static Map<String, List<OptionContentbean>> kaotiMap = new HashMap<String, List<OptionContentbean>>();
	public static Map<String, Kaotinrbean> kaotinrMap = new HashMap<String, Kaotinrbean>();
	public static ArrayList<String> kaotibhList = new ArrayList<String>();
	public static String xybh;
	public static com.brinorix.jspxcx.bean.Xyxx xyxx;
	
	/**
	 * Both sizes stay 0 until the first BaseActivity subclass has run onCreate.
	 */
	public static int screenWidth;
	public static int screenHeight = 0;
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getheightWidth();
	}
	
	private void getheightWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;	
	}
	
    /**
     * One dialog per activity, kept between calls so that a later call with isShow false can close
     * it.
     */
    public AlertDialog dlg = null;

	/**
	 * 显示或关闭信息提示框
	 * @param isShow true 显示 false 关闭
	 * @param message 提示内容
	 * @param context 创建提示框所用的上下文
	 */
	public void showDialog(boolean isShow,String message, Context context) {
		if (isShow) {
			
			// The dialog is built on the first call only. Later calls dismiss it and show it
			// again, so only one prompt is on screen.
			if(dlg == null) {
				 dlg = new AlertDialog.Builder(context).create();
				 dlg.setCanceledOnTouchOutside(false);
			}
			else {
				dlg.dismiss();
			}
			try {
		        // 显示此Dialog 
				dlg.show(); 
				// The layout is inflated fresh on each show. A null message keeps whatever text
				// the layout itself defines.
				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.hold_alert, null);
				if (message != null) {
					TextView msg =  (TextView) layout.findViewById(R.id.hold_title);
					msg.setText(message);
				}
				// The back key is consumed so the user cannot close the prompt. It closes only
				// through showDialog(false, ...).
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true; //拦截返回键，使其失效
						}
						return false;				
					}
				});
				dlg.getWindow().setContentView(layout);

	       }catch(RuntimeException e) {
	    	
	    	   e.printStackTrace();   
	       }
		} else {

			// Closing before any dialog has been shown does nothing.
			if(dlg != null) {
				dlg.dismiss();
			}
		}
	}

}
