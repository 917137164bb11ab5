package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.wsxx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String ID = "520101199001011234";

    @Before
    public void resetBackend() throws Exception {
        Backend.get().reset();
    }

    @Test
    public void activatedStudentLogsInAndTheMainScreenShowsTheirData() throws Exception {
        MainActivity main = Ui.login(R.id.btn_congye, ID, "123456");

        assertEquals("张三", ((TextView) main.findViewById(R.id.tx_xyName)).getText().toString());
        assertEquals(ID, ((TextView) main.findViewById(R.id.tx_xyIDcard)).getText().toString());
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.tx_xyPhone)).getText().toString());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Backend.get().students.get(ID).random,
                app.getSharedPreferences("ramdomInfo", 0).getString("ramdom", ""));
    }
}
