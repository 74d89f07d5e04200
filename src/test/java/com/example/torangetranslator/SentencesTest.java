package com.example.torangetranslator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SentencesTest extends AppTest {

	static SentencesActivity open(String name, int language) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentencesActivity.class);
		intent.putExtra("Name", name).putExtra("Language", language);
		SentencesActivity activity = Robolectric.buildActivity(SentencesActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static ListView list(SentencesActivity activity, int page) {
		return (ListView) page(activity, page).getView().findViewById(R.id.samplelist);
	}

	static SampleSentenceEntityInSentencesView sentence(ListView list, int position) {
		return (SampleSentenceEntityInSentencesView) list.getAdapter().getItem(position);
	}

	static void press(ListView list, int position, int button) {
		TranslationViewTest.laidOutRow(list, position).findViewById(button).performClick();
		idle();
	}

	@Test
	public void categoryOpensItsSubcategoriesInTheChosenLanguage() {
		MainActivity main = launch();
		main.getSupportActionBar().setSelectedNavigationItem(1);
		((ListView) page(main, 1).getView().findViewById(R.id.samplelist)).performItemClick(null, 1, 1);
		SentencesActivity activity = Robolectric.buildActivity(SentencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("问候", activity.getTitle().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("打招呼", pager.getAdapter().getPageTitle(0));
		assertEquals("告别", pager.getAdapter().getPageTitle(1));
		assertEquals("こんにちは！", sentence(list(activity, 0), 0).getTarget());
		assertEquals("さようなら！", sentence(list(activity, 1), 0).getTarget());
		assertEquals(1, list(activity, 1).getCount());
	}

	@Test
	public void tappingRowsExpandsOneAtATimeAndSlotsShowBlueUnderlined() {
		ListView list = list(open("交通", 0), 0);
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, sentence(list, 0).getVisibility());
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, sentence(list, 0).getVisibility());
		assertEquals(View.VISIBLE, TranslationViewTest.laidOutRow(list, 1).findViewById(R.id.layout1).getVisibility());
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, sentence(list, 1).getVisibility());
		Spanned source = (Spanned) ((TextView) TranslationViewTest.laidOutRow(list, 1).findViewById(R.id.source)).getText();
		String text = source.toString();
		assertEquals("    从机场到酒店要多久？", text);
		ForegroundColorSpan[] blue = source.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, blue.length);
		assertEquals("酒店", text.substring(source.getSpanStart(blue[1]), source.getSpanEnd(blue[1])));
		assertEquals(2, source.getSpans(0, text.length(), UnderlineSpan.class).length);
	}

	@Test
	public void playAnimatesUntilTheSynthesizerCompletes() {
		ListView list = list(open("问候", 0), 0);
		list.performItemClick(null, 0, 0);
		View play = TranslationViewTest.laidOutRow(list, 0).findViewById(R.id.btn_play);
		play.performClick();
		assertTrue(((AnimationDrawable) play.getBackground()).isRunning());
		idle();
		assertEquals(R.drawable.speaker_play, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void bigOpensTheSentence() {
		SentencesActivity activity = open("问候", 0);
		press(list(activity, 0), 1, R.id.btn_big);
		Intent big = shadowOf(activity).getNextStartedActivity();
		assertEquals(BigSentence.class.getName(), big.getComponent().getClassName());
		assertEquals("很高兴认识你。", big.getStringExtra("Src"));
		assertEquals("Nice to meet you.", big.getStringExtra("Tgt"));
	}

	@Test
	public void collectedSentencesShowInCollectionUntilUncollected() {
		ListView list = list(open("问候", 0), 0);
		press(list, 0, R.id.btn_collect);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect_down, shadowOf(TranslationViewTest.laidOutRow(list, 0).findViewById(R.id.btn_collect).getBackground()).getCreatedFromResId());
		press(list, 1, R.id.btn_collect);
		assertEquals(1, sentence(list(open("问候", 0), 0), 1).isCollected);
		ListView collection = list(open("收藏", 0), 0);
		assertEquals(2, collection.getCount());
		press(collection, 0, R.id.btn_collect);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collection.getCount());
		List<SampleSentenceEntityInSentencesView> stored = new DBManager(RuntimeEnvironment.getApplication()).queryLijus("收藏", 0);
		assertEquals(1, stored.size());
		assertEquals("Nice to meet you.", stored.get(0).getTarget());
		assertEquals(0, sentence(list(open("问候", 0), 0), 0).isCollected);
	}
}
