/*
 * Declares an Activity subclass that adds no fields, methods or behaviour.
 */
package com.brinorix.jspxcx.activity;

import android.app.Activity;

public class MoniXiangQingActivity extends Activity {
}
