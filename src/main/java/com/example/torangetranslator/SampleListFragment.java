/*
 * Builds an editor for one sample sentence whose slots, marked "#X#" in the entity's source and
 * target templates, can be swapped for other values. onCreate inflates the layout, and
 * onCreateView, which the fragment lifecycle calls after it, parses the entity's tab-separated
 * slot data. It then shows the source sentence with one clickable span per slot and opens the
 * editor that matches slot 0's label: a time picker, a date picker, a number field, or a
 * searchable, paged key list backed by DBManager. Tapping a span resets the shared clicked flags
 * and builds the same kind of editor for that slot. Every edit writes the slot's new source value
 * into s_re, copies or translates it into t_re through the aligns pairs, redraws the title and
 * refills both of the entity's sentences.
 */
package com.example.torangetranslator;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * The lint check is suppressed because the fragment is built through a constructor that takes
 * arguments rather than a no-argument one.
 */
@SuppressLint("ValidFragment")
public class SampleListFragment extends Fragment {
	private TextView title;
	private AutoCompleteTextView completeTextView;
	/**
	 * Holds the templates, raw slot data and output sentences; the constructor supplies it and
	 * every edit handler writes back into it.
	 */
	private SampleSentenceEntityInSentencesView entity;
	private LinearLayout datalayout;
	private LinearLayout timelayout;
	private ListView mListView;
	private EditText editText;

	/**
	 * Created anew in each onCreateView and closed in onDestroyView, so the listeners may only
	 * query it while the view exists.
	 */
	private DBManager mgr;
	/** The number field's one watcher, for the number slot tapped last. */
	private TextWatcher numWatcher;

	/**
	 * Current source-side value of each slot, in the order the "#X#" markers appear in the source
	 * template.
	 */
	public ArrayList<String> s_re = new ArrayList<String>();
	private String[] s_re_raw;
	/**
	 * Target-side value per target slot, indexed through the odd entries of aligns rather than by
	 * source slot number.
	 */
	public String[] t_re;
	/**
	 * Label per slot; "TIME", "DATA" and "NUM" choose a picker or the number field, and any other
	 * label is passed to DBManager as the key category.
	 */
	public ArrayList<String> label = new ArrayList<String>();
	/**
	 * Flattened pairs: for slot loc, aligns[loc*2] is a source index and aligns[loc*2+1] the
	 * target index it feeds.
	 */
	public ArrayList<Integer> aligns = new ArrayList<Integer>();
	private SlidingMenu menu;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mgr = new DBManager(getActivity());

		// For example, "9:00@@TIME\thome@@PLACE" gives s_re ["9:00", "home"] and label ["TIME",
		// "PLACE"], with one clicked flag per slot.
		s_re_raw = entity.getSourceR().split("\t");
		for (int i = 0; i < s_re_raw.length; i++) {
			String[] str = s_re_raw[i].split("@@");
			s_re.add(i, str[0]);
			label.add(i, str[1]);
			clicked.add(0);
		}
		// Slot 0 starts selected, matching the editor opened for it below.
		clicked.set(0, 1);
		t_re = entity.getTargetR().split("\t");
		// An empty align string splits into a single empty token, so the guard leaves aligns empty
		// in that case instead of failing in parseInt.
		String[] align_str = entity.getAlign().split(" ");
		// For "0 1 1 0", aligns becomes [0, 1, 1, 0]: source slot 0 feeds target slot 1 and source
		// slot 1 feeds target slot 0.
		if (!align_str[0].equals(""))
			for (int i = 0; i < align_str.length; i++) {
				aligns.add(Integer.parseInt(align_str[i]));
			}

		// mMainView was inflated in onCreate, which runs before onCreateView, so these lookups
		// depend on that order.
		title = (TextView) mMainView.findViewById(R.id.sentence);
		title.setText(getClickableSpan());
		// Without LinkMovementMethod the ClickableSpans in the title would not receive taps.
		title.setMovementMethod(LinkMovementMethod.getInstance());

		completeTextView = (AutoCompleteTextView) mMainView
				.findViewById(R.id.autoCompleteTextView1);
		mListView = (ListView) mMainView.findViewById(R.id.keylist);
		editText = (EditText) mMainView.findViewById(R.id.editTextView1);
		datalayout = (LinearLayout) mMainView.findViewById(R.id.datalayout);
		timelayout = (LinearLayout) mMainView.findViewById(R.id.timelayout);

		// All three input widgets share the same width, taken from the constructor's int minus 60.
		completeTextView.setWidth(W - 60);
		editText.setWidth(W - 60);
		mListView.setMinimumWidth(W - 60);

		// Only slot 0's editor is prepared here; the other slots get theirs when their span is
		// tapped.
		if (label.get(0).equals("TIME")) {
			completeTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			timelayout.setVisibility(View.VISIBLE);
			TimePicker time = (TimePicker) mMainView
					.findViewById(R.id.timePicker1);
			time.setIs24HourView(true);
			time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					int loc = 0;
					// Only the minute is padded: hour 9 and minute 5 give "9:05", while the hour
					// is never padded.
					s_re.set(loc, hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
					// Time values need no lookup, so the source text is copied into the aligned
					// target slot as it is.
					t_re[aligns.get(loc * 2 + 1)] = s_re.get(aligns.get(loc
							* 2));

					title.setText(getClickableSpan());
					// The source is stored from the rendered title, so it already has every slot
					// filled in.
					entity.setSource(title.getText().toString());
					String sentence = entity.getTargetX();
					for (int i = 0; i < s_re_raw.length; i++) {
						// Each replaceFirst call fills the next "#X#" from left to right, so t_re
						// order must match the placeholder order in getTargetX(). The value is
						// quoted, so a '$' or '\' inside t_re[i] is inserted as it is.
						sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(t_re[i]));
					}
					entity.setTarget(sentence);
				}
			});
		} else if (label.get(0).equals("DATA")) {
			completeTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			datalayout.setVisibility(View.VISIBLE);
			DatePicker date = (DatePicker) mMainView
					.findViewById(R.id.datePicker1);

			// DatePicker months are zero-based: 5 opens the picker in June, and monthOfYear below
			// is stored counted from 1.
			date.init(2014, 5, 21, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					int loc = 0;
					// monthOfYear is zero-based, so June 21 is stored as "6.21".
					s_re.set(loc, (monthOfYear + 1) + "." + dayOfMonth);
					t_re[aligns.get(loc * 2 + 1)] = s_re.get(aligns.get(loc*2));

					title.setText(getClickableSpan());
					entity.setSource(title.getText().toString());
					String sentence = entity.getTargetX();
					for (int i = 0; i < s_re_raw.length; i++) {
						sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(t_re[i]));
					}
					entity.setTarget(sentence);
				}
			});
			// Relies on the picker's first child being a LinearLayout whose own first child is a
			// LinearLayout of fields; any other structure makes these casts fail.
			LinearLayout ll = (LinearLayout) date.getChildAt(0);
			LinearLayout np = (LinearLayout) ll.getChildAt(0);
			np.getChildAt(0).setVisibility(View.GONE);// hide the first field of the picker

			date.setCalendarViewShown(false);
		} else if (label.get(0).equals("NUM")) {
			completeTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);

			// Removing the previous watcher first leaves the field with a single watcher that
			// writes into the slot being edited.
			editText.removeTextChangedListener(numWatcher);
			editText.addTextChangedListener(numWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					int loc = 0;
					// onTextChanged only records the trimmed text; afterTextChanged then copies it
					// to the target and refreshes both sentences.
					s_re.set(loc, editText.getText().toString().trim());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					int loc = 0;
					// Numbers are copied without translation, like time and date values.
					t_re[aligns.get(loc * 2 + 1)] = s_re.get(aligns.get(loc
							* 2));

					title.setText(getClickableSpan());
					entity.setSource(title.getText().toString());
					String sentence = entity.getTargetX();
					for (int i = 0; i < s_re_raw.length; i++) {
						sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(t_re[i]));
					}
					entity.setTarget(sentence);
				}
			});
		} else {
			// Passing null as the limits fetches the whole category for the autocomplete adapter,
			// whose size also becomes totalnum below.
			ArrayList<String> wholedata = getData(label.get(0), null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_dropdown_item_1line,
					wholedata);
			completeTextView.setThreshold(1);// 输入1个字母后就会提示
			completeTextView.setDropDownHeight(350);
			completeTextView.setAdapter(adapter);
			completeTextView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							TextView t = (TextView) arg1;
							String src = t.getText().toString();
							int loc = 0;
							s_re.set(loc, src);
							// Unlike pickers and numbers, a chosen key is mapped to its
							// translation through the database before filling the target slot.
							t_re[aligns.get(loc * 2 + 1)] = mgr
									.queryTranslation(src);

							title.setText(getClickableSpan());
							entity.setSource(title.getText().toString());
							String sentence = entity.getTargetX();
							for (int i = 0; i < s_re_raw.length; i++) {
								sentence = sentence.replaceFirst("#X#",
										Matcher.quoteReplacement(t_re[i]));
							}
							entity.setTarget(sentence);

							// Reads the key's stored frequency, adds one and writes it back, so
							// each selection bumps the count by one.
							int fre = mgr.queryFrequence(src) + 1;
							mgr.update("recword", "fre", "src", src, fre + "");
						}
					});

			totalnum = wholedata.size();
			// The list shows only the first batch, "0,20", and more rows are appended while
			// scrolling.
			mData = getData(label.get(0), "0,20");
			count = mData.size();

			// 填充适配器
			mAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.change_key_row, mData);
			mListView.setAdapter(mAdapter);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					// When scrolling stops with the last loaded row visible, lastItem equals
					// count, so the next batch is fetched.
					if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
						// A placeholder row is shown at index count while the query runs and is
						// removed before the new rows are added.
						mData.add("正在加载....");
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(count);

						String limits;
						// With count 20 and totalnum 45 the limits are "20,40"; at count 40 they
						// become "40,45".
						if (count + 20 < totalnum) {
							limits = count + "," + (count + 20);
						} else
							limits = count + "," + (totalnum);
						ArrayList<String> newdata = mgr.queryKeys(label.get(0),
								limits);
						// The placeholder sits at index count, so removing at that index drops it
						// and leaves the loaded rows in order.
						mData.remove(count);
						mData.addAll(newdata);

						mAdapter.notifyDataSetChanged();

						// count grows with each batch and is the index the next placeholder and
						// query start from.
						count = mData.size();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Only records the position after the last visible row for the idle check
					// above.
					lastItem = firstVisibleItem + visibleItemCount;
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					int loc = 0;
					// arg2 is the tapped row's position in mData, which stays in step with the
					// adapter because the adapter wraps this same list.
					s_re.set(loc, mData.get(arg2));
					t_re[aligns.get(loc * 2 + 1)] = mgr
							.queryTranslation(mData.get(arg2));

					title.setText(getClickableSpan());
					entity.setSource(title.getText().toString());
					String sentence = entity.getTargetX();
					for (int i = 0; i < s_re_raw.length; i++) {
						sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(t_re[i]));
					}
					entity.setTarget(sentence);

					int fre = mgr.queryFrequence(mData.get(arg2)) + 1;
					mgr.update("recword", "fre", "src", mData.get(arg2), fre
							+ "");
				}
			});

		}

		Button done = (Button) mMainView.findViewById(R.id.btn_done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The database stays open for the listeners until the view is destroyed.
				menu.toggle();
			}
		});

		return mMainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the database opened in onCreateView; a later onCreateView opens a new DBManager.
		mgr.closeDB();
	}

	/**
	 * Rows shown in the paged key list; it is replaced whenever a list-backed slot is opened, and
	 * the scroll and click listeners read it.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private ArrayAdapter mAdapter;
	// 已加载的item数量
	private int count;
	// 最后可见的item所在位置
	private int lastItem;
	/**
	 * Size of the whole key category; it caps the upper bound of the last paging request.
	 */
	private int totalnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("oscartang", "SampleListFragment-->onCreate()");

		// inflater view
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated once, with attachToRoot false, and returned by every onCreateView call.
		mMainView = inflater.inflate(R.layout.change_key_list,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);

	}

	public SampleListFragment(SampleSentenceEntityInSentencesView entity,
			SlidingMenu menu, int W) {
		super();
		this.entity = entity;
		this.menu = menu;
		this.W = W;
	}

	public SampleSentenceEntityInSentencesView getEntity() {
		return entity;
	}

	/**
	 * A null limits string asks for the whole category; otherwise it is passed through to
	 * queryKeys unchanged.
	 */
	private ArrayList<String> getData(String tag, String limits) {
		return mgr.queryKeys(tag, limits);
	}

	@SuppressLint("NewApi")
	private SpannableString getClickableSpan() {
		// Holds the start of each filled slot in the final sentence, one entry per slot in slot
		// order.
		ArrayList<Integer> pos = new ArrayList<Integer>();
		String sentence = entity.getSourceX();
		for (int i = 0; i < s_re_raw.length; i++) {
			// The position is taken just before this marker is replaced and after the earlier ones
			// have been, so it is already an offset into the final text. With "#X# at #X#" and
			// values "9:05" and "home", the offsets are 0 and 8, giving spans [0,4) and [8,12).
			int p = sentence.indexOf("#X#");
			sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(s_re.get(i)));
			pos.add(p);
		}

		SpannableString spanableInfo = new SpannableString(sentence);
		// Spans are only attached when slot 0 has a non-empty value; otherwise the sentence is
		// returned as plain text.
		if (!s_re.get(0).equals("")) {
			for (int i = 0; i < s_re_raw.length; i++) {
				// Each span captures its own slot index, so its handlers edit that slot even after
				// later rebuilds.
				final int loc = i;
				int start = pos.get(loc);
				int end = start + s_re.get(loc).length();

				spanableInfo.setSpan(new ClickableSpan() {
					@SuppressLint("NewApi")
					public void onClick(View v) {

						// Clears every flag and then marks only the tapped slot, so
						// updateDrawState colours just one span as selected.
						for (int i = 0; i < clicked.size(); i++) {
							clicked.set(i, 0);
						}
						clicked.set(loc, 1);

						// Each branch hides the other editors and shows its own, since any of them
						// may have been showing for the previous slot.
						if (label.get(loc).equals("TIME")) {
							completeTextView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							datalayout.setVisibility(View.GONE);
							timelayout.setVisibility(View.VISIBLE);
							editText.setVisibility(View.GONE);

							TimePicker time = (TimePicker) mMainView
									.findViewById(R.id.timePicker1);
							time.setIs24HourView(true);
							time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

								@Override
								public void onTimeChanged(TimePicker view,
										int hourOfDay, int minute) {

									s_re.set(loc, hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
									t_re[aligns.get(loc * 2 + 1)] = s_re
											.get(aligns.get(loc * 2));

									title.setText(getClickableSpan());
									entity.setSource(title.getText().toString());
									String sentence = entity.getTargetX();
									for (int i = 0; i < s_re_raw.length; i++) {
										sentence = sentence.replaceFirst("#X#",
												Matcher.quoteReplacement(t_re[i]));
									}
									entity.setTarget(sentence);
								}
							});
						} else if (label.get(loc).equals("DATA")) {
							completeTextView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							datalayout.setVisibility(View.VISIBLE);
							timelayout.setVisibility(View.GONE);
							editText.setVisibility(View.GONE);

							final DatePicker date = (DatePicker) mMainView
									.findViewById(R.id.datePicker1);
							// Calling init again replaces the previous date listener, so only the
							// tapped slot receives date changes.
							date.init(2014, 5, 21,
									new DatePicker.OnDateChangedListener() {

										@Override
										public void onDateChanged(
												DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {

											s_re.set(loc, (monthOfYear + 1) + "."
													+ dayOfMonth);
											t_re[aligns.get(loc * 2 + 1)] = s_re
													.get(aligns.get(loc * 2));

											title.setText(getClickableSpan());
											entity.setSource(title.getText()
													.toString());
											String sentence = entity
													.getTargetX();
											for (int i = 0; i < s_re_raw.length; i++) {
												sentence = sentence
														.replaceFirst("#X#",
																Matcher.quoteReplacement(t_re[i]));
											}
											entity.setTarget(sentence);
										}
									});

							LinearLayout ll = (LinearLayout) (date
									.getChildAt(0));
							LinearLayout np = (LinearLayout) (ll.getChildAt(0));
							np.getChildAt(0).setVisibility(View.GONE);
							date.setCalendarViewShown(false);

						} else if (label.get(loc).equals("NUM")) {
							completeTextView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							timelayout.setVisibility(View.GONE);
							datalayout.setVisibility(View.GONE);
							editText.setVisibility(View.VISIBLE);
							// The field's width is set again here as well as in onCreateView.
							editText.setWidth(W - 60);
							editText.removeTextChangedListener(numWatcher);
							editText.addTextChangedListener(numWatcher = new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int arg1, int arg2, int arg3) {
									s_re.set(loc, editText.getText().toString()
											.trim());
								}

								@Override
								public void beforeTextChanged(
										CharSequence arg0, int arg1, int arg2,
										int arg3) {

								}

								@Override
								public void afterTextChanged(Editable arg0) {

									t_re[aligns.get(loc * 2 + 1)] = s_re
											.get(aligns.get(loc * 2));

									title.setText(getClickableSpan());
									entity.setSource(title.getText().toString());
									String sentence = entity.getTargetX();
									for (int i = 0; i < s_re_raw.length; i++) {
										sentence = sentence.replaceFirst("#X#",
												Matcher.quoteReplacement(t_re[i]));
									}
									entity.setTarget(sentence);
								}
							});
						} else {
							completeTextView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);
							datalayout.setVisibility(View.GONE);
							timelayout.setVisibility(View.GONE);
							editText.setVisibility(View.GONE);

							// Reloads the key category for this slot's label and resets the paging
							// state (totalnum, mData, count and adapter) for it.
							ArrayList<String> wholedata = getData(
									label.get(loc), null);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(),
									android.R.layout.simple_dropdown_item_1line,
									wholedata);
							completeTextView.setThreshold(1);// 输入1个字母后就会提示
							completeTextView.setDropDownHeight(350);
							completeTextView.setAdapter(adapter);
							completeTextView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											TextView t = (TextView) arg1;
											String src = t.getText()
													.toString();
											s_re.set(loc, src);
											t_re[aligns.get(loc * 2 + 1)] = mgr
													.queryTranslation(src);

											title.setText(getClickableSpan());
											entity.setSource(title.getText()
													.toString());
											String sentence = entity
													.getTargetX();
											for (int i = 0; i < s_re_raw.length; i++) {
												sentence = sentence
														.replaceFirst("#X#",
																Matcher.quoteReplacement(t_re[i]));
											}
											entity.setTarget(sentence);

											int fre = mgr
													.queryFrequence(src) + 1;
											mgr.update("recword", "fre", "src",
													src, fre + "");
										}
									});

							totalnum = wholedata.size();
							mData = getData(label.get(loc), "0,20");
							count = mData.size();

							// 填充适配器
							mAdapter = new ArrayAdapter<String>(getActivity(),
									R.layout.change_key_row, mData);
							mListView.setAdapter(mAdapter);
							mListView
									.setOnScrollListener(new AbsListView.OnScrollListener() {

										public void onScrollStateChanged(
												AbsListView view,
												int scrollState) {

											// Same paging as in onCreateView, but the queries use
											// this slot's label.
											if (lastItem == count
													&& scrollState == SCROLL_STATE_IDLE) {
												mData.add("正在加载....");
												mAdapter.notifyDataSetChanged();
												mListView.setSelection(count);

												String limits;
												if (count + 20 < totalnum) {
													limits = count + ","
															+ (count + 20);
												} else
													limits = count + ","
															+ (totalnum);
												ArrayList<String> newdata = mgr
														.queryKeys(
																label.get(loc),
																limits);
												// Drops the placeholder row at index count before
												// the new batch is added.
												mData.remove(count);
												mData.addAll(newdata);

												mAdapter.notifyDataSetChanged();
												count = mData.size();
											}
										}

										@Override
										public void onScroll(
												AbsListView view,
												int firstVisibleItem,
												int visibleItemCount,
												int totalItemCount) {
											lastItem = firstVisibleItem
													+ visibleItemCount;
										}
									});

							mListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {

											s_re.set(loc, mData.get(arg2));
											t_re[aligns.get(loc * 2 + 1)] = mgr
													.queryTranslation(mData
															.get(arg2));

											title.setText(getClickableSpan());
											entity.setSource(title.getText()
													.toString());
											String sentence = entity
													.getTargetX();
											for (int i = 0; i < s_re_raw.length; i++) {
												sentence = sentence
														.replaceFirst("#X#",
																Matcher.quoteReplacement(t_re[i]));
											}
											entity.setTarget(sentence);

											int fre = mgr.queryFrequence(mData
													.get(arg2)) + 1;
											mgr.update("recword", "fre", "src",
													mData.get(arg2), fre + "");
										}
									});
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// The selected slot gets the first colour and all others the second; both
						// are underlined.
						if (clicked.get(loc) == 1)
							ds.setColor(Color.parseColor("#58C400"));
						else
							ds.setColor(Color.parseColor("#0079FF"));
						ds.setUnderlineText(true);

						// Invalidating the title makes colour changes from new clicked flags
						// appear without rebuilding the spans.
						title.invalidate();
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanableInfo;
	}

	/**
	 * One flag per slot, 1 for the slot being edited and 0 for the rest; filled in onCreateView
	 * and read by every span.
	 */
	public ArrayList<Integer> clicked = new ArrayList<Integer>();
	/**
	 * Inflated in onCreate and used by onCreateView and the span handlers to find the editor
	 * widgets.
	 */
	private View mMainView;
	private int W;

}
