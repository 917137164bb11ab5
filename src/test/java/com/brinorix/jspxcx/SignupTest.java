/*
 * Robolectric tests of the signup screen opened from the login screen, run against a stub backend
 * that is reset before each test. The open helper starts the screen from the intent the login
 * button fired and returns it only once both the school and category spinners have items, so every
 * test begins with loaded lists. lookUp fills the ID card field and taps the lookup button. signUp
 * taps the signup button, checks that an image-capture request was started, and answers it with
 * either a 64x48 bitmap under the "data" extra or a cancelled result. The tests then check the
 * visible fields, the toasts and the signups the backend stored.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinorix.jspxcx.activity.BaomingActivity;
import com.brinorix.wsxx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * ID card number the stub backend knows as a driver; the lookup test contrasts it with a
     * number that differs in the last four digits and is not found.
     */
    private static final String DRIVER = "520102198001012345";

    @Before
    public void resetBackend() throws Exception {
        // Clears stored signups, so the size checks in each test start from an empty list whatever
        // order the tests run in.
        Backend.get().reset();
    }

    /** Taps 报名 on the login screen and opens the screen it starts, once its spinners are filled. */
    private static BaomingActivity open() throws Exception {
        Ui.loginScreen(R.id.btn_congye).findViewById(R.id.btn_baoming).performClick();
        // Built from the intent the click started rather than a fresh one, so any extras the login
        // screen put on it reach the activity.
        BaomingActivity screen = Robolectric.buildActivity(BaomingActivity.class,
                Ui.started(BaomingActivity.class)).setup().get();
        Ui.until(() -> ((Spinner) screen.findViewById(R.id.jxspinner)).getCount() > 0
                && ((Spinner) screen.findViewById(R.id.cylxspinner)).getCount() > 0);
        return screen;
    }

    private static void lookUp(BaomingActivity screen, String idCard) {
        ((EditText) screen.findViewById(R.id.edt_sfzId)).setText(idCard);
        screen.findViewById(R.id.btn_getinfo).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps 报名; the camera app answers with a thumbnail, or is cancelled when ok is false. */
    private static void signUp(BaomingActivity screen, boolean ok) {
        screen.findViewById(R.id.btn_baoming).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Takes the next requested activity-for-result; the assertion below fails if the tap
        // started no camera request.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // A cancelled result carries no data intent, as a camera app returns when the user backs
        // out.
        shadow.receiveResult(camera.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? photo : null);
    }

    @Test
    public void openingFromLoginLoadsTheSchoolsAndCategoriesOfTheArea() throws Exception {
        BaomingActivity screen = open();

        Spinner schools = (Spinner) screen.findViewById(R.id.jxspinner);
        Spinner categories = (Spinner) screen.findViewById(R.id.cylxspinner);
        assertEquals("贵阳第一驾校,贵阳运输学校", schools.getItemAtPosition(0) + "," + schools.getItemAtPosition(1));
        assertEquals("道路货物运输驾驶员,道路旅客运输驾驶员",
                categories.getItemAtPosition(0) + "," + categories.getItemAtPosition(1));
    }

    @Test
    public void lookUpFillsTheDriversDetailsAndAnUnknownNumberIsNotFound() throws Exception {
        BaomingActivity screen = open();

        lookUp(screen, DRIVER);
        Ui.until(() -> screen.findViewById(R.id.line_info).getVisibility() == View.VISIBLE);
        assertEquals("赵六", text(screen, R.id.name));
        assertEquals("道路旅客，普货运输驾驶员", text(screen, R.id.cylb));
        assertEquals("5201020001", text(screen, R.id.cyzgzh));
        assertEquals("2005-03-01", text(screen, R.id.jszclrq));

        lookUp(screen, "520102198001019999");
        assertTrue(Ui.toast("没有查找到信息"));

        // The driver service answers an error page instead of a list: not found, the details hidden.
        String service = System.getProperty("wsxx.driver");
        // Points the driver lookup at a path under the same service, where it answers an error
        // page instead of a list.
        System.setProperty("wsxx.driver", service + "/gone");
        try {
            lookUp(screen, DRIVER);
            Ui.until(() -> screen.findViewById(R.id.line_info).getVisibility() == View.GONE);
        } finally {
            // Restored in finally, so a failed wait does not leave later tests using the broken
            // path.
            System.setProperty("wsxx.driver", service);
        }
    }

    @Test
    public void chosenSchoolAndCategoryAreSignedUpWithThePhotoAndASecondSignUpIsRefused() throws Exception {
        BaomingActivity screen = open();
        lookUp(screen, DRIVER);
        Ui.until(() -> screen.findViewById(R.id.line_info).getVisibility() == View.VISIBLE);
        ((Spinner) screen.findViewById(R.id.jxspinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.cylxspinner)).setSelection(1);

        // A cancelled photo only shows a toast and stores nothing; the wait for exactly one record
        // after the next call relies on this.
        signUp(screen, false);
        assertTrue(Ui.toast("您没有拍摄照片！"));
        signUp(screen, true);
        List<JSONObject> stored = Backend.get().signups;
        Ui.until(() -> stored.size() == 1);
        JSONObject signup = stored.get(0);
        // The expected ids belong to the second school and second category, the ones selected by
        // index 1 above.
        assertEquals("32/3200/003", signup.getString("DrsId") + "/" + signup.getString("OrgRelationId")
                + "/" + signup.getString("StudyType"));
        assertEquals(DRIVER + " 赵六 5201020001", signup.getString("IDCard") + " " + signup.getString("Name")
                + " " + signup.getString("CCCode"));

        // Same driver again: the backend already holds a record, so the app refuses it and the
        // stored list stays at one.
        signUp(screen, true);
        assertTrue(Ui.toast("该驾驶员已报名"));
        assertEquals(1, stored.size());
    }
}
