/*
 * Shared helpers used across the app. They cover checking the foreground activity, turning split
 * strings and JSON arrays into lists, and rotating, decoding, compressing and Base64-encoding
 * bitmaps. They also map server error codes to toasts and a return to login, debounce clicks,
 * install an APK and append log lines to external storage. Others read saved settings from
 * SharedPreferences and pick a random capture interval. saveCrashInfo2File writes through
 * appendToFile, and readBitmapAutoSize gets its decode options from setBitmapOption. The only
 * shared mutable state is the static lastClickTimes.
 */
package com.brinorix.jspxcx.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.brinorix.jspxcx.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class Tools {

    private static Tools tool = null;

    /**
     * The instance is created lazily; the class has no instance fields, so the one object serves
     * only as a call target.
     */
    public static synchronized Tools getInstance() {
        if (tool == null)
            tool = new Tools();
        return tool;
    }

    /**
     * 是否处于最前面的Activity
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and its topActivity class name must equal className
        // exactly, so callers pass fully qualified names.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            String temp = cpn.getClassName();
            if (className.equals(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将数组转为java的list
     *
     * @param strings
     * @return
     */
    public ArrayList<String> arrayToList(String[] strings) {
        // Null or empty input gives an empty list, never null.
        ArrayList<String> list = new ArrayList<String>();
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                list.add(strings[i]);
            }
            return list;
        }
        return list;
    }

    /**
     * 将JSON返回的array转为java的list
     */
    public List<String> arrayToList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is cast to String, so numbers or nested values in the array fail
                // with ClassCastException instead of being converted.
                list.add((String) array.get(i));
            }
            return list;
        }
        return list;
    }

    /**
     * 图片矫正
     *
     * @param bm
     * @param degree
     * @return
     */
    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // The source is recycled only when createBitmap produced a different object. If memory
            // ran out, or the source itself came back, the original is returned untouched. Callers
            // should not use bm again after a rotation succeeds.
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 替换掉[ ],]
     *
     * @param str
     * @return
     */
    public String replaceChar(String str) {

        String temp = str;
        // Removes every "[" and "]": "[3,7,9]" becomes "3,7,9", and an empty string is returned as
        // is.
        if (!"".equals(str)) {
            if (temp.indexOf("[") != -1) {
                temp = temp.replace("[", "");
            }
            if (-1 != temp.indexOf("]")) {
                temp = temp.replace("]", "");
            }
        }
        return temp;
    }

    /**
     * 从网络地址加载图片
     */
    public Bitmap getBitmap(String s) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(s);
            // try-with-resources closes the stream; any failure, from a malformed URL to an
            // undecodable body, leaves the result null.
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 请求错误码处理
     *
     * @param context
     * @param code
     */
    public void requestError(Context context, String code) {
        // The login intent is built up front but launched only for -3, -4, -5, -99 and
        // unrecognised codes; the other codes only show a toast.
        Intent intents = new Intent(context, LoginActivity.class);
        if (code != null && !"".equals(code)) {
            if (code.equals("-1")) {
                Toast.makeText(context, "请求失败,请重试", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-2")) {
                Toast.makeText(context, "登录失败，终端无权限", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-3")) {
                Toast.makeText(context, "长时间未操作，信息过期,请重新登录", Toast.LENGTH_SHORT).show();
                context.startActivity(intents);
            } else if (code.equals("-4")) {
                Toast.makeText(context, "身份不明，访客,请重新登录", Toast.LENGTH_SHORT).show();
                context.startActivity(intents);
            } else if (code.equals("-5")) {
                Toast.makeText(context, "账号在其他地方登录", Toast.LENGTH_SHORT).show();
                context.startActivity(intents);
            } else if (code.equals("-6")) {
                Toast.makeText(context, "卡片已使用", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-7")) {
                Toast.makeText(context, "非本校卡", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-8")) {
                Toast.makeText(context, "卡号或密码错误", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-9")) {
                Toast.makeText(context, "学员已激活", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-10")) {
                Toast.makeText(context, "已完成今日规定的学时", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-11")) {
                Toast.makeText(context, "已完成所有规定的学时", Toast.LENGTH_SHORT).show();
            } else if (code.equals("-99")) {
                Toast.makeText(context, "访问不合法或系统错误", Toast.LENGTH_SHORT).show();
                context.startActivity(intents);
            } else {
                Toast.makeText(context, "未知异常,请重新登录", Toast.LENGTH_SHORT).show();
                context.startActivity(intents);
            }
        } else {
            // A null or empty code shows the retry toast with no navigation.
            Toast.makeText(context, "请求失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 两次点击按钮之间的点击间隔不能少于waitTime毫秒
     */
    public static long lastClickTimes = 0;

    /**
     * The timestamp moves only when a click is accepted. With waitTime 1000, clicks at 0, 500 and
     * 1200 ms return false, true and false, because both later clicks are measured against 0.
     * lastClickTimes is a single static value, so the debounce is shared across all callers.
     */
    public static boolean isFastDoubleClick(long waitTime) {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimes;
        if (timeD < waitTime) {
            flag = true;
        } else {
            lastClickTimes = time;
        }
        return flag;
    }


    /**
     * 安装apk
     *
     * @param savePath
     */
    public void installAPK(String savePath, Context context) {
        File apkfile = new File(savePath, "appcenter.apk");
        if (apkfile.exists()) {
            // From Android N, file URIs cannot be handed to other apps, so the APK is exposed
            // through a FileProvider content URI with temporary read permission; older versions
            // pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, "com.brinorix.wsxx.fileprovider", apkfile);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } else {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 将bitmap转换为base64的编码格式
     *
     * @param bit
     * @return
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        if (bit == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 40; Base64.DEFAULT inserts line breaks into the output.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 保存出现的异常信息
     *
     * @param str
     * @return 返回文件名称
     */
    public String saveCrashInfo2File(String str, String fileName) {
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils.getTimeFormat2(System.currentTimeMillis()) + "---");
        sb.append(str);
        try {
            String state = Environment.getExternalStorageState();
            // Nothing is written unless external storage is mounted, and the file name is still
            // returned in that case. null is returned only when an exception escapes here, because
            // appendToFile catches its own IOExceptions.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getPath() + "/brinoRixError/log/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                appendToFile(path + fileName, sb.toString());
            }
        } catch (Exception e) {
            Log.e("tree", "an error occured while writing file...", e);
            fileName = null;
        }
        return fileName;
    }


    //向文件中写入内容
    public  void appendToFile(String fileName, String content) {
        // Each call opens the file, writes one line and closes it, so entries from separate calls
        // pile up in order.
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8"));
            writer.write(content + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取ip地址
     *
     * @param contexts
     * @param key
     * @return
     */
    public String getIP(Context contexts, String key) {
        // Each getter below reads its own preferences file; a missing key gives "", or false in
        // getaqjy.
        SharedPreferences sharedPreferences = contexts.getSharedPreferences("IPInfo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public String getramdom(Context contexts, String key) {
        SharedPreferences sharedPreferences = contexts.getSharedPreferences(
                "ramdomInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }


    public String gettype(Context contexts, String key) {
        SharedPreferences sharedPreferences = contexts.getSharedPreferences("typeInfo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public boolean getaqjy(Context contexts, String key) {
        SharedPreferences sharedPreferences = contexts.getSharedPreferences("aqjyInfo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取账号
     *
     * @param contexts
     * @param key
     * @return
     */
    public String getsigin(Context contexts, String key) {
        SharedPreferences sharedPreferences = contexts.getSharedPreferences("siginInfo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public int getZhuapaiTime(String times) {
        int returntime = 0;
        if (times.contains(",")) {
            String[] array = times.split(",");

            // Values are minutes turned into milliseconds. For "10,20", min is 600000 and max is
            // 1200000. nextInt(max) returns 0..1199999, modulo 600001 maps that to 0..600000, and
            // adding min gives 600000..1200000. A single value such as "5" gives a fixed 300000.
            // Only the first two comma parts are read.
            int min = StringUtils.toInt(array[0], 30) * 60 * 1000;
            int max = StringUtils.toInt(array[1], 30) * 60 * 1000;
            Random random = new Random();
            returntime = random.nextInt(max) % (max - min + 1) + min;
        } else {
            returntime = StringUtils.toInt(times, 30) * 60 * 1000;
        }
        return returntime;
    }


    /**
     * 图片压缩200k
     *
     * @param image Bitmap
     * @return
     */
    public  String compressImage(Bitmap image) {
        if (image == null) {
            return "";
        }
        String encode = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            // The first encode is at quality 100. While the result is over 200 KB, the loop
            // re-encodes at 100, 90 and so on down to 10. Once options drops below 10, it encodes
            // one last time at 10 and stops, so the result can still exceed 200 KB. The size check
            // uses integer division, so anything up to 200 KB plus 1023 bytes passes.
            while (baos.toByteArray().length / 1024 > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                if (options >= 10) {
                    baos.reset();//重置baos即清空baos
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    options -= 10;//每次都减少10
                } else {
                    options = 10;
                    baos.reset();//重置baos即清空baos
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    options -= 10;//每次都减少10
                    break;
                }
            }
            byte[] bytes = baos.toByteArray();// 转换成字节
            encode = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encode;
    }



    /*
	* 两种方式解决图片解析过大问题：
	* 1、设置解析参数inSampleSize，使图片高宽减小，因为图片占用内存大小和图片大小成比例
	* 2、先设置解析inJustDecodeBounds参数，然后根据解析出的highth和width和显示图片的highth和width来计算出inSampleSize
	*/

    public  Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
        // outWidth和outHeight是目标图片的最大宽度和高度，用作限制
        FileInputStream fs = null;
        BufferedInputStream bs = null;
        try {
            // If the file cannot be opened, the exception is printed and null is returned; errors
            // while closing are printed as well.
            fs = new FileInputStream(filePath);
            bs = new BufferedInputStream(fs);
            BitmapFactory.Options options = setBitmapOption(filePath,
                    outWidth, outHeight);
            return BitmapFactory.decodeStream(bs, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bs.close();
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private BitmapFactory.Options setBitmapOption(String file, int width,
                                                  int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        // inJustDecodeBounds is cleared afterwards so the returned options decode the full image.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);

        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving memory at the cost of any alpha
        // channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;

        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            // Averages the width and height ratios: a 4000x3000 file with a 1000x1000 target gives
            // (4 + 3) / 2 = 3. A file smaller than the target gives 0, which BitmapFactory treats
            // like 1. If any size is 0, the sample size stays at 1.
            int sampleSize = (outWidth / width + outHeight / height) / 2;
            opt.inSampleSize = sampleSize;
        }

        opt.inJustDecodeBounds = false;

        return opt;
    }


    /**
     * 文件是否存在
     *
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        try {
            // Any exception, such as the one a null path causes, is treated as the file not
            // existing.
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
