/*
 * Checks the main screen at launch. The translation page holds a single row. The phrase-book page
 * lists fourteen categories, with 收藏 first and a subcategory preview for every other category. Tab
 * taps and swipes move the pager, recolour the two tab titles and animate the cursor.
 */
package com.example.torangetranslator;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsTranslationAndPhraseBookPages() {
		MainActivity main = launch();
		ListView trans = page(main, 0).getView().findViewById(R.id.translist);
		assertEquals(1, trans.getAdapter().getCount());
		assertTrue(((TransEntity) trans.getAdapter().getItem(0)).getSource().startsWith("欢迎使用旅行翻译助手"));
		ListView types = page(main, 1).getView().findViewById(R.id.samplelist);
		assertEquals(14, types.getAdapter().getCount());
		assertEquals("收藏", ((TypeEntity) types.getAdapter().getItem(0)).getDalei());
		TypeEntity greeting = (TypeEntity) types.getAdapter().getItem(1);
		assertEquals("问候", greeting.getDalei());
		// A tab follows each subcategory name, including the last.
		assertEquals("打招呼\t告别\t", greeting.getXiaoleis());
		// Index 0, the 收藏 category, is left out of this check.
		for (int i = 1; i < 14; i++)
			assertFalse(((TypeEntity) types.getAdapter().getItem(i)).getXiaoleis().isEmpty());
	}

	@Test
	public void tabsAndSwipesChangePageColoursAndCursor() {
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		TextView text1 = (TextView) main.findViewById(R.id.text1), text2 = (TextView) main.findViewById(R.id.text2);
		text2.performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		// The selected tab turns #0079FF and the other one #8D8D8D.
		assertEquals(Color.parseColor("#0079FF"), text2.getCurrentTextColor());
		assertEquals(Color.parseColor("#8D8D8D"), text1.getCurrentTextColor());
		assertNotNull(main.findViewById(R.id.cursor).getAnimation());
		text1.performClick();
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.parseColor("#0079FF"), text1.getCurrentTextColor());
		// Moving the pager directly recolours the tabs the same way a tap does.
		pager.setCurrentItem(1);
		idle();
		assertEquals(Color.parseColor("#0079FF"), text2.getCurrentTextColor());
		assertEquals(Color.parseColor("#8D8D8D"), text1.getCurrentTextColor());
	}
}
