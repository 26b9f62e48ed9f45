package com.caltetix.remote.base;

import android.app.Activity;
import android.os.Bundle;

import com.caltetix.remote.ConstantValue;

public class SimpleBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Registers under the simple class name, so two live instances of the same activity share
        // one entry and the later one replaces the earlier.
        ConstantValue.ACTIVITY_MAP.put(getClass().getSimpleName(), this);
        super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Only this instance's own entry is removed, never a newer instance's under the same name.
        if (ConstantValue.ACTIVITY_MAP.get(getClass().getSimpleName()) == this) {
            ConstantValue.ACTIVITY_MAP.remove(getClass().getSimpleName());
        }
	}
	
}
