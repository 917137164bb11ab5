package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.brinorix.jspxcx.activity.IndexActivity;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.wsxx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private IndexActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFourTrainingTypesAndDriverOpensLogin() {
        IndexActivity index = launch();
        String screen = Ui.texts(index.getWindow().getDecorView());
        for (int id : new int[] {R.id.btn_chupei, R.id.btn_congye, R.id.btn_jxjy, R.id.btn_aqjy}) {
            assertTrue(screen.contains(((android.widget.Button) index.findViewById(id)).getText()));
        }

        index.findViewById(R.id.btn_chupei).performClick();

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1", app.getSharedPreferences("typeInfo", Context.MODE_PRIVATE).getString("type", ""));
        assertFalse(app.getSharedPreferences("aqjyInfo", Context.MODE_PRIVATE).getBoolean("aqjy", true));
        Ui.started(LoginActivity.class);
    }

    @Test
    public void safetyEducationIsTypeTwoWithItsFlag() {
        launch().findViewById(R.id.btn_aqjy).performClick();

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("2", app.getSharedPreferences("typeInfo", Context.MODE_PRIVATE).getString("type", ""));
        assertTrue(app.getSharedPreferences("aqjyInfo", Context.MODE_PRIVATE).getBoolean("aqjy", false));
    }
}
