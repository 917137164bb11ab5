/*
 * Shows a full-width popup menu whose rows each dismiss the popup and then open a dialog or start
 * an activity: about, FAQ, question submission, guide, exit, and a data-reload screen. Question
 * submission checks two fields in a dialog, copies them into shared fields, and starts subRun on a
 * new thread, which posts a form to the server IP stored in preferences. subRun reports back
 * through myHandler, which shows toasts or exits the app on the thread that built the menu.
 * closeDialog uses reflection on the dialog's mShowing flag to keep the submission dialog open
 * when its input is rejected.
 */
package com.brinorix.jspxcx.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.Datareload;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MyGuideViewActivity;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for all six menu rows, so onClick tells them apart by view id.
 */
public class MyMenu extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View myView;

    private LinearLayout aboutLine;
    private LinearLayout questionsLine;
    private LinearLayout subquestionLine;
    private LinearLayout newpointline;
    private LinearLayout exitLine;
    private LinearLayout datareloadline;

    /**
     * Message codes passed from subRun to myHandler; SUB_FAIL is handled with no action, and
     * IP_IS_NULL makes the app exit.
     */
    private final int SUB_SUCCESS = 1;

    private final int SUB_FAIL = 2;
    private final int IP_IS_NULL = 12;

    /**
     * The dialog click handler sets both fields on the UI thread before Thread.start, so subRun
     * sees the new values; each submission overwrites the previous pair.
     */
    private String question_title;
    private String question_content;


    public MyMenu(Context mContext, int backgroundColor, int style, View layout) {
        super(mContext);

        myView = layout;
        this.mContext = mContext;
        // init reads the row views from this same layout, so setContentView and the myView
        // assignment must happen before init is called.
        setContentView(layout);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(backgroundColor));
        setAnimationStyle(style);
        // Because the popup is focusable, it takes key events while shown, so Back dismisses it
        // instead of reaching the activity underneath.
        setFocusable(true);
        init();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the menu, so
     * messages sent from the worker thread are handled there, where Toasts can be shown.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUB_SUCCESS) {
                Toast.makeText(mContext, "问题反馈成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == SUB_FAIL) {
            } else if (msg.what == IP_IS_NULL) {
                Toast.makeText(mContext, "IP地址为空，请重新登录", Toast.LENGTH_SHORT).show();
                // Shows the toast, then closes the app through the shared application object so
                // the user must start again and log in.
                SysApplication.getInstance().exit();
            }
        }
    };

    private void init() {
        // The layout passed to the constructor must contain all six row ids; a missing one leaves
        // a null field and the setOnClickListener calls below throw.
        aboutLine = (LinearLayout) myView.findViewById(R.id.aboutline);
        questionsLine = (LinearLayout) myView.findViewById(R.id.questionsline);
        subquestionLine = (LinearLayout) myView
                .findViewById(R.id.subquestionline);
        newpointline = (LinearLayout) myView.findViewById(R.id.newpointline);
        exitLine = (LinearLayout) myView.findViewById(R.id.exitline);
        datareloadline = (LinearLayout) myView.findViewById(R.id.datareloadline);

        exitLine.setOnClickListener(this);
        aboutLine.setOnClickListener(this);
        questionsLine.setOnClickListener(this);
        subquestionLine.setOnClickListener(this);
        newpointline.setOnClickListener(this);
        datareloadline.setOnClickListener(this);
        // Only a stored type of exactly "1" shows the data-reload row; any other value hides it
        // with GONE, so the row takes no space.
        String type = Tools.getInstance().gettype(mContext, "type");
        if (type.equals("1")) {
            datareloadline.setVisibility(View.VISIBLE);
        } else {
            datareloadline.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Every matched row dismisses the popup before opening its dialog or activity; a click on
        // any other id does nothing and leaves the popup open.
        if (v.getId() == R.id.aboutline) {
            this.dismiss();
            showAbout();
        } else if (v.getId() == R.id.questionsline) {
            this.dismiss();
            showQuestion();
        } else if (v.getId() == R.id.subquestionline) {
            this.dismiss();
            showsubquestion();
        } else if (v.getId() == R.id.newpointline) {
            this.dismiss();
            Intent it = new Intent(mContext, MyGuideViewActivity.class);
            mContext.startActivity(it);
        } else if (v.getId() == R.id.exitline) {
            this.dismiss();
            showExit();
        } else if (v.getId() == R.id.datareloadline) {
            this.dismiss();
            Intent intent = new Intent(mContext, Datareload.class);
            mContext.startActivity(intent);
        }
    }

    private void showExit() {
        // This local myView shadows the field, so inflating the dialog layout does not replace the
        // menu's own content view.
        View myView = LayoutInflater.from(mContext).inflate(
                R.layout.submitdialog, null);
        TextView tx_titleinfo = (TextView) myView
                .findViewById(R.id.submit_kaoti);
        // Reuses the submit dialog layout and puts the exit prompt into its submit_kaoti text
        // view.
        tx_titleinfo.setText(R.string.msg_dialog_exit);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(myView);
        // The positive button has an empty listener, so pressing it only closes the dialog and the
        // app keeps running.
        builder.setPositiveButton(R.string.btn_exit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton(R.string.dialog_btn_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this negative button exits the app.
                        SysApplication.getInstance().exit();
                    }
                });
        // With setCancelable(false), Back and outside touches are ignored, so the dialog closes
        // only through one of its buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public void showsubquestion() {
        View myView = LayoutInflater.from(mContext).inflate(
                R.layout.submitquestionsdialog, null);

        // Declared final so the anonymous click listener below can read the two inputs.
        final EditText tx_titleinfo = (EditText) myView
                .findViewById(R.id.qst_title);
        final EditText tx_contentinfo = (EditText) myView
                .findViewById(R.id.qst_content);


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(myView);
        // Validation runs inside the click handler, and closeDialog(dialog, false) keeps the dialog open
        // so the user can correct the input.
        builder.setNegativeButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isclose = true;
                        // The title is checked before the content, and both are trimmed first; for
                        // example a title of three spaces trims to "" and is rejected before the
                        // content is looked at.
                        if (tx_titleinfo.getText().toString().trim().equals("")) {
                            Toast.makeText(mContext, "标题不能为空",
                                    Toast.LENGTH_SHORT).show();
                            isclose = false;
                            // Passing false keeps the dialog open. The mShowing flag stays false
                            // until a later closeDialog(dialog, true) sets it back.
                            closeDialog(dialog, isclose);

                        } else if (tx_contentinfo.getText().toString().trim()
                                .equals("")) {
                            Toast.makeText(mContext, "内容不能为空",
                                    Toast.LENGTH_SHORT).show();
                            isclose = false;
                            closeDialog(dialog, isclose);
                        } else {
                            // Stores the trimmed text that passed the check, so the server never
                            // gets leading or trailing spaces.
                            question_content = tx_contentinfo.getText().toString().trim();
                            question_title = tx_titleinfo.getText().toString().trim();
                            closeDialog(dialog, isclose);
                            // Each submission runs on a new thread, which matters because
                            // Looper.prepare in subRun throws if called twice on the same thread.
                            new Thread(subRun).start();
                        }
                    }
                });
        builder.setPositiveButton(R.string.btn_exit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true restores the flag, which a rejected submission may have
                        // left false, so the dialog really closes; the popup is then dismissed as
                        // well.
                        closeDialog(dialog, true);
                        MyMenu.this.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    Runnable subRun = new Runnable() {

        @Override
        public void run() {
            // Gives this worker thread a Looper, which Android needs before any code on the thread
            // builds a Handler without naming a Looper.
            Looper.prepare();
            Map<String, String> params = new HashMap<String, String>();
            params.put("title", question_title);
            params.put("content", question_content);

            // Student id, random value, org id and system type are read when the thread runs, not
            // when the dialog was confirmed, and are sent with the title and content.
            String xybh = StringUtils.getIdCard(mContext);
            String ramdom = Tools.getInstance().getramdom(mContext, "ramdom");
            String type = Tools.getInstance().gettype(mContext, "type");
            params.put("stuId", xybh);
            params.put("random", ramdom);
            String orgid = StringUtils.getorgid(mContext);
            params.put("OrgRelationId", orgid);
            params.put("systemType", type);

            String ip = Tools.getInstance().getIP(mContext, "IP");
            // An empty stored IP skips the request and sends IP_IS_NULL, so the user is told to
            // log in again and the app exits.
            if (!ip.equals("")) {
                MyResponse mResponse = HttpRequest.getInstance().httpPostForm("http://" + ip + "/Student/Complaint", params, mContext);
                // Success needs three things in order: HTTP 200, a non-empty body, and a parsed
                // state of "1". Only then is SUB_SUCCESS sent. Every other result goes to
                // requestError on this worker thread.
                if (mResponse.code == 200) {
                    String returnResult = mResponse.content;
                    if (returnResult != null && !"".equals(returnResult)) {
                        String returncode = PaseJsonUtil.getInstence().parseState(returnResult);
                        if (returncode != null) {
                            if (returncode.equals("1")) {
                                myHandler.sendEmptyMessage(SUB_SUCCESS);
                            } else {
                                Tools.getInstance().requestError(mContext, returncode);
                            }

                        } else {
                            // returncode is null on this branch, so requestError gets null here;
                            // the two branches below pass an empty string instead.
                            Tools.getInstance().requestError(mContext, returncode);
                        }
                    } else {
                        Tools.getInstance().requestError(mContext, "");
                    }
                } else {
                    Tools.getInstance().requestError(mContext, "");
                }
            } else {
                myHandler.sendEmptyMessage(IP_IS_NULL);
            }
        }
    };


    /**
     * Both text views show LoginActivity.localVersionName, read when the dialog opens; the version
     * code view adds a "V" prefix and trailing spaces.
     */
    public void showAbout() {
        View myView = LayoutInflater.from(mContext).inflate(
                R.layout.aboutdialog, null);

        TextView tx_codeinfo = (TextView) myView.findViewById(R.id.versioncode);
        TextView tx_nameinfo = (TextView) myView.findViewById(R.id.versionName);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(myView);
        // The empty listener means the only button just closes the dialog.
        builder.setPositiveButton(R.string.btn_exit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        tx_codeinfo.setText("V" + LoginActivity.localVersionName
                + "    ");
        tx_nameinfo.setText(LoginActivity.localVersionName + "");
        builder.setCancelable(false);
        builder.show();
    }

    public void showQuestion() {
        View myView = LayoutInflater.from(mContext).inflate(
                R.layout.questionsdialog, null);

        TextView tx_contentinfo = (TextView) myView.findViewById(R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(myView);
        builder.setPositiveButton(R.string.btn_exit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The FAQ text is a fixed string built from literals and shown whole in one TextView;
        // changing the help content means editing this string.
        String questionsData = "常见问题处理方法\n" +
                "一、用户登陆失败怎么办？\n" +
                "答：首先看系统提示什么：\n" +
                "①如果提示用户名或密码错误，请确认后再重新输入，原始登陆密码为身份证号后6位数据，如身份证号有X字母，X字母必须要大写输入。\n" +
                "②如果提示验证码有误，请刷新网页后重新输入验证码即可；如刷新网页后输入还提示错误，请清除浏览器缓存或换浏览器登陆。\n" +
                "③如果提示“登陆失败，驾校尚未录入此用户，请检查您的身份证号码，如有疑问联系悦驾网客服”时，如是刚报名的，建议第二天再登陆试试。\n" +
                "因驾校录资料并且数据同步到学习平台需大概1-3天。如果超过10天。联系客服人员；\n" +
                "④如提示服务器异常，请先换浏览器或者先清除缓存试试。如果不行请 联系客服人员；\n" +
                "⑤如提示“登陆异常”或“登陆超时，原因1未激活2在其他地方登陆3同一电脑登陆多个账号”，请清除下浏览器缓存或换个浏览器登陆即可。\n" +
                "⑥如点击登陆时自动清空内容并退出到登陆界面，请核实下所用电脑的日期是否为当天的日期，如日期正确，则是浏览器问题，\n" +
                "请清除下浏览器缓存或换个浏览器登陆。如还是登陆失败请联系客服咨询。\n" +
                "⑦如输入身份证号与密码等资料后，点击登陆没反映，需重新打开学员登陆界面或清除浏览器缓存再登陆。\n" +
                "二、密码如何修改？\n" +
                "输入身份证和密码登入我们的平台后，在平台界面右上角点击“修改密码”按钮，然后根据系统提示操作即可（原始密码为身份证后6位数）。\n" +
                "三、忘记密码怎么办？\n" +
                "如用户忘记了修改的密码，请致电重置密码。\n" +
                "四、理论培训视频不能播放怎么办？\n" +
                "①视频播放时，右边视频显示 “加载失败”， 建议换其他浏览器登陆看看，如换其他浏览器登陆问题一样，此问题可能是网络原因造成，\n" +
                "请确保网速正常，是否和别人共用一条宽带，或有其它应用在下载，如是公司的网络环境，可能是设置了防火墙或路由器限制了网络端口等，\n" +
                "这些都有可能会影响导致视频无法播放，建议换其它电脑或其它网络环境测试。\n" +
                "②播放视频的时候，右边若显示“flash player”的字眼，是您的浏览器未安装好播放视频的插件，可在“理论培训”版块下的提示中找到\n" +
                "下载链接，安装后重启浏览器即可。或直接在百度搜索“flash player”下载也可。（如是手机登陆，因为很多手机浏览器不支持flash插件，\n" +
                "目前建议客户使用电脑进行在线学习！如手机是安卓系统，可关注悦驾网微信下载APP登陆学习）\n" +
                "③播放视频的时候，右边显示“黑屏”，无视频内容的，请尝试重新安装flash player插件，在百度里搜索“flash player”下载安装，\n" +
                "并清除一些浏览器的缓存数据，重启浏览器再试，如再不行，换其它浏览器测试一下。\n" +
                "④如以上方法都观看不了视频，可联系客服咨询处理。 \n" +
                "五、学时\n" +
                "① 网上理论培训学时，1学时=1小时。\n" +
                "② 网上培训学时可以通过观看“理论培训”里的视频获取。\n" +
                "③ 学时是根据每个视频的实际长度和模拟练习所花费的时间来累计的，和用户登录我们的平台后不操作观看视频或不做模拟练习，\n" +
                "这样系统是不累计学时的。\n" +
                "④ 每天最多可以获得4个学时，超出部分不计算学时，只当练习。第二天登录，即可再次获得学时直至满4个学时。\n" +
                "学时当天累计达4个学时系统会有弹出提示“当天学时已满，不再累计学时”。\n" +
                "⑤学时有效累计时段：6点-24点。超出该时段学时累计无效。\n" +
                "六、\t怎么学习可以累计学时？重复观看能累计学时吗？\n" +
                "您可以通过观看“理论培训”的视频获获取学时，重复观看视频累计学时，注：重复观看视频 请点左边视频标题，\n" +
                "如直接在右侧点击重复播放则学时无效。\n" +
                "提醒：每个视频要完整观看才可累计学时。重复观看视频也是能累计学时的！\n" +
                "七、刚刚学习了，为什么没有更新学时？\n" +
                "您好，建议你清除一下浏览器的缓存数据，关闭浏览器，重新打开登陆，再观看一个视频测试是否能正常累计学时。\n" +
                "或直接联系客服咨询问题。\n" +
                "八、学时审核详情如何查询\n" +
                "本网站显示的所有学时只是本网站已学学时，有效学时审核详情请到公众平台查询\n" +
                "九、观看完科目视频后不够学时怎么办？\n" +
                "理论培训里的视频总时长15个多小时，不够学时可以重复观看视频累计学时，直到满规定学时即可通过的。\n" +
                "十、手机能登陆学习吗？\n" +
                "目前手机上的浏览器大部分不支持flash player会导致无法播放视频或学时累计不准确，建议你使用普通电脑学习。\n" +                "如手机是安卓系统的，可关注悦驾网微信下载手机APP版本登陆学习。（悦驾网微信号：demo_wx_0001）\n" +                "十一、防挂机模式\n" +
                "①\t一个账号同时只能在一台电脑登录，不能同时使用多个浏览器登录同一个账号。\n" +
                "十二、什么是有效视频\n" +
                "①理论视频必须播放完毕才算有效，中途可暂停。\n" +
                "②有效视频刷新页面后题目链接显示为绿色，未看过或无效视频的题目链接显示为红色。\n" +
                "②\t观看的视频是否有效，可以在“学员信息”下的“理论培训详情”中确认。\n" +
                "十三、什么是无效视频\n" +
                "①在理论培训播放视频只看了一部分，没有播放完毕就点击其他视频链接、切换到其他版块或刷新页面，有以上操作都属无效视频。\n" +
                "②\t无效视频的题目链接颜色显示为红色。\n" +
                "十四、理论视频看过与否的重要性\n" +
                "①观看理论视频和进行模拟考试是取得学时的途径。\n" +
                "②观看视频可以学到道路交通法律法规、驾驶知识、安全贴士等内容，对驾驶人员的人身和财产安全起到非常大的作用。\n" +
                "十五、学习轨迹是什么？如何查看？\n" +
                "系统会自动记录用户在“理论培训”和“模拟练习”中的学习记录，例如所看视频名称、视频长度、模拟练习的科目，考试成绩与时长等。\n" +
                "在“学员信息”版块下，点击“培训详情”里面有“理论培训详情”和“模拟练习记录”即可查看学习记录。\n" +
                "十六、什么是模拟练习？如何进行模拟考试？\n" +
                "①模拟练习是检验学员的学习成果和针对交通部门的驾照笔试而准备的，试题有1000多道，囊括了大量的机动车驾驶知识。\n" +
                "科目一和三模拟练习的试题都是由系统从题库中随机抽取生成。\n" +
                "②点击“科目一”或“科目三”模拟练习版块，确认学员信息后即可进行考试。考试时间为45分钟，其中科目一有100道试题，\n" +
                "每题1分；科目三有50道试题，每题2分。题目有判断题和单项、多项选择题，回答正确可点击进入下一题，回答错误系统会提示错误并显示正确答案。\n" +
                "③\t模拟练习设定90分为合格。全部回答完毕后，90分以上的可直接交卷或考试时间到了会自动交卷。90分以下的，\n" +
                "即科目一回答错误11题以上，科目三回答错误6题以上，系统会自动交卷，需重新考试。\n" +
                "十七、模拟练习做的分数与正式科目一有关吗？\n" +
                "您好，在悦驾网科目一、三模拟练习里做的分数与正式考试没有关系，当然如果多练习，对正式考试是很有帮助的，也建议您多看看驾校发的考试资料。\n" +
                "十八、什么是错题集？\n" +
                "①\t在模拟练习中，科目一回答错误11题以内和科目三回答错误6题以内，系统会自动记录回答错误的题目到错题集中，以便巩固学员学习。\n" +
                "十九、为什么错题在“我的错题集”不记录？\n" +
                "①\t科目一做错11题后，系统会自动交卷，交卷后如点击继续答题，所做的错题也不记录。\n" +
                "②\t科目三做错6题后，系统会自动交卷，交卷后如点击继续答题，所做的错题也不记录。\n" +
                "二十、我完成了网上培训学时后怎么做？\n" +
                "您好，完成网上培训规定学时后，可咨询所属驾校了解。\n" +
                "二十一、如何联系在线客服\n" +
                "如在使用过程中遇到问题，可点击平台界面左边的“在线客服”按钮，选择其中一个方式即可联系客服人员。\n" +
                "二十二、问题反馈或建议\n" +
                "用户在遇到问题或有建议的时候，可直接联系QQ在线客服或致电服务热线咨询反馈。我们在接到您的问题或建议后，\n" +
                "会向技术人员反馈，我们会不断完善我们的系统，请您在日后使用中留意系统更新，谢谢。\n" +
                "二十三、为什么模拟练习的时候图片显示不了？\n" +
                "一般出现这样情况可能是网络不稳定获取网络慢导致加载图片不成功的，建议可先学习下面的题目，稍后返回再做有图片的题目。也可换个浏览器登陆看看。\n" +
                "二十四、审核学时满后，什么时候可以考笔试？\n" +
                "审核学时满后建议与驾校联系，正式考试等相关事宜需咨询所属驾校了解。\n" +
                "二十五、顺序练习功能？\n" +
                "答：试题囊括了大量的机动车驾驶知识，选择顺序练习可把科目一或科目三的试题都练习一次，顺序练习可根据序号顺序选择练习，\n" +
                "但顺序练习的时间不累计学时，只当练习。";
        tx_contentinfo.setText(questionsData);
        // Like the other dialogs here, this one closes only through its button.
        builder.setCancelable(false);
        builder.show();
    }

    // Sets the dialog's internal mShowing flag before dismiss(); with false the dismiss is skipped and the dialog stays open.
    public void closeDialog(DialogInterface dialog, boolean close) {
        try {
            // The field is looked up on the dialog's direct superclass, so this works only when
            // the dialog object's class sits one level below the class that declares mShowing.
            Field mShowing = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            // AlertDialog buttons dismiss the dialog after their listener returns; with the flag
            // set to false, both that dismiss and the one below find the dialog not showing and
            // skip it. With true, the call below closes it as usual.
            mShowing.set(dialog, close);
            dialog.dismiss();
        } catch (Exception e) {
            // If the reflection fails, the exception is printed and dismiss is never reached here,
            // so the flag is left unchanged.
            e.printStackTrace();
        }
    }

}
