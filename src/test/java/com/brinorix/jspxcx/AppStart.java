package com.brinorix.jspxcx;

import android.content.Intent;

import com.brinorix.jspxcx.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.Backend;

/**
 * The start: Robolectric is the app's host here. It starts the backend stand-in, which points the
 * app's server settings at itself, then opens IndexActivity as the launcher does and prints what
 * the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.get();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        System.out.println("backend stand-in at http://" + backend.host());
        System.out.println("IndexActivity shows:");
        System.out.print(Ui.texts(index.get().getWindow().getDecorView()));
    }
}
