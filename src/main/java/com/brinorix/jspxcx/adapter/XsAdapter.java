/*
 * Shows one row per study-hours category, with its name, hours earned, hours required and whether
 * the audit passed. Rows alternate between two background colours. Recycled views are reused
 * through the holder stored in each view's tag.
 */
package com.brinorix.jspxcx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinorix.jspxcx.bean.Xsxx;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学时界面项目适配器
 */
public class XsAdapter extends ArrayAdapter<Xsxx> {
	private LayoutInflater inflater;
	private Context mcoContext;
	private List<Xsxx> data = null;

	public XsAdapter(Context context, int textViewResourceId,
			List<Xsxx> objects) {
		super(context, textViewResourceId, objects);
		data = objects;
		inflater = LayoutInflater.from(context);
		mcoContext = context;
	}

	public int getCount() {
		return data.size();
	}

	public ArrayList<Xsxx> getList() {
		// Returns the constructor's list itself, which must be an ArrayList or this cast throws
		// ClassCastException.
		return (ArrayList<Xsxx>) data;
	}

	public long getItemId(int position) {
		return position;
	}

	public class HolerView {
		TextView typeName;
		TextView haveTime;
		TextView needTime;
		TextView auditState;
		LinearLayout line;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			convertView = inflater.inflate(R.layout.xsitem, null);
			holerView.line = (LinearLayout) convertView.findViewById(R.id.xs_list_back);
			holerView.typeName = (TextView) convertView.findViewById(R.id.tx_typeName);
			holerView.haveTime = (TextView) convertView.findViewById(R.id.tx_haveTime);
			holerView.needTime = (TextView) convertView.findViewById(R.id.tx_needTime);
			// The audit result is written into the view with id tx_todayTime.
			holerView.auditState = (TextView) convertView.findViewById(R.id.tx_todayTime);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		if (data != null && !data.isEmpty()) {
			Xsxx bean = data.get(position);
			// Even positions are white and odd ones take xq_list_back, e.g. rows 0 and 2 white and
			// row 1 shaded. Both branches set a colour, so a recycled row never keeps its old one.
			if (position % 2 == 0) {
				holerView.line.setBackgroundColor(Color.WHITE);
			} else {
				holerView.line.setBackgroundColor(mcoContext.getResources().getColor(R.color.xq_list_back));
			}
			holerView.haveTime.setText(bean.getHaveTime());
			holerView.needTime.setText(bean.getNeedTime());
			holerView.typeName.setText(bean.getTypeName());
			String auditState = bean.getAuditState();
			// Only the exact string "true" shows 通过; null or any other value shows 未通过.
			if ("true".equals(auditState)) {
				holerView.auditState.setText("通过");
			} else {
				holerView.auditState.setText("未通过");
			}
		}
		return convertView;
	}
}
