/*
 * Shows a list of questions the student got wrong, each with its numbered text, an image or
 * embedded animation, lettered options, the correct and chosen answers, and a delete button.
 * getView binds each row and stores the item's error id as the button's view id. onClick shows a
 * confirmation dialog. Confirming finds the item whose error id matches, stores it in errbean and
 * starts a thread running delRunnable. That thread calls delMistake, which posts the deletion to
 * the server and reports the result to myHandler. On success, myHandler reopens MyCuoTiActivity;
 * on failure it shows a toast; when no server IP is stored it exits the app.
 */
package com.brinorix.jspxcx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.MyCuoTiActivity;
import com.brinorix.jspxcx.bean.Cuotibean;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.OptionContentbean;
import com.brinorix.jspxcx.bean.Optionbean;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CuotiAdapter extends ArrayAdapter<Cuotibean> implements
		View.OnClickListener {

	private LayoutInflater inflater;
	private Context mcoContext;
	private String StuID;
	private String myOrgRelationId;
	private ArrayList<Cuotibean> data = null;
	private Cuotibean errbean = null;
	private int dataIndex = 0;

	/**
	 * Values for Message.what, sent by delMistake and dispatched in myHandler.
	 */
	private final int DEL_CUOTI_SUCC = 1;
	private final int DEL_CUOTI_FAIL = 0;
	private final int IP_IS_NULL = 2;

	/**
	 * Maps a zero-based option index to its letter label; filled by setXuhaoMap.
	 */
	private Map<Integer, String> xuhaoMap;

	/**
	 * This is a field initialiser, so the Handler binds to the looper of the thread that builds
	 * the adapter. delMistake posts to it from its worker thread, so the toasts and activity start
	 * run on the constructing thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the mistake list screen is started again; the data list held here is not
			// changed.
			case DEL_CUOTI_SUCC:
				Intent intent = new Intent(mcoContext, MyCuoTiActivity.class);
				mcoContext.startActivity(intent);
				break;
			case DEL_CUOTI_FAIL:
				Toast.makeText(mcoContext, "错题删除失败", Toast.LENGTH_SHORT).show();
				// obj carries the server state string, or "" when the status was not 200 or no
				// state could be parsed.
				String errorcode = (String) msg.obj;
				Tools.getInstance().requestError(mcoContext, errorcode);
				break;
			case IP_IS_NULL:
				Toast.makeText(mcoContext, "IP地址为空，请重新登录",
						Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads errbean only when the thread runs, so errbean must be set before start; onClick sets
	 * it just before starting the thread.
	 */
	Runnable delRunnable = new Runnable() {
		public void run() {
			delMistake(StringUtils.toInt(errbean.getErrId()));
		}
	};

	public CuotiAdapter(Context context, int textViewResourceId,
			ArrayList<Cuotibean> list, String stuID,
			String OrgRelationId) {
		super(context, textViewResourceId, list);
		setXuhaoMap();
		this.data = list;
		inflater = LayoutInflater.from(context);
		this.mcoContext = context;
		this.StuID = stuID;
		this.myOrgRelationId = OrgRelationId;
	}

	/**
	 * Only indexes 0 to 8 (A to I) have labels; a tenth option would get null from the map.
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
	 * Returns the same list that getCount and getView read, so changes made through it change what
	 * the list shows.
	 */
	public ArrayList<Cuotibean> getList() {
		return data;
	}

	/**
	 * The row id is the position, not the item's error id.
	 */
	public long getItemId(int position) {
		return position;
	}

	// 删除错题
	private void delMistake(int errId) {
		// This runs off the main thread from delRunnable. It blocks on the HTTP post and reports only
		// through myHandler.
		Map<String, String> params = new HashMap<String, String>();
		String ramdom = Tools.getInstance().getramdom(mcoContext,
				"ramdom");
		String type = Tools.getInstance().gettype(mcoContext,
				"type");
		// The one error id is sent as its decimal string; the random and system type values come
		// from Tools under the keys shown.
		params.put("errIds", errId + "");
		params.put("random", ramdom);
		params.put("stuId", StuID);
		params.put("OrgRelationId", myOrgRelationId);
		params.put("systemType", type);
		String ip = Tools.getInstance().getIP(mcoContext,
				"IP");
		// An empty stored IP skips the request and sends IP_IS_NULL, which ends the app.
		if (!ip.equals("")) {
			MyResponse response = HttpRequest.getInstance().httpPostForm(
					"http://" + ip + "/Student/DeleteError", params, mcoContext);
			// Only status 200 has its body parsed; any other status is a failure with an empty
			// error code.
			if (response.code == 200) {
				String returnValue = response.content;
				String reValue = PaseJsonUtil.getInstence().parseState(
						returnValue);
				if (reValue == null || "".equals(reValue)) {
					Message msg = new Message();
					msg.what = DEL_CUOTI_FAIL;
					msg.obj = "";
					myHandler.sendMessage(msg);
				} else {
					// A state of "1" means deleted. Any other non-empty state, such as "0", goes
					// to Tools.requestError as the error code.
					if (reValue.equals("1")) {
						Message msg = new Message();
						msg.what = DEL_CUOTI_SUCC;
						msg.obj = reValue;// 返回值
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = DEL_CUOTI_FAIL;
						msg.obj = reValue;// 返回值
						myHandler.sendMessage(msg);
					}
				}
			} else {
				Message msg = new Message();
				msg.what = DEL_CUOTI_FAIL;
				msg.obj = "";
				myHandler.sendMessage(msg);
			}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	/**
	 * Reads the "Value" string from a JSON object text, for example {"Value":"1"} gives "1". It
	 * returns null for null or empty input, and "" when parsing fails or the key is absent,
	 * because getString then throws a JSONException that is caught.
	 */
	private String paseState(String xyxxJsonStr) {
		String responseInfoJSON = "";
		JSONTokener jsonParser = null;
		JSONObject jsonInfo = null;
		if (xyxxJsonStr != null && !xyxxJsonStr.equals("")) {
			try {
				jsonParser = new JSONTokener(xyxxJsonStr);
				jsonInfo = (JSONObject) jsonParser.nextValue();
				responseInfoJSON = jsonInfo.getString("Value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return responseInfoJSON;
	}

	/**
	 * Row views are cached in the row's tag, so recycled rows skip findViewById.
	 */
	public class HolerView {
		ProgressBar bar;
		TextView title;
		TextView optionText, answer_error, answer_error2;
		WebView webView;
		TextView holdText;
		ImageView image;
		Button delbutton;// 删除按钮
	}
	/**
	 * Set by hasFlashPlayer and never reset, so once a match is found later checks keep returning
	 * true.
	 */
	private boolean hasAdobePlayer = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			convertView = inflater.inflate(R.layout.cuotiitem, null);
			holerView.bar = (ProgressBar) convertView.findViewById(R.id.holdBar);
			holerView.holdText = (TextView) convertView
					.findViewById(R.id.holdtitle);
			holerView.image = (ImageView) convertView
					.findViewById(R.id.cuoti_image);
			holerView.webView = (WebView) convertView.findViewById(R.id.webview);
			holerView.title = (TextView) convertView
					.findViewById(R.id.title_cuoti);
			holerView.optionText = (TextView) convertView
					.findViewById(R.id.optionitem);
			holerView.answer_error = (TextView) convertView
					.findViewById(R.id.answer_error_cuoti);
			holerView.answer_error2 = (TextView) convertView
					.findViewById(R.id.answer_error_cuoti2);
			holerView.delbutton = (Button) convertView
					.findViewById(R.id.btn_del_cuoti);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		// With an empty list, a recycled row is returned without being rebound.
		if (data != null && !data.isEmpty()) {
			Cuotibean bean = data.get(position);
			holerView.title
					.setText((position + 1) + ")" + bean.getContent());
			// The loading bar and text show only when a picture path exists, no bitmap is loaded
			// yet, and the item is not an animation.
			if (bean.getPicPath() == null || "".equals(bean.getPicPath())
					|| bean.getBitMap() != null || bean.isSWF()) {
				holerView.holdText.setVisibility(View.GONE);
				holerView.bar.setVisibility(View.GONE);
			} else {
				holerView.holdText.setVisibility(View.VISIBLE);
				holerView.bar.setVisibility(View.VISIBLE);
			}
			if (bean.isSWF()) {
				holerView.webView.setVisibility(View.VISIBLE);
				// The path is HTML-encoded because it is placed inside the src attribute of the
				// embed tag.
				String HTMLURL = "<html><head><meta charset=\"utf-8\" /><title>swf</title></head><body>"
						+ "<embed src=\""
						+ TextUtils.htmlEncode(bean.getPicPath())
						+ "\"  bgcolor=\"#000000\""
						+ "  width=\"80%\" height=\"80%\""
						+ " align=\"middle\""
						+ " allowScriptAccess=\"always\""
						+ " allowFullScreen=\"true\""
						+ " wmode=\"transparent\""
						+ " type=\"application/x-shockwave-flash\"> </embed>"
						+ "</body></html>";
				// The settings are applied on every bind because a recycled WebView may come from
				// any row.
				holerView.webView.getSettings().setJavaScriptEnabled(true);
				holerView.webView.getSettings().setPluginsEnabled(true);
				holerView.webView.getSettings().setAllowFileAccess(true);
				holerView.webView.getSettings()
						.setPluginState(WebSettings.PluginState.ON);
				holerView.webView.getSettings().setLoadWithOverviewMode(true);
				holerView.webView.getSettings().setDefaultTextEncodingName(
						"GBK");
				// The page is loaded only if the package check succeeds; otherwise a toast appears
				// each time such a row is bound.
				if (hasFlashPlayer()==true) {
					holerView.webView.loadData(HTMLURL, "text/html", "GBK");
				}else
					Toast.makeText(mcoContext, "ADOBE FLASH PLAYER插件未安装或版本过低，不能显示动画",
							Toast.LENGTH_SHORT).show();				
			} else {
				holerView.webView.setVisibility(View.GONE);
				// A null bitmap clears any image left over from a recycled row.
				holerView.image.setImageBitmap(bean.getBitMap());
			}
			Optionbean options = bean.getOptionBean();
			List<OptionContentbean> contents = options.getOptionContentList();
			StringBuffer buffer = new StringBuffer("");
			// Each option becomes "letter)text" followed by a blank line, for example two options
			// give "A)x\n\nB)y\n\n".
			for (int j = 0; j < contents.size(); j++) {
				OptionContentbean option = contents.get(j);
				buffer.append(xuhaoMap.get(j) + ")" + option.getOptionDesc()
						+ "\n\n");
			}
			holerView.optionText.setText(buffer.toString());
			holerView.answer_error.setText("正确答案：" + bean.getAnswer());
			holerView.answer_error2.setText("我的答案：" + bean.getErran());
			// The adapter handles every delete click. The button's id is replaced with the error
			// id so that onClick can find the item.
			holerView.delbutton.setOnClickListener(this);
			holerView.delbutton.setId(StringUtils.toInt(bean.getErrId()));
		}
		return convertView;
	}

	/**
	 * Opens a dialog that cannot be cancelled. The negative button, labelled with dialog_btn_sure,
	 * deletes; the positive button, labelled with btn_exit, only closes the dialog.
	 */
	public void onClick(final View v) {
		View textEntryView = LayoutInflater.from(mcoContext).inflate(
				R.layout.submitdialog, null);
		TextView tx_info = (TextView) textEntryView
				.findViewById(R.id.submit_kaoti);
		AlertDialog.Builder builder = new AlertDialog.Builder(mcoContext);
		builder.setView(textEntryView);

		builder.setNegativeButton(R.string.dialog_btn_sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println(v.getId());
						// The button id is compared as a string with each error id. The first
						// match starts the deletion, and if none matches nothing happens.
						String id = v.getId() + "";
						for (int i = 0; i < data.size(); i++) {
							Cuotibean bean = data.get(i);
							if (!bean.getErrId().equals(id)) {
								continue;
							} else {
								// errbean is set before the thread starts because delRunnable
								// reads it when it runs.
								errbean = bean;
								dataIndex = i;
								new Thread(delRunnable).start();
								break;
							}

						}

					}
				});
		builder.setPositiveButton(R.string.btn_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		tx_info.setText("确认删除错题？");
		builder.setCancelable(false);
		builder.show();
	}
	/**
	 * Scans every installed package for a name containing the given string, stopping at the first
	 * match.
	 */
	public boolean hasFlashPlayer() {
		PackageManager pm = mcoContext.getPackageManager();
		List<PackageInfo> lsPackageInfo = pm.getInstalledPackages(0);

		for (PackageInfo pi : lsPackageInfo) {
			if (pi.packageName.contains("com.adobe.flashplayer")) {
				hasAdobePlayer = true;
				break;
			}
		}
		return hasAdobePlayer;
	}
}
