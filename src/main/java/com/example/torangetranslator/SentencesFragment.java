/*
 * Shows the sample sentences of one category as an expandable list, where each row can be edited,
 * read aloud, enlarged or marked as a favorite. setTitle and setLanguage must run before onCreate,
 * because onCreate queries the rows from the local database once, inflates the layout and wires up
 * the list; onCreateView then returns that same view each time. SampleAdapter draws each row,
 * filling the placeholders in the source text with highlighted words, and its click handlers write
 * changes through DBManager and back into the shared Lijus list. The fragment itself is the speech
 * listener, so playback ends in onCompleted, which resets the button stored in im.
 */
package com.example.torangetranslator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class SentencesFragment extends Fragment implements SynthesizerListener {
	/**
	 * xiaoleiName selects which rows onCreate loads, and daleiName decides whether uncollecting a
	 * row also drops it from the list.
	 */
	private String xiaoleiName;
	private String daleiName;
	private int language = 0;
	private DBManager mgr;
	private View mMainView;
	private ListView mListView;
	private SampleAdapter mAdapter;
	
	/**
	 * These rows back the adapter; the query in onCreate replaces the whole list, and the click
	 * handlers then change it in place, calling notifyDataSetChanged after each change.
	 */
	private ArrayList<SampleSentenceEntityInSentencesView> Lijus = new ArrayList<SampleSentenceEntityInSentencesView>();
	
	private int pos;
	
	private Context mContext;
	// 在线合成对象
	private  SpeechSynthesizer mSpeechSynthesizer;
	
	private ImageView im;// 朗读音频 image对象
	/**
	 * Screen width in pixels; the edit menu takes three quarters of it, so 1080 gives 810.
	 */
	private int screenW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("oscartang", "SentencesFragment-->onCreate()");
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		mgr = new DBManager(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated once here, not in onCreateView, so the same view and list survive
		// when the fragment's view is recreated.
		mMainView = inflater.inflate(R.layout.sentences_layout_3, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		
		// Uses the values stored by setTitle and setLanguage; if those are called later, the
		// loaded rows do not change.
		Lijus = mgr.queryLijus(xiaoleiName,language);		// 本地查找句子条目
		mgr.closeDB();
		
		mListView = (ListView)mMainView.findViewById(R.id.samplelist);
		// Building the adapter also stores the context and creates the speech synthesizer, so both
		// exist before any play click.
		mAdapter = new SampleAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pos = position;
				// Works as an accordion: opening a collapsed row first collapses every row, so at
				// most one detail layout shows, and clicking the open row closes it.
				if(Lijus.get(position).getVisibility()==View.GONE){
					for(SampleSentenceEntityInSentencesView liju : Lijus)
						liju.setVisibility(View.GONE);
					Lijus.get(position).setVisibility(View.VISIBLE);
				}
				else Lijus.get(position).setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				// Keeps the clicked row in view after the refresh changes the row heights.
				mListView.setSelection(position);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		Log.v("oscartang", "SentencesFragment-->onCreateView()");
		// A view can only have one parent; returning mMainView while still attached to a previous
		// container would throw, so it is taken out of the old parent first.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
        	parent.removeView(mMainView);
        	Log.v("oscartang", "SentencesFragment-->移除已存在的View");
        }
		return mMainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSpeechSynthesizer.stopSpeaking();
		Log.v("oscartang", "SentencesFragment-->onDestroy()");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.v("oscartang", "SentencesFragment-->onPause()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("oscartang", "SentencesFragment-->onResume()");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v("oscartang", "SentencesFragment-->onStart()");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.v("oscartang", "SentencesFragment-->onStop()");
	}
	
	/**
	 * Must be called before onCreate, because the query there reads xiaoleiName.
	 */
	public void setTitle(String xiaoleiname, String daleiname){
		xiaoleiName = xiaoleiname;
		daleiName = daleiname;
	}
	
	public void setLanguage(int language){
		this.language = language;
	}
	
	
	/**
	 * While speech is playing this returns false and does nothing, so a second play click is
	 * ignored; otherwise it sets fixed voice, speed, volume and pitch, starts speaking tgt with
	 * this fragment as listener, and returns true.
	 */
	private boolean synthetizeInSilence(String tgt) {
		if(mSpeechSynthesizer.isSpeaking()==false){
			// 1.创建SpeechSynthesizer对象
			if(mSpeechSynthesizer == null)
				mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext);						
			// 2.合成参数设置
			mSpeechSynthesizer.setParameter("voice_name", "vimary");// 设置发音人
			mSpeechSynthesizer.setParameter("speed", "50");// 设置语速
			mSpeechSynthesizer.setParameter("volume", "50");// 设置音量
			mSpeechSynthesizer.setParameter("pitch", "50");// 设置语调
			// 3.开始合成
			mSpeechSynthesizer.startSpeaking(tgt, this);
			return true;
		}else return false;
	}
	
	@Override
	public void onSpeakBegin() {}
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {}
	@Override
	public void onSpeakPaused() {}
	@Override
	public void onSpeakResumed() {}
	@Override
	public void onCompleted(SpeechError error) {
		// Stops the animation on the button saved by the last successful play click: the animation
		// resource is set again to reach its AnimationDrawable and stop it, then the static play
		// icon replaces it.
		mSpeechSynthesizer.stopSpeaking();
		im.setBackgroundResource(R.anim.speaker_animation);
		AnimationDrawable anim = (AnimationDrawable) im
				.getBackground();
		anim.stop();
		im.setBackgroundResource(R.drawable.speaker_play);
	}
	@Override
	public void onBufferProgress(int progress, int beginPos, int endPos,
			String spellInfo) {}

	
	/**
	 * getView attaches fresh click listeners on every call, bound to that row's entity and
	 * position, so a recycled view never acts on an earlier row.
	 */
	public class SampleAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private SlidingMenu menu;
		
		public SampleAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
			mContext = context;
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext);
		}
		
		public int getCount() {
			return Lijus.size();
		}

		public Object getItem(int position) {
			return Lijus.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final SampleSentenceEntityInSentencesView entity = Lijus.get(position);
			final ViewHolder holder;
			// Child views are looked up only when a row view is first inflated; a recycled view
			// carries its holder in the tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.samplesentence_layout1, null);
				holder.source = (TextView)convertView.findViewById(R.id.source);
				holder.target = (TextView)convertView.findViewById(R.id.target);
				holder.layout = (LinearLayout)convertView.findViewById(R.id.layout1);
				holder.edit = (ImageButton)convertView.findViewById(R.id.btn_edit);
				holder.play = (ImageButton)convertView.findViewById(R.id.btn_play);
				holder.big = (ImageButton)convertView.findViewById(R.id.btn_big);
				holder.collect = (ImageButton)convertView.findViewById(R.id.btn_collect);
				convertView.setTag(holder);
			}
			else holder = (ViewHolder)convertView.getTag();
			// Each tab-separated entry of getSourceR has the form word@@label, and only the word
			// part is shown.
			String[] s_re = entity.getSourceR().split("\t");
			ArrayList<Integer> loc = new ArrayList<Integer>();
			String sentence = "    "+entity.getSourceX();
			int index;
			for(int i=0;i<s_re.length;i++){
				index = sentence.indexOf("#X#");
				// quoteReplacement keeps $ and backslash in the word literal instead of reading
				// them as group references.
				sentence = sentence.replaceFirst("#X#", Matcher.quoteReplacement(s_re[i].split("@@")[0]));
				loc.add(index);
			}
			SpannableString spanableInfo = new SpannableString(sentence);
			// An empty getSourceR splits into one empty entry, so the loop above replaces the
			// first placeholder with nothing and this check skips highlighting.
			if(!s_re[0].equals("")){
				for (int i = 0; i < s_re.length; i++) {
					int start = loc.get(i);
					int end = start + s_re[i].split("@@")[0].length();
					spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#0079FF")), start, end,
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				        //给那一段字符串加上下划线  
					spanableInfo.setSpan(new UnderlineSpan(), start, end,  
					        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.source.setText(spanableInfo);
			holder.target.setText("    "+entity.getTarget());
			// Expansion state lives in the entity, not the view, so a recycled row shows its own
			// state.
			holder.layout.setVisibility(entity.getVisibility());
			// Only the values 1 (collected) and 0 set an icon.
			if(entity.isCollected==1)
				holder.collect.setBackgroundResource(R.drawable.collect_down);
			else if(entity.isCollected==0)
				holder.collect.setBackgroundResource(R.drawable.collect_up);
			
			// The edit button appears only when the sentence has at least one placeholder.
			if(entity.getSourceX().indexOf("#X#")==-1)
				holder.edit.setVisibility(View.GONE);
			else{
				holder.edit.setVisibility(View.VISIBLE);
				holder.edit.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {	
						// Opens a right-side sliding menu three quarters of the screen wide,
						// holding a SampleListFragment for this entity; the database write-back
						// waits until the menu closes.
						menu = new SlidingMenu(getActivity());
						menu.setMode(SlidingMenu.RIGHT);
						// 设置触摸屏幕的模式
						menu.setTouchModeAbove(2);
						menu.setShadowWidthRes(R.dimen.shadow_width);
						menu.setShadowDrawable(R.drawable.shadow);
				 
						// 设置渐入渐出效果的值
						menu.setFadeDegree(0.35f);
						//把滑动菜单添加到当前Activity中
						menu.attachToActivity(getActivity(), 1);
						//为侧滑菜单设置布局
						menu.setMenu(R.layout.menu_frame);
						final SampleListFragment s = new SampleListFragment(entity, menu, screenW*3/4);
						getActivity().getSupportFragmentManager()
								.beginTransaction()	
								.replace(R.id.menu_frame, s).commit();
						
						//设置滑动菜单的宽度
						menu.setBehindWidth(screenW*3/4);
						menu.toggle();
						menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
							public void onClosed() {
								// Saves the edited source and target, plus the rebuilt src_re and
								// tgt_re, onto the row with this entity's _id.
								mgr = new DBManager(getActivity());
								
								mgr.update("liju", "src", "_id", s.getEntity().id+"", s.getEntity().getSource());
								mgr.update("liju", "tgt", "_id", s.getEntity().id+"", s.getEntity().getTarget());
								String src_re = "";
								// Rebuilds the word@@label list that getView parses: words tea and
								// London with labels n and p give "tea@@n\tLondon@@p\t". The
								// database gets the trimmed value, while the entity keeps the
								// trailing tab, which split drops anyway.
								for(int i = 0; i<s.s_re.size(); i++)
									src_re += s.s_re.get(i) + "@@" + s.label.get(i) +"\t";
								s.getEntity().setSourceR(src_re);
								mgr.update("liju", "src_re", "_id", s.getEntity().id+"", src_re.trim());
								String tgt_re = "";
								for(String tr : s.t_re)
									tgt_re += tr+"\t";
								mgr.update("liju", "tgt_re", "_id", s.getEntity().id+"", tgt_re.trim());
								s.getEntity().setTargetR(tgt_re);
								mgr.closeDB();
								// position is the row whose edit button was pressed.
								Lijus.set(position, s.getEntity());
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(position);	
							}
						});
					}
				});
			}
			holder.play.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The animation starts only when speech actually started, and im then
					// remembers this button for onCompleted.
					if(synthetizeInSilence(entity.getTarget())){
						holder.play.setBackgroundResource(R.anim.speaker_animation);
						im = holder.play;
						AnimationDrawable anim = (AnimationDrawable) holder.play
								.getBackground();
						anim.start();
					}
				}
			});
			
			holder.big.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Passes the source, the target and the entity's own language to the full-size
					// sentence screen.
					Intent intent = new Intent();
					intent.setClass(getActivity(), BigSentence.class);
					intent.putExtra("Src", entity.getSource());
					intent.putExtra("Tgt", entity.getTarget());
					intent.putExtra("Language", entity.language);
					getActivity().startActivity(intent);
				}
			});
			
			holder.collect.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					mgr = new DBManager(getActivity());
					// Uncollecting clears the flag, deletes the copy filed under 收藏, and drops the
					// row at once when the list being shown is that category.
					if(entity.isCollected==1){
						holder.collect.setBackgroundResource(R.drawable.collect_up);
						// Clears the flag on the original too, found like its copies by target text.
						mgr.update("liju", "isCollected", "tgt", entity.getTarget(), "0");
						entity.isCollected = 0;
						if(daleiName.equals("收藏")){
							Lijus.remove(position);
							mAdapter.notifyDataSetChanged();
						}
						mgr.delete("liju", new String[]{"tgt","xiaolei_key"}, new String[]{entity.getTarget(),"收藏"});
						Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_LONG).show();
						mgr.closeDB();
					}
					else{
						holder.collect.setBackgroundResource(R.drawable.collect_down);	
						// Collecting stores a copy of the sentence under 收藏 with its flag already
						// 1, then sets the flag on the original by _id.
						mgr.addLiju(entity.getSource(), entity.getTarget(), "收藏", entity.language, 1, entity.getSourceX(), entity.getTargetX(), entity.getSourceR(), entity.getTargetR(), entity.getAlign());
						mgr.update("liju", "isCollected", "_id", entity.id+"", "1");
						entity.isCollected = 1;
						Toast.makeText(getActivity(), "已收藏", Toast.LENGTH_LONG).show();
						mgr.closeDB();
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one row in the row's tag; big, collect and play are declared as
	 * ImageView but hold ImageButtons.
	 */
	public final class ViewHolder{
		public TextView source;
		public TextView target;
		public LinearLayout layout;
		public ImageView big;
		public ImageView collect;
		public ImageButton edit;
		public ImageView play;
	}
}
