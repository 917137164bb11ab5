/*
 * Shows the guide layout, adds one to the count stored in the cwinfo preferences each time it is
 * created, and leaves through goOn when the OK button or Back is pressed. goOn opens MainActivity
 * only when the starting intent's flag extra is "login", and passes its xyxx extra and that flag
 * on. In every case the guide then finishes.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.wsxx.R;

/**
 * 功能引导页：首次登录后显示，也可从菜单打开
 */
public class MyGuideViewActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        // Registered with SysApplication so that its exit also finishes this screen.
        SysApplication.getInstance().addActivity(this);
        // Counted in onCreate, so a recreation such as a rotation adds to the count again.
        writeCount();
        Button btn_ok = (Button) findViewById(R.id.btn_guide_ok);
        btn_ok.setOnClickListener(this);
    }

    /**
     * 记录看过引导页的次数，登录时 count 为 0 才显示引导页
     */
    private void writeCount() {
        SharedPreferences sharedPreferences = getSharedPreferences("cwinfo", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("count", 0);
        SharedPreferences.Editor shareEditor = sharedPreferences.edit();
        // A missing key reads as 0, so the first showing stores 1 and later logins see a non-zero
        // count.
        shareEditor.putInt("count", count + 1);
        shareEditor.commit();
    }

    /**
     * 登录后进来的继续进入主界面，从菜单进来的直接关闭
     */
    private void goOn() {
        Intent intent = getIntent();
        if (intent != null && "login".equals(intent.getStringExtra("flag"))) {
            Intent main = new Intent(MyGuideViewActivity.this, MainActivity.class);
            main.putExtra("xyxx", intent.getSerializableExtra("xyxx"));
            main.putExtra("flag", "login");
            startActivity(main);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_ok) {
            goOn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goOn();
            // Returning true consumes Back, so the default finish, which would skip the
            // MainActivity hand-off, never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
