/*
 * A started, unbound Android service that keeps uploading pending sign-out records in the
 * background and clears old sign-in photos. Each start launches a timeRun thread. Every ten
 * seconds that thread reads the first pending row from SQLFunction, turns its sign-in and sign-out
 * pictures into strings, and posts them with the student's stored data through GetXsfhd. The
 * server's reply decides whether the row is marked, left unchanged or, when a picture is missing,
 * deleted. Results reach the user as toasts through the Handler. Two static flags shared with the
 * thread control the loop.
 */
package com.brinorix.jspxcx.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.database.SQLFunction;
import com.brinorix.jspxcx.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XueshiSevice extends Service {

    /**是否启动的服务器的标识*/
    public static boolean Xueshisevicestart = false;
    /**
     * This is the loop condition for timeRun. It is cleared during an upload and then reset from
     * Xueshisevicestart, so once onDestroy clears both flags, the loop stops at its next check.
     */
    public static boolean Xueshistartrun=false;

    /**
     * Created in onCreate, and created again by the loop if it is still null.
     */
    private SQLFunction function = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Xueshisevicestart=true;
        Xueshistartrun=true;
        if (this.function==null)
            this.function = new SQLFunction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Xueshisevicestart = false;
        Xueshistartrun=false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every call to onStartCommand starts another thread, and each thread loops while
        // Xueshistartrun is true.
        Thread t = new Thread(new timeRun());
        t.start();
        String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "brinorix_wsxx_sign";
        // The cleanup of old photos runs on the calling thread, before the method returns.
        removeFileByTime(path);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The Handler is created when the service is constructed, so its messages run on the main
     * thread. This lets the worker thread show toasts: what 1 is the success message and what 2 is
     * the cross-day failure message.
     */
    Handler myhand=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Toast.makeText(getApplicationContext(), "签退成功，学时已保存", Toast.LENGTH_SHORT).show();
            }else if (msg.what==2){
                Toast.makeText(getApplicationContext(), "跨天培训，签退失败，学时无效",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    class timeRun implements Runnable{
        @Override
        public void run() {
            while(Xueshistartrun){
                try {
                    // The sleep comes before each pass, so the first upload happens no sooner than
                    // ten seconds after start.
                    Thread.sleep(10 * 1000);
                    if (function==null)
                        function = new SQLFunction();
                    ArrayList<String> signoutTimerids = new ArrayList<>();
                    // A null or empty result means the pass does nothing. Otherwise only the first
                    // row is handled, and any other rows wait for later passes.
                    ArrayList<HashMap<String, String>> signlist = function.query(getApplicationContext(), 0);
                    if (signlist != null && signlist.size() > 0) {
                        String stuId = StringUtils.getIdCard(getApplicationContext());
                        String random= Tools.getInstance().getramdom(getApplicationContext(),"ramdom");
                        String systemType= Tools.getInstance().gettype(getApplicationContext(),"type");
                        String OrgRelationId= StringUtils.getorgid(getApplicationContext());
                        String subjectType= signlist.get(0).get("subject");
                        String studyTime= signlist.get(0).get("studytime");
                        String beginTime = signlist.get(0).get("signintime");
                        String bitmap_begin="";
                        String bitmap_end="";
                        String signinpic= signlist.get(0).get("signinpic");
                        String signoutpic= signlist.get(0).get("signoutpic");
                        String _id=signlist.get(0).get("_id");
                        String flag=signlist.get(0).get("flag");
                        // Each existing picture is read scaled to 480 by 640 bounds and turned
                        // into a string by compressImage. A missing file leaves the string empty.
                        boolean flag_begin= Tools.getInstance().fileIsExists(signinpic);
                        if (flag_begin){
                            Bitmap bitmap=Tools.getInstance().readBitmapAutoSize(signinpic, 480, 640);
                            bitmap_begin=Tools.getInstance().compressImage(bitmap);
                            // The bitmap is recycled once it has been encoded, which frees its
                            // pixel memory before the next picture or pass.
                            if (bitmap!=null){
                                bitmap.recycle();
                                System.gc();
                            }
                        }
                        boolean flag_end=Tools.getInstance().fileIsExists(signoutpic);
                        if (flag_end){
                            Bitmap bitmap = Tools.getInstance().readBitmapAutoSize(signoutpic, 480, 640);
                            bitmap_end=Tools.getInstance().compressImage(bitmap);
                            if (bitmap!=null){
                                bitmap.recycle();
                                System.gc();
                            }
                        }
                        // Both picture strings must be non-empty for an upload. If either is
                        // empty, the else branch deletes the row instead.
                        if (bitmap_begin!=null&&bitmap_end!=null&&!bitmap_begin.equals("")&&!bitmap_end.equals("")){
                            /**签退学时*/
                            Tools.getInstance().saveCrashInfo2File("start signout --："+
                                    "stuId = "+stuId+",bitmap_begin.size="+bitmap_begin.length()+",bitmap_end.size ="+bitmap_end.length()+"studytime="+studyTime, "signout.log");
                            // The flag is cleared for the length of the blocking upload. It is
                            // restored at the end of this branch from Xueshisevicestart, so the
                            // while check reflects whether the service is still alive.
                            Xueshistartrun=false;
                            String returnResult = GetXsfhd(subjectType, studyTime,beginTime, bitmap_begin, bitmap_end, stuId,random,OrgRelationId,systemType);
                            Tools.getInstance().saveCrashInfo2File("end signout --："+
                                    "return = "+returnResult, "signout.log");

                            // Only a reply that contains the quoted key "Value" is parsed. Any
                            // other reply, including the empty string GetXsfhd returns when the
                            // status is not 200, is only logged, and the row is left as it is.
                            if (returnResult.contains("\"Value\"")){

                                String code= PaseJsonUtil.getInstence().parseState(returnResult);
                                // Example: for a row with flag "0", state "1" shows the success
                                // toast and calls update with {1, _id}. A row whose flag is
                                // already "1" is not updated.
                                if (code.equals("1")) {
                                    myhand.sendEmptyMessage(1);
                                    if(!flag.equals("1")){
                                        function.update(getApplicationContext(),new Object[]{1,_id});
                                    }

                                } else {
                                    // A failed state still marks the row when the reply text
                                    // reports that the study hours already exist, or reports a
                                    // cross-day failure (which also shows toast 2). Any other
                                    // failure leaves the row unchanged.
                                    if(returnResult.contains("学时已存在")){
                                        if(!flag.equals("1")){
                                            function.update(getApplicationContext(),new Object[]{1,_id});
                                        }

                                    }else {
                                        if(returnResult.contains("跨天培训，签退失败")){
                                            myhand.sendEmptyMessage(2);
                                            if(!flag.equals("1")){
                                                function.update(getApplicationContext(),new Object[]{1,_id});
                                            }

                                        }
                                    }

                                }
                            }else {
                                Tools.getInstance().saveCrashInfo2File("return json error ="+
                                        returnResult, "signout.log");
                            }
                            Xueshistartrun=Xueshisevicestart;
                        }else {
                            /**没有获取到图片，删除这条数据库*/
                            Tools.getInstance().saveCrashInfo2File("get signout pic faild delete database", "signout.log");
                            // The row is dropped because at least one of its pictures could not be
                            // read or encoded.
                            function.delete(getApplicationContext(), new Object[]{_id});
                            Xueshistartrun=Xueshisevicestart;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in a pass, such as a database or network error, is caught
                    // here. The flag is then restored so the loop continues while the service is
                    // alive.
                    Xueshistartrun=Xueshisevicestart;
                }
            }
        }
    }

    /**读取图片*/
    public Bitmap readImg(String path){
        // Decodes the file at full size with no scaling, unlike the reads in the loop that use
        // readBitmapAutoSize.
        return BitmapFactory.decodeFile(path);
    }

    /**接口提交方法*/
    private String GetXsfhd(String subjectType, String studyTime, String beginTime,
                            String bitmap_begin, String bitmap_end, String stuId,String random,String OrgRelationId
                            ,String systemType) {
        // This stays empty unless the HTTP status is 200, and the caller treats that as a reply it
        // cannot parse.
        String responseResult = "";
        String url;
        Map<String, String> map = new HashMap<String, String>();
        map.put("subjectType", subjectType);
        map.put("studyTime", studyTime);
        map.put("beginTime", beginTime);
        map.put("bitmap_begin", bitmap_begin);
        map.put("bitmap_end", bitmap_end);
        map.put("stuId", stuId);
        map.put("random",random);
        map.put("OrgRelationId",OrgRelationId);
        map.put("systemType",systemType);
        // The host comes from the stored "IP" value, and the request is a plain HTTP form post.
        String ip=Tools.getInstance().getIP(getApplicationContext(),"IP");
        url="http://"+ip+ URLTools.NewSignOut;
        MyResponse myResponse = HttpRequest.getInstance().httpPostForm(url, map,getApplicationContext());
        if (myResponse.code==200){
            responseResult = myResponse.content;
        }
        return responseResult;
    }

    /**日志推送方法*/
    private void writeLog(String msg){
        // 获取服务器地址
        String ip=Tools.getInstance().getIP(getApplicationContext(),"IP");
        // 学员身份证
        String xybh= StringUtils.getIdCard(getApplicationContext());
        // 发送日志
        OkHttpClient mOkHttpClient=new OkHttpClient.Builder().build();
        // The "id" field is a fixed prefix followed by the student's ID card value.
        RequestBody requestBody=new FormBody.Builder().add("id","初培后台上传学时："+xybh)
                .add("msg",msg).build();
        Request request=new Request.Builder().url("http://"+ip+ URLTools.SAVE_LOG).post(requestBody).build();
        Call call=mOkHttpClient.newCall(request);
        // enqueue sends the request asynchronously, so writeLog returns at once. The callbacks run
        // on an OkHttp thread and only write to Logcat.
        call.enqueue(new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
                Log.d("result", "发送失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string just to log it.
                String result=response.body().string();
                Log.d("result", result);
            }
        });
    }

    /**
     * Deletes entries at the top level of dirPath that are at least three whole days old. Both
     * "now" and each modification time are truncated to the minute by formatting and parsing them.
     * Integer division then gives whole days, for example 71.9 hours gives 2 and the file stays,
     * while 72 hours gives 3 and it is deleted. If the folder is missing, the list is empty and
     * nothing happens.
     */
    public void removeFileByTime(String dirPath) {
        List<File> allFile = getDirAllFile(new File(dirPath));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date to = new Date(System.currentTimeMillis());
        try {
            // If parsing fails, the untruncated current time set above is used instead.
            to = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
        } catch (Exception ex) {

        }
        for (File f : allFile) {
            try {
                Date befor = dateFormat.parse(dateFormat.format(new Date(f.lastModified())));
                long diff = to.getTime() - befor.getTime();
                long days = diff / (1000 * 60 * 60 * 24);
                if (3 <= days) {
                    deleteFile(f);
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Deletes recursively: a directory's contents are removed first, so the directory is empty by
     * the time it is deleted itself.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Returns only the direct children of dir, not nested files, sorted oldest first. When
     * listFiles gives null, for example because the folder does not exist, the list is empty.
     */
    public static List<File> getDirAllFile(File dir) {
        List<File> rtn = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                rtn.add(f);
            }
            fileSortByTime(rtn);
            return rtn;
        } else {
            return rtn;
        }
    }
    public static void fileSortByTime(List<File> myList) {
        // Compares the long timestamps directly instead of subtracting them, which would need a
        // cast to int that could overflow. The result is ascending order by modification time.
        Collections.sort(myList, new Comparator<File>() {
            public int compare(File o1, File o2) {
                if (o1.lastModified() < o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() == o2.lastModified()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }
}
