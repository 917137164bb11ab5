/*
 * Shows a student's study-hour records in two lists, fetched from a server whose address is read
 * from stored settings. onCreate picks a layout from the stored type and sign values, shows a
 * progress dialog and starts a background task. The task posts one or two form requests and hands
 * each reply, or a failure text, to the main-thread handler as a Message code. The handler parses
 * the JSON into the two list fields and binds or refreshes their adapters. When type and sign are
 * both "1", only the summary query runs, and a different layout and adapter are used.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.adapter.XsAdapter;
import com.brinorix.jspxcx.adapter.XsAdapterChu;
import com.brinorix.jspxcx.adapter.XyzjAdapter;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.Xsxx;
import com.brinorix.jspxcx.bean.Xyzjxx;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.jspxcx.view.MyListView;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XsxxActivity extends BaseActivity{
	/**
	 * Message codes sent from the background queries to myHandler; each one selects a single
	 * branch of handleMessage.
	 */
	private static final int CX_SUCCESS = 1;
	private static final int CX_FAIL = 2;
	private static final int CX_ZJ_SUCCESS = 3;
	private static final int CX_ZJ_FAIL = 4;
	private static final int IP_IS_NULL = 5;
	private XsAdapter adapter;
	private XsAdapterChu chuadapter;
	private XyzjAdapter xyzjadapter;
	private MyListView listView;
	private MyListView xyzjlistView;
	private TextView tx_mxtitle;
	private LinearLayout line_mx;
	private Button btn_back;
	private boolean xyxsIsOk=false;
	/**
	 * Filled by the JSON parsers on the main thread and passed to the adapters, which are then
	 * refreshed with notifyDataSetChanged.
	 */
	private List<Xsxx> xsxxList=new ArrayList<Xsxx>();
	private List<Xyzjxx> xyzjList=new ArrayList<Xyzjxx>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type=Tools.getInstance().gettype(this, "type");
		String sign=Tools.getInstance().getsigin(this, "sigin");
		// Both values must equal "1" to pick the xsxxchu layout; the same test recurs in the task,
		// the handler and pasexyxsJson, and all of them must agree so the layout, adapter and Xsxx
		// constructor match.
		if (type.equals("1")&&sign.equals("1")) {
			setContentView(R.layout.xsxxchu);
		}else {
			setContentView(R.layout.xsxx);
		}
		SysApplication.getInstance().addActivity(this);
		init();
		// The dialog stays up until a summary reply or failure reaches the handler, or until
		// queryZjxq closes it.
		showDialog(true, "正在查询学时信息，请稍后", this);
		new GetxsxxTask().execute();
	}
	/**
	 * Creates and sets the adapter on the first call; later calls only call notifyDataSetChanged
	 * instead of setting a new adapter.
	 */
	public void fillAdapterChu() {
		if (chuadapter == null) {
			chuadapter = new XsAdapterChu(this, R.layout.xsitem, xsxxList);
			listView.setAdapter(chuadapter);
		} else {
			chuadapter.notifyDataSetChanged();
		}
	}
	public void fillAdapter() {
		if (adapter == null) {
			adapter = new XsAdapter(this, R.layout.xsitem, xsxxList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	public void fillXyzjAdapter() {
		if (xyzjadapter == null) {
			xyzjadapter = new XyzjAdapter(this, R.layout.xsitem, xyzjList);
			xyzjlistView.setAdapter(xyzjadapter);
		} else {
			xyzjadapter.notifyDataSetChanged();
		}
	}
	private void init(){
		tx_mxtitle=(TextView) findViewById(R.id.pxmx_title);
		line_mx=(LinearLayout) findViewById(R.id.pxmx_line);
		// Looked up by id in whichever layout onCreate inflated, so both layouts need these ids.
		listView=(MyListView) findViewById(R.id.jdlist);
		xyzjlistView=(MyListView) findViewById(R.id.zjlist);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to MainActivity without the "flag" extra that the hardware back key
				// adds.
				Intent intent=new Intent(XsxxActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	// 查询学时信息子线程
	private class GetxsxxTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String type=Tools.getInstance().gettype(XsxxActivity.this, "type");
			String sign=Tools.getInstance().getsigin(XsxxActivity.this, "sigin");
			// In the "1"/"1" case only the summary is fetched. Otherwise the per-subject times are
			// fetched as well, one after the other on this worker thread, so the summary message
			// is posted first.
			if (type.equals("1")&&sign.equals("1")) {
				queryXyxs();
			}else {
				queryXyxs();
				queryZjxq();
			}
			// Results reach the screen through myHandler rather than through this return value, so
			// onPostExecute has nothing to do.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	/**
	 * 查询学员学时
	 */
	private void queryXyxs(){
		String RequestUrlString = null;
		String path = "/Student/StudyInfo";
		String ip = Tools.getInstance().getIP(this, "IP");
		// An empty stored IP skips the request and sends IP_IS_NULL, and the handler then exits
		// the app.
		if (!ip.equals("")) {
			Map<String, String> params = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(this);
			String getorgid=StringUtils.getorgid(this);
			String ramdom = Tools.getInstance().getramdom(XsxxActivity.this,
					"ramdom");
			String type=Tools.getInstance().gettype(this, "type");
			params.put("stuId", xybh);
			params.put("OrgRelationId", getorgid);
			params.put("systemType", type);
			params.put("random", ramdom);
			RequestUrlString = "http://" + ip + path;
			MyResponse response = HttpRequest.getInstance().httpPostForm(RequestUrlString,
					params,this);
			String returnResult = response.content;
			// Only status 200 with a non-empty body counts as success; any other code sends
			// CX_FAIL with the network-error text.
			if (response.code==200) {
				if (returnResult != null && !"".equals(returnResult)) {
					Message msg = new Message();
					msg.what = CX_SUCCESS;
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = CX_FAIL;
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = CX_FAIL;
				msg.obj = "请求异常，请检查网络";
				myHandler.sendMessage(msg);
			}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	/*
	 * 查询科目学时
	 */
	private void queryZjxq() {
		String RequestUrlString = null;
		String path = "/Student/GetSubjectStudyTime";
		String ip = Tools.getInstance().getIP(this, "IP");
		if (!ip.equals("")) {
			Map<String, String> params = new HashMap<String, String>();
			String xybh = StringUtils.getIdCard(this);
			String type=Tools.getInstance().gettype(this, "type");
			String getorgid=StringUtils.getorgid(this);
			String ramdom = Tools.getInstance().getramdom(XsxxActivity.this,
					"ramdom");
			params.put("stuId", xybh);
			params.put("OrgRelationId", getorgid);
			params.put("systemType", type);
			params.put("random", ramdom);
			RequestUrlString = "http://" + ip + path;
			MyResponse response = HttpRequest.getInstance().httpPostForm(RequestUrlString,
					params,this);
			// Unlike queryXyxs, a non-200 code other than -1 posts no message, so no toast appears
			// for it.
			if (response.code==200) {
				String returnResult = response.content;
				if (returnResult != null && !"".equals(returnResult)) {
					Message msg = new Message();
					msg.what = CX_ZJ_SUCCESS;
					showDialog(false, "", this);
					msg.obj = returnResult;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = CX_ZJ_FAIL;
					showDialog(false, "", this);
					msg.obj = "服务器返回空";
					myHandler.sendMessage(msg);
				}
			} else {
				if (response.code==-1) {
					Message msg = new Message();
					msg.what = CX_ZJ_FAIL;
					showDialog(false, "", this);
					msg.obj = "请求异常，请检查网络";
					myHandler.sendMessage(msg);
				}
			}
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and adapters.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CX_SUCCESS:
				showDialog(false, "", XsxxActivity.this);
				xyxsIsOk = true;
				String result=msg.obj.toString();
				// parseState yields a return code: "1" means parse and show the data, and any
				// other value is passed to requestError.
				String returnCode = PaseJsonUtil.getInstence().parseState(result);
				if (returnCode.equals("1")) {
					// Rows are appended to xsxxList without clearing it first.
					pasexyxsJson(result);
					String type=Tools.getInstance().gettype(XsxxActivity.this, "type");
					String sign=Tools.getInstance().getsigin(XsxxActivity.this, "sigin");
					if (type.equals("1")&&sign.equals("1")) {
						fillAdapterChu();
					}else {
						fillAdapter();
					}
				}else {
					Tools.getInstance().requestError(XsxxActivity.this, returnCode);
				}
				break;
			case CX_FAIL:
				showDialog(false, "", XsxxActivity.this);
				String toast=msg.obj.toString();
				Toast.makeText(XsxxActivity.this, toast, Toast.LENGTH_SHORT).show();
				xyxsIsOk = false;
				break;
			case CX_ZJ_SUCCESS:
				String zjresult=msg.obj.toString();
				String zjreturnCode = PaseJsonUtil.getInstence().parseState(zjresult);
				if (zjreturnCode.equals("1")) {
					pasexyzjJson(zjresult);
					// An empty subject list hides the detail title and its line, but the adapter
					// is still bound.
					if (xyzjList.size()==0) {
						tx_mxtitle.setVisibility(View.GONE);
						line_mx.setVisibility(View.GONE);
					}
					fillXyzjAdapter();
				}else {
					Tools.getInstance().requestError(XsxxActivity.this, zjreturnCode);
				}
				break;
			case CX_ZJ_FAIL:
				String toasts=msg.obj.toString();
				Toast.makeText(XsxxActivity.this, toasts, Toast.LENGTH_SHORT).show();
				break;
			// Closes the app through SysApplication, where onCreate registered this activity.
			case IP_IS_NULL:
				Toast.makeText(XsxxActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
				break;
			}
		}
	};
	
	/*
	 * 解析学员学时json数据
	 */
	private void pasexyxsJson(String xyxs) {
		String typeName = "", needTime = "", haveTime = "", leftTime = "", auditState = "";
		JSONArray array;
		try {
			// Expects a top-level object with a "Data" array of objects. A missing key or wrong
			// type throws JSONException, which is printed and ends parsing, keeping the rows
			// already added.
			if (xyxs != null) {
				JSONTokener jsonParser = new JSONTokener(xyxs);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				array = person.getJSONArray("Data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					typeName = obj.getString("TypeName");
					needTime = obj.getString("NeedTime");
					haveTime = obj.getString("HaveTime");
					// The "1"/"1" case reads TodayTime and uses the four-argument Xsxx
					// constructor; otherwise LeftTime and AuditState are read and the
					// five-argument one is used.
					String type=Tools.getInstance().gettype(this, "type");
					String sign=Tools.getInstance().getsigin(this, "sigin");
					if (type.equals("1")&&sign.equals("1")) {
						String TodayTime = obj.getString("TodayTime");
						Xsxx xs=new Xsxx(typeName, needTime, haveTime, TodayTime);
						xsxxList.add(xs);
					}else {
						leftTime = obj.getString("LeftTime");
						auditState = obj.getString("AuditState");
						Xsxx xs=new Xsxx(typeName, needTime, haveTime, leftTime, auditState);
						xsxxList.add(xs);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 解析科目学时json数据
	 */
	private void pasexyzjJson(String xyxs) {
		String ColId = "", ColName = "",SyllabusStudyTime="",StrSyllabusStudyTime="",StudyTime="",StrStudyTime="",Finish="";
		JSONArray array;
		try {
			if (xyxs != null) {
				JSONTokener jsonParser = new JSONTokener(xyxs);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				array = person.getJSONArray("Data");
				for (int i = 0; i < array.length(); i++) {
					// All seven keys are required per item; if one is missing, the loop stops at
					// that item and earlier items stay in xyzjList.
					JSONObject obj = (JSONObject) array.get(i);
					ColId = obj.getString("ColId");
					ColName = obj.getString("ColName");
					SyllabusStudyTime = obj.getString("SyllabusStudyTime");
					StrSyllabusStudyTime = obj.getString("StrSyllabusStudyTime");
					StudyTime = obj.getString("StudyTime");
					StrStudyTime = obj.getString("StrStudyTime");
					// org.json getString returns numbers and booleans as text, so every field is
					// kept as a string.
					Finish = obj.getString("Finish");
					Xyzjxx xs=new Xyzjxx(ColId, ColName, SyllabusStudyTime, StrSyllabusStudyTime, StudyTime, StrStudyTime, Finish);
					xyzjList.add(xs);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 跳转到首页
			Intent intent = new Intent(XsxxActivity.this, MainActivity.class);
			// Tells MainActivity "notlogin" through the "flag" extra; the on-screen back button
			// does not set it.
			intent.putExtra("flag", "notlogin");
			startActivity(intent);
			finish();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
