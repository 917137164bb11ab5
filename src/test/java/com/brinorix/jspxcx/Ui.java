package com.brinorix.jspxcx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinorix.jspxcx.activity.IndexActivity;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.jspxcx.activity.MyGuideViewActivity;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.wsxx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stub.Backend;

/** What the tests share: waiting for the app's worker threads and reading what the screen shows. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds, while worker threads and the stand-in answer. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text and returns true, or fails. */
    public static boolean toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return true;
    }

    /** Waits for the app to start an activity of this class and returns the Intent. */
    public static Intent started(Class<? extends Activity> target) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Picks the training type on the launcher (btn_chupei, btn_congye, btn_jxjy or btn_aqjy) and
     * opens the login screen once the stand-in's provinces and cities have filled its spinners.
     */
    public static LoginActivity loginScreen(int typeButton) throws Exception {
        Backend.get();
        Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(typeButton).performClick();
        started(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner city = (Spinner) login.findViewById(R.id.shiSpinner);
        until(() -> city.getSelectedItem() != null && !RuntimeEnvironment.getApplication()
                .getSharedPreferences("IPInfo", Context.MODE_PRIVATE).getString("IP", "").isEmpty());
        return login;
    }

    /** Types the ID card and password and taps 登录. */
    public static void submitLogin(LoginActivity login, String idCard, String password) {
        ((EditText) login.findViewById(R.id.idCard)).setText(idCard);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Logs an activated student in through the login screen, as a user does, and returns the main
     * screen it opens (past the first-login guide).
     */
    public static MainActivity login(int typeButton, String idCard, String password) throws Exception {
        Backend.get().activate(idCard);
        submitLogin(loginScreen(typeButton), idCard, password);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        until(() -> {
            Intent intent = app.getNextStartedActivity();
            if (intent != null && (intent.getComponent().getClassName().equals(MainActivity.class.getName())
                    || intent.getComponent().getClassName().equals(MyGuideViewActivity.class.getName()))) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        if (next[0].getComponent().getClassName().equals(MyGuideViewActivity.class.getName())) {
            Robolectric.buildActivity(MyGuideViewActivity.class, next[0]).setup().get()
                    .findViewById(R.id.btn_guide_ok).performClick();
            next[0] = started(MainActivity.class);
        }
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Waits for the app to start an activity for this action, such as the installer, and returns the Intent. */
    public static Intent startedAction(String action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen the app has just started, with the Intent it started it with. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The same account logs in on another phone, which replaces this login's token at the stand-in. */
    public static void loginElsewhere(String idCard, String password, String systemType) throws Exception {
        HttpURLConnection other = (HttpURLConnection) new URL("http://" + Backend.get().host() + "/Account/Login?userName="
                + idCard + "&password=" + password + "&random=ELSE&systemType=" + systemType).openConnection();
        if (other.getResponseCode() != 200) {
            throw new AssertionError("login elsewhere answered " + other.getResponseCode());
        }
    }

    /** Logs a student in with a training type, taps 在线学习 and returns the online-study hub. */
    public static NetStudyActivity hub(int typeButton, String idCard, String password) throws Exception {
        login(typeButton, idCard, password).findViewById(R.id.learn).performClick();
        return open(NetStudyActivity.class);
    }

    /** The texts of the visible text views and buttons, in screen order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
