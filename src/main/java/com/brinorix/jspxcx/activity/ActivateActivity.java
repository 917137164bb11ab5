/*
 * Screen where a user activates a card by entering its number and password, then moves on to a
 * guide or main screen. onCreate reads the school record and a login counter from the launching
 * intent, and init wires the views to onClick. After validating the input, onClick starts
 * activateRun on a new thread. That thread posts the form to the server and reports the outcome as
 * a Message to handler. handler runs on the UI thread, closes the progress dialog and turns the
 * server's return code into navigation or a toast. xyxx and newpoint_count are shared by all three
 * stages.
 */
package com.brinorix.jspxcx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.bean.Xyxx;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.HashMap;
import java.util.Map;

/*
 * 模块名称：激活界面
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_activate, btn_cancel;
    private TextView accept_tv;
    private CheckBox accept_cb;
    private EditText et_kh, et_password;
    /**
     * Message codes passed from activateRun to handler; they must stay distinct because handler
     * switches on them.
     */
    private static final int ACTIVATE_SUCC = 1;// 激活成功
    private static final int ACTIVATE_FAIL = 0;// 激活失败
    private static final int IP_IS_NULL = 3;// IP地址为空
    /**
     * Defaults to 0 when the intent lacks the extra, so a missing value is treated as a first
     * login and leads to the guide screen.
     */
    private int newpoint_count = 0;// 用来判断该用户是否首次登陆
    /**
     * Must be supplied by the launching intent: activateRun reads its OrgRelationId and handler
     * forwards it to the next screen.
     */
    private Xyxx xyxx = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 把activity添加到Application中
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activate);
        Intent intent = getIntent();
        if (intent != null) {
            // 获取登陆界面传输过来的学校信息
            xyxx = (Xyxx) intent.getSerializableExtra("xyxx");
            // 用来判断是这个用户的第几次登陆
            newpoint_count = intent.getIntExtra("newpoint_count", 0);
        }
        // Must run after setContentView, since init looks up views in the inflated layout.
        init();
    }

    // 校验激活
    Runnable activateRun = new Runnable() {
        @Override
        public void run() {
            // Gives this worker thread a Looper; a new Thread is started per click, so prepare
            // runs once per thread.
            Looper.prepare();
            // 把学生学号，卡号，密码转化为post参数
            Map<String, String> params = new HashMap<String, String>();
            // The student id is sent as stuId, and the trimmed text of the two fields as cardNo
            // and cardPwd.
            String xybh = StringUtils.getIdCard(ActivateActivity.this);
            params.put("stuId", xybh);
            params.put("cardNo", et_kh.getText().toString().trim());
            params.put("cardPwd", et_password.getText().toString().trim());
            // random and systemType come from values stored through Tools under the keys "ramdom"
            // and "type".
            String ramdom = Tools.getInstance().getramdom(ActivateActivity.this, "ramdom");
            String type = Tools.getInstance().gettype(ActivateActivity.this, "type");
            params.put("random", ramdom);
            // 学校id
            params.put("OrgRelationId", xyxx.getOrgRelationId());
            // 系统类型
            params.put("systemType", type);
            // 服务器激活地址
            String ip = Tools.getInstance().getIP(ActivateActivity.this, "IP");
            // With an empty address no request is sent and handler receives IP_IS_NULL instead.
            if (!(ip.equals("")))// 服务器激活地址不为空的话
            {
                // 发送激活请求
                MyResponse response = HttpRequest.getInstance().httpPostForm(
                        "http://" + ip + "/Account/Register", params, ActivateActivity.this);
                // Only status 200 counts as a reply; any other code becomes the generic
                // network-error toast.
                if (response.code.intValue() == 200)// 状态码正常
                {
                    String returnResult = response.content;
                    // A non-empty body is forwarded unparsed as the return code that handler
                    // interprets.
                    if (!("".equals(returnResult)) && returnResult != null) {
                        Message msg = new Message();
                        msg.what = ACTIVATE_SUCC;
                        msg.obj = returnResult;
                        handler.sendMessage(msg);
                    } else {
                        // 服务器返回为空
                        Message msg = new Message();
                        msg.what = ACTIVATE_FAIL;
                        msg.obj = "服务器返回空";
                        handler.sendMessage(msg);
                    }
                } else {
                    // 返回码出错
                    Message msg = new Message();
                    msg.what = ACTIVATE_FAIL;
                    msg.obj = "请求异常，请检查网络";
                    handler.sendMessage(msg);
                }
            } else {
                // 激活服务器地址为空
                handler.sendEmptyMessage(IP_IS_NULL);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views even though messages come from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVATE_SUCC:
                    // The body is compared as an exact string, so "1" succeeds while "1\n" or " 1"
                    // falls through to the generic failure toast.
                    String retCode = msg.obj.toString();
                    // Closes the progress dialog that onClick opened before the request.
                    showDialog(false, "", ActivateActivity.this);
                    // retCode：1 激活成功，-1 卡号错误 -2 密码出错, -3 未分配卡号 -4 卡号未分配驾校
                    // -5 卡号所属驾校与学员驾校不一致 -6 该卡已激活过 -7 用户已激活过 -999 长时间未操作
                    if (retCode.equals("1")) {
                        Intent intent;
                        // 如果用户第一次登录跳转到引导界面
                        if (newpoint_count == 0) {
                            intent = new Intent(ActivateActivity.this, MyGuideViewActivity.class);
                        } else {
                            intent = new Intent(ActivateActivity.this, MainActivity.class);
                        }
                        // Both targets receive the school record and flag "login".
                        intent.putExtra("xyxx", xyxx);
                        intent.putExtra("flag", "login");
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the next screen does not
                        // return to activation.
                        finish();
                    } else if (retCode.equals("-1")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，请检查卡号是否正确", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-2")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，请检查密码是否正确", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-3")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，卡号未分配", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-4")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，卡号未分配驾校", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-5")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，卡号所属驾校与学员驾校不一致", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-6")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，这卡曾经激活过，请勿重复激活", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-7")) {
                        Toast.makeText(ActivateActivity.this, "激活失败，您曾经激活成功，请勿重复激活", Toast.LENGTH_SHORT).show();
                    } else if (retCode.equals("-999")) {
                        Toast.makeText(ActivateActivity.this, "长时间未操作，请重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivateActivity.this, "激活失败，如有疑问，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 激活失败
                case ACTIVATE_FAIL:
                    // obj holds the error text chosen in activateRun, either an empty-reply or a
                    // bad-status message.
                    String toast = msg.obj.toString();
                    showDialog(false, "", ActivateActivity.this);
                    Toast.makeText(ActivateActivity.this, toast, Toast.LENGTH_SHORT).show();
                    break;
                // IP地址为空
                case IP_IS_NULL:
                    Toast.makeText(ActivateActivity.this, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
                    // Exits through SysApplication after the toast, so the user must log in again
                    // to reach a server address.
                    SysApplication.getInstance().exit();
                    break;
            }
        }
    };

    // 初始化
    private void init() {
        // 初始化控件
        btn_activate = (Button) findViewById(R.id.btn_activate);
        // The cancel field is bound to the btn_back view, which onClick routes back to
        // LoginActivity.
        btn_cancel = (Button) findViewById(R.id.btn_back);
        accept_tv = (TextView) findViewById(R.id.accept_tv);
        accept_cb = (CheckBox) findViewById(R.id.accept_cb);
        et_kh = (EditText) findViewById(R.id.kh);
        et_password = (EditText) findViewById(R.id.password);
        // 添加监听事件
        btn_activate.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Tapping the terms text opens the terms dialog; the checkbox itself needs no listener
        // because only its state is read.
        accept_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回登录界面
        if (v.getId() == R.id.btn_back) {
            Intent intent = new Intent(ActivateActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_activate) {
            // 校验卡号和密码
            if (et_kh.getText().toString().trim() != null && !"".equals(et_kh.getText().toString().trim())) {
                if (et_password.getText().toString().trim() != null && !"".equals(et_password.getText().toString().trim())) {
                    // The terms must be accepted before any request is sent.
                    if (accept_cb.isChecked()) {
                        // The thread starts before the progress dialog is shown; its result
                        // arrives later through handler, which closes the dialog.
                        new Thread(activateRun).start();
                        showDialog(true, getResources().getString(R.string.msg_activate), this);
                    } else {
                        Toast.makeText(ActivateActivity.this, "未接受服务条款", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivateActivity.this, "卡号和密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ActivateActivity.this, "卡号和密码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.accept_tv) {
            show_article_info();
        }
    }

    /**
     * 显示服务条款
     */
    private void show_article_info() {
        // The terms layout is inflated without a parent because the dialog hosts it.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.article, null);
        AlertDialog.Builder adlg = new AlertDialog.Builder(this);
        adlg.setView(textEntryView);
        // The listener is empty, so the button only closes the dialog through AlertDialog's
        // default dismissal.
        adlg.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
        // show() builds a fresh dialog from the builder, so the one returned by create() above is
        // not the one shown.
        adlg.show();
    }
}
