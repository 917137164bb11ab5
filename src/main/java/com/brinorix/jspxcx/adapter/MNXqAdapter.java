/*
 * Shows a list of mock exam records, with vehicle type, subject, start time, score and time spent,
 * on alternating backgrounds. The system type stored through Tools decides whether the subject
 * column is shown. The time spent, stored as seconds, is formatted by StringUtils.secToTime.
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

import com.brinorix.jspxcx.bean.MoniXiangqingBean;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

public class MNXqAdapter extends ArrayAdapter<MoniXiangqingBean> {

	private LayoutInflater inflater;
	/** The list this adapter shows; each adapter keeps its own. */
	private List<MoniXiangqingBean> data = null;
	private Context mcoContext;

	public MNXqAdapter(Context context, int textViewResourceId,
			List<MoniXiangqingBean> list) {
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
	public ArrayList<MoniXiangqingBean> getList() {
		return (ArrayList<MoniXiangqingBean>) data;
	}

	public long getItemId(int position) {
		return position;
	}

	public class HolerView {
		TextView CarTypeName, SubjectName, BeginTime, Score, ExamTime;
		LinearLayout line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			// The system type is read only when a new row is inflated, and recycled rows keep the
			// visibility chosen then.
			String type = Tools.getInstance().gettype(mcoContext, "type");
			convertView = inflater.inflate(R.layout.mnxqitem, null);
			holerView.line = (LinearLayout) convertView
					.findViewById(R.id.mn_list_back);
			holerView.CarTypeName = (TextView) convertView.findViewById(R.id.tx_kscx);
			holerView.SubjectName = (TextView) convertView
					.findViewById(R.id.tx_kskm);
			// When the type is "2", the subject column is hidden, but its text is still set during
			// binding.
			if(type.equals("2"))
			{
				holerView.SubjectName.setVisibility(View.GONE);
			}
			holerView.BeginTime = (TextView) convertView
					.findViewById(R.id.tx_kssj);
			holerView.Score = (TextView) convertView
					.findViewById(R.id.tx_score);
			holerView.ExamTime = (TextView) convertView
					.findViewById(R.id.tx_sysc);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		// With an empty list, a recycled row is returned without being rebound.
		if (data != null && !data.isEmpty()) {
			MoniXiangqingBean bean = data.get(position);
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
			holerView.CarTypeName.setText(bean.getCarTypeName());
			holerView.SubjectName.setText(bean.getSubjectName());
			holerView.BeginTime.setText(bean.getBeginTime()
					);
			holerView.Score.setText(bean.getScore());
			// The seconds string goes through StringUtils.toInt and then secToTime, as in
			// LLXqAdapter.
			String time=bean.getExamTime();
			int timelong=StringUtils.toInt(time);
			String timeformat=StringUtils.secToTime(timelong);
			holerView.ExamTime.setText(timeformat);
		}
		return convertView;
	}
}
