/*
 * Adapts a list of translation entities to rows of the trans_row layout. Each row's background,
 * texts and the visibility of three widgets come from its entity, and recycled views are reused.
 * One speech synthesizer, made at construction, is shared by all rows. A speaker tap starts
 * speaking that row's target, with the adapter itself as the listener, and its callbacks do
 * nothing.
 */
package com.example.torangetranslator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.util.List;

/**
 * The rows of the translation page; the speaker button of a row speaks its target.
 */
public class DataAdapter extends BaseAdapter implements SynthesizerListener {
	/**
	 * This is the caller's list itself, so changes to it appear after the adapter is told its data
	 * changed.
	 */
	private final List<TransEntity> mDataArrays;
	private final LayoutInflater mInflater;
	private final SpeechSynthesizer mSpeechSynthesizer;

	public DataAdapter(Context context, List<TransEntity> data) {
		mDataArrays = data;
		mInflater = LayoutInflater.from(context);
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context);
	}

	public int getCount() {
		return mDataArrays.size();
	}

	public Object getItem(int position) {
		return mDataArrays.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow its entity when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final TransEntity entity = mDataArrays.get(position);
		// Recycled rows are fully rebound below, since a recycled view still holds an earlier
		// entity's values.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.trans_row, parent, false);
		convertView.setBackgroundResource(entity.getBackground());
		TextView source = (TextView) convertView.findViewById(R.id.source);
		source.setText(entity.getSource());
		// A null source hides its line instead of showing an empty one.
		source.setVisibility(entity.getSource() == null ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.target)).setText(entity.getTarget());
		((ProgressBar) convertView.findViewById(R.id.pb)).setVisibility(entity.getPbVisibility());
		convertView.findViewById(R.id.d).setVisibility(entity.getdVisibility());
		ImageButton sb = (ImageButton) convertView.findViewById(R.id.sb);
		sb.setVisibility(entity.getsbVisibility());
		// A new listener is set at each bind, so a tap speaks the entity now shown, not the one
		// the view was first made for.
		sb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSpeechSynthesizer.startSpeaking(entity.getTarget(), DataAdapter.this);
			}
		});
		return convertView;
	}

	/**
	 * These synthesizer callbacks are empty, so nothing in a row shows speech progress or errors.
	 */
	public void onSpeakBegin() {}
	public void onSpeakProgress(int percent, int beginPos, int endPos) {}
	public void onSpeakPaused() {}
	public void onSpeakResumed() {}
	public void onCompleted(SpeechError error) {}
	public void onBufferProgress(int progress, int beginPos, int endPos, String spellInfo) {}
}
