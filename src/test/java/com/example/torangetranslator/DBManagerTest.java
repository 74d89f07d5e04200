/*
 * Checks keyword paging, frequency ordering and translation lookup, and that delete needs every
 * given column to match, against the database built from the raw SQL.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.ArrayList;

public class DBManagerTest extends AppTest {
	private final DBManager mgr = new DBManager(RuntimeEnvironment.getApplication());

	@Test
	public void keysComeByFrequencyAndPageByTheirLimit() {
		ArrayList<String> all = mgr.queryKeys("PLACE", null);
		assertTrue(all.size() > 20);
		assertEquals(all.subList(0, 20), mgr.queryKeys("PLACE", "0,20"));
		assertEquals(all.subList(5, 10), mgr.queryKeys("PLACE", "5,10"));
		// An end past the last row gives only the rows that exist, here index 20 onwards.
		assertEquals(all.subList(20, all.size()), mgr.queryKeys("PLACE", "20,40"));
		String last = all.get(all.size() - 1);
		// Setting the last keyword one above the current top frequency moves it to the front.
		mgr.update("recword", "fre", "src", last, (mgr.queryFrequence(all.get(0)) + 1) + "");
		assertEquals(last, mgr.queryKeys("PLACE", "0,1").get(0));
		assertEquals("the airport", mgr.queryTranslation("机场"));
	}

	@Test
	public void deleteRemovesOnlyRowsMatchingEveryPair() {
		mgr.addLiju("甲", "A", "收藏", 0, 1, "甲", "", "", "", "");
		mgr.addLiju("乙", "A", "告别", 0, 0, "乙", "", "", "", "");
		mgr.delete("liju", new String[] { "tgt", "xiaolei_key" }, new String[] { "A", "收藏" });
		assertTrue(mgr.queryLijus("收藏", 0).isEmpty());
		// Index 1, because the added row follows an earlier row of that subcategory in _id order.
		assertEquals("乙", mgr.queryLijus("告别", 0).get(1).getSource());
	}
}
