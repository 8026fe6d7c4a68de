/*
 * Decides where a launch goes. On creation and on each new intent, it finishes at once if
 * HomeActivity.IS_LIVE is true. Otherwise it starts IntroActivity as a new, cleared task that
 * carries the launch extras, and then finishes.
 */
package com.samsung.configurator.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.configurator.home.HomeActivity;
import com.samsung.configurator.intro.IntroActivity;

public class StartActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		start(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		start(intent);
	}

	private void start(Intent introIntent) {
		if (HomeActivity.IS_LIVE == true) {
			finish();
		} else {
			introIntent = new Intent(getBaseContext(), IntroActivity.class);
			// The parameter is replaced above, so the extras are taken from getIntent(), which is
			// the activity's current intent, and not from the intent passed in.
			if (getIntent().getExtras() != null) introIntent.putExtras(getIntent().getExtras());
			introIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(introIntent);
			finish();
		}
	}
}
