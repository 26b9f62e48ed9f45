/*
 * Shows the capture layout in a plain Activity, bypassing the base-class hooks the other screens
 * use.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.os.Bundle;

import telmevo.net.sound.R;

public class TestUI extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
    }

}
