/*
 * Builds one numbered button per entry of BaseActivity.kaotibhList in the constructor, five to a
 * row. Rows are weighted horizontal layouts that split the view's height. Each button takes one
 * fifth of its row and opens CuotiActivity with its zero-based position as cuotiIndex. getList
 * returns the same button objects in question order.
 */
package com.brinorix.jspxcx.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinorix.jspxcx.activity.BaseActivity;
import com.brinorix.jspxcx.activity.CuotiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题情况：每道题一个编号按钮（1、2、3……），每行 5 个，点击进入该题的错题查看
 */
public class CuotiView extends LinearLayout {

    private static final int COLUMNS = 5;

    private List<Button> list = new ArrayList<Button>();

    public CuotiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initButtons();
    }

    /**
     * 按 BaseActivity.kaotibhList 的顺序建立按钮，只建立一次
     */
    private void initButtons() {
        // Read once at construction, so entries added to kaotibhList later get no button.
        int size = BaseActivity.kaotibhList.size();
        // 3 dp in pixels, for example 6 px at density 2.0, set on all four sides of every button.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            // Positions 0, 5, 10 and so on open a new row, so 12 questions give rows of 5, 5 and
            // 2; weightSum 5 keeps the last two buttons one fifth wide.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                // 行高平分本控件的高度（高度未限定时按内容）
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            Button button = new Button(getContext());
            // Labels count from 1 while the extra counts from 0: the button showing 3 sends
            // cuotiIndex 2.
            button.setText(String.valueOf(i + 1));
            button.setPadding(0, 0, 0, 0);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CuotiActivity.class);
                    intent.putExtra("cuotiIndex", index);
                    getContext().startActivity(intent);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(button, params);
            list.add(button);
        }
    }

    /**
     * 按题目顺序返回所有编号按钮（即界面上显示的按钮）
     */
    public List<Button> getList() {
        return list;
    }
}
