/*
 * Lists the sentence categories, headed by a 收藏 entry, each with an icon and a short preview of
 * its subcategory names, and opens SentencesActivity for the tapped category. The layout is
 * inflated once in onCreate and reused. Every onCreateView rebuilds the entries through initData,
 * which keeps one DBManager open until the next rebuild or onDestroy.
 */
package com.example.torangetranslator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SentencesView extends Fragment {
	private int language = 0;
	private DBManager mgr;
	
	private View mMainView;
	private List<TypeEntity> mDataArrays = new ArrayList<TypeEntity>();
	private ListView mListView;
	private SampleTypeAdapter mAdapter;
	
	/**
	 * Closes the previous manager before opening a new one, so each rebuild leaves only one
	 * DBManager open.
	 */
	private void initData() {
		if(mgr != null) mgr.closeDB();
		mgr = new DBManager(getActivity());
		// images has 14 entries against 13 names: the first 13 pair with daleis by index, and the
		// last goes to the 收藏 entry.
		int images[] = new int[]{R.drawable.item_greeting, R.drawable.item_transport, R.drawable.item_communication, R.drawable.item_shopping,
				R.drawable.item_bank, R.drawable.item_travel, R.drawable.item_food, R.drawable.item_angry, R.drawable.item_medical, 
				R.drawable.item_amuse, R.drawable.item_tool, R.drawable.item_emergency, R.drawable.item_hotel, R.drawable.item_collection}; 
		String daleis[] = new String[]{"问候", "交通", "沟通", "购物", "银行", "游览", "餐饮", "生气", "健康卫生", "娱乐", "工具", "紧急事件", "住宿"};
		
		// 视图重建时避免重复添加条目
		mDataArrays.clear();
		// The 收藏 entry comes first, so list position 0 opens that category and position i+1 opens
		// daleis[i].
		TypeEntity entity0 = new TypeEntity();
		entity0.setDalei("收藏");
		entity0.setImage(images[13]);
		entity0.setXiaoleis("查看您收藏的句子");
		mDataArrays.add(entity0);
		
		for(int i=0;i<13;i++){
			TypeEntity entity = new TypeEntity();
			entity.setDalei(daleis[i]);
			entity.setImage(images[i]);
			entity.setXiaoleis(getXiaoleis(daleis[i]));
			mDataArrays.add(entity);
		}
		
		mAdapter = new SampleTypeAdapter(getActivity(), mDataArrays);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Joins the subcategory names with tabs and, when the result is longer than 15 characters,
	 * cuts it to the first 15 plus "···", so a 20-character join keeps only its first 15; it needs
	 * the mgr opened by initData.
	 */
	private String getXiaoleis(String dalei){
		String xiaoleis = "";
		ArrayList<String> xiaoleinames = mgr.queryXiaolei(dalei);
		for(String xiaoleiname : xiaoleinames)
			xiaoleis += xiaoleiname+"\t";
		if(xiaoleis.length()>15)
			xiaoleis = xiaoleis.substring(0, 15) + "···";
		return xiaoleis;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("oscartang", "SentencesView-->onCreate()");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.sentences_layout, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("oscartang", "SentencesView-->onCreateView()");
		ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
        	parent.removeView(mMainView);
        	Log.v("oscartang", "SentencesView-->移除已存在的View");
        }
		
		mListView = (ListView)mMainView.findViewById(R.id.samplelist);
		initData();
		// Sends the category name and the language last set through setLanguage.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SentencesActivity.class);
				intent.putExtra("Name", mDataArrays.get(position).getDalei());
				intent.putExtra("Language", language);
		        getActivity().startActivity(intent);
			}
		});
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("oscartang", "SentencesView-->onDestroy()");
		// Closes the manager that initData left open.
		mgr.closeDB();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.v("oscartang", "SentencesView-->onPause()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("oscartang", "SentencesView-->onResume()");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v("oscartang", "SentencesView-->onStart()");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.v("oscartang", "SentencesView-->onStop()");
	}
	
	public void setLanguage(int language){
		this.language = language;
	}
}
