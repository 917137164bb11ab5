/*
 * Launches the start screen under Robolectric and checks the four training entries it lists. It
 * then taps two entries and reads back what each tap stored in shared preferences. The driver
 * entry is also followed to the login screen, whose title must name the chosen training.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brinorix.jspxcx.activity.IndexActivity;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.wsxx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private IndexActivity launch() {
        // The main/launcher intent gives the activity the start intent a home-screen launch would,
        // and setup() takes it through create, start and resume so its views exist before the test
        // reads them.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFourTrainingTypesAndDriverOpensLogin() throws Exception {
        IndexActivity index = launch();
        assertEquals("驾驶员理论培训\n从业人员理论培训\n继续教育理论培训\n安全教育培训\n",
                Ui.texts(index.getWindow().getDecorView()));

        index.findViewById(R.id.btn_chupei).performClick();

        Context app = RuntimeEnvironment.getApplication();
        // Each default here and below is the opposite of the expected value, so a key the tap
        // never wrote fails the check instead of passing by accident.
        assertEquals("1", app.getSharedPreferences("typeInfo", Context.MODE_PRIVATE).getString("type", ""));
        assertFalse(app.getSharedPreferences("aqjyInfo", Context.MODE_PRIVATE).getBoolean("aqjy", true));
        Backend.get();
        LoginActivity login = Ui.open(LoginActivity.class);
        assertEquals("驾驶员理论培训", ((TextView) login.findViewById(R.id.loing_title)).getText().toString());
    }

    @Test
    public void safetyEducationIsTypeTwoWithItsFlag() {
        launch().findViewById(R.id.btn_aqjy).performClick();

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("2", app.getSharedPreferences("typeInfo", Context.MODE_PRIVATE).getString("type", ""));
        assertTrue(app.getSharedPreferences("aqjyInfo", Context.MODE_PRIVATE).getBoolean("aqjy", false));
    }
}
