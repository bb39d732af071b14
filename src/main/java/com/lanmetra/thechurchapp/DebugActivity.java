/*
 * Shows the debug entries from AppConfig as title and subtitle rows, and lets the user copy or
 * email the full debug text. Two button grids each hold a copy button and an email button. All
 * four buttons share one listener, which tells them apart by view id.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.api.AppConfig;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.ViewUtils;

import java.util.ArrayList;

public class DebugActivity extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// lock orientation if necessary
		if(!DeviceUtils.isTablet()) {
			// Phones are held in portrait, while tablets may rotate.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		this.setContentView(R.layout.debug);
		this.populateDebugItems();
	}


	/**
	 * ===========================================
	 * PRIVATE
	 * ===========================================
	 */

	private View.OnClickListener makeActionListener(final String extraText) {
		final Activity finalActivity = this;
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch relies on the buttons keeping the ids debugCopy and debugEmail; a
				// click from any other id does nothing.
				switch(v.getId()) {
					case R.id.debugCopy: {
						Intent intent = new Intent(finalActivity, ClipboardActivity.class);
						// ClipboardActivity receives the text under the textToCopy extra.
						intent.putExtra("textToCopy", extraText);
						finalActivity.startActivity(intent);
						break;
					}
					case R.id.debugEmail: {
						final Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
								"support@app.example" });
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Debug Menu");
						emailIntent.putExtra(Intent.EXTRA_TEXT, extraText);
						emailIntent.setType("plain/text");
						// The chooser lets the user pick the app that sends the message, with the
						// full debug text as the body.
						finalActivity.startActivity(Intent.createChooser(emailIntent, finalActivity.getString(R.string.email_chooser)));
						break;
					}
				}
			}
		};
	}

	private void populateDebugItems() {

		final ViewGroup debugContent = findViewById(R.id.debugContent);

		// get data set
		ArrayList<Pair<String, String>> debugItems = AppConfig.getDebugItems();
		// The full text is read once here and captured by the listener, so every later click sends
		// this same snapshot.
		final String fullDebugText = AppConfig.getDebugText();

		// add items
		for(Pair<String,String> pair : debugItems) {

			// Each pair gives one row, with first as the title and second as the subtitle.
			final View item = getLayoutInflater().inflate(R.layout.debug_item, null);
			ViewUtils.setText(item, R.id.title, pair.first, false);
			ViewUtils.setText(item, R.id.subtitle, pair.second, false);
			debugContent.addView(item);
		}

		// set action listeners
		final View buttonGrid1 = findViewById(R.id.debugOverlay_buttonGrid1);
		final View buttonGrid2 = findViewById(R.id.debugOverlay_buttonGrid2);
		final View.OnClickListener listener = makeActionListener(fullDebugText);
		buttonGrid1.findViewById(R.id.debugCopy).setOnClickListener(listener);
		buttonGrid1.findViewById(R.id.debugEmail).setOnClickListener(listener);
		buttonGrid2.findViewById(R.id.debugCopy).setOnClickListener(listener);
		buttonGrid2.findViewById(R.id.debugEmail).setOnClickListener(listener);
	}
}
