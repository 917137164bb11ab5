/*
 * Shows the answer options of one exam question as rows, each with a letter prefix, a text or a
 * picture, and a check mark. The constructor starts a background task at once. That task downloads
 * a bitmap for each option whose image path contains "http:" and stores it on the option bean.
 * When it ends it calls notifyDataSetChanged, so getView redraws those rows with their pictures;
 * until then they show only their letter. The isCuoti flag is fixed at construction: it greys the
 * option text and swaps the drawable used for unchecked options.
 */
package com.brinorix.jspxcx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorix.jspxcx.bean.OptionContentbean;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试中选择题选项适配器
 */
public class OptionAdapter extends ArrayAdapter<OptionContentbean> {
	private LayoutInflater inflater;
	private Context mcoContext;
	private boolean myIsCuoti = false;
	private List<OptionContentbean> data = null;
	/**
	 * Maps a row position to its option letter. Only positions 0 to 8 have an entry, so a later
	 * position gets null and its label reads "null)".
	 */
	private Map<Integer, String> xuhaoMap = null;

	public OptionAdapter(Context context, int textViewResourceId,
						 List<OptionContentbean> objects, boolean isCuoti) {
		super(context, textViewResourceId, objects);
		setXuhaoMap();
		data = objects;
		myIsCuoti = isCuoti;
		inflater = LayoutInflater.from(context);
		mcoContext = context;
		new GetImageTask().execute();
	}

	/**
	 * 生成A,B,C,D,E,F...
	 */
	private void setXuhaoMap() {
		if (xuhaoMap == null) {
			xuhaoMap = new HashMap<Integer, String>();
		}
		xuhaoMap.put(0, "A");
		xuhaoMap.put(1, "B");
		xuhaoMap.put(2, "C");
		xuhaoMap.put(3, "D");
		xuhaoMap.put(4, "E");
		xuhaoMap.put(5, "F");
		xuhaoMap.put(6, "G");
		xuhaoMap.put(7, "H");
		xuhaoMap.put(8, "I");
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Hands back the same list given to the constructor, which must be an ArrayList or this cast
	 * throws ClassCastException.
	 */
	public ArrayList<OptionContentbean> getList() {
		return (ArrayList<OptionContentbean>) data;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			convertView = inflater.inflate(R.layout.option, null);
			holerView.optionName = (TextView) convertView
					.findViewById(R.id.optionName);
			if (myIsCuoti) {
				holerView.optionName.setTextColor(Color.GRAY);
			}
			holerView.optionImage = (ImageView) convertView
					.findViewById(R.id.optionImage);
			holerView.radioButton = (ImageView) convertView
					.findViewById(R.id.radio);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		if (data != null && !data.isEmpty()) {
			final OptionContentbean option = data.get(position);
			// An option with a blank description is returned as inflated or recycled, and its
			// letter, image and check mark are not set.
			if (option.getOptionDesc().trim().equals("")) {
				return convertView;
			}
			// Picture options show only the letter, e.g. position 1 shows "B)" beside the
			// downloaded bitmap. A text option at position 2 with description "yes" shows "C)
			// yes" and clears any bitmap left on a recycled row.
			if (option.getOptionImagePath().toLowerCase().contains("http:")) {
				holerView.optionName.setText(xuhaoMap.get(position) + ")");
				holerView.optionImage.setImageBitmap(option.getOptionBitMap());
			} else {
				holerView.optionName.setText(xuhaoMap.get(position) + ")"
						+ "  " + option.getOptionDesc());
				holerView.optionImage.setImageBitmap(null);
			}
			// A checked option always shows btn_check_on. Unchecked ones show btn_check_enable in
			// isCuoti mode and btn_check_off otherwise.
			if (option.isCheck()) {
				holerView.radioButton.setBackgroundResource(R.drawable.btn_check_on);
			} else {
				if (myIsCuoti) {
					holerView.radioButton
							.setBackgroundResource(R.drawable.btn_check_enable);
				} else {
					holerView.radioButton
							.setBackgroundResource(R.drawable.btn_check_off);
				}
			}
		}
		return convertView;
	}

	public class HolerView {
		TextView optionName;
		ImageView optionImage;
		ImageView radioButton;
	}

	/**
	 * 图片加载
	 */
	private class GetImageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					OptionContentbean option = data.get(i);
					// Uses the same "http:" test that getView uses to pick picture rows, so
					// downloads go only to rows that will display a bitmap.
					if (option.getOptionImagePath() != null
							&& !"".equals(option.getOptionImagePath())
							&& option.getOptionImagePath().toLowerCase().contains("http:")) {
						// Runs off the main thread, downloading one option at a time in list
						// order.
						Bitmap bitmap = Tools.getInstance().getBitmap(option
								.getOptionImagePath());
						option.setOptionBitMap(bitmap);
					}
				}
			} else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after every download has finished, redrawing the rows so
			// picture options pick up their bitmaps.
			notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
