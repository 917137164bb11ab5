/*
 * Runs the login screen: it loads the province and city list from a fixed endpoint, lets the user
 * pick a city whose server address is then stored, and logs the user in against that server.
 * Network calls run through OkHttp callbacks or worker threads, and each reports back by sending a
 * numbered Message to myHandler, which updates the UI on the main thread. Pressing login first
 * checks the server's app version. It then either offers an APK download or runs the login
 * request. A successful login stores the session, sign flag and student details in
 * SharedPreferences and opens the guide, main or activation screen.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brinorix.jspxcx.bean.CityBean;
import com.brinorix.jspxcx.bean.TimeBean;
import com.brinorix.jspxcx.bean.Xyxx;
import com.brinorix.jspxcx.database.SQLFunction;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.SSLSocketClient;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.jspxcx.util.URLTools;
import com.brinorix.wsxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Acts as its own click and spinner listener; onClick dispatches on the view id and onItemSelected
 * on which spinner fired.
 */
public class LoginActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private EditText et_idCard;
	private EditText et_password;
	private Button btn_login;
	private Button btn_cancel;
	// 地区
	private Spinner shengSpinner;
	private Spinner shiSpinner;
	private LinearLayout line_time;

	private ArrayAdapter<String> shengAdapter;
	private ArrayAdapter<String> shiAdapter;

	private Spinner timeSpinner;
	private ArrayAdapter<String> timeAdapter;

	/**
	 * Holds the province code found in parseAreaIp until a city is selected, after which it holds
	 * that city's id; onClick hands it to BaomingActivity.
	 */
	private String areaCode;
	
	/**
	 * One AlertDialog is created lazily and reused for every "please wait" message, so at most one
	 * hold dialog is ever on screen.
	 */
	private AlertDialog dlg = null;
	private boolean dialogIsShow = false;
	private TextView tx_title;

	/**
	 * The message codes that background callbacks send to myHandler; every value in this group and
	 * the next is distinct, so each case in the switch is reached by one kind of event only.
	 */
	private final int LOGIN_SUCC = 1;
	private final int GETTIME_SUCC = 12;
	private final int GETTIME_FAIL = 13;
	private final int LOGIN_FAIL = 0;
	private final int IP_IS_NULL = 110;

	private final int UPDATEDIALOG = 2;
	private final int GETVERION_FAIL = 3;
	private final int GETVERSION_SUCC = 4;
	private final int GETIP_SUCC = 5;
	private final int GETIP_FAIL = 6;

	/**
	 * Read from the "cwinfo" preferences under "count"; 0, which is also the default when nothing
	 * is stored, sends a successful login to the guide screen instead of MainActivity.
	 */
	private int newpoint_count = 0;
	private String versionCode = "1";
	private String versionName = "";
	private String downloadUrl = "";
	private String updateLog = "";
	private static final int CAMERA_CODE = 1;

	/**
	 * Installed versionCode and versionName, filled in onCreate; localCode stays 1 if the package
	 * lookup fails, and it is compared against the server's code after the version check.
	 */
	public static int localCode = 1;
	public static String localVersionName = "";
	
	/**
	 * The province and city names restored by getAreaName and updated by spinner selection;
	 * parseAreaIp matches them to preselect the user's last area, and selectedCityId is sent as
	 * the area in login and time requests.
	 */
	private String selectedShengValue= "";
	private String selectedShiValue = "";
	private String selectedCityId= "";
	private int shiSelectIndex = 0;
	
	private String userName;

	private Button btn_area_flesh;
	private TextView tx_area_text;
	
	/**
	 * Backing list of timeAdapter; handlers mutate it in place and then reattach the adapter, so
	 * the time spinner shows the new entries.
	 */
	private List<String> timelist = new ArrayList<String>();
	private String timeValue = "";
	private Xyxx xyxx = null;

	/**
	 * Login request, started on a new Thread once the version check passes; the outcome reaches
	 * myHandler as LOGIN_SUCC with the raw JSON or LOGIN_FAIL with a message to toast.
	 */
	Runnable loginRun = new Runnable() {
		@Override
		public void run() {
			// Attaches a Looper to the fresh worker thread; each run gets a new thread, so prepare
			// is called once per thread.
			Looper.prepare();
			String random = StringUtils.getRandomString(4);
			// The four-character random string is stored in preferences and sent with the same
			// request, so the stored value matches the one this login used.
			writeramdom(random);
			String type = Tools.getInstance().gettype(LoginActivity.this, "type");
			boolean aqjy = Tools.getInstance().getaqjy(LoginActivity.this, "aqjy");
			String ip = Tools.getInstance().getIP(LoginActivity.this, "IP");
			// An empty stored server address stops the request and shows the "city IP is empty"
			// toast instead.
			if (!ip.equals("")) {
				RequestBody body;
				OkHttpClient client = SSLSocketClient.getHttp();
				// When the aqjy flag is set, the chosen training period is sent as studyMonth;
				// otherwise the form carries the same fields without it.
				if (aqjy) {
					body = new FormBody.Builder().add("userName", et_idCard.getText().toString().trim())
							.add("password", et_password.getText().toString().trim())
							.add("areaCode", selectedCityId)
							.add("random", random)
							.add("systemType", type)
							.add("studyMonth", timeValue).build();
				} else {
					body = new FormBody.Builder().add("userName", et_idCard.getText().toString().trim())
							.add("password", et_password.getText().toString().trim())
							.add("areaCode", selectedCityId)
							.add("random", random)
							.add("systemType", type).build();
				}
				Request request = new Request.Builder().url("http://" + ip + "/Account/Login").post(body).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						Message msg = new Message();
						msg.what = LOGIN_FAIL;
						msg.obj = "网络异常，请检查";
						myHandler.sendMessage(msg);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String returnResult = response.body().string();
						if (returnResult != null && !"".equals(returnResult)) {
							// A body containing the "Value" key is taken as a well-formed reply;
							// its login state is parsed later on the main thread, and any other
							// body is shown to the user as a format error.
							if (returnResult.contains("\"Value\"")) {
								Message msg = new Message();
								msg.what = LOGIN_SUCC;
								msg.obj = returnResult;
								myHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = LOGIN_FAIL;
								msg.obj = "返回json格式不正确：" + returnResult;
								myHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = LOGIN_FAIL;
							msg.obj = "服务器返回空";
							myHandler.sendMessage(msg);
						}

					}
				});

			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}

		}
	};
	
	//获取时间
	Runnable getTimeRun = new Runnable() {
		// Fetches the training periods for the typed user name and selected area; it runs on its
		// own thread when the user name field loses focus, and only when the aqjy flag is set, and
		// it reports GETTIME_SUCC with the JSON or GETTIME_FAIL.
		@Override
		public void run() {
			Looper.prepare();
			String type = Tools.getInstance().gettype(LoginActivity.this, "type");
			String ip = Tools.getInstance().getIP(LoginActivity.this, "IP");
			if (!ip.equals("")) {
				RequestBody body;
				OkHttpClient client = SSLSocketClient.getHttp();
				body = new FormBody.Builder().add("userName", et_idCard.getText().toString().trim())
						.add("systemType", type)
						.add("area", selectedCityId).build();
				Request request = new Request.Builder().url("http://" + ip + "/Account/GetCycleList").post(body).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						myHandler.sendEmptyMessage(GETTIME_FAIL);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String returnResult = response.body().string();
						if (returnResult != null && !"".equals(returnResult)) {
							if (returnResult.contains("\"Value\"")) {
								Message msg = new Message();
								msg.what = GETTIME_SUCC;
								msg.obj = returnResult;
								myHandler.sendMessage(msg);
							} else {
								myHandler.sendEmptyMessage(GETTIME_FAIL);
							}
						} else {
							myHandler.sendEmptyMessage(GETTIME_FAIL);
						}

					}
				});

			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}

		}
	};

	/**
	 * Version check that every login click starts; only a reply whose parsed state is "1" moves on
	 * to GETVERSION_SUCC, where the login itself is started or the update dialog is shown.
	 */
	Runnable checkVersionRun = new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			String ip = Tools.getInstance().getIP(LoginActivity.this, "IP");
			if (!ip.equals("")) {
				OkHttpClient client = SSLSocketClient.getHttp();
				RequestBody body = new FormBody.Builder().build();
				// The form body is empty; the request only asks the chosen city server for its
				// current version.
				Request request = new Request.Builder().url("http://" + ip + "/Account/UpdateVersion").post(body).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Message msg = new Message();
						msg.what = GETVERION_FAIL;
						msg.obj = "网络异常，请重试";
						myHandler.sendMessage(msg);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String returnResult = response.body().string();
						if (!returnResult.equals("") && returnResult != null) {
							if (returnResult.contains("\"Value\"")) {
								String code = PaseJsonUtil.getInstence().parseState(returnResult);
								if (code.equals("1")) {
									Message msg = new Message();
									msg.what = GETVERSION_SUCC;
									msg.obj = returnResult;
									myHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = GETVERION_FAIL;
									msg.obj = "返回错误，code = " + code;
									myHandler.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = GETVERION_FAIL;
								msg.obj = "返回json格式错误 = " + returnResult;
								myHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = GETVERION_FAIL;
							msg.obj = "服务器返回空";
							myHandler.sendMessage(msg);
						}
					}
				});

			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}

		}
	};

	/**
	 * Created while the activity is being constructed on the main thread, so it is bound to the
	 * main Looper and every case below may touch views directly.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOGIN_FAIL:
				showDialog(false, "");
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_SUCC:
				String xyxxString = (String) msg.obj;
				showDialog(false, "");
				// The session id and sign flag are written before the state is examined, so they
				// are overwritten even when the state reports a failure.
				String loginState = PaseJsonUtil.getInstence().parseState(xyxxString);
				String sessionId = PaseJsonUtil.getInstence().parseSessionId(xyxxString);
				writesession(sessionId);
				String chu_open_sign = PaseJsonUtil.getInstence().parseIsSign(xyxxString);
				writeissigin(chu_open_sign);
				// State "1" is a full login and closes this screen; "0" opens ActivateActivity and
				// keeps this screen on the back stack; the other known codes only toast.
				if (loginState.equals("1")) {
					xyxx = pasexyxxJson(xyxxString);
					writeUserName(); // 用户名记录
					Intent intent = null;
					// 判断是否是第一次登陆,第一次进入引导页
					if (newpoint_count == 0) {
						intent = new Intent(LoginActivity.this, MyGuideViewActivity.class);
					} else {
						intent = new Intent(LoginActivity.this, MainActivity.class);
					}
					// When pasexyxxJson could not read the Data object it returns null; the user
					// stays on this screen and no intent is started.
					if (xyxx != null) {
						intent.putExtra("xyxx", xyxx);
						intent.putExtra("flag", "login");
						startActivity(intent);
						finish();
					} else
						Toast.makeText(LoginActivity.this, "解析异常，登录失败", Toast.LENGTH_SHORT).show();
				} else if (loginState.equals("0")) {
					xyxx = pasexyxxJson(xyxxString);
					writeUserName(); // 用户名记录
					Intent intent = new Intent(LoginActivity.this, ActivateActivity.class);
					intent.putExtra("xyxx", xyxx);
					intent.putExtra("newpoint_count", newpoint_count);
					startActivity(intent);
				} else if (loginState.equals("-1")) {
					Toast.makeText(LoginActivity.this, "用户名或密码错误，请检查", Toast.LENGTH_SHORT).show();
				} else if (loginState.equals("-2")) {
					Toast.makeText(LoginActivity.this, "登录失败，终端没权限", Toast.LENGTH_SHORT).show();
				} else if (loginState.equals("-99")) {
					Toast.makeText(LoginActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (loginState.equals("2")) {
					Toast.makeText(LoginActivity.this, "学员未激活，系统已关闭激活功能", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case GETVERION_FAIL:
				showDialog(false, "");
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case GETVERSION_SUCC:
				parseVersion((String) msg.obj);
				// If the server reports VersionCode "5" and the installed code is 3, then 5 > 3
				// and the update dialog is queued; with 3 against 3 the hold dialog changes to the
				// logging-in text and loginRun starts.
				int serverCode = StringUtils.toInt(versionCode.trim(), 1);
				if (serverCode > localCode) {
					myHandler.sendEmptyMessage(UPDATEDIALOG);
				} else {
					showDialog(true, "正在登录，请稍后");
					new Thread(loginRun).start();
				}
				break;
			case UPDATEDIALOG:
				showUpdateVersionDialog();
				break;
			case IP_IS_NULL:
				showDialog(false, "");
				Toast.makeText(LoginActivity.this, "地市IP为空，请检查服务器是否配置好", Toast.LENGTH_SHORT).show();
				break;
			case GETIP_SUCC:
				showDialog(false, "");
				String areaJson = (String) msg.obj;
				// The saved province and city names must be loaded before parseAreaIp, because it
				// matches against them to choose the initial spinner positions.
				getAreaName();
				parseAreaIp(areaJson);
				// After a successful load, the retry button is hidden and the area spinners are
				// enabled; GETIP_FAIL below does the reverse.
				btn_area_flesh.setVisibility(View.GONE);
				tx_area_text.setVisibility(View.VISIBLE);
				shengSpinner.setEnabled(true);
				shiSpinner.setEnabled(true);
				break;
			case GETIP_FAIL:
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				btn_area_flesh.setVisibility(View.VISIBLE);
				tx_area_text.setVisibility(View.GONE);
				shengSpinner.setEnabled(false);
				shiSpinner.setEnabled(false);
				showDialog(false, "");
				break;
			case GETTIME_FAIL:
				Toast.makeText(LoginActivity.this, "获取时间错误", Toast.LENGTH_SHORT).show();
				break;
			case GETTIME_SUCC:
				// The list is cleared first, so a repeated fetch replaces the earlier periods
				// instead of appending to them.
				timelist.clear();
				String timejson = (String) msg.obj;
				String value = PaseJsonUtil.getInstence().parseState(timejson);
				// State "-1" means the server refused; its message is toasted and the spinner
				// falls back to the single placeholder entry.
				if(value.equals("-1")){
					String Msg = PaseJsonUtil.getInstence().parseMessage(timejson);
					Toast.makeText(LoginActivity.this, Msg, Toast.LENGTH_SHORT).show();
					timelist.add("培训时段");
					timeSpinner.setAdapter(timeAdapter);
				}else{
				// Each CycleDate becomes one spinner entry, and the first one becomes timeValue;
				// if the list is empty, timeValue keeps its earlier value.
				TimeBean timebean = JSONObject.parseObject(timejson, TimeBean.class);
				if (timebean.getMsg().size() > 0) {
					for (int i = 0; i < timebean.getMsg().size(); i++) {
						timelist.add(timebean.getMsg().get(i).getCycleDate());
					}
					timeValue = timelist.get(0);
				}
				timeSpinner.setAdapter(timeAdapter);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);
		// When the launch only brings an existing task to the front, this new instance closes at
		// once and none of the setup below runs.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			try {
				localCode = getPackageManager().getPackageInfo("com.brinorix.wsxx", 0).versionCode;
				localVersionName = getPackageManager().getPackageInfo("com.brinorix.wsxx", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// getUserName must run before init, because init copies the stored user name into the
			// id field.
			getUserName();
			init();
			getFirst();
			showDialog(true, "正在获取地区信息，请稍后");
			// The area request starts before the time adapter exists; its result arrives later as
			// a message on the main thread, by which point the adapter set up below is in place.
			new GetAreaInfoTask().execute();
			
			// The time spinner starts with one placeholder entry, and its row stays hidden until
			// onItemSelected decides to show it.
			timelist.add("培训时段");
			timeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, timelist);
			timeSpinner.setAdapter(timeAdapter);
			line_time.setVisibility(View.GONE);
			
			SQLFunction.initTable(this);
		}
	}

	/**
	 * Binds the views and listeners and sets the title from the stored system type; types "1", "2"
	 * and "3" each have their own title, and any other value keeps the layout's text.
	 */
	private void init() {
		tx_title = (TextView) findViewById(R.id.loing_title);
		String type = Tools.getInstance().gettype(this, "type");
		if (type.equals("1")) {
			tx_title.setText("驾驶员理论培训");
		}else if (type.equals("2")) {
			tx_title.setText("继续教育理论培训");
		}else if (type.equals("3")) {
			tx_title.setText("从业人员理论培训");
		}
		et_idCard = (EditText) findViewById(R.id.idCard);
		et_password = (EditText) findViewById(R.id.password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_cancel = (Button) findViewById(R.id.btn_exit);
		shiSpinner = (Spinner) findViewById(R.id.shiSpinner);
		shengSpinner = (Spinner) findViewById(R.id.shengSpinner);
		timeSpinner = (Spinner) findViewById(R.id.timeSpinner);
		line_time = (LinearLayout) findViewById(R.id.line_time);
		btn_area_flesh = (Button) findViewById(R.id.areabutton);
		tx_area_text = (TextView) findViewById(R.id.areatext);
		btn_login.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		shengSpinner.setOnItemSelectedListener(this);
		shiSpinner.setOnItemSelectedListener(this);
		timeSpinner.setOnItemSelectedListener(this);
		btn_area_flesh.setOnClickListener(this);
		
		et_idCard.setText(userName);
		boolean aqjy = Tools.getInstance().getaqjy(this, "aqjy");
		// The focus listener is registered only when the aqjy flag is set, so periods are fetched
		// only in that mode, each time the user name field loses focus.
		if(aqjy){
			// 用户名输入框失去焦点时获取培训时段
			et_idCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						new Thread(getTimeRun).start(); 
					}					
				}
			});
		}
	}

	/**
	 * Login starts with the version check rather than the login request; the check's handler case
	 * decides whether the login runs at all.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// Both fields are trimmed before the check, so input made only of spaces counts as
			// empty.
			if (isNotEmpty(et_idCard.getText().toString().trim())
					&& isNotEmpty(et_password.getText().toString().trim())) {
				showDialog(true, "正在检查版本");
				new Thread(checkVersionRun).start();
			} else {
				Toast.makeText(LoginActivity.this, "用户名,密码不能为空", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.btn_exit) {
			// Finishes this screen and then asks SysApplication, which registered it in onCreate,
			// to exit the app.
			finish();
			SysApplication.getInstance().exit();
		} else if (v.getId() == R.id.areabutton) {
			showDialog(true, "正在获取地区信息，请稍后");
			new GetAreaInfoTask().execute();
		} else if (v.getId() == R.id.btn_baoming){
			Intent intent = new Intent(LoginActivity.this,BaomingActivity.class);
			intent.putExtra("areaCode",areaCode);
			startActivity(intent);
		}

	}

	/**
	 * Reads the Data array of provinces, each with a City array, into proMap and proMapforCity,
	 * and preselects the saved province and city. For example, if the saved province name is the
	 * second entry, shengIndex becomes 1; if the saved city is the third entry in its City array,
	 * shiSelectIndex becomes 2. A JSONException is only printed, and the spinners keep whatever
	 * adapters they had.
	 */
	private void parseAreaIp(String json) {
		if (json != null && !"".equals(json)) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				org.json.JSONObject root = (org.json.JSONObject) jsonParser.nextValue();
				JSONArray array = root.getJSONArray("Data");
				List<String> shengList = new ArrayList<String>();
				int shengIndex = 0;
				if (array.length() != 0){
					for(int i = 0;i< array.length();i++){
						org.json.JSONObject obj = array.getJSONObject(i);
						String AreaCode = obj.getString("AreaCode");
						String AreaName = obj.getString("AreaName");
						shengList.add(AreaName);
						JSONArray cityArray = obj.getJSONArray("City");
						ArrayList<CityBean> list = new ArrayList<CityBean>();
						ArrayList<String> nameList = new ArrayList<String>();
						// The saved province also sets areaCode to its own code until a city
						// selection replaces it.
						if(AreaName.equals(selectedShengValue)){
							shengIndex = i;
							areaCode = AreaCode;
						}
						if(cityArray.length() > 0){
							for (int j = 0; j < cityArray.length(); j++) {
								org.json.JSONObject cityobj = cityArray.getJSONObject(j);
								String cityAreaCode = cityobj.getString("AreaCode");
								String cityAreaName = cityobj.getString("AreaName"); 
								String areaUrl = cityobj.getString("DateUrl");
								if(cityAreaName.equals(selectedShiValue)){
									shiSelectIndex = j;
								}
								CityBean bean = new CityBean(cityAreaCode, cityAreaName, areaUrl);
								list.add(bean);
								nameList.add(cityAreaName);
							}
						}
						// Both maps are keyed by province name; proMap keeps the full CityBean
						// with its id and server URL, while proMapforCity keeps only the names the
						// city spinner shows.
						proMap.put(AreaName, list);
						proMapforCity.put(AreaName, nameList);
					}
				}
				shengAdapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.spinner_item, shengList);
				shengSpinner.setAdapter(shengAdapter);
				shengSpinner.setSelection(shengIndex);
				// The province spinner's current item picks which city list is shown; when the
				// Data array is empty, the province list is empty and no item is selected.
				String selectItem = shengSpinner.getSelectedItem().toString();
				shiAdapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.spinner_item, proMapforCity.get(selectItem));
				shiSpinner.setAdapter(shiAdapter);
				shiSpinner.setSelection(shiSelectIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only for a non-null, non-empty string; a string of spaces counts as not empty,
	 * which is why callers trim first.
	 */
	private boolean isNotEmpty(String data) {
		boolean b = false;
		if (data != null && !data.equals("")) {
			b = true;
		}
		return b;
	}

	/**
	 * Shows the single hold dialog with the given text, or dismisses it when isShow is false. A
	 * visible dialog is dismissed and shown again, so calling it twice in a row just changes the
	 * text.
	 */
	public void showDialog(boolean isShow, String message) {
		if (isShow == true) {
			if (dlg == null) {
				dlg = new AlertDialog.Builder(this).create();
			} else {
				dlg.dismiss();
			}
			try {
				dlg.show();
				dialogIsShow = true;
				// The custom layout is put on the dialog's window after show(), replacing the
				// AlertDialog's default content with the hold view.
				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.hold_alert, null);
				if (message != null) {
					TextView textView = (TextView) layout.findViewById(R.id.hold_title);
					textView.setText(message);
				}
				// 屏蔽返回键
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setContentView(layout);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			// Dismissing before the dialog was ever created does nothing.
			if (dlg != null) {
				dialogIsShow = false;
				dlg.dismiss();
			}
		}
	}

	/**
	 * Builds a Xyxx from the eleven string fields of the Data object in the login reply; any
	 * missing field throws JSONException, which is printed, and the method returns null.
	 */
	private Xyxx pasexyxxJson(String xyxxJsonStr) {
		Xyxx xyxx = null;
		if (xyxxJsonStr != null && !"".equals(xyxxJsonStr)) {
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				org.json.JSONObject root = (org.json.JSONObject) jsonParser.nextValue();
				org.json.JSONObject obj = root.getJSONObject("Data");
				String orgRelationId = obj.getString("OrgRelationId");
				String StuId = obj.getString("StuId");
				String StuName = obj.getString("StuName");
				String IdCard = obj.getString("IdCard");
				String CarTypeName = obj.getString("CarTypeName");
				String DrsName = obj.getString("DrsName");
				String Phone = obj.getString("Phone");
				String Email = obj.getString("Email");
				String Addr = obj.getString("Addr");
				String studyCode = obj.getString("StudyCode");
				String SignImagePath = obj.getString("SignImagePath");
				xyxx = new Xyxx(orgRelationId, StuId, StuName, IdCard, CarTypeName, DrsName, Phone, Email, Addr,
						studyCode, SignImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return xyxx;

	}

	/**
	 * Fills the four version fields from the top-level keys of the version reply; on a parse error
	 * the earlier values are kept, and versionCode starts as "1".
	 */
	private void parseVersion(String json) {
		if (json != null && !"".equals(json)) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				org.json.JSONObject root = (org.json.JSONObject) jsonParser.nextValue();
				versionCode = root.getString("VersionCode");
				versionName = root.getString("VersionName");
				updateLog = root.getString("VersionLog");
				downloadUrl = root.getString("AppUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads how many times the guide count was stored; this screen only reads "count", it never
	 * writes it.
	 */
	private void getFirst(){ // 获取是否是首次登录
		SharedPreferences sharedPreferences = getSharedPreferences("cwinfo",Context.MODE_PRIVATE); 
		newpoint_count = sharedPreferences.getInt("count", 0);
	}

	private void getUserName() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = sharedPreferences.getString("userName", "");		
	}

	/**
	 * Saves the trimmed user name, plus either the student fields or empty strings when parsing
	 * failed, so stale details from an earlier user are not left behind; it then saves the area
	 * names.
	 */
	private void writeUserName() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("userName", et_idCard.getText().toString().trim());
		if (xyxx != null) {
			shareEditor.putString("orgRelationId", xyxx.getOrgRelationId());
			shareEditor.putString("IdCard", xyxx.getIdCard());
			shareEditor.putString("xybh", xyxx.getStuId());
			shareEditor.putString("StuName", xyxx.getStuName());
			shareEditor.putString("CarTypeName", xyxx.getCarTypeName());
			shareEditor.putString("DrsName", xyxx.getDrsName());
			shareEditor.putString("Phone", xyxx.getPhone());
			shareEditor.putString("Email", xyxx.getEmail());
		} else {
			shareEditor.putString("orgRelationId", "");
			shareEditor.putString("IdCard", "");
			shareEditor.putString("xybh","");
			shareEditor.putString("StuName","");
			shareEditor.putString("CarTypeName","");
			shareEditor.putString("DrsName","");
			shareEditor.putString("Phone","");
			shareEditor.putString("Email","");
		}
		shareEditor.commit();
		// The area is saved only here, so the last selected province and city are remembered only
		// after a login that returns state "1" or "0".
		writeAreaName();
	}
	
	private void writeAreaName(){
		SharedPreferences sharedPreferences = getSharedPreferences("arearInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("shengName", selectedShengValue);
		shareEditor.putString("shiName", selectedShiValue);
		shareEditor.commit();
	}
	
	/**
	 * Stores the selected city's DateUrl as the server address under "IP"; the login, version and
	 * time requests build their URLs from the stored IP value.
	 */
	private void writeIP(String ip){
		SharedPreferences sharedPreferences = getSharedPreferences("IPInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("IP", ip);
		shareEditor.commit();
	}
	
	/**
	 * Each of these writers keeps a single string in its own preferences file and commits at once,
	 * so the value is on disk before the next screen reads it.
	 */
	private void writeramdom(String ramdom) {
		SharedPreferences sharedPreferences = getSharedPreferences("ramdomInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("ramdom", ramdom);
		shareEditor.commit();
	}
	
	private void writeissigin(String sigin) {
		SharedPreferences sharedPreferences = getSharedPreferences("siginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("sigin", sigin);
		shareEditor.commit();
	}
	
	private void writesession(String id) {
		SharedPreferences sharedPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = sharedPreferences.edit();
		shareEditor.putString("sessionid", id);
		shareEditor.commit();
	}
	
	/**
	 * Restores the names written by writeAreaName; both default to empty, which matches no
	 * province or city, so index 0 is used.
	 */
	private void getAreaName(){
		SharedPreferences sharedPreferences = getSharedPreferences("arearInfo", Context.MODE_PRIVATE);
		selectedShengValue = sharedPreferences.getString("shengName", "");
		selectedShiValue = sharedPreferences.getString("shiName", "");
	}

	/**
	 * A non-cancelable choice: cancel exits the whole app, so an older version cannot go on to log
	 * in, and confirm starts DownloadTask.
	 */
	private void showUpdateVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本,是否下载更新");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SysApplication.getInstance().exit();
			}
		});

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new DownloadTask().execute();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.setCancelable(false);
	}

	/**
	 * Downloads the APK named by the version reply into a file under the default save path, shows
	 * percentage progress, and on success hands the save directory to Tools.installAPK.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		String tmpFilePath;
		String savePath;
		/**
		 * Both fields are read when the task object is created, which is after parseVersion has
		 * set downloadUrl.
		 */
		String ip = Tools.getInstance().getIP(LoginActivity.this, "IP");
		String apkPath = downloadUrl;
		protected long downSize;
		protected long totalSize;

		long startTime;
		long endTime;

		private ProgressDialog pd;

		// 后台下载apk到临时文件，这里不能执行任何和UI有关的内容
		@Override
		protected String doInBackground(String... params) {
			FileOutputStream fos;
			try {
				File tmpFile = new File(tmpFilePath);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				fos = new FileOutputStream(tmpFile);
				if (!apkPath.contains("http://")) {
					apkPath = "http://" + (ip) + downloadUrl;
				}

				URL url = new URL(apkPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// The total size comes from the Content-Length header and is used to turn bytes
				// read into a percentage.
				totalSize = conn.getContentLength();
				InputStream is = conn.getInputStream();

				int count = 0;
				int numread;
				byte[] buf = new byte[1024];
				while ((numread = is.read(buf)) > 0) {
					count += numread;
					// With 51200 bytes read out of 102400, the published progress is 51200 * 100 /
					// 102400 = 50.
					publishProgress((int) (count * 100 / totalSize));
					fos.write(buf, 0, numread);
				}
				downSize = count;
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return "下载失败";
			} catch (IOException e) {
				e.printStackTrace();
				return "下载失败";
			}
			return null;
		}

		// 下载前检查sd卡，准备保存路径并显示进度对话框
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String tmpApk = "appcenter.apk";
			// The download path is set only when external storage is mounted; otherwise
			// tmpFilePath stays null and the task is cancelled below.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = URLTools.DEFAULT_SAVE_PATH + "download/";
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				tmpFilePath = savePath + tmpApk;
			}
			if (tmpFilePath == null || tmpFilePath == "") {
				Toast.makeText(LoginActivity.this, "没有检测到sd卡", Toast.LENGTH_SHORT).show();
				// Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
				// the progress dialog that is never created is never dismissed.
				cancel(false);
			} else {
				pd = new ProgressDialog(LoginActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条对话框
				pd.setMessage("正在下载");
				pd.setCancelable(false);
				pd.show();
				startTime = System.currentTimeMillis();
			}
		}

		// 将下载进度更新到进度对话框上
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread with the percentage published from doInBackground.
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			endTime = System.currentTimeMillis();
			// Elapsed whole seconds; speed is set to 0 when the download took less than a second,
			// so the division never runs with zero.
			long between = (endTime - startTime) / 1000;
			long speed = between > 0 ? totalSize / between : 0;

			// 下载完毕后，安装下载的apk；下载失败时result为失败提示，不安装
			Toast.makeText(LoginActivity.this, result == null ? "下载完成" : result, Toast.LENGTH_SHORT).show();
			pd.dismiss();
			// doInBackground returns null on success and a failure message otherwise, so
			// installation runs only after a complete download.
			if (result == null) {
				Tools.getInstance().installAPK(savePath, LoginActivity.this);
			}
		}

	}

	/**
	 * Back exits the whole app through SysApplication before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SysApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * doInBackground only queues the OkHttp call and returns at once; the result reaches the
	 * screen only through GETIP_SUCC or GETIP_FAIL on myHandler, so onPostExecute has nothing to
	 * do.
	 */
	private class GetAreaInfoTask extends AsyncTask<String,Integer,String>{

		@Override
		protected String doInBackground(String... params) {
			String type = Tools.getInstance().gettype(LoginActivity.this, "type");
			OkHttpClient client = SSLSocketClient.getHttp();
			RequestBody body = new FormBody.Builder().add("systemtype", type).build();
			// Unlike the other requests, this one goes to the fixed URLTools.GETIP address,
			// because no city server is known yet.
			Request request = new Request.Builder().url(URLTools.GETIP).post(body).build();
			Call call = client.newCall(request);
			call.enqueue(new Callback() {
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String returnResults = response.body().string();
					if (returnResults != null) {
						if(!returnResults.equals("")){
							if(returnResults.contains("\"Value\"")){
								String value = PaseJsonUtil.getInstence().parseState(returnResults);
								// Only a parsed state of "1" counts as success; every other reply,
								// empty body and network failure ends as GETIP_FAIL, which shows
								// the retry button.
								if (value.equals("1")) {
									Message msg = new Message();
									msg.what = GETIP_SUCC;
									msg.obj = returnResults;
									myHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = GETIP_FAIL;
									msg.obj = "返回失败value="+value;
									myHandler.sendMessage(msg);
								}
							}else{
								Message msg = new Message();
								msg.what = GETIP_FAIL;
								msg.obj = "返回json格式不正确："+returnResults;
								myHandler.sendMessage(msg);
							}
						}else{
							Message msg = new Message();
							msg.what = GETIP_FAIL;
							msg.obj = "返回为空："+returnResults;
							myHandler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = GETIP_FAIL;
						msg.obj = "返回为空："+returnResults;
						myHandler.sendMessage(msg);
					}
					
				}
				
				@Override
				public void onFailure(Call call, IOException e) {
					Message msg = new Message();
					msg.what = GETIP_FAIL;
					msg.obj = "请求失败，请检查网络";
					myHandler.sendMessage(msg);

				}
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	/**
	 * Handles all three spinners. A province change rebuilds the city list. A city change records
	 * the city's id, name and server address. A time change records the period. Every call then
	 * shows or hides the period row.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent == shengSpinner){
			String temp = shengSpinner.getSelectedItem().toString();
			// When the province selected is the one already recorded, as happens right after
			// parseAreaIp restores the saved province, the city adapter and its restored index are
			// left alone.
			if (!selectedShengValue.equals(temp)) {
				selectedShengValue = temp;
				shiSelectIndex = 0;
				shiAdapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.spinner_item, proMapforCity.get(temp));
				shiSpinner.setAdapter(shiAdapter);
				shiSpinner.setSelection(shiSelectIndex);
			}
		}else if (parent == shiSpinner) {
			// The city's CityBean is found by name within the selected province's list; its URL
			// becomes the server address for later requests.
			String value = shiSpinner.getSelectedItem().toString();
			String shengValue = shengSpinner.getSelectedItem().toString();
			List<CityBean> list = proMap.get(shengValue);
			for (int i = 0; i < list.size(); i++) {
				CityBean bean =  list.get(i);
				if(bean.getCityName().equals(value)){
					selectedCityId = bean.getCityId();
					areaCode = selectedCityId;
					selectedShiValue = bean.getCityName();
					String ip = bean.getUrl();
					writeIP(ip);
					shiSelectIndex = i;
					break;
				}
			}
			
		}else if (parent == timeSpinner) {
			// The chosen period is sent as studyMonth when aqjy is set.
			timeValue = timeSpinner.getSelectedItem().toString();
		}
		// The period row is shown only when the aqjy flag is set and the selected city is one
		// fixed city name; for any other city it is hidden.
		boolean aqjy = Tools.getInstance().getaqjy(LoginActivity.this, "aqjy");
		if(shiSpinner.getSelectedItem().toString().equals("遵义市") && aqjy){
			line_time.setVisibility(View.VISIBLE);			
		}else{
			line_time.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {	
	}
	
	private Map<String,ArrayList<CityBean>> proMap = new HashMap<String, ArrayList<CityBean>>(); //key为省份名称，value为该省的城市列表
	/**
	 * City names for each province name, in the same order as proMap's lists, so a spinner
	 * position also indexes the matching CityBean.
	 */
	private Map<String, ArrayList<String>> proMapforCity = new HashMap<String,ArrayList<String>>();
}
