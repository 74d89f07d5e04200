/*
 * Builds one padded text view when created and fills the about string resource with this package's
 * version name.
 */
package com.example.torangetranslator;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's name, its version and what it does.
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays empty when the package lookup fails, so the text is still shown.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(getString(R.string.about, version));
		setContentView(text);
	}
}
