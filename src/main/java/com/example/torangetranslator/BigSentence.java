/*
 * Shows the intent's "Src" and "Tgt" string extras, with a blank line between them, in one padded
 * text view of size 36.
 */
package com.example.torangetranslator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a sentence and its translation in large type.
 */
public class BigSentence extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setTextSize(36);
		text.setPadding(24, 24, 24, 24);
		text.setText(getIntent().getStringExtra("Src") + "\n\n" + getIntent().getStringExtra("Tgt"));
		setContentView(text);
	}
}
