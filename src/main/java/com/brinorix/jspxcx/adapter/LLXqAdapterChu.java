/*
 * Shows a list of study records by subject with start and end times and study time, using the same
 * row layout as LLXqAdapter. The video-name column is hidden here, and the seconds are shown as
 * minutes and seconds.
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

import com.brinorix.jspxcx.bean.LilunXiangqingBeanChu;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

public class LLXqAdapterChu extends ArrayAdapter<LilunXiangqingBeanChu> {

	private LayoutInflater inflater;
	/** The list this adapter shows; each adapter keeps its own. */
	private List<LilunXiangqingBeanChu> data = null;
	private Context mcoContext;

	public LLXqAdapterChu(Context context, int textViewResourceId,
			List<LilunXiangqingBeanChu> list) {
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
	public ArrayList<LilunXiangqingBeanChu> getList() {
		return (ArrayList<LilunXiangqingBeanChu>) data;
	}

	public long getItemId(int position) {
		return position;
	}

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
			// Hidden only when the row is inflated; recycled rows were all created here, so they
			// stay hidden.
			holerView.tx_pxnr.setVisibility(View.GONE);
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
		if (data != null && !data.isEmpty()) {
			LilunXiangqingBeanChu bean = data.get(position);
			// Even positions are white and odd ones use the xq_list_back colour, giving
			// alternating rows.
			if(position%2==0)
			{
				holerView.line.setBackgroundColor(Color.WHITE);
			}
			else
			{
				holerView.line.setBackgroundColor(mcoContext.getResources().getColor(R.color.xq_list_back));
			}
			holerView.tx_pxkm.setText(bean.getSubjectName());
			holerView.tx_starttime.setText(bean.getBeginTime());
			holerView.tx_endtime.setText(bean.getEndTime());
			String time=bean.getStudyTime();
			// Integer.parseInt throws NumberFormatException on null or non-numeric text, unlike
			// the StringUtils.toInt used by the sibling adapters.
			int timeint=Integer.parseInt(time);
			// Minutes are not carried into hours: 125 gives "2分5秒" and 3725 gives "62分5秒".
			holerView.tx_time.setText(timeint/60+"分"+timeint%60+"秒");
		}
		return convertView;
	}
}
