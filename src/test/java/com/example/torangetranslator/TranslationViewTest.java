package com.example.torangetranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TranslationViewTest extends AppTest {

	static ListView rows(MainActivity main) {
		return (ListView) page(main, 0).getView().findViewById(R.id.translist);
	}

	static TransEntity row(MainActivity main, int position) {
		return (TransEntity) rows(main).getAdapter().getItem(position);
	}

	/** Types the text in write mode, presses 翻译 and waits for the answer in the last row. */
	static TransEntity translate(MainActivity main, String text) throws InterruptedException {
		((EditText) main.findViewById(R.id.text_sentence)).setText(text);
		main.findViewById(R.id.btn_translate).performClick();
		final TransEntity last = row(main, rows(main).getCount() - 1);
		waitFor(() -> last.getTarget() != null, 30);
		return last;
	}

	MainActivity writeMode() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn_write).performClick();
		return main;
	}

	static View laidOutRow(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 720, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void longPress(MainActivity main, int position) {
		laidOutRow(rows(main), position).performLongClick();
		idle();
	}

	@Test
	public void typedTextIsTranslatedByTheServer() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		Button translate = (Button) main.findViewById(R.id.btn_translate);
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_sentence).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_startDictation).getVisibility());
		assertEquals("取消", translate.getText().toString());
		assertEquals("I want to go to the train station", translate(main, "我想去火车站").getTarget());
		assertEquals("thank you", translate(main, "谢谢").getTarget());
		assertEquals(3, rows(main).getCount());
		((EditText) main.findViewById(R.id.text_sentence)).setText("  ");
		assertEquals("取消", translate.getText().toString());
		translate.performClick();
		assertEquals(3, rows(main).getCount());
		main.findViewById(R.id.btn_write).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_startDictation).getVisibility());
		assertEquals(View.INVISIBLE, translate.getVisibility());
	}

	@Test
	public void eachAnswerGoesToTheRowThatAskedForIt() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		((EditText) main.findViewById(R.id.text_sentence)).setText("火车站");
		main.findViewById(R.id.btn_translate).performClick();
		TransEntity first = row(main, 1);
		assertEquals("thank you", translate(main, "谢谢").getTarget());
		waitFor(() -> first.getTarget() != null, 30);
		assertEquals("the train station", first.getTarget());
		rows(main).performItemClick(null, 1, 1);
		assertEquals("火车站在哪里？", row(main, 3).getSource());
	}

	@Test
	public void aRecreatedScreenStillShowsTranslations() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		idle();
		main.findViewById(R.id.btn_write).performClick();
		assertEquals("thank you", translate(main, "谢谢").getTarget());
		assertEquals(2, rows(main).getCount());
	}

	@Test
	public void noAnswerFromTheServerSaysTimeout() throws Exception {
		assertEquals("网络连接超时", translate(writeMode(), "你好").getTarget());
	}

	@Test
	public void chosenLanguageIsAskedForAndOnlyEnglishHasTheSpeaker() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		assertEquals(View.VISIBLE, translate(main, "你好").getsbVisibility());
		main.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		TransEntity ja = translate(main, "你好");
		assertEquals("こんにちは", ja.getTarget());
		assertEquals(View.GONE, ja.getsbVisibility());
		rows(main).performItemClick(null, 2, 2);
		assertEquals("こんにちは、はじめまして。", row(main, 4).getTarget());
		assertEquals(View.GONE, row(main, 4).getsbVisibility());
	}

	@Test
	public void tappingARowShowsItsSampleSentences() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		translate(main, "火车站");
		translate(main, "晚安");
		ListView list = rows(main);
		list.performItemClick(null, 1, 1);
		assertEquals(" 例句", row(main, 2).getTarget());
		assertEquals("火车站在哪里？", row(main, 3).getSource());
		assertEquals("Where is the train station?", row(main, 3).getTarget());
		assertEquals("晚安", row(main, 4).getSource());
		list.performItemClick(null, 4, 4);
		assertEquals(5, list.getCount());
		assertEquals(" 无", row(main, 4).getTarget());
		list.performItemClick(null, 2, 2);
		assertEquals(3, list.getCount());
	}

	@Test
	public void rowMenuDeletesEnlargesAndCollects() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		translate(main, "你好");
		translate(main, "谢谢");
		longPress(main, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, rows(main).getCount());
		longPress(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(BigSentence.class.getName(), big.getComponent().getClassName());
		assertEquals("你好", big.getStringExtra("Src"));
		assertEquals("hello", big.getStringExtra("Tgt"));
		longPress(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		((ListView) page(main, 1).getView().findViewById(R.id.samplelist)).performItemClick(null, 0, 0);
		SentencesActivity collected = Robolectric.buildActivity(SentencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		ListView list = (ListView) page(collected, 0).getView().findViewById(R.id.samplelist);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("    你好", ((TextView) first.findViewById(R.id.source)).getText().toString());
		assertEquals("    hello", ((TextView) first.findViewById(R.id.target)).getText().toString());
	}

	@Test
	public void speakerButtonSpeaksTheTarget() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = writeMode();
		translate(main, "谢谢");
		laidOutRow(rows(main), 1).findViewById(R.id.sb).performClick();
		idle();
		assertEquals("thank you", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
	}
}
