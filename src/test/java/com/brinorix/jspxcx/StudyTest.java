package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.brinorix.jspxcx.activity.Datareload;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.jspxcx.activity.TreeViewActivity;
import com.brinorix.jspxcx.activity.TreenIndexActivity;
import com.brinorix.jspxcx.activity.VideoPlayer;
import com.brinorix.jspxcx.activity.camera.CameraActivity;
import com.brinorix.jspxcx.util.TimeSevice;
import com.brinorix.jspxcx.util.XueshiSevice;
import com.brinorix.wsxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.Backend;

/**
 * Online study: the hub, theory videos and their credit, face photos, type-1 sign-in/sign-out records
 * and their upload. The player counts play seconds on its own thread in real time, so a watched video
 * takes its length in real seconds; a type-1 session needs more than 60 of them before it is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    private static final String ZHANG = "520101199001011234";
    private static final String LI = "230101199202023456";
    private static final String WANG = "520302198805053333";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.get().reset();
        // What the host provides: a front camera, media info for the prompt sound, and the binding
        // of the capture-timer service the tree screen asks for.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<TimeSevice> timer = Robolectric.buildService(TimeSevice.class).create();
        services.add(timer);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimeSevice.class), timer.get().onBind(null));
    }

    @After
    public void stopServices() throws InterruptedException {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        Thread.sleep(1100); // the capture timer's thread sees it stopped
    }

    @Test
    public void typeOneHubShowsItsButtonsAndStartsTheUploadServiceOnce() throws Exception {
        NetStudyActivity hub = Ui.hub(R.id.btn_chupei, ZHANG, "123456");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.line_chu).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.line_jixu).getVisibility());
        runUploads();

        hub.findViewById(R.id.btn_net_back).performClick();
        Ui.open(MainActivity.class).findViewById(R.id.learn).performClick();
        Ui.open(NetStudyActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void typeOnePicksSubjectFourAndTheTreeOpensFolders() throws Exception {
        NetStudyActivity hub = Ui.hub(R.id.btn_chupei, ZHANG, "123456");
        hub.findViewById(R.id.lilunstudy).performClick();
        hub.findViewById(R.id.lilunstudy).performClick(); // a quick second tap is refused
        assertEquals("点击过快，请10秒后重试", ShadowToast.getTextOfLatestToast());
        Ui.open(TreenIndexActivity.class).findViewById(R.id.btn_partfour).performClick();
        Intent shown = Ui.started(TreeViewActivity.class);
        assertEquals("3", shown.getStringExtra("subjectType"));
        TreeViewActivity tree = Robolectric.buildActivity(TreeViewActivity.class, shown).setup().get();
        assertEquals("[安全文明驾驶常识]", rows(tree).toString());

        tap(tree, "安全文明驾驶常识");
        tap(tree, "紧急情况处置");
        assertEquals("[安全文明驾驶常识, 恶劣条件下的驾驶, 紧急情况处置, 爆胎时的处置]", rows(tree).toString());
    }

    @Test
    public void watchedVideoIsCreditedOnlyWhenPlayedThroughAndTheNextOnePlays() throws Exception {
        NetStudyActivity hub = Ui.hub(R.id.btn_congye, ZHANG, "123456");
        assertEquals(View.GONE, hub.findViewById(R.id.line_chu).getVisibility());
        assertEquals("模拟练习\n顺序练习\n", Ui.texts(hub.findViewById(R.id.subject1)) + Ui.texts(hub.findViewById(R.id.subject3)));
        ActivityController<TreeViewActivity> tree = tree(hub);
        tap(tree.get(), "职业道德");
        tap(tree.get(), "职业道德概述");
        Intent play = Ui.started(VideoPlayer.class);
        assertEquals("http://" + Backend.get().host() + "/video/401.mp4", play.getStringExtra("path"));
        List<JSONObject> credits = Backend.get().students.get(ZHANG).videoRecords;
        int before = credits.size();
        // Back while it plays, as a device sends it: the tree takes it as left by hand, no credit.
        ActivityController<VideoPlayer> player = play(tree, play);
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        backTo(tree, play, player);
        assertFalse(ShadowToast.showedToast("请完整观看视频"));
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(tree.get(), "职业道德概述");
        play = Ui.started(VideoPlayer.class);
        watch(tree, play, 0);
        Ui.toast("请完整观看视频");
        assertEquals(before, credits.size());

        tap(tree.get(), "职业道德概述");
        watch(tree, Ui.started(VideoPlayer.class), 2);
        Ui.toast("学时提交成功");
        assertTrue(green(tree.get(), "职业道德概述"));
        assertEquals(before + 1, credits.size());
        JSONObject credit = credits.get(before);
        assertEquals("401", credit.getString("VideoId"));
        assertTrue(credit.getIntValue("ValidStuTime") >= 1 && credit.getIntValue("ValidStuTime") <= 2);
        // PlayConfig 2: the next video starts on its own.
        assertTrue(Ui.started(VideoPlayer.class).getStringExtra("path").endsWith("/video/402.mp4"));

        // Back in the tree later, the credited video is green and its folder open.
        leave(tree.get());
        TreeViewActivity again = tree(Ui.open(NetStudyActivity.class)).get();
        assertEquals("[职业道德, 职业道德概述, 服务规范, 道路运输法规]", rows(again).toString());
        assertTrue(green(again, "职业道德概述"));
    }

    @Test
    public void fullStudyHoursPlayTheVideoWithoutCredit() throws Exception {
        ActivityController<TreeViewActivity> tree = tree(Ui.hub(R.id.btn_congye, WANG, "abc123"));
        int before = Backend.get().students.get(WANG).videoRecords.size();
        tap(tree.get(), "职业道德");
        tap(tree.get(), "职业道德概述");
        Ui.toast("已完成所有规定的学时:40小时,不再计入学时");
        watch(tree, Ui.started(VideoPlayer.class), 2);
        Ui.until(() -> ShadowToast.showedToast("学时已满，不录入学时"));
        assertEquals(before, Backend.get().students.get(WANG).videoRecords.size());
    }

    @Test
    public void facePhotoIsCheckedBeforeStudyAndTakenAgainAfterTheInterval() throws Exception {
        TreeViewActivity tree = tree(Ui.hub(R.id.btn_jxjy, ZHANG, "123456")).get();
        CameraActivity camera = camera(tree, 3);
        camera.findViewById(R.id.id_capture_btn).performClick();
        Ui.until(camera::isFinishing);
        assertTrue(Backend.get().students.get(ZHANG).photos.get(0).startsWith("FaceVerify:"));

        onTop(tree, TreeViewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        camera(tree, 1);
    }

    @Test
    public void withoutAFrontCameraTheFacePhotoScreenStillOpens() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back); // the device's only camera
        CameraActivity camera = camera(tree(Ui.hub(R.id.btn_jxjy, ZHANG, "123456")).get(), 3);
        // The host creates the preview surface.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.id_area_sv))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertFalse(camera.isFinishing());
    }

    @Test
    public void refusedFacePhotoIsTakenAgain() throws Exception {
        CameraActivity camera = camera(tree(Ui.hub(R.id.btn_jxjy, WANG, "abc123")).get(), 3);
        camera.findViewById(R.id.id_capture_btn).performClick();
        Ui.until(camera::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("识别失败，请重试"));
        assertEquals(3, Ui.started(CameraActivity.class).getIntExtra("signout", -1));
    }

    @Test
    public void typeOneSignInKeepsItsTimeAndAShortSessionIsNotSaved() throws Exception {
        ActivityController<TreeViewActivity> tree = signIn();
        String time = app.getSharedPreferences("recode", Context.MODE_PRIVATE).getString("signintime", "");
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(System.currentTimeMillis() - at) < 60000);
        leave(tree.get());
        Ui.toast("观看视频未超过1分钟，不保存培训记录");
        Ui.started(TreenIndexActivity.class);
    }

    @Test
    public void periodicPhotoOfASessionReplacedElsewhereIsNotTakenAsStored() throws Exception {
        ActivityController<TreeViewActivity> tree = signIn();
        Ui.loginElsewhere(LI, "654321", "1");
        onTop(tree.get(), TreeViewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        CameraActivity periodic = camera(tree.get(), 1);
        periodic.findViewById(R.id.id_capture_btn).performClick();
        Ui.started(LoginActivity.class);
        assertTrue(ShadowToast.showedToast("账号在其他地方登录"));
        assertTrue(Backend.get().students.get(LI).photos.isEmpty());
    }

    @Test
    public void typeOneSessionIsSignedOutStoredAndUploaded() throws Exception {
        ActivityController<TreeViewActivity> tree = signIn();
        String signedIn = app.getSharedPreferences("recode", Context.MODE_PRIVATE).getString("signintime", "");
        List<JSONObject> sessions = Backend.get().students.get(LI).signOutRecords;
        int before = sessions.size();
        // The periodic photo while a study screen is on top goes to SavePictureHLJ.
        onTop(tree.get(), TreeViewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        CameraActivity periodic = camera(tree.get(), 1);
        periodic.findViewById(R.id.id_capture_btn).performClick();
        Ui.until(periodic::isFinishing);
        assertTrue(Backend.get().students.get(LI).photos.get(0).startsWith("SavePictureHLJ:"));

        session(tree);
        Datareload reload = reload();
        View row = row(reload);
        assertEquals("1 " + signedIn + " 61 Ok OK", texts(row, R.id.tx_subject, R.id.tx_starttime, R.id.tx_studytime,
                R.id.tx_signinpic, R.id.tx_signoutpic));

        // The upload service sends the row with both photos and marks it sent. The system stops the
        // service while its worker waits: the worker sends this round, then stops too.
        runUploads();
        Thread.sleep(1000);
        services.remove(services.size() - 1).destroy();
        Ui.toast("签退成功，学时已保存");
        Ui.until(() -> unsent() == 0);
        Thread.sleep(500);
        assertFalse(XueshiSevice.Xueshistartrun);
        assertEquals(before + 1, sessions.size());
        JSONObject record = sessions.get(before);
        assertEquals("1 " + signedIn + " 61", record.getString("SubjectType") + " " + record.getString("BeginTime")
                + " " + record.getString("StudyTime"));
        assertEquals(3, Backend.get().students.get(LI).photos.size());

        // 补传 from the list opened before: the stand-in has it already, the row is marked sent.
        row.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.VISIBLE, Ui.open(Datareload.class).findViewById(R.id.tx_none).getVisibility());
        assertEquals(before + 1, sessions.size());
    }

    @Test
    public void rowWithoutItsPhotoIsDroppedAndTheReuploadDialogCloses() throws Exception {
        int before = Backend.get().students.get(LI).signOutRecords.size();
        session(signIn());
        new File(app.getSharedPreferences("recode", Context.MODE_PRIVATE).getString("signinpic", "")).delete();
        Datareload reload = reload();
        View row = row(reload);
        assertEquals("空 OK", texts(row, R.id.tx_signinpic, R.id.tx_signoutpic));

        // The upload service deletes the row it can't send.
        runUploads();
        Ui.until(() -> unsent() == 0);

        row.findViewById(R.id.btn_reload).performClick();
        AlertDialog uploading = ShadowAlertDialog.getLatestAlertDialog();
        Ui.toast("照片不存在，无效数据");
        assertFalse(uploading.isShowing());
        assertEquals(before, Backend.get().students.get(LI).signOutRecords.size());
    }

    // ---- helpers: the way a student moves through the screens



    /** 李四 (sign mode) opens 科目一; the tree opens the sign-in camera and the photo is saved. */
    private ActivityController<TreeViewActivity> signIn() throws Exception {
        Ui.hub(R.id.btn_chupei, LI, "654321").findViewById(R.id.lilunstudy).performClick();
        Ui.open(TreenIndexActivity.class).findViewById(R.id.btn_partone).performClick();
        ActivityController<TreeViewActivity> tree =
                Robolectric.buildActivity(TreeViewActivity.class, Ui.started(TreeViewActivity.class)).setup();
        CameraActivity camera = camera(tree.get(), 0);
        camera.findViewById(R.id.id_capture_btn).performClick();
        Ui.toast("签到照片保存成功");
        return tree;
    }

    /** Watches the 61-second video, then leaves the tree: the sign-out photo stores the session. */
    private void session(ActivityController<TreeViewActivity> tree) throws Exception {
        tap(tree.get(), "道路交通安全法律法规");
        tap(tree.get(), "机动车驾驶证申领和使用");
        watch(tree, Ui.started(VideoPlayer.class), 61);
        Ui.toast("视频播放完成");
        assertEquals(61, app.getSharedPreferences("recode", Context.MODE_PRIVATE).getInt("studytime", 0));
        leave(tree.get());
        camera(tree.get(), 2).findViewById(R.id.id_capture_btn).performClick();
        Ui.toast("签退保存数据成功");
    }

    /** From the subject screen the sign-out opened: back to the main screen, menu, 数据补传. */
    private Datareload reload() {
        Ui.open(TreenIndexActivity.class).findViewById(R.id.btn_back).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.btn_net_back).performClick();
        Ui.open(MainActivity.class).findViewById(R.id.btn_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.datareloadline).performClick();
        return Ui.open(Datareload.class);
    }

    /** The camera screen the app opened (the tree opens its own after a short delay); now on top. */
    private CameraActivity camera(TreeViewActivity tree, int signout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = Ui.started(CameraActivity.class);
        onTop(tree, CameraActivity.class);
        assertEquals(signout, intent.getIntExtra("signout", -1));
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The host's running task, as the capture timer started from this tree sees it. */
    private void onTop(TreeViewActivity tree, Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) tree.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Rows of the app's local sign-out table not sent yet, read with the host's SQLite. */
    private int unsent() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("wsxx.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("select count(*) from recode where flag = 0", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static View row(Datareload reload) {
        ListView list = reload.findViewById(R.id.reloadlist);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    private static String texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return String.join(" ", texts);
    }

    /** 理论学习 on the hub of types 2 and 3. */
    private ActivityController<TreeViewActivity> tree(NetStudyActivity hub) {
        hub.findViewById(R.id.lilunstudy).performClick();
        return Robolectric.buildActivity(TreeViewActivity.class, Ui.started(TreeViewActivity.class)).setup();
    }

    /** The system runs the upload service the hub asked for. */
    private void runUploads() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XueshiSevice.class.getName(), start.getComponent().getClassName());
        services.add(Robolectric.buildService(XueshiSevice.class, start).create().startCommand(0, 1));
    }

    /**
     * Plays the video the tree opened: the media is prepared, plays for at least the given seconds
     * (the player counts them on its own clock thread) and ends; its result goes back to the tree.
     */
    private void watch(ActivityController<TreeViewActivity> tree, Intent play, int seconds) throws Exception {
        long begin = System.currentTimeMillis();
        ActivityController<VideoPlayer> player = play(tree, play);
        ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.videoView1));
        // The player goes to the background once: the video pauses, and back in front
        // the host prepares it again on the new surface.
        player.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        player.resume();
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        long end = System.currentTimeMillis() + seconds * 1000L + 30000;
        while (VideoPlayer.playTime < seconds && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // one clock counts: n seconds take at least n - 1 seconds after the first
        assertTrue(System.currentTimeMillis() - begin >= (seconds - 1) * 1000L);
        video.getOnCompletionListener().onCompletion(null);
        backTo(tree, play, player);
    }

    /** The player the tree opened, its media prepared and playing. */
    private static ActivityController<VideoPlayer> play(ActivityController<TreeViewActivity> tree, Intent play) {
        tree.pause();
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        shadowOf((VideoView) player.get().findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    /** The player has finished; its result goes back to the tree, which comes to the front. */
    private static void backTo(ActivityController<TreeViewActivity> tree, Intent play, ActivityController<VideoPlayer> player) {
        assertTrue(player.get().isFinishing());
        shadowOf(tree.get()).receiveResult(play, shadowOf(player.get()).getResultCode(),
                shadowOf(player.get()).getResultIntent());
        tree.resume();
    }

    /** 退出 on the tree screen, confirmed. */
    private void leave(TreeViewActivity tree) {
        tree.findViewById(R.id.btn_tree_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(TreeViewActivity tree) {
        ListView list = tree.findViewById(R.id.treelist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list, i).getText().toString());
        }
        return names;
    }

    private static TextView text(ListView list, int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.text);
    }

    private static void tap(TreeViewActivity tree, String name) {
        ListView list = tree.findViewById(R.id.treelist);
        int i = rows(tree).indexOf(name);
        assertTrue(name + " in " + rows(tree), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private boolean green(TreeViewActivity tree, String name) {
        ListView list = tree.findViewById(R.id.treelist);
        return text(list, rows(tree).indexOf(name)).getCurrentTextColor() == app.getColor(R.color.green);
    }
}
