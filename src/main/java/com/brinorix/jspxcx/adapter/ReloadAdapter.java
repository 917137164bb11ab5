/*
 * Lists stored study sessions, each showing its start time, duration, subject, and whether its
 * sign-in and sign-out photos exist. Pressing a row's reload button shows a blocking wait dialog
 * and starts a worker thread. That thread compresses both photos, posts them with the session
 * fields through GetXsfhd, and then deletes or marks the local database row depending on the
 * reply. It reports each outcome by sending a code from 1 to 5 to myhand, which shows the matching
 * toast. Code 1 also restarts Datareload and finishes the activity passed to the constructor.
 */
package com.brinorix.jspxcx.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.Datareload;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.Reloadbean;
import com.brinorix.jspxcx.database.SQLFunction;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReloadAdapter extends ArrayAdapter<Reloadbean> {
	private LayoutInflater inflater;
	private Context mcoContext;
	private SQLFunction function = null;
	private List<Reloadbean> data = null;
	private AlertDialog dlg = null;
	private Activity myactivty;
	private boolean dialogIsShow = false;

	public ReloadAdapter(Context context, int textViewResourceId,
			List<Reloadbean> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		data = objects;
		inflater = LayoutInflater.from(context);
		mcoContext = context;
		function = new SQLFunction();
		myactivty = activity;
	}

	public int getCount() {
		return data.size();
	}

	public ArrayList<Reloadbean> getList() {
		return (ArrayList<Reloadbean>) data;
	}

	public long getItemId(int position) {
		return position;
	}

	public class HolerView {
		TextView starttime;
		TextView studytime;
		TextView signinpic;
		TextView signoutpic;
		TextView tx_subject;
		Button btn_reload;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			convertView = inflater.inflate(R.layout.reloaditem, null);
			holerView.starttime = (TextView) convertView
					.findViewById(R.id.tx_starttime);
			holerView.studytime = (TextView) convertView
					.findViewById(R.id.tx_studytime);
			holerView.signinpic = (TextView) convertView
					.findViewById(R.id.tx_signinpic);
			holerView.signoutpic = (TextView) convertView
					.findViewById(R.id.tx_signoutpic);
			holerView.btn_reload = (Button) convertView
					.findViewById(R.id.btn_reload);
			holerView.tx_subject = (TextView) convertView
					.findViewById(R.id.tx_subject);
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}
		if (data != null && !data.isEmpty()) {
			final Reloadbean bean = data.get(position);
			holerView.starttime.setText(bean.getStarttime());
			holerView.studytime.setText(bean.getStudytime());
			if (bean.getSignin_bitmap() != null) {
				holerView.signinpic.setText("Ok");
			} else {
				holerView.signinpic.setText("空");
			}
			if (bean.getSignout_bitmap() != null) {
				holerView.signoutpic.setText("OK");
			} else {
				holerView.signoutpic.setText("空");
			}
			// Subject code "3" is displayed as "4"; every other code is shown as stored.
			if (bean.getSubject().equals("3")) {
				holerView.tx_subject.setText("4");
			} else {
				holerView.tx_subject.setText(bean.getSubject());
			}
			// A new listener is set on every bind, so a recycled row's button always uploads the
			// bean currently bound to it.
			holerView.btn_reload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(true, "正在上传，请稍后");
					new Thread(new Runnable() {

						@Override
						public void run() {
							String bitmap_begin = null;
							String bitmap_end = null;
							// The identity, random value, type and organisation id are looked up
							// through the context and passed unchanged to GetXsfhd.
							String stuId = StringUtils.getIdCard(mcoContext);
							String random = Tools.getInstance().getramdom(
									mcoContext, "ramdom");
							String type = Tools.getInstance().gettype(
									mcoContext, "type");
							String OrgRelationId = StringUtils
									.getorgid(mcoContext);

							// Each present photo is turned into a string by compressImage; a
							// missing photo leaves its string null.
							if (bean.getSignin_bitmap() != null) {
								bitmap_begin = Tools.getInstance().compressImage(bean.getSignin_bitmap());
							}
							if (bean.getSignout_bitmap() != null) {
								bitmap_end = Tools.getInstance().compressImage(bean.getSignout_bitmap());
							}
							// 补传业务
							if (bitmap_begin == null || bitmap_end == null
									|| bitmap_begin.equals("") || bitmap_end.equals("")) {
								// A session whose photo strings are not both present and non-empty
								// cannot be uploaded. Its row is deleted from the database, and
								// code 5 reports the data as invalid.
								Tools.getInstance().saveCrashInfo2File("get signout pic faild delete database", "signout.log");
								SQLFunction.delete(mcoContext, new Object[] { bean.getId() });
								showDialog(false, "");
								myhand.sendEmptyMessage(5);
							} else {
								Tools.getInstance().saveCrashInfo2File("start signout --：stuId = " + stuId + ","
										+ "bitmap_begin.size=" + bitmap_begin.length() + ","
										+ "bitmap_end.size =" + bitmap_end.length() + "studytime=" + bean.getStudytime(), "signout.log");
								// Blocks this worker thread until the server answers. GetXsfhd
								// returns "" for any non-200 reply, which ends in code 3.
								String returnResult = GetXsfhd(
										bean.getSubject(), bean.getStudytime(), bean.getStarttime(),
										bitmap_begin, bitmap_end, stuId, random, OrgRelationId,
										type);
								// The dialog is closed before the reply is examined, so every
								// result below appears after it is gone.
								showDialog(false, "");
								Tools.getInstance().saveCrashInfo2File("end signout --：return = " + returnResult, "signout.log");
								if (!returnResult.equals("")) {
									// Only a reply containing the "Value" key is checked further.
									// Anything else is logged, and its raw text is shown through
									// code 4.
									if (returnResult.contains("\"Value\"")) {
										// State "1", or a reply saying the hours already exist,
										// counts as uploaded: the row is marked with 1, its photos
										// are freed, and code 1 follows. A cross-day rejection
										// also marks the row with 1 but sends code 2. Any other
										// reply with "Value" sends no code, so the user only sees
										// the dialog close.
										if (PaseJsonUtil.getInstence().parseState(returnResult)
												.equals("1") || returnResult.contains("学时已存在")) {
											SQLFunction.update(mcoContext, new Object[] { 1,
													bean.getId() });
											// 上传成功后才回收照片，失败时这一行还要再补传
											if (bean.getSignin_bitmap() != null) {
												bean.getSignin_bitmap().recycle();
												System.gc();
											}
											if (bean.getSignout_bitmap() != null) {
												bean.getSignout_bitmap().recycle();
												System.gc();
											}
											myhand.sendEmptyMessage(1);
										} else if (returnResult.contains("跨天培训，签退失败")){
											SQLFunction.update(mcoContext, new Object[] { 1,
													bean.getId() });
											myhand.sendEmptyMessage(2);
										}
									} else {
										Tools.getInstance().saveCrashInfo2File("return json error =" + returnResult, "signout.log");
										Message ms = new Message();
										ms.what = 4;
										ms.obj = returnResult;
										myhand.sendMessage(ms);
									}

								} else {
									myhand.sendEmptyMessage(3);
								}
							}
						}
					}).start();
				}
			});
		}
		return convertView;
	}

	// 上传签退学时及照片到服务器
	private String GetXsfhd(String subjectType, String studyTime,
			String beginTime, String bitmap_begin, String bitmap_end,
			String stuId, String random, String OrgRelationId, String systemType) {

		// Each argument becomes a form field under its own name, with systemType carrying the type
		// value. The form is posted over plain http to /Exam/NewSignOut on the host read under the
		// key "IP".
		Map<String, String> params = new HashMap<String, String>();
		params.put("subjectType", subjectType);
		params.put("studyTime", studyTime);
		params.put("beginTime", beginTime);
		params.put("bitmap_begin", bitmap_begin);
		params.put("bitmap_end", bitmap_end);
		params.put("stuId", stuId);
		params.put("random", random);
		params.put("OrgRelationId", OrgRelationId);
		params.put("systemType", systemType);
		String ip = Tools.getInstance().getIP(mcoContext, "IP");
		String url = "http://" + ip + "/Exam/NewSignOut";
		MyResponse response = HttpRequest.getInstance().httpPostForm(url,
				params, mcoContext);
		// Only status 200 returns the body. Any other status yields "", which the caller reports
		// as a network error.
		if (response.code == 200) {
			return response.content;
		}
		return "";
	}

	// handler
	Handler myhand = new Handler() {
		// Codes: 1 upload accepted, 2 cross-day rejection, 3 empty or failed reply, 4 reply
		// without "Value" (obj holds it), 5 missing photo. The no-argument Handler binds to the
		// looper of the thread that builds the adapter, so these toasts run there and not on the
		// upload thread.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(mcoContext, "签退成功，学时已保存", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(mcoContext, Datareload.class);
				mcoContext.startActivity(intent);
				myactivty.finish();
			} else if (msg.what == 2) {
				Toast.makeText(mcoContext, "跨天培训，签退失败，学时无效", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == 3) {
				Toast.makeText(mcoContext, "网络异常，请重试", Toast.LENGTH_LONG)
				.show();
			} else if (msg.what == 4){
				String content = msg.obj.toString();
				Toast.makeText(mcoContext, "返回json格式错误:" + content, Toast.LENGTH_LONG)
				.show();
			} else if (msg.what == 5) {
				Toast.makeText(mcoContext, "照片不存在，无效数据",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/** 显示等待对话框，使用dialog样式 */
	public void showDialog(boolean isShow, String content) {
		// One dialog instance is reused. A second show call dismisses and re-shows it rather than
		// opening another.
		if (isShow) {
			if (dlg == null) {
				// 使用Builder模式来创建dialog
				dlg = new AlertDialog.Builder(mcoContext).create();
			} else {
				dlg.dismiss();
			}
			try {
				dlg.show();
				dialogIsShow = true;
				// The layout is inflated fresh on every show, and its title is set only when
				// content is non-null.
				LinearLayout layout = (LinearLayout) myactivty.getLayoutInflater()
						.inflate(R.layout.hold_alert, null);
				if (content != null) {
					TextView textView = (TextView) layout
							.findViewById(R.id.hold_title);
					textView.setText(content);
				}
				// The back key is swallowed and outside touches do not cancel, so the dialog
				// closes only through showDialog(false).
				dlg.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false; // 默认返回 false
						}
					}
				});
				dlg.setCanceledOnTouchOutside(false);
				// The custom layout is set on the window after show(), so it replaces the content
				// the dialog puts there when shown.
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(layout);
			} catch (RuntimeException e) {
				// Any runtime failure while showing or building the dialog is printed and ignored,
				// and dialogIsShow may already be true by then.
				e.printStackTrace();
			}
		} else {
			if (dlg != null) {
				dialogIsShow = false;
				dlg.dismiss();
			}
		}
	}
}
