/*
 * Answer sheet for the last exam. Each button of the CuotiView grid is colored by the result text
 * that kaotinrMap stores for the question at the same position in kaotibhList. The grid's height
 * is worked out from the screen width in rows of five. Both the back key and the back button
 * return to NetStudyActivity.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.view.CuotiView;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuoti列表页面类，显示该场考试所有试题的答题情况
 */
public class CuotiListActivity extends BaseActivity implements View.OnClickListener {
    private Button back;
    private CuotiView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuoti);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        Log.d("info", new StringBuilder(String.valueOf(screenHeight)).toString());
        view = (CuotiView) findViewById(R.id.cuotiView);
        back = (Button) findViewById(R.id.btn_cuoti_back);
        back.setOnClickListener(this);
        // Button i belongs to kaotibhList.get(i). The list must have at least as many entries as
        // the grid has buttons, and each entry must be a key in kaotinrMap.
        ArrayList<String> hblist = kaotibhList;
        List<Button> list = view.getList();
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Width is capped at 900 px. For example, (900 - 45) / 5 = 171 px per row, and 100 buttons
        // give 20 * 171 + 12 = 3432 px. A partial last row counts as a row.
        int w = screenWidth > 900 ? 900 : screenWidth;
        int rowHeight = (w - 45) / 5;
        params.height = (((list.size() + 4) / 5) * rowHeight) + 12;
        // The width takes the full screen even when the row height was worked out from the capped
        // 900 px.
        params.width = screenWidth;

        view.setLayoutParams(params);
        for (int i = 0; i < list.size(); i++) {
            // Results are matched by substring, with a correct answer tested first. Any text
            // containing neither marker counts as wrong and gets white text on the error
            // background.
            if (kaotinrMap.get(hblist.get(i)).getResult().indexOf("回答正确") != -1) {
                list.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.kaotiright));

            } else if (kaotinrMap.get(hblist.get(i)).getResult().indexOf("未做") != -1) {
                list.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.none));

            } else {
                list.get(i).setTextColor(Color.WHITE);
                list.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.error));
            }
        }
    }

    /**
     * The back key is consumed and always goes to NetStudyActivity rather than to the previous
     * screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CuotiListActivity.this, NetStudyActivity.class);
            startActivity(intent);
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cuoti_back) {
            Intent intent = new Intent(CuotiListActivity.this, NetStudyActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
