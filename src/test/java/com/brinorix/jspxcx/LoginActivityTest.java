/*
 * Drives the login screen end to end against the stub Backend, which each test resets first. Each
 * test reaches the form through a training entry, then checks where the app goes next and what
 * both sides stored. The tests cover the first and the repeat login, the region lists and their
 * retry, and the training-period choice for safety education. They also cover refused input, card
 * activation, and the update offer with a good and a failed download. Server state is read
 * straight from Backend's student records, and app state from shared preferences.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinorix.jspxcx.activity.ActivateActivity;
import com.brinorix.jspxcx.activity.IndexActivity;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.jspxcx.util.URLTools;
import com.brinorix.wsxx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Most tests share this ID, and the Backend data must hold a student with it whose password is
     * 123456.
     */
    private static final String ID = "520101199001011234";

    @Before
    public void resetBackend() throws Exception {
        // Tests change the student records and the version data, so each one starts from the reset
        // state.
        Backend.get().reset();
    }

    private static String ip() {
        // An empty result means the app has not saved a server address yet; the region test waits
        // on that.
        return RuntimeEnvironment.getApplication().getSharedPreferences("IPInfo", Context.MODE_PRIVATE).getString("IP", "");
    }

    @Test
    public void firstLoginShowsTheGuideThenMainAndTheGuideOnlyOnce() throws Exception {
        MainActivity main = Ui.login(R.id.btn_congye, ID, "123456");

        assertEquals("张三", ((TextView) main.findViewById(R.id.tx_xyName)).getText().toString());
        assertEquals(ID, ((TextView) main.findViewById(R.id.tx_xyIDcard)).getText().toString());
        assertEquals("贵阳示例驾校", ((TextView) main.findViewById(R.id.tx_xyJx)).getText().toString());
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.tx_xyPhone)).getText().toString());

        // The second login goes to the main screen, and afterwards the session value the app saved
        // must match what the backend now holds for the student.
        Ui.submitLogin(Ui.loginScreen(R.id.btn_congye), ID, "123456");
        Ui.started(MainActivity.class); // Ui.started skips nothing but MainActivity: no guide comes first
        assertEquals(Backend.get().students.get(ID).random,
                RuntimeEnvironment.getApplication().getSharedPreferences("ramdomInfo", Context.MODE_PRIVATE).getString("ramdom", ""));
    }

    @Test
    public void regionsFillTheSpinnersAndAFailedLoadOffersARetry() throws Exception {
        // Opened with no training type chosen, the area server refuses: the retry button shows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View retry = login.findViewById(R.id.areabutton);
        Ui.until(() -> retry.getVisibility() == View.VISIBLE);
        // With no training type chosen the request fails, and the toast carries value -1.
        assertEquals("返回失败value=-1", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A type chosen from a fresh start screen is stored in preferences before retry is tapped
        // on the login screen that is already open.
        Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.btn_jxjy).performClick();
        retry.performClick();
        Spinner province = (Spinner) login.findViewById(R.id.shengSpinner);
        Spinner city = (Spinner) login.findViewById(R.id.shiSpinner);
        Ui.until(() -> !ip().isEmpty());
        assertEquals(View.GONE, retry.getVisibility());
        // Two provinces come back, and picking the second loads its cities with the first city
        // selected; after that the saved address is the backend's host.
        assertEquals(2, province.getCount());
        province.setSelection(1);
        Ui.until(() -> "哈尔滨市".equals(city.getSelectedItem()));
        assertEquals(Backend.get().host(), ip());
    }

    @Test
    public void safetyEducationSendsTheChosenTrainingPeriod() throws Exception {
        String id = "520302198805053333";
        LoginActivity login = Ui.loginScreen(R.id.btn_aqjy);
        Spinner city = (Spinner) login.findViewById(R.id.shiSpinner);
        city.setSelection(1); // 贵州省 遵义市
        // The period row appears after the city choice, and the ID field then has to lose focus
        // before the periods load.
        View line = login.findViewById(R.id.line_time);
        Ui.until(() -> line.getVisibility() == View.VISIBLE);

        EditText idField = (EditText) login.findViewById(R.id.idCard);
        idField.setText(id);
        idField.getOnFocusChangeListener().onFocusChange(idField, false); // the ID field loses focus
        Spinner periods = (Spinner) login.findViewById(R.id.timeSpinner);
        Ui.until(() -> periods.getCount() == 2);
        periods.setSelection(1);
        Ui.until(() -> "2026-12".equals(periods.getSelectedItem()));

        Ui.submitLogin(login, id, "abc123");
        Ui.started(ActivateActivity.class);
        // The backend records for the student the period that was picked in the spinner at login.
        assertEquals("2026-12", Backend.get().students.get(id).studyMonth);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = Ui.loginScreen(R.id.btn_congye);
        Ui.submitLogin(login, ID, "");
        assertTrue(Ui.toast("用户名,密码不能为空"));
        Ui.submitLogin(login, ID, "wrong");
        assertTrue(Ui.toast("用户名或密码错误，请检查"));
        // An empty session value on the backend shows that neither attempt created a session.
        assertEquals("", Backend.get().students.get(ID).random);
    }

    @Test
    public void notActivatedStudentIsRefusedACard() throws Exception {
        Ui.submitLogin(Ui.loginScreen(R.id.btn_congye), ID, "123456");
        // The activation screen is built from the intent the login started, so it gets the extras
        // the app passed.
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class,
                Ui.started(ActivateActivity.class)).setup().get();

        activate.findViewById(R.id.accept_tv).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        activate.findViewById(R.id.btn_activate).performClick();
        assertTrue(Ui.toast("卡号和密码不能为空"));
        ((EditText) activate.findViewById(R.id.kh)).setText("C1000");
        ((EditText) activate.findViewById(R.id.password)).setText("8888");
        activate.findViewById(R.id.btn_activate).performClick();
        // The checks run in order: empty card fields, then unaccepted terms, then the backend's
        // refusal of the card. The student stays unactivated.
        assertTrue(Ui.toast("未接受服务条款"));
        ((CheckBox) activate.findViewById(R.id.accept_cb)).setChecked(true);
        activate.findViewById(R.id.btn_activate).performClick();
        assertTrue(Ui.toast("激活失败，请检查卡号是否正确"));
        assertTrue(!Backend.get().students.get(ID).activated);
    }

    /** The server offers version 2; logging in shows the update offer, which the student accepts. */
    private static void acceptUpdate() throws Exception {
        // The host's storage: the same folder all along, as on a device (the app reads it once).
        ShadowEnvironment.setExternalStorageDirectory(new File(URLTools.DEFAULT_SAVE_PATH).getParentFile().toPath());
        // Storage is set as mounted so the app can write the download there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Raising the backend's version code to 2 is what makes the login show the update offer.
        Backend.get().data.getJSONObject("version").put("VersionCode", "2");
        Ui.submitLogin(Ui.loginScreen(R.id.btn_congye), ID, "123456");
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "检测到新版本,是否下载更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        acceptUpdate();
        // The installer gets a content URI from the app's file provider rather than a file path,
        // and the saved file must hold exactly these bytes.
        Intent install = Ui.startedAction(Intent.ACTION_INSTALL_PACKAGE);
        assertEquals("content://com.brinorix.wsxx.fileprovider/download/appcenter.apk",
                install.getData().toString());
        assertArrayEquals("stand-in apk 1.0".getBytes("UTF-8"),
                Files.readAllBytes(new File(URLTools.DEFAULT_SAVE_PATH + "download/appcenter.apk").toPath()));
        assertEquals("", Backend.get().students.get(ID).random); // no login before the update
    }

    @Test
    public void aFailedDownloadIsReportedAndNotInstalled() throws Exception {
        Backend.get().data.getJSONObject("version").put("AppUrl", "/download/gone.apk"); // the server lost the file
        acceptUpdate();
        assertTrue(Ui.toast("下载失败"));
        Intent next;
        // Every intent the app started is drained from the queue, and none of them may be an
        // install request.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_INSTALL_PACKAGE, next.getAction());
        }
    }
}
