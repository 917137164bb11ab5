/*
 * Runs one practice session of subject-one exam questions on top of the exam screen it inherits
 * from KaoshiActivity. onCreate clears the shared question collections and starts GetMN1kaoTiTask,
 * whose background call to queryMN1Kaoti posts the server's /Exam/Practice reply to myHandler as
 * message 6, 7 or IP_IS_NULL. On a success state, the handler starts the service, parses the JSON
 * into kaotiMap, kaotinrMap and kaotibhList through paseJsonMN1, then fills the adapter and
 * enables the navigation buttons. Horizontal flings on the question area or the scroll view call
 * turn for the next or previous question, and every gesture callback resets touchtime to 0.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.Kaotinrbean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Zhlx1Activity extends KaoshiActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final String TAG = "Main";
    /**
     * Built with this activity as its listener, so the onDown, onFling and other callbacks below
     * receive the events that the two touch listeners in onCreate feed in.
     */
    private GestureDetector detector = new GestureDetector(this);
    /**
     * Pixel limit on vertical movement, compared in onFling with the absolute Y difference between
     * the two events.
     */
    private int FLING_MAX_DRIFT = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoti);
        activityName = "Zhlx1Activity";
        isRegistBroad = false;
        SysApplication.getInstance().addActivity(this);
        // init runs after setContentView and before kaoshi_title and btn_end are used, since the
        // next lines rely on those inherited fields.
        init();
        kaoshi_title.setText("综合科目一练习");
        // The loading dialog stays up until myHandler hides it in case 6 or 7; the IP_IS_NULL case
        // does not hide it.
        showDialog(true, getResources().getString(R.string.msg_query_ing), Zhlx1Activity.this);
        btn_end.setText(getResources().getString(R.string.msg_submit));

        // Emptied before the task starts so that paseJsonMN1 adds into empty collections;
        // otherwise questions from an earlier session would remain alongside the new ones.
        kaotiMap.clear();
        kaotinrMap.clear();
        kaotibhList.clear();
        // The HTTP call must stay off the main thread, and its result comes back through
        // myHandler, not through the task's return value.
        new GetMN1kaoTiTask().execute();

        // Both the question layout and the scroll view pass raw events to the same detector, so a
        // swipe is recognised whether it starts on the question or inside the scroll area.
        line_kaoti.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event); // 注册手势事件
            }
        });
        // Together with setClickable(true), the empty click listener makes the view consume
        // ACTION_DOWN when the detector returns false, so the later move and up events still
        // arrive and a fling can be detected.
        line_kaoti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        line_kaoti.setClickable(true);
        myScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event); // 注册手势事件
            }
        });
        myScroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        myScroll.setClickable(true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the startService call made in myHandler once the questions have loaded.
        stopService();

    }


    /**
     * Runs on the task's background thread and never touches views; instead it turns every outcome
     * into a single handler message. The form carries the stored student id, random value, org id
     * and system type, and subjectType is always "1". A 200 reply with a body yields message 6, an
     * empty body or any other status yields message 7 with a Chinese error text, and a missing
     * stored IP yields IP_IS_NULL.
     */
    private void queryMN1Kaoti() {
        Map<String, String> params = new HashMap<String, String>();
        String xybh = StringUtils.getIdCard(this);
        String ramdom = Tools.getInstance().getramdom(this, "ramdom");
        String type = Tools.getInstance().gettype(this, "type");
        params.put("stuId", xybh);
        params.put("subjectType", "1");
        params.put("random", ramdom);
        String getorgid = StringUtils.getorgid(this);
        params.put("OrgRelationId", getorgid);
        params.put("systemType", type);
        String ip = Tools.getInstance().getIP(this, "IP");
        if (!ip.equals("")) {
            // The stored IP value supplies the host part of the URL, so it must not itself include
            // a scheme.
            MyResponse response = HttpRequest.getInstance().httpPostForm("http://" + ip + "/Exam/Practice", params, this);
            // Only 200 counts as success; any other status code, redirects included, is reported
            // as a network problem.
            if (response.code == 200) {
                String returnResult = response.content;
                if (returnResult != null && !"".equals(returnResult)) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = returnResult;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = "服务器返回空";
                    myHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "请求异常，请检查网络";
                myHandler.sendMessage(msg);
            }
        } else {
            myHandler.sendEmptyMessage(IP_IS_NULL);
        }

    }

    /**
     * Runs on the UI thread from myHandler and fills the three shared collections that fillAdapter
     * and updateView read next. On a JSONException, parsing stops at the failing item, while items
     * parsed before it stay in the maps.
     */
    private void paseJsonMN1(String jsonStr) {
        JSONTokener tokener = new JSONTokener(jsonStr);
        try {
            JSONObject jsonObj = (JSONObject) tokener.nextValue();
            JSONArray array = jsonObj.getJSONArray("Data");
            String PassScoreStr = jsonObj.getString("PassScore");
            // StringUtils.toInt receives 90 as its fallback here, and 45 for Duration below.
            PassScore = StringUtils.toInt(PassScoreStr, 90);
            String Duration = jsonObj.getString("Duration");
            min = StringUtils.toInt(Duration, 45);
            // Countdown starting point: lastMin is the raw Duration string and lastSce is reset to
            // "0", while gloabMin and gloabSce copy min and whatever sce currently holds.
            lastMin = Duration;
            lastSce = "0";

            gloabMin = min;
            gloabSce = sce;

            // count is set to the full length of the Data array before any item is read.
            count = array.length();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);

                String ktbh = obj.getString("ExamId").trim();
                String kttitle = obj.getString("Question").trim();

                String TopicScore = obj
                        .getString("TopicScore").trim();

                String ktlx = obj.getString("ExamType").trim();
                String answerA = obj.getString("A").trim();
                String answerB = obj.getString("B").trim();
                String answerC = obj.getString("C").trim();
                String answerD = obj.getString("D").trim();
                String answer = obj.getString("Answer").trim();
                OptionContentbean opcA;
                OptionContentbean opcB;
                OptionContentbean opcC;
                OptionContentbean opcD;
                List<OptionContentbean> optionContentList = new ArrayList<OptionContentbean>();
                // Type "1" builds two options, where the fifth constructor argument is "1" for the
                // correct one. An Answer of "A" marks the first option, and any other Answer marks
                // the second.
                if (ktlx.equals("1")) {
                    if (answer.equals("A")) {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "1", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "0", false, answerB, null);
                    } else {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "0", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "1", false, answerB, null);
                    }
                    optionContentList.add(opcA);
                    optionContentList.add(opcB);
                } else if (ktlx.equals("2")) {
                    if (answer.equals("A")) {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "1", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "0", false, answerB, null);
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "0", false, answerC, null);
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "0", false, answerD, null);
                    } else if (answer.equals("B")) {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "0", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "1", false, answerB, null);
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "0", false, answerC, null);
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "0", false, answerD, null);
                    } else if (answer.equals("C")) {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "0", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "0", false, answerB, null);
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "1", false, answerC, null);
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "0", false, answerD, null);
                    } else {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "0", false, answerA, null);
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "0", false, answerB, null);
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "0", false, answerC, null);
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "1", false, answerD, null);
                    }
                    optionContentList.add(opcA);
                    optionContentList.add(opcB);
                    optionContentList.add(opcC);
                    optionContentList.add(opcD);
                } else if (ktlx.equals("3")) {
                    if (answer.indexOf("A") != -1) {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "1", false, answerA, null);
                    } else {
                        opcA = new OptionContentbean("", "0", ktbh, answerA,
                                "0", false, answerA, null);
                    }
                    if (answer.indexOf("B") != -1) {
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "1", false, answerB, null);
                    } else {
                        opcB = new OptionContentbean("", "1", ktbh, answerB,
                                "0", false, answerB, null);
                    }
                    if (answer.indexOf("C") != -1) {
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "1", false, answerC, null);
                    } else {
                        opcC = new OptionContentbean("", "2", ktbh, answerC,
                                "0", false, answerC, null);
                    }
                    if (answer.indexOf("D") != -1) {
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "1", false, answerD, null);
                    } else {
                        opcD = new OptionContentbean("", "3", ktbh, answerD,
                                "0", false, answerD, null);
                    }
                    optionContentList.add(opcA);
                    optionContentList.add(opcB);
                    optionContentList.add(opcC);
                    optionContentList.add(opcD);
                }

                // The option count is passed as a string, for example "4" for types 2 and 3.
                Optionbean option = new Optionbean(optionContentList.size()
                        + "", optionContentList);
                String imgPath = "";
                boolean isSWF = false;
                boolean isGIF = false;
                // An empty ImagePath means no image. The two flags use case-sensitive substring
                // tests, so "a.GIF" leaves isGIF false, and a path containing both extensions sets
                // both flags.
                if (!obj.getString("ImagePath")
                        .trim().equals("")) {
                    imgPath = obj.getString("ImagePath")
                            .trim();
                    if (imgPath.indexOf(".swf") != -1) {
                        isSWF = true;
                    }
                    if (imgPath.indexOf(".gif") != -1) {
                        isGIF = true;
                    }
                }
                // Each question starts with the "\n未做" status text and with both of its boolean
                // flags before isSWF set to false.
                Kaotinrbean nr = new Kaotinrbean(
                        ktbh, kttitle, ktlx,
                        TopicScore, imgPath, option,
                        "\n未做", null, false, false, isSWF, isGIF);
                // Keys are wrapped in double quotes, so ExamId 1024 is stored under "\"1024\"",
                // and any lookup must add the same quotes. kaotibhList keeps the server's order. A
                // repeated ExamId adds a second list entry, while the later item replaces the
                // earlier one in both maps.
                kaotiMap.put("\"" + ktbh + "\"", optionContentList);
                kaotibhList.add("\"" + ktbh + "\"");
                kaotinrMap.put("\"" + ktbh + "\"", nr);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may update views that the background query cannot touch.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IP_IS_NULL:
                    Toast.makeText(Zhlx1Activity.this, "IP地址为空，请重新登录",
                            Toast.LENGTH_SHORT).show();
                    // The app-wide exit through SysApplication follows the toast, because no
                    // request can be made without a server address.
                    SysApplication.getInstance().exit();
                    break;
                case 6:
                    String jsonStr = msg.obj.toString();
                    showDialog(false, "", Zhlx1Activity.this);
                    // parseState extracts the reply's state code. "1" loads the questions, "-9999"
                    // shows a toast saying that no question plan exists, and any other code goes
                    // to Tools.requestError.
                    String returnCode = PaseJsonUtil.getInstence().parseState(jsonStr);
                    if (returnCode.equals("1")) {
                        // The order matters here: the service and enterTime start first,
                        // paseJsonMN1 must fill the maps before fillAdapter and updateView read
                        // them, and the buttons are enabled only on success, which onKeyDown
                        // relies on.
                        startService();
                        enterTime = System.currentTimeMillis();
                        isReloadOk = true;
                        paseJsonMN1(jsonStr);
                        fillAdapter();
                        updateView();
                        btn_last
                                .setEnabled(true);
                        btn_next
                                .setEnabled(true);
                        btn_end
                                .setEnabled(true);
                        btn_turn
                                .setEnabled(true);
                    } else if (returnCode.equals("-9999")) {
                        Toast.makeText(Zhlx1Activity.this, "未生成出题方案",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.getInstance().requestError(Zhlx1Activity.this, returnCode);
                    }
                    break;
                case 7:
                    String toast = msg.obj.toString();
                    showDialog(false, "", Zhlx1Activity.this);
                    Toast.makeText(Zhlx1Activity.this, toast,
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Only doInBackground does any work. It returns null, and the result is delivered by the
     * messages that queryMN1Kaoti posts rather than through onPostExecute.
     */
    private class GetMN1kaoTiTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            queryMN1Kaoti();
            return null;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An enabled btn_next means the questions loaded, so back goes to the inherited showBack.
        // Otherwise it opens NetStudyActivity and finishes at once. Returning true consumes the
        // key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btn_next.isEnabled()) {
                showBack();
            } else {
                Intent intent = new Intent(this, NetStudyActivity.class);
                startActivity(intent);
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture callback resets touchtime to 0, so any touch counts as activity. Returning
        // false from onDown still works here, because the listening views are clickable.
        touchtime = 0;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        touchtime = 0;
        // left and right are negatives of each other, so at most one can be positive. A fling with
        // no horizontal movement turns no page, whatever its drift.
        float left = e1.getX() - e2.getX();// X轴移动距离

        float right = e2.getX() - e1.getX();// X轴移动距离

        float up_down = Math.abs(e1.getY() - e2.getY());
        // FLING_MAX_DRIFT limits vertical drift, not horizontal travel. For example, going from
        // (300,200) to (180,230) gives left=120 and up_down=30, which turns to the next question.
        // A drift of 50 px or more does nothing.
        if (left > 0 && up_down < FLING_MAX_DRIFT) {// 向左滑动
            turn(R.id.next, index);// 下一题
        } else if (right > 0 && up_down < FLING_MAX_DRIFT) {// 向右滑动
            turn(R.id.last, index);// 上一题
        }
        // Returning false leaves the event unconsumed by the gesture detector, which makes no
        // difference to the turn that was already performed above.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        touchtime = 0;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        touchtime = 0;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        touchtime = 0;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        touchtime = 0;
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unlike the listeners set in onCreate, this one ignores the detector's result and always
        // returns true, consuming every event on any view it is attached to.
        touchtime = 0;
        detector.onTouchEvent(event);// 注册手势事件
        return true;
    }


}
