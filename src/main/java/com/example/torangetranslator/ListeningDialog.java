/*
 * A dialog titled for speech input whose setters update views of the listening_dialog layout by
 * id. These setters work only once the constructor has set that layout, and prepare connects the
 * stop button's click.
 */
package com.example.torangetranslator;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a dictation session: its status line, the input level, whether it records, and a stop
 * button.
 */
public class ListeningDialog extends Dialog {

	public ListeningDialog(Context context) {
		super(context);
		setTitle("语音输入");
		setContentView(R.layout.listening_dialog);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.status)).setText(text);
	}

	public void setLevel(String level) {
		((TextView) findViewById(R.id.level)).setText(level);
	}

	public void setRecording(boolean recording) {
		findViewById(R.id.recording).setVisibility(recording ? View.VISIBLE : View.GONE);
	}

	public void setStoppable(boolean stoppable) {
		// Disabling keeps the listener from prepare in place and only stops taps from reaching it.
		findViewById(R.id.btn_stop).setEnabled(stoppable);
	}

	public void prepare(View.OnClickListener stopListener) {
		findViewById(R.id.btn_stop).setOnClickListener(stopListener);
	}
}
