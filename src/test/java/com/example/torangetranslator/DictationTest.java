/*
 * Drives speech input through the main activity, with the heard text placed in the speech.input
 * system property and cleared after each test. dictate sets that property, presses the dictation
 * button and idles. translated advances the main looper by one second, then waits up to thirty
 * seconds for the last translation row to get a target. The tests cover a translated utterance, a
 * session that follows an error, and what happens when nothing is heard.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class DictationTest extends AppTest {

	@After
	public void silence() {
		System.clearProperty("speech.input");
	}

	static void dictate(MainActivity main, String heard) {
		System.setProperty("speech.input", heard);
		main.findViewById(R.id.btn_startDictation).performClick();
		idle();
	}

	/** Lets the speech end and waits for the translation of what was heard. */
	static TransEntity translated(MainActivity main) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The row is taken before waiting, so the row just added by the dictation is the one
		// watched.
		TransEntity last = TranslationViewTest.row(main, TranslationViewTest.rows(main).getCount() - 1);
		waitFor(() -> last.getTarget() != null, 30);
		return last;
	}

	@Test
	public void spokenTextIsTranslated() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = launch();
		dictate(main, "我想去火车站");
		ListeningDialog dialog = (ListeningDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Recording...", ((TextView) dialog.findViewById(R.id.status)).getText().toString());
		TransEntity row = translated(main);
		assertFalse(dialog.isShowing());
		assertEquals("我想去火车站", ((EditText) main.findViewById(R.id.text_sentence)).getText().toString());
		assertEquals("我想去火车站", row.getSource());
		assertEquals("I want to go to the train station", row.getTarget());
		dictate(main, "谢谢");
		TransEntity second = translated(main);
		assertEquals("谢谢", second.getSource());
		assertEquals("thank you", second.getTarget());
	}

	@Test
	public void anErrorAfterPartResultsLeavesThemOutOfTheNextSession() throws Exception {
		startServer("stubs/server/version.json");
		MainActivity main = launch();
		// A partial result followed by an error must not carry its text into the next session.
		main.mRecoListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"我想\"}]}]}"), false);
		main.mRecoListener.onError(new SpeechError("网络错误"));
		dictate(main, "谢谢");
		assertEquals("谢谢", translated(main).getSource());
	}

	@Test
	public void nothingHeardAddsTheErrorRow() throws Exception {
		MainActivity main = launch();
		dictate(main, "");
		TransEntity row = TranslationViewTest.row(main, 1);
		// Status 4 marks the error row, which has a message as its source and no target; no server
		// is started for this test.
		assertEquals(4, row.status);
		assertTrue(row.getSource().contains("no speech"));
		assertNull(row.getTarget());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
