/*
 * Checks that JSON reading gives empty values for a missing key, a missing or empty sentence array
 * and non-JSON text, and that recognizer words are joined from their first candidates only.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonToolsTest extends AppTest {
	private final JsonTools json = new JsonTools();

	@Test
	public void missingKeysAndBrokenAnswersGiveEmptyValues() {
		assertEquals("hello", json.getValuebyKey("{\"translation\":\"hello\"}", "translation"));
		assertEquals("", json.getValuebyKey("{\"other\":\"hello\"}", "translation"));
		assertEquals("", json.getValuebyKey("<html>", "translation"));
		assertTrue(json.getSampelSentences("{\"translation\":\"hello\"}").isEmpty());
		assertTrue(json.getSampelSentences("{\"sentences\":[]}").isEmpty());
		assertTrue(json.getSampelSentences("<html>").isEmpty());
		TransEntity sentence = json.getSampelSentences("{\"sentences\":[{\"source\":\"你好\",\"target\":\"hello\"}]}").get(0);
		assertEquals("你好", sentence.getSource());
		assertEquals("hello", sentence.getTarget());
	}

	@Test
	public void recognizerResultJoinsTheFirstCandidates() {
		// The second candidate 泥 is dropped, so only 你 and 好 are joined.
		assertEquals("你好", JsonTools.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"你\"},{\"w\":\"泥\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"));
		// An empty word array gives an empty string, not an error.
		assertEquals("", JsonTools.parseIatResult("{\"ws\":[]}"));
	}
}
