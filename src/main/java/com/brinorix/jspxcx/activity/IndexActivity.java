/*
 * Start menu for choosing the training type. Each of the four buttons stores a type code in the
 * "typeInfo" preferences and a flag in "aqjyInfo", then opens LoginActivity. The back key finishes
 * this screen and exits the whole application through SysApplication.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

/**
 * 主页面，选择培训类型后进入登录页面
 *
 */
public class IndexActivity extends Activity implements View.OnClickListener {

    private Button btn_chupei;
    private Button btn_congye;
    private Button btn_jxjy;
    private Button btn_aqjy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.index);
        // An instance that was only brought to the front finishes at once, and its buttons are
        // never wired.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            init();
        }
    }

    private void init() {
        btn_chupei = (Button) findViewById(R.id.btn_chupei);
        btn_congye = (Button) findViewById(R.id.btn_congye);
        btn_jxjy = (Button) findViewById(R.id.btn_jxjy);
        btn_aqjy = (Button) findViewById(R.id.btn_aqjy);

        btn_chupei.setOnClickListener(this);
        btn_congye.setOnClickListener(this);
        btn_jxjy.setOnClickListener(this);
        btn_aqjy.setOnClickListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back leaves the application as a whole, not just this screen.
            SysApplication.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {
        // An unmatched view id still writes the empty type and false, then opens the login screen.
        String type = "";
        boolean aqjy = false;
        if (v.getId() == R.id.btn_chupei) {
            type = "1";
        } else if (v.getId() == R.id.btn_congye) {
            type = "3";
        } else if (v.getId() == R.id.btn_jxjy) {
            // Both the continuing-education and the safety-education buttons store type "2". Only
            // the aqjy flag tells them apart.
            type = "2";
        } else if (v.getId() == R.id.btn_aqjy) {
            type = "2";
            aqjy = true;
        }
        writeType(type);
        writeaqjy(aqjy);
        Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void writeType(String type) {
        SharedPreferences shared = getSharedPreferences("typeInfo", MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = shared.edit();

        shareEditor.putString("type", type);
        // commit writes at once, so the type is already stored when LoginActivity starts.
        shareEditor.commit();
    }

    private void writeaqjy(boolean aqjy) {
        SharedPreferences shared = getSharedPreferences("aqjyInfo", MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = shared.edit();

        shareEditor.putBoolean("aqjy", aqjy);
        shareEditor.commit();
    }
}
