/*
 * Shows one padded line of text, the app's name and version, as the whole screen.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.free.cooking.recipes.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		// The version is empty when the package info can't be read, leaving the name and a
		// trailing space.
		text.setText(getString(R.string.app_name) + " " + ((ApplicationContext) getApplicationContext()).getAppVersion());
		setContentView(text);
	}
}
