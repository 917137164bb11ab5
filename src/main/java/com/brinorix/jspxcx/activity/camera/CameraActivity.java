/*
 * Runs a full-screen front-camera screen that takes one photo for the mode given by the "signout"
 * extra: 0 sign-in, 1 snapshot, 2 sign-out, 3 face recognition. A capture tap first fetches server
 * time in mode 0, falling back to the phone clock on timeout, then calls takepic. The picture
 * callback writes the JPEG bytes to a temp file, and returnResult turns that file into a rotated
 * bitmap. It then branches on the stored "type" and the mode: it saves the bitmap locally through
 * savepictask, or posts it from a worker thread to the snapshot or face-verification endpoint.
 * Background work reports to the UI mostly through myHandler messages, which toast, navigate and
 * finish. Times, photo paths and study time are kept in the "recode" SharedPreferences.
 */
package com.brinorix.jspxcx.activity.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brinorix.jspxcx.activity.BaseActivity;
import com.brinorix.jspxcx.activity.FinishActivityManager;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.jspxcx.activity.TreeViewActivity;
import com.brinorix.jspxcx.activity.TreenIndexActivity;
import com.brinorix.jspxcx.bean.DateTimeModel;
import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.database.SQLFunction;
import com.brinorix.jspxcx.http.HttpRequest;
import com.brinorix.jspxcx.util.PaseJsonUtil;
import com.brinorix.jspxcx.util.SSLSocketClient;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.TimeSevice;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * The activity is both the click listener for its two buttons and the SurfaceHolder callback;
 * mCamera is opened in onStart and released in onPause, onDestroy and surfaceDestroyed.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback {

	/**
	 * getOutputMediaFile accepts only this type and returns null for any other.
	 */
	private static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * A value of 1 tells getCamera to look for the front camera; getCamera sets it to 0 once that
	 * camera is open, and startCamera resets it to 1 before every attempt.
	 */
	private int cameraPosition = 1;
	/**
	 * Message "what" codes for myHandler; each value is distinct so one if/else chain can dispatch
	 * them.
	 */
	private final int Date_SUCC = 9;
	private final int Date_FAIL = 10;
	private static final int SHIBIE_SUCC = 1;
	private static final int SHIBIE_FAIL = 2;
	private static final int CHUPEIPAIZHAO_SUCC = 4;
	private static final int CHUPEIPAIZHAO_FAIL = 5;
	private static final int SIGNOUT_SUCC = 6;
	private static final int SIGNOUT_FAIL = 7;
	private static final int REQUEST_ERROR = 8;
	private static final int PICTURE_IS_NULL = 11;
	private static final int TIME_OUT = 12;
	private static final int IP_IS_NULL = 100;
	private static final String TAG = CameraActivity.class.getSimpleName();
	private SurfaceView surfaceSv;
	private Button captureBtn;
	private Button quxiaoBtn;
	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Rotated photo produced by returnResult and read later by savepictask, zhuapaisubpic and
	 * subRun, so it must be set before any of them starts.
	 */
	private Bitmap bitmap = null;
	/**
	 * Mode from the intent extra; it selects the label in findById, the capture path in onClick
	 * and the post-capture branch in returnResult and savepictask.
	 */
	private int signout = 0;
	private TextView tx_tips;
	private int failcount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera);
		// Registers with SysApplication; the IP_IS_NULL branch of myHandler calls its exit().
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra or null intent leaves the mode at 0, sign-in.
			signout = intent.getIntExtra("signout", 0);
		}
		// Runs after signout is read, because the tip label depends on it.
		findById();
		initData();
		failcount=0;
		// Clears the static click timestamp in Tools before the first capture tap is checked by
		// isFastDoubleClick.
		Tools.lastClickTimes=0;
	}

	private void findById() {
		tx_tips = (TextView) findViewById(R.id.tx_tips);
		captureBtn = (Button) findViewById(R.id.id_capture_btn);
		surfaceSv = (SurfaceView) findViewById(R.id.id_area_sv);
		quxiaoBtn = (Button) findViewById(R.id.id_quxiao_btn);
		captureBtn.setOnClickListener(this);
		quxiaoBtn.setOnClickListener(this);
		if (signout == 0) {
			tx_tips.setText("签到拍照");
		} else if (signout == 1) {
			tx_tips.setText("抓拍拍照");
		} else if (signout == 2) {
			tx_tips.setText("签退拍照");
		} else if (signout == 3) {
			tx_tips.setText("人脸识别拍照");
		}
	}

	private void initData() {
		mHolder = surfaceSv.getHolder();
		// surfaceCreated and surfaceChanged use this registration to attach the preview to
		// mCamera.
		mHolder.addCallback(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The camera is reopened on every start, because onPause releases it.
		startCamera();
	}

	/**
	 * Opens the front camera only when mCamera is null, so calls made from takepic while a camera
	 * is held do nothing. When the probe fails, it reports missing camera permission, goes to
	 * NetStudyActivity and finishes; any exception is sent to the server log.
	 */
	private void startCamera() {
		try {
			boolean flag = cameraIsCanUse();
			cameraPosition = 1;
			if (flag) {
				if (checkCameraHardware(this)) {
					if (mCamera == null) {
						// getCamera already starts a preview on mHolder, so this repeats it on the
						// same surface.
						mCamera = getCamera();
						if (mHolder != null) {
							setStartPreview(mCamera, mHolder);
						}
					}
				}
			} else {
				Toast.makeText(this, "没有访问摄像头权限，请设置", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(this, NetStudyActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			writeLog(e);
		}
	}

	/*
	 * 判断摄像头是否被占用
	 */
	@SuppressLint("NewApi")
	public boolean cameraIsCanUse() {
		// Opens the default camera, applies JPEG at 1280x720, then releases it. An exception from
		// open or setParameters (for example, when that size is unsupported) returns false, which
		// startCamera treats as no permission.
		boolean isCanUse = true;
		Camera camera = null;
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			Log.d("TAG", "==============================");
			// Logs the supported picture sizes only; nothing else reads them.
			for (int i = 0; i < sizes.size(); i++) {
				Log.d("TAG", "width=" + sizes.get(i).width + ",height="
						+ sizes.get(i).height);
			}
			Log.d("TAG", "==============================");
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewSize(1280, 720);
			parameters.setPictureSize(1280, 720);
			camera.setParameters(parameters);
		} catch (Exception e) {
			isCanUse = false;
		}
		// The probe camera must be released here, or the real Camera.open in getCamera would fail
		// because the device is still held.
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isCanUse;
			}
		}
		return isCanUse;
	}

	/** A safe way to get an instance of the Camera object. */
	private Camera getCamera() {
		// Scans the cameras in index order and opens the first front-facing one, rotated 90
		// degrees for portrait, with its preview started. It returns null when no front camera
		// exists or opening fails; mCamera then stays null, and the next takepic call retries
		// through startCamera.
		Camera camera = null;
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraPosition == 1) {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// Frees any camera already held before opening a new one; this also
						// recycles the bitmap.
						releaseCamera();
						camera = Camera.open(i);
						camera.setDisplayOrientation(90);
						setStartPreview(camera, mHolder);
						cameraPosition = 0;
						break;
					}
				}
			}
		} catch (Exception e) {
			camera = null;
			Log.e(TAG, "Camera is not available (in use or does not exist)");
		}
		return camera;
	}

	/**
	 * Releasing here frees the camera for other apps, and onStart opens it again; the static flag
	 * tells TreeViewActivity this screen is no longer showing.
	 */
	public void onPause() {
		super.onPause();
		releaseCamera();
		TreeViewActivity.showCameraActivity = false;
	}

	public void onDestroy() {
		super.onDestroy();
		TreeViewActivity.showCameraActivity = false;
		releaseCamera();
	}

	/**
	 * Clears the preview callback before stopping and releasing, and nulls mCamera so startCamera
	 * will open a fresh instance.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
		}

	}

	@Override
	public void onClick(View v) {
		// Capture taps are throttled to one per 10000 ms. Mode 0 fetches server time on a new
		// thread, and takepic follows in myHandler; the other modes capture at once.
		switch (v.getId()) {
		case R.id.id_capture_btn:
			if (Tools.getInstance().isFastDoubleClick(10000)) {
				Toast.makeText(this, "点击过快，请10秒后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (signout == 0) {
				showDialog(true, "请稍等,正在查询服务器时间");
				new Thread(getTimeRun).start();
			} else {
				showDialog(true, "请稍等,正在保存照片");
				takepic();
			}
			break;
		case R.id.id_quxiao_btn:
			showExit();
			break;
		default:
			break;
		}

	}

	/**
	 * The positive button (btn_exit) only closes the dialog. The negative button (dialog_btn_sure)
	 * leaves: stored type "1" goes to TreenIndexActivity and any other type to NetStudyActivity,
	 * then this activity and TreeViewActivity are finished. The dialog is not cancelable, so the
	 * user must pick a button.
	 */
	private void showExit() {
		View view = LayoutInflater.from(this).inflate(R.layout.submitdialog,
				null);
		TextView tx = (TextView) view.findViewById(R.id.submit_kaoti);
		tx.setText("确定要取消拍照吗？");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton(R.string.btn_exit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = Tools.getInstance().gettype(
								CameraActivity.this, "type");
						if (type.equals("1")) {
							Intent intent = new Intent(CameraActivity.this,
									TreenIndexActivity.class);
							startActivity(intent);
							// Only snapshot mode clears the showCameraActivity flag on this path.
							if (signout == 1) {
								TreeViewActivity.showCameraActivity = false;
							}
						} else {
							Intent intent = new Intent(CameraActivity.this,
									NetStudyActivity.class);
							startActivity(intent);
						}
						finish();
						FinishActivityManager.getManager().finishActivity(
								TreeViewActivity.class);
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to the same confirmation dialog, so the screen cannot be left
		// without confirming.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so messages from worker threads and
	 * OkHttp callbacks are handled on the main looper, where toasts and navigation are allowed.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == PICTURE_IS_NULL) {
				// In sign-out mode an empty photo triggers nothing, and the screen stays open.
				if (signout == 2) {
				} else {
					Toast.makeText(CameraActivity.this, "照片为空 ，请重试",
							Toast.LENGTH_SHORT).show();
					Intent intents = new Intent(CameraActivity.this,
							NetStudyActivity.class);
					startActivity(intents);
					TreeViewActivity.showCameraActivity = false;
					finish();
				}
			} else if (msg.what == TIME_OUT) {
				// Reached when the server-time request timed out or could not connect. The phone's
				// current time is stored as the sign-in time instead, and capture proceeds.
				long phonetime = System.currentTimeMillis();
				String serverTime = StringUtils.getTimeFormat2(phonetime);
				writeServerTime(serverTime);
				showDialog(true, "请稍等,正在保存照片");
				takepic();
			} else if (msg.what == IP_IS_NULL) {
				Toast.makeText(CameraActivity.this, "IP地址为空，请重新登录",
						Toast.LENGTH_SHORT).show();
				SysApplication.getInstance().exit();
			} else if (msg.what == SHIBIE_SUCC) {
				// After a successful upload, a non-empty FaceIntervalArrayTime other than the
				// literal "null" is used to recompute the next snapshot time and restamp
				// TimeSevice.updateTime. In every case the screen then finishes.
				showDialog(false, null);
				if (TreeViewActivity.FaceIntervalArrayTime != null) {
					if ("".equals(TreeViewActivity.FaceIntervalArrayTime)
							|| "null"
									.equals(TreeViewActivity.FaceIntervalArrayTime)) {
						finish();
					} else {
						Tools tools = Tools.getInstance();
						String s = TreeViewActivity.FaceIntervalArrayTime;
						TreeViewActivity.zhuapaitime = tools
								.getZhuapaiTime(s);
						TimeSevice.updateTime = SystemClock.elapsedRealtime();
						TreeViewActivity.showCameraActivity = false;
						finish();
					}
				} else {
					finish();
				}
			} else if (msg.what == SHIBIE_FAIL) {
				showDialog(false, null);
				String toast = msg.obj.toString();
				Toast.makeText(CameraActivity.this, toast, Toast.LENGTH_LONG)
						.show();
				// On failure the screen relaunches itself with the same mode, so the user takes a
				// new photo from a fresh camera.
				Intent intent = new Intent(CameraActivity.this,
						CameraActivity.class);
				intent.putExtra("signout", signout);
				startActivity(intent);
				finish();
			} else if (msg.what == Date_SUCC) {
				String result = msg.obj.toString();
				showDialog(false, "");
				try {
					// The body is parsed as DateTimeModel. Non-empty data is stored as the sign-in
					// time before capture starts; otherwise the user stays on the screen with a
					// retry toast.
					DateTimeModel model = JSONObject.parseObject(result,
							DateTimeModel.class);
					if (model.getData() != null && !"".equals(model.getData())) {
						String serverTime = model.getData();
						writeServerTime(serverTime);
						showDialog(true, "请稍等,正在保存照片");
						takepic();
					} else {
						showDialog(false, "");
						Toast.makeText(CameraActivity.this, "服务器时间获取失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showDialog(false, "");
					Toast.makeText(CameraActivity.this, "服务器时间获取失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Date_FAIL) {
				showDialog(false, "");
				Toast.makeText(CameraActivity.this, "服务器时间获取失败，请重试",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == CHUPEIPAIZHAO_SUCC) {

			} else if (msg.what == CHUPEIPAIZHAO_FAIL) {

			} else if (msg.what == REQUEST_ERROR) {
				// The raw error code is passed to Tools.requestError for handling.
				String code = msg.obj.toString();
				TreeViewActivity.showCameraActivity = false;
				Tools.getInstance().requestError(CameraActivity.this, code);
			} else if (msg.what == SIGNOUT_SUCC) {
				String returnResult = msg.obj.toString();
				// Value "1" navigates silently, and "-1" shows Msg and then navigates. The target
				// is chosen by type as in showExit. "-16" only shows the training phase, and any
				// other code posts SIGNOUT_FAIL.
				String code = parseValue(returnResult);
				String message = parseMessage(returnResult);
				String type = Tools.getInstance().gettype(CameraActivity.this,
						"type");
				if (code.equals("1")) {
					if (type.equals("1")) {
						Intent intent = new Intent(CameraActivity.this,
								TreenIndexActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(CameraActivity.this,
								NetStudyActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (code.equals("-1")) {
					Toast.makeText(CameraActivity.this, message,
							Toast.LENGTH_LONG).show();
					if (type.equals("1")) {
						Intent intent = new Intent(CameraActivity.this,
								TreenIndexActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(CameraActivity.this,
								NetStudyActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (code.equals("-16")) {
					Toast.makeText(CameraActivity.this,
							"培训记录计时阶段为：" + message, Toast.LENGTH_SHORT).show();
				} else {
					Message msgs = new Message();
					msgs.what = SIGNOUT_FAIL;
					myHandler.sendMessage(msgs);
				}
			} else if (msg.what == SIGNOUT_FAIL) {

			}
		}
	};

	/**
	 * Returns null for null or empty input, and "" when the text is not JSON or lacks "Value",
	 * since getString throws JSONException. For example, {"Value":"1","Msg":"ok"} gives "1".
	 */
	public String parseValue(String xyxxJsonStr) {
		String value = null;
		if (xyxxJsonStr != null && !xyxxJsonStr.equals("")) {
			value = "";
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				org.json.JSONObject person = (org.json.JSONObject) jsonParser.nextValue();
				value = person.getString("Value");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return value;

	}

	/**
	 * Same rules as parseValue, reading the "Msg" field instead; {"Value":"-1","Msg":"x"} gives
	 * "x".
	 */
	public String parseMessage(String xyxxJsonStr) {
		String value = null;
		if (xyxxJsonStr != null && !xyxxJsonStr.equals("")) {
			value = "";
			try {
				JSONTokener jsonParser = new JSONTokener(xyxxJsonStr);
				org.json.JSONObject person = (org.json.JSONObject) jsonParser.nextValue();
				value = person.getString("Msg");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return value;

	}

	/**
	 * JPEG callback passed to takePicture. It writes the raw bytes to a new file, whose folder
	 * getOutputMediaFile empties first, then hands the file to returnResult. When no file can be
	 * created, it returns without further processing.
	 */
	Camera.PictureCallback picture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
			if (pictureFile == null) {
				Log.d(TAG,
						"Error creating media file, check storage permissions: ");
				return;
			}
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(data);
				// The stream is closed before returnResult, so the decoder reads a complete file.
				fos.close();
				returnResult(pictureFile);
			} catch (FileNotFoundException e) {
				Log.d(TAG, "File not found: " + e.getMessage());
			} catch (IOException e) {
				Log.d(TAG, "Error accessing file: " + e.getMessage());
			}
		}
	};

	private void takepic() {
		try {
			// With no open camera this only starts it and takes no photo; the user must tap
			// capture again.
			if (mCamera == null) {
				startCamera();
			} else {
				android.hardware.Camera.Parameters params = mCamera
						.getParameters();
				params.setPictureFormat(ImageFormat.JPEG);
				int PreviewWidth = 0;
				int PreviewHeight = 0;
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay();
				android.hardware.Camera.Parameters parameters = mCamera
						.getParameters();
				// 获取摄像头支持的PreviewSize列表
				List<android.hardware.Camera.Size> sizeList = parameters
						.getSupportedPreviewSizes();
				if (sizeList.size() > 1) {
					Iterator<android.hardware.Camera.Size> itor = sizeList
							.iterator();
					while (itor.hasNext()) {
						android.hardware.Camera.Size cur = itor.next();
						// Both bounds start at 0, so the first listed size passes this test and
						// the loop stops there.
						if (cur.width >= PreviewWidth
								&& cur.height >= PreviewHeight) {
							PreviewWidth = cur.width;
							PreviewHeight = cur.height;
							break;
						}
					}
				}
				params.setPreviewSize(PreviewWidth, PreviewHeight);
				params.setPictureSize(PreviewWidth, PreviewHeight);
				// Any pending autofocus is cancelled before the capture is requested.
				mCamera.cancelAutoFocus();
				mCamera.takePicture(null, null, picture);
			}
		} catch (Exception e) {
			writeLog(e);
		}
	}

	/**
	 * Posts the exception text with the student ID card to the server's log endpoint
	 * asynchronously; the reply is only logged. An empty stored IP sends IP_IS_NULL instead, which
	 * exits the app.
	 */
	private void writeLog(Exception e) {
		String ip = Tools.getInstance().getIP(CameraActivity.this, "IP");
		if (!ip.equals("")) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			OkHttpClient client = builder.build();
			String IdCard = StringUtils.getIdCard(CameraActivity.this);
			RequestBody body = new FormBody.Builder().add("id", IdCard)
					.add("msg", e.toString()).build();
			Request request = new Request.Builder()
					.url("http://" + ip + "/Student/SaveAppLog").post(body)
					.build();
			Call call = client.newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					Log.d("result", "发送失败" + e.getMessage());
				}

				@Override
				public void onResponse(Call call, okhttp3.Response response)
						throws IOException {
					String result = response.body().string();
					Log.d("result", result);
				}
			});
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 预览设置
		setStartPreview(mCamera, mHolder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// On a size or format change, the preview is stopped and restarted on the same holder.
		// Stop errors, such as no preview running, are ignored.
		if (mHolder.getSurface() == null) {
			return;
		} else {
			// 停止预览效果
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
			}
			// 重新设置预览效果
			setStartPreview(mCamera, mHolder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released as soon as its display surface goes away.
		releaseCamera();
		surfaceSv = null;
	}

	/**
	 * Uses a fixed folder under the public Pictures directory. It creates the folder when missing,
	 * returning null if that fails, and otherwise deletes every file in it, so only the newest
	 * capture remains. The name has the form IMG_yyyyMMdd_HHmmss.png.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir;
		mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"brinorix_wsxx");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		} else {
			File[] files = mediaStorageDir.listFiles();
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");
		} else {
			return null;
		}
		return mediaFile;
	}

	/** Check if this device has a camera 用于检测设备是否有摄像头。 */
	private boolean checkCameraHardware(Context context) {
		// Reports whether the device declares a camera at all; it does not check which way the
		// camera faces.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Saves the bitmap off the UI thread: params[0] is the Bitmap and params[1] the file name.
	 * onPostExecute then runs on the UI thread and branches on the mode.
	 */
	private class savepictask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			return saveBitmap((Bitmap) params[0], (String) params[1]);
		}

		@Override
		protected void onPostExecute(String saved) {
			super.onPostExecute(saved);
			if (signout == 0) {
				showDialog(false, "");
				// On a successful sign-in save, the next snapshot time is recomputed from
				// FaceIntervalArrayTime before finishing.
				if (saved.equals("true")) {
					Toast.makeText(CameraActivity.this, "签到照片保存成功",
							Toast.LENGTH_SHORT).show();
					Tools tools = Tools.getInstance();
					String s = TreeViewActivity.FaceIntervalArrayTime;
					TreeViewActivity.zhuapaitime = tools
							.getZhuapaiTime(s);
					TimeSevice.updateTime = SystemClock.elapsedRealtime();
					TreeViewActivity.showCameraActivity = false;
					finish();
				} else {
					Toast.makeText(CameraActivity.this, "签到照片保存失败，请重新进去拍照",
							Toast.LENGTH_SHORT).show();
					Intent intents = new Intent(CameraActivity.this,
							NetStudyActivity.class);
					startActivity(intents);
					TreeViewActivity.showCameraActivity = false;
					finish();
				}
			} else if (signout == 2) {
				// On a successful sign-out save, getSignInfo's row is inserted into the local
				// database and the result is toasted. The user then goes to TreenIndexActivity
				// whether or not the insert succeeded.
				if (saved.equals("true")) {
					Toast.makeText(CameraActivity.this, "签退照片保存成功",
							Toast.LENGTH_SHORT).show();
					SQLFunction function = new SQLFunction();
					Object[] data = getSignInfo();
					boolean inserted = function.insert(CameraActivity.this, data);
					showDialog(false, "");
					if (inserted) {
						Toast.makeText(CameraActivity.this, "签退保存数据成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CameraActivity.this, "签退保存数据失败",
								Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(CameraActivity.this,
							TreenIndexActivity.class);
					startActivity(intent);
					finish();
					finish();
				} else {
					showDialog(false, "");
					Toast.makeText(CameraActivity.this, "签退照片保存失败，请重新签退",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	/**
	 * Writes the bitmap as PNG into a separate sign folder that is never emptied, replacing any
	 * file with the same name; PNG ignores the quality value of 90. It records the path under
	 * "signinpic" in mode 0, otherwise "signoutpic", and returns the string "true" or "false".
	 */
	public String saveBitmap(Bitmap bm, String picname) {
		String saved = "false";
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"brinorix_wsxx_sign");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		File f = new File(mediaStorageDir.getPath() + File.separator, picname);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			if (signout == 0) {
				writepicpathin(f.getPath());
				saved = "true";
			} else {
				writepicpathout(f.getPath());
				saved = "true";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return saved;
	}

	private void returnResult(File mediaFile) {

		Uri uri = Uri.fromFile(mediaFile);
		String url = uri.toString();
		url = url.substring(url.indexOf("///") + 2);
		if (url != null && !TextUtils.isEmpty(url)) {
			// 前置摄像头拍出的照片固定旋转270度
			int degree = 270;
			// The photo is decoded, then decoded again and rotated by 270 degrees, and the rotated
			// copy replaces the first in the shared field.
			bitmap = HelpUtil.getBitmapByUrl(url);
			if (degree > 0) {
				bitmap = HelpUtil.rotateBitmapByDegree(
						HelpUtil.getBitmapByUrl(url), degree);
			}
		}
		String type = Tools.getInstance().gettype(CameraActivity.this, "type");
		// Stored type "1" handles sign-in, snapshot and sign-out locally or through the snapshot
		// upload; every other type sends the photo to face verification through subRun.
		if (type.equals("1")) {
			if (signout == 0) {
				savepictask task = new savepictask();
				task.execute(bitmap, "signin_" + System.currentTimeMillis()
						+ ".png");
			} else if (signout == 1) {
				showDialog(false, "");
				showDialog(true, "请稍等,正在上传抓拍照片");
				new Thread(zhuapaisubpic).start();
			} else if (signout == 2) {
				// Sign-out saves only when the recorded study time is over 60; otherwise it
				// returns to TreenIndexActivity without saving.
				if (getstudyTime() > 60) {
					savepictask task = new savepictask();
					task.execute(bitmap,
							"signout_" + System.currentTimeMillis() + ".png");
				} else {
					showDialog(false, "");
					Toast.makeText(CameraActivity.this, "视频观看未满1分钟，签退不保存学时",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CameraActivity.this,
							TreenIndexActivity.class);
					startActivity(intent);
					finish();
				}

			}
		} else {
			showDialog(true, "请稍等,正在上传照片");
			new Thread(subRun).start();
		}
		// The temp file can be deleted here, because the bitmap is already decoded and the tasks
		// started above read only the field.
		if (mediaFile != null) {
			mediaFile.delete();
		}
	}

	/**
	 * Runs on its own thread, so Looper.prepare is called once per thread and does not throw. It
	 * compresses the bitmap to a string (empty means PICTURE_IS_NULL) and posts it with type "3"
	 * and the student fields. Success needs HTTP 200 and state "1"; "-5" calls requestError
	 * directly from this thread, and anything else posts SHIBIE_FAIL with the body.
	 */
	Runnable zhuapaisubpic = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String bitmap_data;
			bitmap_data = Tools.getInstance().compressImage(bitmap);
			if (bitmap_data.equals("")) {
				Message msg = new Message();
				msg.what = PICTURE_IS_NULL;
				myHandler.sendMessage(msg);
			} else {
				// The full compressed image string is included in the remote log entry.
				writeLog("抓拍== " + signout + "---传过去的照片字符串  bitmap_data =  " + bitmap_data);
				Map<String, String> params = new HashMap<String, String>();
				String xybh = StringUtils.getIdCard(CameraActivity.this);
				params.put("stuId", xybh);
				String orgId = StringUtils.getorgid(CameraActivity.this);
				String ramdom = Tools.getInstance().getramdom(
						CameraActivity.this, "ramdom");
				String type = Tools.getInstance().gettype(CameraActivity.this,
						"type");
				params.put("OrgRelationId", orgId);
				params.put("random", ramdom);
				params.put("systemType", type);
				params.put("type", "3");
				params.put("bitmap_data", bitmap_data);
				String ip = Tools.getInstance().getIP(CameraActivity.this,
						"IP");
				if (!ip.equals("")) {
					MyResponse response = HttpRequest.getInstance().httpPostForm(
							"http://" + ip + "/Student/SavePictureHLJ", params,
							CameraActivity.this);
					String code = PaseJsonUtil.getInstence().parseState(response.content);
					if (response.code == 200 && code.equals("1")) {
						Message msgs = new Message();
						msgs.what = SHIBIE_SUCC;
						msgs.obj = "";
						myHandler.sendMessage(msgs);
					} else if (code.equals("-5")) {
						Tools.getInstance().requestError(CameraActivity.this, code);
					} else {
						Message msgs = new Message();
						msgs.what = SHIBIE_FAIL;
						msgs.obj = "抓拍照片上传失败，请重试：" + response.content;
						myHandler.sendMessage(msgs);
					}
				} else {
					myHandler.sendEmptyMessage(IP_IS_NULL);
				}
			}
		}
	};

	/**
	 * Face-verification upload with actionIndex and isPass set to "0". A reply counts as parseable
	 * only when it has HTTP 200, is non-empty and contains the quoted key "Value". Each failing
	 * check posts SHIBIE_FAIL with its own message, so the toast shows which step failed.
	 */
	Runnable subRun = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String bitmap_data;
			bitmap_data = Tools.getInstance().compressImage(bitmap);
			if (bitmap_data.equals("")) {
				Message msg = new Message();
				msg.what = PICTURE_IS_NULL;
				myHandler.sendMessage(msg);
			} else {
				writeLog("是否是签退 == " + signout + "---传过去的照片字符串  bitmap_data =  "
						+ bitmap_data);
				Map<String, String> params = new HashMap<String, String>();
				String xybh = StringUtils.getIdCard(CameraActivity.this);
				params.put("stuId", xybh);
				String orgId = StringUtils.getorgid(CameraActivity.this);
				String ramdom = Tools.getInstance().getramdom(
						CameraActivity.this, "ramdom");
				String type = Tools.getInstance().gettype(CameraActivity.this,
						"type");
				params.put("OrgRelationId", orgId);
				params.put("random", ramdom);
				params.put("systemType", type);
				params.put("actionIndex", "0");
				params.put("isPass", "0");
				params.put("bitmap_data", bitmap_data);
				String ip = Tools.getInstance().getIP(CameraActivity.this,
						"IP");
				if (!ip.equals("")) {
					MyResponse response = HttpRequest.getInstance()
							.httpPostForm(
									"http://" + ip + "/Student/FaceVerify",
									params, CameraActivity.this);
					String returnResult = response.content;
					writeLog("人脸识别接口返回结果：" + returnResult);

					if (response.code == 200) {
						if (returnResult != null && !"".equals(returnResult)) {
							if (returnResult.contains("\"Value\"")) {
								String code = PaseJsonUtil.getInstence()
										.parseState(returnResult);
								if (code.equals("1")) {
									Message msgs = new Message();
									msgs.what = SHIBIE_SUCC;
									msgs.obj = returnResult;
									myHandler.sendMessage(msgs);
								} else if (code.equals("-5")) {
									Tools.getInstance().requestError(
											CameraActivity.this, code);
								} else {
									Message msgs = new Message();
									msgs.what = SHIBIE_FAIL;
									msgs.obj = "识别失败，请重试：" + returnResult;
									myHandler.sendMessage(msgs);
								}
							} else {
								Message msgs = new Message();
								msgs.what = SHIBIE_FAIL;
								msgs.obj = "服务器返回json格式不正确：" + returnResult;
								myHandler.sendMessage(msgs);
							}
						} else {
							Message msgs = new Message();
							msgs.what = SHIBIE_FAIL;
							msgs.obj = "服务器返回空";
							myHandler.sendMessage(msgs);
						}
					} else {
						Message msgs = new Message();
						msgs.what = SHIBIE_FAIL;
						msgs.obj = "请求异常，请检查网络";
						myHandler.sendMessage(msgs);
					}
				} else {
					myHandler.sendEmptyMessage(IP_IS_NULL);
				}
			}
		}
	};
	private boolean dialogIsShow = false;

	/**
	 * Builds JSON by quoting every key and value with no escaping, then drops the trailing comma:
	 * {a=1, b=2} gives {"a":"1","b":"2"}. For an empty map the trim removes the opening brace,
	 * giving "}".
	 */
	public String map2json(Map map) {
		StringBuffer temp = new StringBuffer("");
		temp.append("{");
		Iterator iterator;
		Set<String> keySet = map.keySet();
		for (iterator = keySet.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			temp.append("\"" + key + "\":");
			temp.append("\"" + map.get(key) + "\",");
		}
		String tempStr = temp.toString();
		String tempresult = tempStr.substring(0, tempStr.length() - 1);
		String result = tempresult + "}";
		return result;
	}

	/**
	 * Same asynchronous log post as the exception overload, but the id carries a fixed label
	 * before the student number, and msg carries a fixed prefix.
	 */
	private void writeLog(String msg) {
		String ip = Tools.getInstance().getIP(CameraActivity.this, "IP");
		String xybh = StringUtils.getIdCard(CameraActivity.this);
		if (!ip.equals("")) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			OkHttpClient client = builder.build();
			RequestBody body = new FormBody.Builder()
					.add("id", "拍照-zhaoming--学员编号：" + xybh)
					.add("msg", "成为学车：" + msg).build();
			Request request = new Request.Builder()
					.url("http://" + ip + "/Student/SaveAppLog").post(body)
					.build();
			Call call = client.newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					Log.d("result", "发送失败" + e.getMessage());
				}

				@Override
				public void onResponse(Call call, okhttp3.Response response)
						throws IOException {
					String result = response.body().string();
					Log.d("result", result);
				}
			});
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	/**
	 * Catches IOException and every RuntimeException, including a null camera, so callers are
	 * never told the preview failed to start.
	 */
	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}

	}

	/**
	 * One dialog is reused for every waiting message and replaced in place by each
	 * showDialog(true, ...) call.
	 */
	private AlertDialog dlg = null;

	public void showDialog(boolean isShow, String message) {
		if (isShow) {
			// An existing dialog is dismissed and shown again rather than stacked. A null message
			// keeps the hold_alert layout's own title text.
			if (dlg == null) {
				dlg = new AlertDialog.Builder(this).create();
			} else {
				dlg.dismiss();
			}
			try {
				dlg.show();
				dialogIsShow = true;

				LinearLayout layout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.hold_alert, null);
				if (message != null) {
					TextView textView = (TextView) layout
							.findViewById(R.id.hold_title);
					textView.setText(message);
				}
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back is swallowed, and outside touches are disabled below, so only code
						// can close the waiting dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setContentView(layout); // 请确保此代码在show方法後调用，否则会报异常
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			}
		} else if (dlg != null) {
			dialogIsShow = false;
			dlg.dismiss();
		}
	}

	/**
	 * Started on a new Thread from onClick; the request itself is enqueued asynchronously by
	 * OkHttp.
	 */
	Runnable getTimeRun = new Runnable() {

		@Override
		public void run() {
			requestServerTime();
		}
	};

	/**
	 * Posts the student fields to the server-time endpoint. A timeout or connect failure sends
	 * TIME_OUT, which falls back to phone time. Other IO failures only close the dialog, so the
	 * user can tap again. A non-empty body goes to Date_SUCC for parsing, whatever the HTTP
	 * status, and an empty body goes to Date_FAIL.
	 */
	private void requestServerTime() {
		String ip = Tools.getInstance().getIP(CameraActivity.this, "IP");
		if (!ip.equals("")) {
			String ramdom = Tools.getInstance().getramdom(CameraActivity.this,
					"ramdom");
			String type = Tools.getInstance()
					.gettype(CameraActivity.this, "type");
			String orgId = StringUtils.getorgid(CameraActivity.this);
			String xybh = StringUtils.getIdCard(CameraActivity.this);
			OkHttpClient client = SSLSocketClient.getHttp();
			RequestBody body = new FormBody.Builder().add("stuId", xybh)
					.add("OrgRelationId", orgId).add("random", ramdom)
					.add("systemType", type).build();
			Request request = new Request.Builder()
					.url("http://" + ip + "/Account/GetDateTime").post(body)
					.build();
			final Call call = client.newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					showDialog(false, "");
					if (e instanceof SocketTimeoutException
							|| e instanceof ConnectException) {
						myHandler.sendEmptyMessage(TIME_OUT);
					}
				}

				@Override
				public void onResponse(Call call, okhttp3.Response response)
						throws IOException {
					showDialog(false, "");
					String returnResult = response.body().string();
					if (returnResult != null && !"".equals(returnResult)) {
						Message msg = new Message();
						msg.what = Date_SUCC;
						msg.obj = returnResult;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(Date_FAIL);
					}
				}
			});
		} else {
			myHandler.sendEmptyMessage(IP_IS_NULL);
		}
	}

	/*
	 * 记录签到照片的路径
	 */
	private void writepicpathin(String path) {
		SharedPreferences shareInfo = CameraActivity.this
				.getSharedPreferences("recode", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = shareInfo.edit();
		shareEditor.putString("signinpic", path);
		// commit writes synchronously, so the path is stored before savepictask reports success.
		shareEditor.commit();

	}

	/*
	 * 记录签退照片的路径
	 */
	private void writepicpathout(String path) {
		SharedPreferences shareInfo = CameraActivity.this
				.getSharedPreferences("recode", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = shareInfo.edit();
		shareEditor.putString("signoutpic", path);
		shareEditor.commit();
	}

	/*
	 * 记录签到时间 signintime：签到时间
	 */
	private void writeServerTime(String serverTime) {
		SharedPreferences shareInfo = CameraActivity.this
				.getSharedPreferences("recode", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = shareInfo.edit();
		// Written both from a parsed server time and, on timeout, from the phone clock.
		shareEditor.putString("signintime", serverTime);
		shareEditor.commit();
	}

	/**
	 * Builds a positional row for SQLFunction.insert: sign-in time, an always-empty sign-out time,
	 * sign-in photo, sign-out photo, subject, "0" and the study time as text. Missing preferences
	 * become "" or "0".
	 */
	private String[] getSignInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("recode",
				Context.MODE_PRIVATE);
		String signintime = sharedPreferences.getString("signintime", "");
		String signinpic = sharedPreferences.getString("signinpic", "");
		String signouttime = "";
		String signoutpic = sharedPreferences.getString("signoutpic", "");
		String subject = TreeViewActivity.subjectType;
		String studytime = sharedPreferences.getInt("studytime", 0) + "";
		return new String[] { signintime, signouttime, signinpic, signoutpic,
				subject, "0", studytime };
	}

	// 获取已记录的学习时长
	private int getstudyTime() {
		SharedPreferences sharedPreferences = getSharedPreferences("recode",
				Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is recorded, which fails the over-60 sign-out check in
		// returnResult.
		int time = sharedPreferences.getInt("studytime", 0);
		return time;
	}
}
