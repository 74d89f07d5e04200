/*
 * Tests the sentence editor that opens in the sliding menu. Picking a keyword fills a slot, raises
 * that keyword's frequency and is saved to the database on done. Scrolling to the end loads more
 * keywords. Time, date and number slots take their own inputs, and tapping a slot in the title
 * moves input to it. The helpers open a row's editor, lay out its keyword list, read the title and
 * press done.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class EditSentenceTest extends AppTest {

	/** Taps the row, presses its edit button and returns the editor in the sliding menu. */
	static SampleListFragment edit(SentencesActivity activity, int position) {
		ListView list = SentencesTest.list(activity, 0);
		list.performItemClick(null, position, position);
		SentencesTest.press(list, position, R.id.btn_edit);
		return (SampleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	static ListView keys(SampleListFragment editor) {
		ListView keys = (ListView) editor.getView().findViewById(R.id.keylist);
		// Lays the list out at a fixed 540 by 8000 size, because a list in a test has no size
		// until it is measured and laid out.
		keys.measure(0, 0);
		keys.layout(0, 0, 540, 8000);
		return keys;
	}

	static String title(SampleListFragment editor) {
		return ((TextView) editor.getView().findViewById(R.id.sentence)).getText().toString();
	}

	static void done(SampleListFragment editor) {
		editor.getView().findViewById(R.id.btn_done).performClick();
		idle();
	}

	@Test
	public void choosingKeywordsFillsTheSlotAndIsWrittenBack() {
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication());
		SentencesActivity activity = SentencesTest.open("交通", 0);
		SampleListFragment editor = edit(activity, 0);
		assertEquals(View.VISIBLE, editor.getView().getVisibility());
		ListView keys = keys(editor);
		// The first page holds 20 keywords, the most frequent first.
		assertEquals(20, keys.getCount());
		assertEquals("火车站", keys.getItemAtPosition(0));
		int fre = mgr.queryFrequence("机场");
		keys.performItemClick(null, 1, 1);
		assertEquals("请问机场怎么走？", title(editor));
		assertEquals("Excuse me, how do I get to the airport?", editor.getEntity().getTarget());
		// Choosing a keyword raises its frequency in recword by exactly one.
		assertEquals(fre + 1, mgr.queryFrequence("机场"));
		keys.performItemClick(null, 2, 2);
		assertEquals("请问酒店怎么走？", editor.getEntity().getSource());
		assertEquals("Excuse me, how do I get to the hotel?", editor.getEntity().getTarget());
		// done writes the edited sentence back, so reopening the category shows it with the slot
		// record 酒店@@PLACE.
		done(editor);
		ListView reopened = SentencesTest.list(SentencesTest.open("交通", 0), 0);
		assertEquals("请问酒店怎么走？", SentencesTest.sentence(reopened, 0).getSource());
		assertEquals("酒店@@PLACE", SentencesTest.sentence(reopened, 0).getSourceR());
		assertEquals("Excuse me, how do I get to the hotel?", SentencesTest.sentence(reopened, 0).getTarget());
		// The list row shows the source after four leading spaces.
		assertEquals("    请问酒店怎么走？", ((TextView) TranslationViewTest.laidOutRow(reopened, 0).findViewById(R.id.source)).getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextKeywords() {
		ListView keys = keys(edit(SentencesTest.open("交通", 0), 0));
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(keys, "mOnScrollListener");
		// Reports rows 0 to 19 visible out of 20 and then an idle state, which is the end-of-list
		// case that loads the next page.
		scroll.onScroll(keys, 0, 20, 20);
		scroll.onScrollStateChanged(keys, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Five more keywords arrive, giving 25 rows.
		assertEquals(25, keys.getCount());
		assertEquals("寺庙", keys.getItemAtPosition(24));
	}

	@Test
	public void timeDateAndNumberSlotsTakeTheirInput() {
		SentencesActivity tools = SentencesTest.open("工具", 0);
		SampleListFragment editor = edit(tools, 0);
		TimePicker time = (TimePicker) editor.getView().findViewById(R.id.timePicker1);
		assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.timelayout).getVisibility());
		assertEquals(View.GONE, editor.getView().findViewById(R.id.keylist).getVisibility());
		time.setHour(9);
		time.setMinute(45);
		// Minutes are padded to two digits and hours are not, giving 9:45 here and 9:05 below.
		assertEquals("请在9:45叫醒我。", title(editor));
		assertEquals("Please wake me up at 9:45.", editor.getEntity().getTarget());
		time.setMinute(5);
		assertEquals("请在9:05叫醒我。", title(editor));
		done(editor);
		editor = edit(tools, 1);
		assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.datalayout).getVisibility());
		((DatePicker) editor.getView().findViewById(R.id.datePicker1)).updateDate(2014, 6, 1);
		// The picker's month 6 is zero-based, so the slot reads 7.1.
		assertEquals("我7.1退房。", title(editor));
		assertEquals("I will check out on 7.1.", editor.getEntity().getTarget());
		editor = edit(SentencesTest.open("银行", 0), 0);
		EditText number = (EditText) editor.getView().findViewById(R.id.editTextView1);
		assertEquals(View.VISIBLE, number.getVisibility());
		// A number slot takes the edit text's content as typed.
		number.setText("3");
		assertEquals("我想换3元。", title(editor));
		assertEquals("I would like to exchange 3 yuan.", editor.getEntity().getTarget());
	}

	@Test
	public void tappingTheSecondSlotSwitchesTheInputToIt() {
		SampleListFragment editor = edit(SentencesTest.open("交通", 0), 1);
		Spanned title = (Spanned) ((TextView) editor.getView().findViewById(R.id.sentence)).getText();
		ClickableSpan[] slots = title.getSpans(0, title.length(), ClickableSpan.class);
		// This sentence has two slots, and each is a clickable span in the title.
		assertEquals(2, slots.length);
		slots[1].onClick(editor.getView().findViewById(R.id.sentence));
		// The keyword at position 3 fills the second slot, and the first slot keeps 机场.
		keys(editor).performItemClick(null, 3, 3);
		assertEquals("从机场到博物馆要多久？", title(editor));
		assertEquals("How long does it take from the airport to the museum?", editor.getEntity().getTarget());
	}
}
