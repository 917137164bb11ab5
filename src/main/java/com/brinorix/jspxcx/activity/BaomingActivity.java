/*
 * Runs a sign-up screen that looks up a driver by ID number, lets the user pick a school and a
 * practitioner type, takes a camera photo and posts everything as a form. onCreate opens a busy
 * dialog and starts two list downloads, GetDrsList for schools and GetCYLX for types, which fill
 * the two spinners. Looking up the ID stores the driver fields, and the sign-up button opens the
 * camera. The photo result sends those fields along with the current spinner selections. Each
 * OkHttp callback hands its body to myHand with a what code (0 driver, 1 schools, 2 types, 3
 * sign-up result), so parsing and widget updates happen on the main thread.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.CytypeBean;
import com.brinorix.jspxcx.bean.JxInfoBean;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the click listener for its three buttons and the item-selection listener for both
 * spinners, telling the cases apart by view id.
 */
public class BaomingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner jxSpinner;
    private Spinner cylxSpinner;
    private LinearLayout line_info;
    private Button btn_baoming;
    private Button btn_getInfo;
    private Button btn_back;
    private EditText edt_idcard;
    /**
     * Maps a school's display name to its bean, so a spinner row's text leads back to the ids that
     * signup needs.
     */
    private Map<String, JxInfoBean> jxMap = new HashMap<String, JxInfoBean>();
    /**
     * Backs the school spinner adapter in arrival order, with one entry per array element even
     * when names repeat.
     */
    private List<String> namelist = new ArrayList<String>();
    private ArrayAdapter<String> jxAdapter;
    /**
     * Holds the school sent by signup; set to the first parsed entry, then updated on each spinner
     * selection.
     */
    private JxInfoBean selectJxinfo = null;
    /**
     * Comes from the launching intent's "areaCode" extra and goes into both list requests.
     */
    private String areaCode;
    /**
     * Created on the activity's construction thread with no looper argument, so it binds to the
     * main looper; OkHttp callbacks post raw response text here instead of touching views.
     */
    Handler myHand = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String text = msg.obj.toString();
                jsonInfoParse(text);
            } else if (msg.what == 1) {
                String text = msg.obj.toString();
                parseJXInfo(text);
            } else if (msg.what == 2) {
                String text = msg.obj.toString();
                parseCYInfo(text);
            } else if (msg.what == 3) {
                String text = msg.obj.toString();
                JSONTokener jsonTokener = new JSONTokener(text);
                try {
                    JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
                    String code = "";
                    // A missing key leaves the string empty rather than null, so the equals check
                    // below cannot throw.
                    if (jsonobject.opt("code") == null) {
                        code = "";
                    } else {
                        code = jsonobject.optString("code");
                    }
                    String msg_str = "";
                    if (jsonobject.opt("msg") == null) {
                        msg_str = "";
                    } else {
                        msg_str = jsonobject.optString("msg");
                    }
                    // Only a code other than "1" gets a toast showing the server's msg; a reply
                    // with code "1" shows nothing.
                    if (!code.equals("1")) {
                        Toast.makeText(BaomingActivity.this, msg_str, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | ClassCastException e) {

                    e.printStackTrace();
                }
            }
        }
    };
    private ArrayAdapter<String> cylxAdapter;
    /**
     * Maps a practitioner type's display value to its bean for spinner lookups, like jxMap does
     * for schools.
     */
    private Map<String, CytypeBean> cyMap = new HashMap<String, CytypeBean>();
    private List<String> cynamelist = new ArrayList<String>();
    /**
     * Provides the DicCode sent as StudyType; set to the first parsed type, then follows spinner
     * selection.
     */
    private CytypeBean selectcyinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoming);
        // Any extra-less launch leaves areaCode null, and that null is what the list requests
        // receive.
        Intent intent = getIntent();
        if (intent != null) {
            areaCode = intent.getStringExtra("areaCode");
        }
        // Views must be bound before the requests start, because their responses write to the
        // spinners and to line_info.
        init();

        // One dialog covers both requests; whichever callback arrives first dismisses it.
        showDialog(true, "正在查询请稍后");
        // Each task only enqueues an OkHttp call, so the two lists can arrive in either order.
        new GetSchoolTask().execute();
        new GetcytypeTask().execute();


    }

    /**
     * Binds widgets, attaches listeners and hides the driver panel until a lookup succeeds.
     */
    private void init() {
        cylxSpinner=(Spinner)findViewById(R.id.cylxspinner);
        cylxSpinner.setOnItemSelectedListener(this);
        jxSpinner = (Spinner) findViewById(R.id.jxspinner);
        jxSpinner.setOnItemSelectedListener(this);

        line_info = (LinearLayout) findViewById(R.id.line_info);
        // Stays hidden until jsonInfoParse finds a record, and is hidden again when a reply cannot
        // be parsed.
        line_info.setVisibility(View.GONE);
        btn_baoming = (Button) findViewById(R.id.btn_baoming);
        btn_baoming.setOnClickListener(this);
        edt_idcard = (EditText) findViewById(R.id.edt_sfzId);
        btn_getInfo = (Button) findViewById(R.id.btn_getinfo);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_getInfo.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tx_name = (TextView) findViewById(R.id.name);
        tx_cylb = (TextView) findViewById(R.id.cylb);
        tx_jszclrq = (TextView) findViewById(R.id.jszclrq);
        tx_cyzgzh = (TextView) findViewById(R.id.cyzgzh);
        tx_cyzgzclrq = (TextView) findViewById(R.id.cyzgzclrq);
        tx_cyzgzfzrq = (TextView) findViewById(R.id.cyzgzfzrq);
        tx_cyzgzyxq = (TextView) findViewById(R.id.cyzgzyxq);
        tx_jxjykssj = (TextView) findViewById(R.id.jxjykssj);
        tx_jxjyjssj = (TextView) findViewById(R.id.jxjyjssj);

    }

    @Override
    public void onClick(View v) {
        // getinfo runs the ID lookup, back closes the screen, and baoming starts the photo step
        // that leads to signup.
        if (v.getId() == R.id.btn_getinfo) {
            getInfo();
        } else if (v.getId() == R.id.btn_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_baoming) {


            try {
                // No output URI is given, so the camera app returns only a small thumbnail in the
                // result extras under "data".
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 0 must match the check in onActivityResult.
                startActivityForResult(openCameraIntent, 0);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-up needs all three: this request code, a confirmed capture and result data. Any
        // cancel or other result only shows the no-photo toast.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            Bundle Extras = data.getExtras();
            // Reads the thumbnail bitmap that the capture intent places under "data".
            Bitmap mBitmap = (Bitmap) Extras.get("data");
            // Base64 text lets the photo travel as an ordinary form field.
            String bitmapString = Tools.getInstance().Bitmap2StrByBase64(mBitmap);
            // Sends the driver fields kept from the last successful lookup; they are null if none
            // has completed yet.
            signup(Nation, Name, Sex, IDCard, CCCode, WORTYPE, Birthday, Phone, CCGetDate, CCBeginDate, CCEndDate, LicenseBeginDate, StartDate, EndDate, ADDR, BCJYSJ, XCJYSJ, bitmapString);

        } else {
            Toast.makeText(this, "您没有拍摄照片！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Driver record fields written by jsonInfoParse and read back by onActivityResult for signup;
     * each becomes "" when its key is missing from the reply.
     */
    private String Name;
    private String Sex;
    private String Nation;
    private String IDCard;
    private String Birthday;
    private String CCCode;
    private String WORTYPE;
    private String Phone;
    private String ADDR;
    private String StartDate;
    private String EndDate;
    private String BCJYSJ;
    private String XCJYSJ;
    private String CCGetDate;
    private String LicenseBeginDate;
    /**
     * Display fields filled by jsonInfoParse; only some of the stored driver values are shown on
     * screen.
     */
    private TextView tx_name;
    private TextView tx_cylb;
    private TextView tx_jszclrq;
    private TextView tx_cyzgzh;
    private TextView tx_cyzgzclrq;
    private TextView tx_cyzgzfzrq;
    private TextView tx_cyzgzyxq;
    private TextView tx_jxjykssj;
    private TextView tx_jxjyjssj;
    private String CCBeginDate;
    private String CCEndDate;

    /**
     * Queries the driver service by the trimmed ID number; the reply comes back to myHand as what
     * 0.
     */
    private void getInfo() {
        showDialog(true, "正在查询，请稍后");
        String idcard = edt_idcard.getText().toString().trim();
        OkHttpClient mHttpClient = new OkHttpClient();

        // The base URL can be overridden by the wsxx.driver system property. Uri.encode keeps
        // characters typed in the ID from breaking the query string, and strCertID is always the
        // literal text null.
        final Request request = new Request.Builder().url(System.getProperty("wsxx.driver", "http://203.0.113.1:89") + "/GetDriver.asmx/GetInfo?strSFZID=" + Uri.encode(idcard) + "&strCertID=null")
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                showDialog(false, "");
                final String error = e.getMessage();
                // callbacks run on a background thread; toasts need the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaomingActivity.this, "查询信息失败"+error, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws
                    IOException {
                // Runs on OkHttp's callback thread, before the body is read.
                showDialog(false, "");
                byte[] b =response.body().bytes();
                // Decodes the bytes as GB2312 no matter what charset the response headers declare.
                String str=new String(b,"GB2312");
                Message msg = new Message();
                msg.obj = str;
                msg.what = 0;
                // Hands the text to the main thread, where jsonInfoParse updates the views.
                myHand.sendMessage(msg);

                Log.d("OK", str);

            }
        });

    }

    /**
     * Expects a JSON array and uses only its first object. For example, a reply like
     * [{"Name":"A","WORTYPE":"105"}] shows name A and the third type label, and every missing key
     * becomes "".
     */
    private void jsonInfoParse(String text) {
        // A null or empty body does nothing at all: no toast, and the panel is left as it was.
        if (text != null && !"".equals(text)) {
            JSONTokener jsonTokener = new JSONTokener(text);
            try {
                // If the reply is a JSON object instead of an array, the cast fails and the catch
                // below handles it as no result.
                JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                if (jsonArray.length() > 0) {
                    line_info.setVisibility(View.VISIBLE);

                    JSONObject obj = jsonArray.getJSONObject(0);
                    if (obj.opt("Name") == null) {
                        Name = "";
                    } else {
                        Name = obj.optString("Name");
                    }
                    tx_name.setText(Name);
                    if (obj.opt("Nation") == null) {
                        Nation = "";
                    } else {
                        Nation = obj.optString("Nation");
                    }
                    if (obj.opt("Sex") == null) {
                        Sex = "";
                    } else {
                        Sex = obj.optString("Sex");
                    }
                    if (obj.opt("IDCard") == null) {
                        IDCard = "";
                    } else {
                        IDCard = obj.optString("IDCard");
                    }
                    if (obj.opt("CCCode") == null) {
                        CCCode = "";
                    } else {
                        CCCode = obj.optString("CCCode");
                    }
                    tx_cyzgzh.setText(CCCode);
                    if (obj.opt("WORTYPE") == null) {
                        WORTYPE = "";
                    } else {
                        WORTYPE = obj.optString("WORTYPE");
                    }
                    // The default label matches code "002", so empty or unlisted WORTYPE values
                    // show that label too.
                    String cylb = "道路货物运输驾驶员";
                    if (WORTYPE.equals("002")) {
                        cylb = "道路货物运输驾驶员";
                    } else if (WORTYPE.equals("003")) {
                        cylb = "道路旅客，普货运输驾驶员";
                    } else if (WORTYPE.equals("105")) {
                        cylb = "道路普货，危货运输驾驶员";
                    } else if (WORTYPE.equals("106")) {
                        cylb = "道路旅客，普客，危货运输驾驶员";
                    }
                    tx_cylb.setText(cylb);
                    if (obj.opt("Birthday") == null) {
                        Birthday = "";
                    } else {
                        Birthday = obj.optString("Birthday");
                    }
                    if (obj.opt("Phone") == null) {
                        Phone = "";
                    } else {
                        Phone = obj.optString("Phone");
                    }
                    if (obj.opt("CCGetDate") == null) {
                        CCGetDate = "";
                    } else {
                        CCGetDate = obj.optString("CCGetDate");
                    }
                    tx_cyzgzclrq.setText(CCGetDate);
                    if (obj.opt("LicenseBeginDate") == null) {
                        LicenseBeginDate = "";
                    } else {
                        LicenseBeginDate = obj.optString("LicenseBeginDate");
                    }
                    tx_jszclrq.setText(LicenseBeginDate);
                    if (obj.opt("StartDate") == null) {
                        StartDate = "";
                    } else {
                        StartDate = obj.optString("StartDate");
                    }
                    tx_cyzgzfzrq.setText(StartDate);
                    if (obj.opt("EndDate") == null) {
                        EndDate = "";
                    } else {
                        EndDate = obj.optString("EndDate");
                    }
                    tx_cyzgzyxq.setText(EndDate);

                    if (obj.opt("ADDR") == null) {
                        ADDR = "";
                    } else {
                        ADDR = obj.optString("ADDR");
                    }
                    if (obj.opt("CCBeginDate") == null) {
                        CCBeginDate = "";
                    } else {
                        CCBeginDate = obj.optString("CCBeginDate");
                    }
                    if (obj.opt("CCEndDate") == null) {
                        CCEndDate = "";
                    } else {
                        CCEndDate = obj.optString("CCEndDate");
                    }
                    if (obj.opt("BCJYSJ") == null) {
                        BCJYSJ = "";
                    } else {
                        BCJYSJ = obj.optString("BCJYSJ");
                    }
                    tx_jxjykssj.setText(BCJYSJ);
                    if (obj.opt("XCJYSJ") == null) {
                        XCJYSJ = "";
                    } else {
                        XCJYSJ = obj.optString("XCJYSJ");
                    }
                    tx_jxjyjssj.setText(XCJYSJ);
                } else {
                    Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException | ClassCastException e) {
                // A parse failure hides the panel, though fields set earlier by a successful
                // lookup stay in place.
                line_info.setVisibility(View.GONE);
                Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }


    /**
     * Posts the sign-up form with the driver fields, the photo and ids from the current spinner
     * selections; the reply returns as what 3.
     */
    public void signup(String Nation, String Name, String Sex, String IDCard, String CCCode, String WORTYPE, String Birthday, String Phone, String CCGetDate, String BeginDate, String EndDate, String LicenDate, String StartDate, String EndDate1, String addr, String bc




            ,String xc, String img) {
        showDialog(true, "正在请求，请稍后");
        OkHttpClient  client ;
        // A one-minute read timeout leaves room for the server to handle a form carrying an image.
        client = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        RequestBody body = new FormBody.Builder()

                .add("Nation", Nation)
                .add("ImgSource", img)
                .add("DrsId", selectJxinfo.getDrsId())
                .add("OrgRelationId", selectJxinfo.getPOrgRelationId())

                .add("StudyType", selectcyinfo.getDicCode())
                .add("Name", Name)
                .add("Sex", Sex)
                .add("IDCard", IDCard)
                .add("CCCode", CCCode)
                .add("WORTYPE", WORTYPE)
                .add("Birthday", Birthday)
                .add("Phone", Phone)
                .add("CCGetDate", CCGetDate)
                .add("CCBeginDate", BeginDate)
                .add("CCEndDate", EndDate)
                .add("LicenseBeginDate", LicenDate)
                .add("StartDate", StartDate)
                .add("EndDate", EndDate1)
                .add("ADDR", addr)
                .add("BCJYSJ", bc)
                .add("XCJYSJ", xc).build();
        // The base URL can be overridden by the wsxx.signup property, which the two list requests
        // also use.
        Request request = new Request.Builder().url(System.getProperty("wsxx.signup", "http://172.22.138.1:9998") + "/Account/SignupApp").

                post(body).

                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed send only closes the dialog and logs, so the user sees no message.
                showDialog(false, "");
                Log.d("result", "发送失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                showDialog(false, "");
                String result = response.body().string();
                Log.d("result", result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                myHand.sendMessage(msg);
            }
        });

    }


    /**
     * Fetches schools for areaCode with systemType "2"; the reply is handed to parseJXInfo as what
     * 1.
     */
    public void getSchoolhttp() {


        OkHttpClient  client ;


        client = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        RequestBody body = new FormBody.Builder()
                .add("systemType", "2")
                .add("areaCode", areaCode).build();
        Request request = new Request.Builder().url(System.getProperty("wsxx.signup", "http://172.22.138.1:9998") + "/Account/GetDrsList").
                post(body).
                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the school spinner stays empty, so selectJxinfo stays null.
                Log.d("result", "发送失败" + e.getMessage());
                showDialog(false, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                showDialog(false, "");
                String result = response.body().string();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                myHand.sendMessage(msg);

                Log.d("result", result);
            }
        });


    }
    /**
     * Same form as getSchoolhttp sent to GetCYLX; the reply goes to parseCYInfo as what 2.
     */
    public void getcytypehttp() {


        OkHttpClient  client ;


        client = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        RequestBody body = new FormBody.Builder()
                .add("systemType", "2")
                .add("areaCode", areaCode).build();
        Request request = new Request.Builder().url(System.getProperty("wsxx.signup", "http://172.22.138.1:9998") + "/Account/GetCYLX").
                post(body).
                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the type spinner stays empty, so selectcyinfo stays null.
                Log.d("result", "发送失败" + e.getMessage());
                showDialog(false, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                showDialog(false, "");
                String result = response.body().string();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                myHand.sendMessage(msg);

                Log.d("result", result);
            }
        });


    }

    /**
     * Wraps getSchoolhttp. doInBackground returns as soon as the call is queued, so onPostExecute
     * runs before any response arrives.
     */
    private class GetSchoolTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getSchoolhttp();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }//onPostExecute()结束

        @Override
        protected void onPreExecute() {//该方法运行在UI线程中,可对UI控件进行设置
            super.onPreExecute();

        }
    }
    /**
     * Wraps getcytypehttp the same way, with the same early return from doInBackground.
     */
    private class GetcytypeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getcytypehttp();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }//onPostExecute()结束

        @Override
        protected void onPreExecute() {//该方法运行在UI线程中,可对UI控件进行设置
            super.onPreExecute();

        }
    }

    /**
     * Turns the school array into beans, fills the map and the name list, preselects the first
     * entry and installs a new adapter.
     */
    private void parseJXInfo(String text) {
        if (text != null && !"".equals(text)) {
            JSONTokener jsonTokener = new JSONTokener(text);
            try {
                JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                // An empty array only shows a toast; the spinner keeps its current adapter.
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        String OrgRelationId;
                        if (obj.opt("OrgRelationId") == null) {
                            OrgRelationId = "";
                        } else {
                            OrgRelationId = obj.optString("OrgRelationId");
                        }
                        String OrgRelationName;
                        if (obj.opt("OrgRelationName") == null) {
                            OrgRelationName = "";
                        } else {
                            OrgRelationName = obj.optString("OrgRelationName");
                        }
                        String DrsId;
                        if (obj.opt("DrsId") == null) {
                            DrsId = "";
                        } else {
                            DrsId = obj.optString("DrsId");
                        }
                        String POrgRelationId;
                        if (obj.opt("POrgRelationId") == null) {
                            POrgRelationId = "";
                        } else {
                            POrgRelationId = obj.optString("POrgRelationId");
                        }
                        JxInfoBean jxinfo = new JxInfoBean(OrgRelationId, OrgRelationName, DrsId, POrgRelationId);
                        // With a repeated name the later bean replaces the earlier one, so every
                        // row with that name resolves to the last bean.
                        jxMap.put(OrgRelationName, jxinfo);
                        // The list is appended to and never cleared, so each call adds all of its
                        // entries again.
                        namelist.add(OrgRelationName);
                        if (i == 0) {
                            // Preselecting element 0 matches the row the spinner shows by default,
                            // so signup has a school even if the user never touches the spinner.
                            selectJxinfo = jxinfo;
                        }
                    }
                    jxAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, namelist);
                    jxSpinner.setAdapter(jxAdapter);
                } else {
                    Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException | ClassCastException e) {
                // A parse failure also hides the driver panel, even though this reply is about
                // schools.
                line_info.setVisibility(View.GONE);
                Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int pos, long id) {
        // Both spinners share this listener; the parent's id decides which selection to update.
        if (parent.getId() == R.id.jxspinner) {
            String name = jxSpinner.getSelectedItem().toString();
            // Looks up the bean by its display text; rows with the same text all map to the one
            // bean kept in jxMap.
            selectJxinfo = jxMap.get(name);
        } else if (parent.getId() == R.id.cylxspinner) {
            String name = cylxSpinner.getSelectedItem().toString();
            selectcyinfo = cyMap.get(name);
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Works like parseJXInfo for practitioner types, keyed and displayed by DicValue, with the
     * first type preselected.
     */
    private void parseCYInfo(String text) {
        if (text != null && !"".equals(text)) {
            JSONTokener jsonTokener = new JSONTokener(text);
            try {
                JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        String DicId;
                        if (obj.opt("DicId") == null) {
                            DicId = "";
                        } else {
                            DicId = obj.optString("DicId");
                        }
                        String DicCode;
                        if (obj.opt("DicCode") == null) {
                            DicCode = "";
                        } else {
                            DicCode = obj.optString("DicCode");
                        }
                        String DicValue;
                        if (obj.opt("DicValue") == null) {
                            DicValue = "";
                        } else {
                            DicValue = obj.optString("DicValue");
                        }

                        CytypeBean cytype = new CytypeBean(DicId, DicCode, DicValue);
                        // A repeated DicValue replaces the earlier bean, so only the last code
                        // with that label can be sent.
                        cyMap.put(DicValue, cytype);
                        cynamelist.add(DicValue);
                        if (i == 0) {
                            selectcyinfo = cytype;
                        }
                    }
                    cylxAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cynamelist);
                    cylxSpinner.setAdapter(cylxAdapter);
                } else {
                    Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException | ClassCastException e) {
                line_info.setVisibility(View.GONE);
                Toast.makeText(BaomingActivity.this, "没有查找到信息", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * A single dialog reused for every busy state, created on first use.
     */
    private AlertDialog dlg = null;
    /**
     * Set true when the dialog is shown and false when it is dismissed.
     */
    private boolean dialogIsShow = false;
    /**
     * true shows the shared busy dialog with the given text; false dismisses it. This method is
     * also called from OkHttp callback threads.
     */
    public void showDialog(boolean b, String message) {
        if (b) {
            if (dlg == null) {
                dlg = new AlertDialog.Builder(this).create();
            }
            else {
                // An existing dialog is dismissed before it is shown again, so it is never
                // stacked.
                dlg.dismiss();
            }
            try {
                // The content view is replaced only after show, which has already built the
                // dialog's default layout.
                dlg.show();
                dialogIsShow = true;
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.hold_alert, null);
                // A null message leaves the title text from the hold_alert layout.
                if (message != null) {
                    TextView text = (TextView) layout.findViewById(R.id.hold_title);
                    text.setText(message);
                }

                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Consuming the back key, together with disabling outside touches, means
                        // the dialog closes only through showDialog(false).
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }

                });
                dlg.setCanceledOnTouchOutside(false);
                Window window = dlg.getWindow();
                window.setContentView(layout);
            }catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        else {
            // Dismissing before the dialog was ever created does nothing.
            if (dlg != null) {
                this.dialogIsShow = false;
                dlg.dismiss();
            }
        }
    }
}
