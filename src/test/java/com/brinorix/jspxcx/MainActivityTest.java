/*
 * Logs one student into the main screen before each test and exercises what that screen offers.
 * The tests edit the phone, email and password through the edit dialog, open the popup menu's
 * entries, and leave the app by back or by the menu. One test loses the session to a login
 * elsewhere. Results are checked in toasts, in the texts shown, and in the stub Backend's student
 * record.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.jspxcx.activity.MyGuideViewActivity;
import com.brinorix.wsxx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String ID = "520101199001011234";
    /**
     * This field is fresh for each test, since logIn runs before every test.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        Backend.get().reset();
        main = Ui.login(R.id.btn_congye, ID, "123456");
    }

    /** Fills the open edit dialog (the first field, then the two new-password fields if given) and taps 确定. */
    private static void edit(String info, String... fresh) {
        // Works on whatever dialog is latest, so after a refused value the same dialog, still
        // open, is filled again. Callers pass either no new passwords or two, since fresh[1] is
        // read whenever fresh is not empty.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.update_info)).setText(info);
        if (fresh.length > 0) {
            ((EditText) dialog.findViewById(R.id.update_new)).setText(fresh[0]);
            ((EditText) dialog.findViewById(R.id.update_newagain)).setText(fresh[1]);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private View menuItem(int id) {
        main.findViewById(R.id.btn_menu).performClick();
        // The menu is a popup window, not a view of the activity, so its items are found through
        // the popup's own content view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void phoneAndEmailChangesAreCheckedStoredAndShown() throws Exception {
        main.findViewById(R.id.tx_xyPhone).performClick();
        // The app's format check refuses a seven-digit number, and the dialog stays open for the
        // next try.
        edit("1390000");
        assertTrue(Ui.toast("手机号码格式不正确"));
        edit("13912345678");
        assertTrue(Ui.toast("修改成功"));
        assertEquals("13912345678", ((TextView) main.findViewById(R.id.tx_xyPhone)).getText().toString());

        main.findViewById(R.id.update_email).performClick();
        edit("zhang@");
        assertTrue(Ui.toast("邮箱格式不正确"));
        edit("zhang@example.org");
        // The email text is awaited rather than read at once, since it shows after the backend
        // replies.
        Ui.until(() -> "zhang@example.org".equals(((TextView) main.findViewById(R.id.tx_xyEmail)).getText().toString()));
        Backend.Student s = Backend.get().students.get(ID);
        // Both changes reached the backend, not only the screen.
        assertEquals("13912345678", s.get("Phone"));
        assertEquals("zhang@example.org", s.get("Email"));
    }

    @Test
    public void passwordChangeChecksItsRulesAndTheNewPasswordWorksAtTheNextLogin() throws Exception {
        main.findViewById(R.id.update_pwd).performClick();
        // Local checks come first (length, then matching entries, then letters and digits only),
        // and the old password is checked against the backend last.
        edit("123456", "abc", "abc");
        assertTrue(Ui.toast("密码长度必须大于6位"));
        edit("123456", "abcdef1", "abcdef2");
        assertTrue(Ui.toast("两次输入密码不一致"));
        edit("123456", "abc_def", "abc_def");
        assertTrue(Ui.toast("密码只能是数字和字母"));
        edit("000000", "abcdef1", "abcdef1");
        assertTrue(Ui.toast("原密码不正确"));
        // After the wrong old password is refused, the dialog has to be opened again.
        main.findViewById(R.id.update_pwd).performClick();
        edit("123456", "abcdef1", "abcdef1");
        assertTrue(Ui.toast("修改成功"));

        Ui.submitLogin(Ui.loginScreen(R.id.btn_congye), ID, "abcdef1");
        // A login with the new password reaches the main screen, so the change took effect on the
        // server.
        Ui.started(MainActivity.class);
    }

    @Test
    public void menuShowsAboutAndFaqOpensTheGuideAndSendsFeedback() throws Exception {
        menuItem(R.id.aboutline).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about dialog shows the app's version name.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        about.dismiss();

        menuItem(R.id.questionsline).performClick();
        AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(faq.isShowing() && ((TextView) faq.findViewById(R.id.content)).getText().length() > 0);
        faq.dismiss();

        menuItem(R.id.newpointline).performClick();
        Ui.started(MyGuideViewActivity.class);

        menuItem(R.id.subquestionline).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feedback.findViewById(R.id.qst_content)).setText("视频无法播放");
        feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Feedback with content but no title is refused. Once it has a title it is sent, and the
        // backend's first complaint holds its content.
        assertTrue(Ui.toast("标题不能为空"));
        ((EditText) feedback.findViewById(R.id.qst_title)).setText("播放问题");
        feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.toast("问题反馈成功"));
        assertEquals("视频无法播放", Backend.get().complaints.get(0).getString("content"));
    }

    @Test
    public void backAndTheMenuExitAskFirstThenCloseTheApp() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button of the back-key question keeps the app running, while the negative
        // button of the menu's exit question closes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> true);
        assertTrue(!main.isFinishing());

        main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null); // the menu key opens the same menu
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.exitline).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.until(main::isFinishing);
    }

    @Test
    public void anotherLoginElsewhereEndsThisSession() throws Exception {
        // A second login for the same student ends this session. The next change is refused, the
        // app returns to login, and the phone number stays unchanged on the backend.
        Ui.loginElsewhere(ID, "123456", "3");

        main.findViewById(R.id.tx_xyPhone).performClick();
        edit("13912345678");
        assertTrue(Ui.toast("账号在其他地方登录"));
        Ui.started(LoginActivity.class);
        assertEquals("13800000000", Backend.get().students.get(ID).get("Phone"));
    }
}
