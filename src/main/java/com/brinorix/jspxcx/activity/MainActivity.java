/*
 * Shows the logged-in learner's stored identity and contact fields and routes taps to the
 * study-hours screen, the online-learning screen, a popup menu, or one edit dialog for email,
 * phone or password. updateinfo checks the input on the UI thread and stores it in shared fields
 * (inputInfo, tel, email, password, password_again). It then starts updateRun on a new thread,
 * which posts a form to the saved server address and reports back only through myHandler messages.
 * myHandler runs on the main thread, parses the returned state, and on success writes the new
 * phone or email into the "userInfo" preferences and the visible text. The back key and the exit
 * dialog also end the app through myHandler.
 */
package com.brinorix.jspxcx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.menu.MyMenu;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 * 
 */
@SuppressLint("ShowToast")
public class MainActivity extends BaseActivity implements OnClickListener {

	private Button btn_xscx;

	// 在线学习
	private Button btn_learn;
	private Button btn_menu;
	private TextView tx_xyName;
	private TextView tx_xyIDcard;
	private TextView tx_xyPhone;
	private TextView tx_xyType;
	private TextView tx_xyEmail;
	private TextView tx_xyJx;
	private TextView tx_lb;
	private ImageView update_phone;
	private ImageView update_email;
	private Button change_pwd_bt;
	/**
	 * Text from the dialog's first box: the old password in password mode, otherwise the new email
	 * or phone.
	 */
	private String inputInfo = null;
	/**
	 * tel and email are sent together to SaveInfo; the one not being edited is refilled from
	 * stored user info so the request always carries both.
	 */
	private String tel = null;
	private String email = null;

	/**
	 * Message codes shared by updateRun, showExit and myHandler; each must stay distinct because
	 * myHandler switches on msg.what.
	 */
	private final int UPDATE_SUCC = 1;
	private final int UPDATE_FAIL = 0;
	private final int IP_IS_NULL = 100;

	private final int EXIT = 4;
	private final int EXIT_FAIL = 5;
	private final int SHOW_NEWPOINT = 2;

	private int setTitle;

	private LayoutInflater mInflater;
	private View myView;

	private MyMenu myMenu;


	/**
	 * A non-null password makes updateRun send the change-password request and makes a "-1" result
	 * show the wrong-old-password toast; the email and phone paths reset it to null.
	 */
	private String password = null;
	private String password_again = null;

	private long lastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The popup menu is built once here and reused by both the menu button and the menu key.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SysApplication.getInstance().addActivity(this);
		init();
		mInflater = LayoutInflater.from(this);
		View v = mInflater.inflate(R.layout.menu, null);
		myMenu = new MyMenu(this, R.color.blue, R.style.PopupAnimation, v);
		myMenu.update();
	}

	/**
	 * 信息初始化
	 * 
	 */
	private void init() {

		tx_lb = (TextView) findViewById(R.id.tx_lb);

		// Only a type value of "2" or "3" relabels tx_lb; any other value keeps the layout's
		// label.
		String type = Tools.getInstance().gettype(MainActivity.this, "type");
		if (type.equals("3") || type.equals("2")) {
			tx_lb.setText("从业类别");
		}
		btn_xscx = (Button) findViewById(R.id.xscx);
		btn_learn = (Button) findViewById(R.id.learn);
		btn_menu = (Button) findViewById(R.id.btn_menu);

		btn_learn.setOnClickListener(this);
		btn_xscx.setOnClickListener(this);
		btn_menu.setOnClickListener(this);

		tx_xyName = (TextView) findViewById(R.id.tx_xyName);
		tx_xyIDcard = (TextView) findViewById(R.id.tx_xyIDcard);
		tx_xyType = (TextView) findViewById(R.id.tx_xyType);
		tx_xyJx = (TextView) findViewById(R.id.tx_xyJx);
		tx_xyPhone = (TextView) findViewById(R.id.tx_xyPhone);
		tx_xyEmail = (TextView) findViewById(R.id.tx_xyEmail);
		change_pwd_bt = (Button) this.findViewById(R.id.update_pwd);

		// Each field shows the value stored under its key by StringUtils.getuserinfovalue.
		tx_xyName.setText(StringUtils.getuserinfovalue(this, "StuName"));
		tx_xyIDcard.setText(StringUtils.getuserinfovalue(this, "IdCard"));
		tx_xyType.setText(StringUtils.getuserinfovalue(this, "CarTypeName"));
		tx_xyJx.setText(StringUtils.getuserinfovalue(this, "DrsName"));
		tx_xyPhone.setText(StringUtils.getuserinfovalue(this, "Phone"));
		tx_xyEmail.setText(StringUtils.getuserinfovalue(this, "Email"));

		// Tapping the text or its icon opens the same edit dialog, because both ids lead to the
		// same updateinfo call.
		tx_xyEmail.setOnClickListener(this);
		tx_xyPhone.setOnClickListener(this);

		update_phone = (ImageView) findViewById(R.id.update_phone);
		update_email = (ImageView) findViewById(R.id.update_email);

		update_phone.setOnClickListener(this);
		update_email.setOnClickListener(this);

		change_pwd_bt.setOnClickListener(this);

	}

	/**
	 * Time of the last study-hours tap; it starts at 0, so the first tap always passes the
	 * 10-second check.
	 */
	long btn_click_time = 0;

	@Override
	public void onClick(View v) {
		// 学时查询
		if (v.getId() == btn_xscx.getId()) {

			// Example: a tap 4000 ms after the last one is rejected and resets the timer, so
			// steady tapping keeps being rejected until 10 s pass with no tap.
			if ((System.currentTimeMillis() - btn_click_time) < 10000) {
				Toast.makeText(this, "点击过快，请10秒后重试", Toast.LENGTH_SHORT).show();
				btn_click_time = System.currentTimeMillis();

			} else {
				btn_click_time = System.currentTimeMillis();
				Intent intent = new Intent(this, XsxxActivity.class);
				startActivity(intent);
				finish();
			}

		}

		// 在线学习
		else if (v.getId() == btn_learn.getId()) {
			Intent intent = new Intent(this, NetStudyActivity.class);
			startActivity(intent);
			finish();

		}

		else if (v.getId() == tx_xyEmail.getId()
				|| v.getId() == update_email.getId()) {
			updateinfo(R.id.tx_xyEmail);
		}

		else if (v.getId() == tx_xyPhone.getId()
				|| v.getId() == update_phone.getId()) {
			updateinfo(R.id.tx_xyPhone);
		} else if (v.getId() == change_pwd_bt.getId()) {
			updateinfo(R.id.update_pwd);
		}

		else if (v == btn_menu) {
			// A null menu falls into the empty branch and the tap does nothing; otherwise the tap
			// toggles the popup.
			if (myMenu == null) {
			} else if (myMenu.isShowing()) {
				myMenu.dismiss();
			} else {
				mInflater = LayoutInflater.from(this);
				View menu_v = mInflater.inflate(R.layout.menu, null);
				myMenu.showAtLocation(menu_v, Gravity.BOTTOM, 0, 0);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of closing the screen; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出
	 */
	private void showExit() {
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.submitdialog, null);
		TextView tx = (TextView) inflate.findViewById(R.id.submit_kaoti);
		tx.setText(R.string.msg_dialog_exit);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		// The btn_exit button only dismisses; the confirm button posts EXIT, so the app exit runs
		// inside myHandler.
		dlg.setView(inflate)
				.setPositiveButton(R.string.btn_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton(R.string.dialog_btn_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								myHandler.sendEmptyMessage(EXIT);
							}
						});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * 修改信息
	 * 
	 */
	public void updateinfo(final int type) {

		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View textEntryView = factory
				.inflate(R.layout.updateinfo, null);
		final EditText info = (EditText) textEntryView
				.findViewById(R.id.update_info);

		final TextView titleinfo = (TextView) textEntryView
				.findViewById(R.id.update_title);

		final EditText pwd_new = (EditText) textEntryView
				.findViewById(R.id.update_new);

		final EditText pwd_new_again = (EditText) textEntryView
				.findViewById(R.id.update_newagain);

		final TextView tx_info = (TextView) textEntryView
				.findViewById(R.id.tx_update_info);

		final LinearLayout tx_new = (LinearLayout) textEntryView
				.findViewById(R.id.tx_update_new);
		final LinearLayout tx_new_again = (LinearLayout) textEntryView
				.findViewById(R.id.tx_update_newagain);

		final LinearLayout line_new = (LinearLayout) textEntryView
				.findViewById(R.id.line_new);
		final LinearLayout line_newagain = (LinearLayout) textEntryView
				.findViewById(R.id.line_newagain);

		if (type == R.id.tx_xyEmail) {
			titleinfo.setText(R.string.update_mail);
			info.setHint(StringUtils.getuserinfovalue(this, "Email"));
		} else if (type == R.id.tx_xyPhone) {
			titleinfo.setText(R.string.update_phone);
			info.setHint(StringUtils.getuserinfovalue(this, "Phone"));
			// Phone mode switches the keyboard to phone input; email mode keeps the layout's input
			// type.
			info.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type == R.id.update_pwd) {
			tx_info.setVisibility(View.VISIBLE);
			tx_new.setVisibility(View.VISIBLE);
			tx_new_again.setVisibility(View.VISIBLE);
			// Masks the old-password box; the two new-password boxes keep their layout input type.
			info.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			titleinfo.setText(R.string.change_password);
			info.setHint("请输入原始密码");
			pwd_new.setHint("不少于6位");
			pwd_new_again.setHint("与新密码一致");
			line_new.setVisibility(View.VISIBLE);
			pwd_new.setVisibility(View.VISIBLE);
			line_newagain.setVisibility(View.VISIBLE);

			pwd_new_again.setVisibility(View.VISIBLE);

		}

		// The confirm action sits on the negative button and cancel on the positive one, matching
		// showExit.
		AlertDialog.Builder adlg = new AlertDialog.Builder(this);
		adlg.setView(textEntryView);
		adlg.setNegativeButton(R.string.dialog_btn_sure,
				new DialogInterface.OnClickListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onClick(DialogInterface dialog, int which) {

						inputInfo = info.getText().toString().trim();
						// On every invalid input, closeDialog(dialog, false) keeps the dialog open
						// so the user can correct it.
						if (inputInfo == null || "".equals(inputInfo)) {
							Toast.makeText(MainActivity.this, "请输入修改信息", Toast.LENGTH_SHORT)
									.show();
							closeDialog(dialog, false);
						} else {
							if (type == R.id.update_pwd) {
								// Checks run in this order: new password empty, repeat empty,
								// shorter than 6, not equal, not letters and digits. Example:
								// "abc12" fails the length check, and "abc12!" fails only the
								// pattern.
								password = pwd_new.getText().toString().trim();
								password_again = pwd_new_again.getText()
										.toString().trim();
								if (password == null || "".equals(password)) {
									Toast.makeText(MainActivity.this,
											"请输入不少于6位的新密码", Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
									return;
								}

								if (password_again == null
										|| "".equals(password_again)) {
									Toast.makeText(MainActivity.this, "请再次输入新密码",
											Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
									return;
								}

								if (password.length() < 6) {
									Toast.makeText(MainActivity.this,
											"密码长度必须大于6位", Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
									return;
								}

								String regEx = "^[A-Za-z0-9]+$";

								if (!password.equals(password_again)) {
									Toast.makeText(MainActivity.this,
											"两次输入密码不一致", Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
									return;
								}

								if (!password.matches(regEx)) {
									Toast.makeText(MainActivity.this,
											"密码只能是数字和字母", Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
									return;
								}

								// The dialog closes before the request thread starts, and the
								// showDialog(true, ...) call is undone by showDialog(false, ...)
								// in myHandler.
								closeDialog(dialog, true);
								new Thread(updateRun).start();
								showDialog(true,
										getResources().getString(
												R.string.update_ing),
										MainActivity.this);
							}
							// In password mode neither this check nor the phone check matches, so
							// nothing runs after the branch above.
							if (type == R.id.tx_xyEmail) {

								// Clearing password sends updateRun to SaveInfo instead of
								// ChangePassword.
								password = null;
								String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

								if (inputInfo.matches(reg)) {
									tel = StringUtils.getuserinfovalue(
											MainActivity.this, "Phone");
									email = inputInfo;
									new Thread(updateRun).start();
									showDialog(
											true,
											getResources().getString(
													R.string.update_ing),
											MainActivity.this);
									closeDialog(dialog, true);
								} else {
									Toast.makeText(MainActivity.this, "邮箱格式不正确",
											Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
								}
							} else if (type == R.id.tx_xyPhone) {
								password = null;

								// Only the length is checked, so any 11 characters pass, while
								// "1380013800" (10 characters) is rejected.
								if (inputInfo.length() != 11) {
									Toast.makeText(MainActivity.this,
											"手机号码格式不正确", Toast.LENGTH_SHORT).show();
									closeDialog(dialog, false);
								} else {
									email = StringUtils.getuserinfovalue(
											MainActivity.this, "Email");

									tel = inputInfo;
									new Thread(updateRun).start();
									showDialog(
											true,
											getResources().getString(
													R.string.update_ing),
											MainActivity.this);
									closeDialog(dialog, true);
								}
							}
						}

					}
				});

		adlg.setPositiveButton(R.string.btn_exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeDialog(dialog, true);
					}
				});

		adlg.show();
	}

	/**
	 * Runs on a worker thread and reads the fields set just before it started; it touches no views
	 * and hands every outcome to myHandler.
	 */
	Runnable updateRun = new Runnable() {

		@Override
		public void run() {
			// 设置参数
			Map<String, String> params = new HashMap<String, String>();

			String IP = Tools.getInstance().getIP(MainActivity.this, "IP");

			// An empty stored IP skips the request and makes myHandler exit the app.
			if (!IP.equals("")) {
				MyResponse response;
				// The password field picks the endpoint: non-null posts to ChangePassword, null
				// posts to SaveInfo with tel and email.
				if (password != null) {
					String xybh = StringUtils.getIdCard(MainActivity.this);
					params.put("stuId", xybh);
					String ramdom = Tools.getInstance().getramdom(
							MainActivity.this, "ramdom");
					params.put("random", ramdom);
					String getorgid = StringUtils
							.getorgid(MainActivity.this);
					params.put("OrgRelationId", getorgid);
					String type = Tools.getInstance().gettype(
							MainActivity.this, "type");

					params.put("systemType", type);
					params.put("txtOldPwd", inputInfo);
					// Both new-password fields get password_again, which validation already
					// required to equal password.
					params.put("txtNewPwd", password_again);
					params.put("txtSurePwd", password_again);
					response = HttpRequest.getInstance().httpPostForm(
							"http://" + IP + "/Account/ChangePassword", params,
							MainActivity.this);

				} else {
					String xybh = StringUtils.getIdCard(MainActivity.this);
					String ramdom = Tools.getInstance().getramdom(
							MainActivity.this, "ramdom");
					String type = Tools.getInstance().gettype(
							MainActivity.this, "type");

					params.put("stuId", xybh);
					params.put("random", ramdom);
					params.put("tel", tel);
					params.put("email", email);
					String orgid = StringUtils
							.getorgid(MainActivity.this);
					params.put("OrgRelationId", orgid);
					params.put("systemType", type);
					response = HttpRequest.getInstance().httpPostForm(
							"http://" + IP + "/Student/SaveInfo", params,
							MainActivity.this);
				}

				// 处理数据
				if (response.code == 200) {
					String returnResult = response.content;
					if (returnResult == null || "".equals(returnResult)) {
						Message msg = new Message();
						msg.what = UPDATE_FAIL;
						msg.obj = "服务器返回空";
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = UPDATE_SUCC;
						msg.obj = returnResult;
						myHandler.sendMessage(msg);
					}

				} else {
					Message msg = new Message();
					msg.what = UPDATE_FAIL;
					msg.obj = "请求异常，请检查网络";
					myHandler.sendMessage(msg);
				}
			} else {
				myHandler.sendEmptyMessage(IP_IS_NULL);
			}
		}
	};

	/**
	 * 处理线程返回结果
	 * 
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case EXIT:
				SysApplication.getInstance().exit();
				break;
			case EXIT_FAIL:
				break;

			// 修改信息相关
			case UPDATE_SUCC:
				String codestate = (String) msg.obj;

				showDialog(false, "", MainActivity.this);
				// A "1" state means success, "-1" means a refused change, and any other code goes
				// to Tools.requestError.
				String code = PaseJsonUtil.getInstence().parseState(
						codestate);
				if (code.equals("1")) {
					Toast.makeText(MainActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// Only the fields that are non-null are written to "userInfo" and shown;
					// commit writes each one at once.
					if (tel != null) {
						SharedPreferences share = getSharedPreferences(
								"userInfo",
								MODE_PRIVATE);
						Editor shareEditor = share.edit();
						shareEditor.putString("Phone", tel);
						shareEditor.commit();
						tx_xyPhone.setText(tel);
					}

					if (email != null) {
						SharedPreferences share = getSharedPreferences(
								"userInfo",
								MODE_PRIVATE);
						Editor shareEditor = share.edit();
						shareEditor.putString("Email", email);
						shareEditor.commit();
						tx_xyEmail.setText(email);
					}
				} else if (code.equals("-1")) {
					// A "-1" after a password change means the old password was wrong; for email
					// or phone it is a general failure.
					if (password != null) {
						Toast.makeText(MainActivity.this, "原密码不正确", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MainActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Tools.getInstance().requestError(MainActivity.this, code);
				}
				break;
			case UPDATE_FAIL:
				showDialog(false, "", MainActivity.this);
				// msg.obj holds the text message set by updateRun.
				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			// Without a server address no request can be built, so the app exits after the toast.
			case IP_IS_NULL:
				Toast.makeText(MainActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
				break;

			}
		}
	};

	/**
	 * 解锁dialog
	 * 
	 */
	public void closeDialog(DialogInterface dialog, boolean close) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close); // false 时 dialog 不消失，true 时关闭
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An empty options menu is not opened, so this placeholder item lets the menu key reach
		// onMenuOpened.
		menu.add("menu");// 必须创建一项

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key toggles the same popup as btn_menu, and a null menu does nothing.
		if (myMenu == null) {
		} else if (myMenu.isShowing()) {
			myMenu.dismiss();
		} else {
			mInflater = LayoutInflater.from(this);
			View v = mInflater.inflate(R.layout.menu, null);
			myMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}

		return false;// 返回为true 则显示系统menu
	}

}
