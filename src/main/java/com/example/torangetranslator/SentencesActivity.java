/*
 * Reads the category name and language from the intent and loads that category's subcategory names
 * once from the database. These names back a view pager. Each page is a new sentences fragment
 * given its subcategory, the category name and the language. The page count and the titles come
 * from the same list.
 */
package com.example.torangetranslator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

/**
 * One category of the phrase book: a page for each subcategory, listing its sentences in the
 * chosen language.
 */
public class SentencesActivity extends SherlockFragmentActivity {
	/**
	 * Assigned in onCreate before the pager adapter is set, so the adapter never reads it before
	 * it is filled.
	 */
	private ArrayList<String> xiaoleis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentences);
		final String name = getIntent().getStringExtra("Name");
		// Defaults to 0 when the intent carries no language.
		final int language = getIntent().getIntExtra("Language", 0);
		setTitle(name);
		DBManager mgr = new DBManager(this);
		xiaoleis = mgr.queryXiaolei(name);
		mgr.closeDB();

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				SentencesFragment fragment = new SentencesFragment();
				fragment.setTitle(xiaoleis.get(position), name);
				fragment.setLanguage(language);
				return fragment;
			}

			@Override
			public int getCount() {
				return xiaoleis.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return xiaoleis.get(position);
			}
		});
	}
}
