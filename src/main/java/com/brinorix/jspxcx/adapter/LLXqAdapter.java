/*
 * Shows a list of per-video study records, with subject, video name, start and end times, and
 * valid study time. Rows have alternating backgrounds, and the time, stored as seconds, is
 * formatted by StringUtils.secToTime.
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

import com.brinorix.jspxcx.bean.LilunXiangqingBean;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

public class LLXqAdapter extends ArrayAdapter<LilunXiangqingBean> {

	private LayoutInflater inflater;
	/** The list this adapter shows; each adapter keeps its own. */
	private List<LilunXiangqingBean> data = null;
	private Context mcoContext;

	public LLXqAdapter(Context context, int textViewResourceId,
			List<LilunXiangqingBean> list) {
		super(context, textViewResourceId,list);
		this.data=list;
		inflater = LayoutInflater.from(context);
		this.mcoContext = context;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Casts the list given to the constructor, so callers must have passed an ArrayList or this
	 * throws ClassCastException.
	 */
	public ArrayList<LilunXiangqingBean> getList() {
		return (ArrayList<LilunXiangqingBean>) data;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached views of one row, kept in the row's tag for reuse.
	 */
	public class HolerView {
		TextView tx_pxkm, tx_pxnr, tx_starttime, tx_endtime, tx_time;
		LinearLayout line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			convertView = inflater.inflate(R.layout.xqitem, null);
			holerView.line = (LinearLayout) convertView
					.findViewById(R.id.xq_list_back);
			holerView.tx_pxkm = (TextView) convertView.findViewById(R.id.tx_pxkm);
			holerView.tx_pxnr = (TextView) convertView
					.findViewById(R.id.tx_pxnr);
			holerView.tx_starttime = (TextView) convertView
					.findViewById(R.id.tx_starttime);
			holerView.tx_endtime = (TextView) convertView
					.findViewById(R.id.tx_endtime);
			holerView.tx_time = (TextView) convertView
					.findViewById(R.id.tx_time);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		// With an empty list, a recycled row is returned without being rebound.
		if (data != null && !data.isEmpty()) {
			LilunXiangqingBean bean = data.get(position);
			// Even positions are white and odd ones use the xq_list_back colour, so rows
			// alternate, for example row 0 white and row 1 tinted.
			if(position%2==0)
			{
				holerView.line.setBackgroundColor(Color.WHITE);
			}
			else
			{
				holerView.line.setBackgroundColor(mcoContext.getResources().getColor(R.color.xq_list_back));
			}
			holerView.tx_pxkm.setText(bean.getSubjectName());
			holerView.tx_pxnr.setText(bean.getVideoName());
			holerView.tx_starttime.setText(bean.getBeginTime());
			holerView.tx_endtime.setText(bean.getEndTime());
			// The seconds string goes through StringUtils.toInt and then secToTime before display.
			String time=bean.getValidStuTime();
			int timelong=StringUtils.toInt(time);
			String timeformat=StringUtils.secToTime(timelong);
			holerView.tx_time.setText(timeformat);
		}
		return convertView;
	}
}
