/*
 * Runs a chat-style translation list: rows are TransEntity objects in mDataArrays, shown through
 * DataAdapter. getListUpdata appends a row for new text; for forward translation it disables the
 * list and posts a JSON request, and the response fills in that same row, with one retry on
 * failure. Clicking a translated row expands it into sample rows inserted right below it and
 * collapses any other expanded row; clicking it again removes them. The integer status on each row
 * selects the click branch and the context menu items. The view is built once in onCreate and
 * reused by onCreateView.
 */
package com.example.torangetranslator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class TranslationView extends Fragment {
	private DBManager mgr;
	/**
	 * Must be assigned before onCreate runs, because onCreate sizes the list from it; if left at 0
	 * the list width becomes 0.
	 */
	public int screenW;
	/**
	 * Shared with DataAdapter, so every change is followed by notifyDataSetChanged. Status values
	 * used here: 0 collapsed result, 1 expanded, 2 and 3 sample rows (3 is the last), 4 reverse or
	 * failed row, 5 marked for removal, 6 welcome, 7 header or empty marker.
	 */
	private List<TransEntity> mDataArrays = new ArrayList<TransEntity>();
	private  ListView mListView;
	private DataAdapter mAdapter;
	private View mMainView;
	/**
	 * Target-language index 0 to 3, used for requests and for favorites; changed only through
	 * setLanguage.
	 */
	private int language = 0;
	
	/**
	 * Seeds the list with one welcome row of status 6, which clicks and the context menu ignore,
	 * then binds the adapter; mListView must already be found.
	 */
	public void initData() {
	    String welcome ="欢迎使用旅行翻译助手\n"+"请点击底部语音图标进行语音翻译";
	    TransEntity entity = new TransEntity();
        entity.setSource(welcome);
	    entity.setPbVisibility(View.GONE);
        entity.setBackground(R.drawable.duihuakuangup);
        entity.status=6;
        mDataArrays.add(entity);       
	    mAdapter = new DataAdapter(getActivity(),mDataArrays);
	    mListView.setAdapter(mAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("oscartang", "TranslationView-->onCreate()");	
		mgr=new DBManager(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater(); 
        // Inflated without attaching, so the same view object can be returned from every
        // onCreateView call.
        mMainView=inflater.inflate(R.layout.translation_layout,(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        mListView=(ListView) mMainView.findViewById(R.id.translist);      
        
        initData();
        // Example: a screenW of 1080 gives a list width of 990 pixels.
        mListView.getLayoutParams().width=screenW*11/12;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
        	/*
			 如果收起了则展开例句
			 如果展开了则收起 
			 */           
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
			    switch(mDataArrays.get(position).status){
			    case 6:	        	
			        break;
			    //0为正常状态
			    case 0:
			    	// status5num counts removed rows, fullnum keeps the 1-based index of the
			    	// previously expanded row (0 if none), and temp is the offset of the next
			    	// inserted sample.
			    	int status5num=0;
			    	int fullnum=0;
			    	int temp=1;
			    	int i=0;
			    	// Collapses the previously expanded row in place and only marks its header and
			    	// sample rows with status 5; they are removed after the insertions, so
			    	// position stays valid while inserting.
			    	for(TransEntity en:mDataArrays){
			    		i++;
			    		switch(en.status){
			    		case 1:
			    			fullnum=i;
			    			en.status=0;
			    			en.setBackground(R.drawable.duihuakuang);
			    			break;
	    				case 2:
			    			en.status=5;
	    					break;
	    				case 3:
	    					en.status=5;
	    					break;
	    				case 7:
	    					en.status=5;
	    				break;
			    		}
			    	}
			        mDataArrays.get(position).setBackground(R.drawable.duihuakuang_blue_1);       
			        mDataArrays.get(position).status=1;
			        TransEntity transEntity=new TransEntity();
			        transEntity.setTarget(" 例句");
			        transEntity.setPbVisibility(View.GONE);
			        transEntity.setBackground(R.drawable.duihuakuang_blue_2_up);
			        transEntity.setdVisibility(View.VISIBLE);
			        transEntity.status=7;
			        // The header goes directly below the clicked row; samples follow from
			        // position+2.
			        mDataArrays.add(position+1,transEntity);
			        if(mDataArrays.get(position).getSentences().isEmpty()||mDataArrays.get(position).getSentences()==null){
			        	TransEntity noSample=new TransEntity();
			        	noSample.setTarget(" 无");
			        	noSample.setPbVisibility(View.GONE);
			        	noSample.setBackground(R.drawable.duihuakuang_blue_3_up);
			        	noSample.status=7;
				        mDataArrays.add(position+2,noSample);
			        }else{
			        	// The sample objects from getSentences are inserted into the list
			        	// themselves, so the changes made here stay on those objects. sb
			        	// visibility is set only for language 0.
			        	for(TransEntity sen:mDataArrays.get(position).getSentences()){
			        		sen.setPbVisibility(View.GONE);
			        		sen.setLanguage(mDataArrays.get(position).getlanguage());
			        		if(sen.getlanguage()==0) sen.setsbVisibility(View.VISIBLE);
			        		sen.setBackground(R.drawable.duihuakuang_blue_2);
			        		sen.status=2;
			        		temp++;
				        	mDataArrays.add(position+temp,sen);
			        	}
			        	// After the loop, position+temp is the last sample, which gets status 3
			        	// and the closing background. Example: 2 samples land at position+2 and
			        	// position+3, and temp ends at 3.
			        	mDataArrays.get(position+temp).setPbVisibility(View.GONE);
			        	if(mDataArrays.get(position+temp).getlanguage()==0) mDataArrays.get(position+temp).setsbVisibility(View.VISIBLE);
			        	mDataArrays.get(position+temp).setBackground(R.drawable.duihuakuang_blue_3);
			        	mDataArrays.get(position+temp).status=3;      	
			        }
			        
			        // Removing through the iterator avoids the ConcurrentModificationException
			        // that list.remove inside a for-each loop would raise.
			        Iterator<TransEntity> tra_iter=mDataArrays.iterator();
			        while(tra_iter.hasNext()){
			        	TransEntity en=tra_iter.next();
			        	if(en.status==5){
			        		tra_iter.remove();
			        		status5num++;
			        	}
			        }
			        mAdapter.notifyDataSetChanged(); 
			    	// If the old expanded row was above the click, its removed rows shifted the
			    	// clicked row up by status5num. Example: an old row at index 0 with 2 samples
			    	// (fullnum 1) loses 3 rows; clicking index 5 then reads the clicked row at 2,
			    	// and with 1 sample it selects 7.
			    	if(position<fullnum) status5num=0;
			        mListView.setSelection(position+1+mDataArrays.get(position-status5num).getSentences().size()); 
			        break;
			    // Collapsing removes the header plus either the empty marker or every sample: that
			    // is the sentence count plus one rows, or two rows when there are none.
			    case 1:
			        mDataArrays.get(position).setBackground(R.drawable.duihuakuang);       
			        mDataArrays.get(position).status=0;
			        if(mDataArrays.get(position).getSentences().isEmpty()||mDataArrays.get(position).getSentences()==null){
			        	mDataArrays.remove(position+1);
			        	mDataArrays.remove(position+1);
			        }else{
			        	for(int j=1;j<=mDataArrays.get(position).getSentences().size()+1;j++){
			        		mDataArrays.remove(position+1);
			        	}
			        }
					mAdapter.notifyDataSetChanged();  
			        mListView.setSelection(position); 
			        break;
			    }
			}
		});
        // Menu item ids are 0 delete, 1 enlarge, 2 favorite and 3 cancel, handled in
        // onContextItemSelected. An expanded row gets no delete, a status 4 row gets only delete
        // and cancel, the welcome row gets no menu, and sample and marker rows use the default.
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
        	
            public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                int mListPos = info.position;
	            switch(mDataArrays.get(mListPos).status){
		        case 0:
                    menu.setHeaderTitle("请选择");
                    menu.add(0, 0, 0, "删除");
                    menu.add(0, 1, 0, "放大");
                    menu.add(0, 2, 0, "收藏");
                    menu.add(0, 3, 0, "取消");
		        	break;
	    	    case 1:
                    menu.setHeaderTitle("请选择");
                    menu.add(0, 1, 0, "放大");
                    menu.add(0, 2, 0, "收藏");
                    menu.add(0, 3, 0, "取消");
                    break;
		        case 4:
		        	menu.setHeaderTitle("请选择");
                    menu.add(0, 0, 0, "删除");
                    menu.add(0, 3, 0, "取消");
		            break;
		        case 6:
            	   	break;
		        default:
		        	//例句或例句无
                    menu.setHeaderTitle("请选择");
                    menu.add(0, 1, 0, "放大");
                    menu.add(0, 2, 0, "收藏");
                    menu.add(0, 3, 0, "取消");
                    break;
	            }
            }
        });
    }

	/*
	 * 处理上下文菜单中的选中事件
	 */
	public boolean onContextItemSelected(MenuItem item) {
		// The adapter row id is used directly as the index into mDataArrays.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		int id = (int)(info.id);
		switch (item.getItemId()) {  
        case 0:  
			// Removes only this row; the list then scrolls to its end.
			mDataArrays.remove(id);
			mAdapter.notifyDataSetChanged();
	        mListView.setSelection(mListView.getCount() - 1);
            break;
        case 1:
			// Opens BigSentence with the row's source, target and language as extras.
			Intent intent = new Intent();
			intent.setClass(getActivity(), BigSentence.class);
			
			intent.putExtra("Src", mDataArrays.get(id).getSource());
			intent.putExtra("Tgt", mDataArrays.get(id).getTarget());
			intent.putExtra("Language", mDataArrays.get(id).getlanguage());	    	
			getActivity().startActivity(intent);
			break;
        case 2:
        	// Saves the row to the database with this fragment's current language, not the row's
        	// own language.
        	mgr.addLiju(mDataArrays.get(id).getSource(), mDataArrays.get(id).getTarget(), "收藏",language,1,mDataArrays.get(id).getSource(),"","","","");
        	Toast.makeText(getActivity(),"已收藏",Toast.LENGTH_LONG).show();
            break;  
	     }  
		// Item 3 reaches only this superclass call.
		return super.onContextItemSelected(item); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Log.v("oscartang", "TranslationView-->onCreateView()");
		// A view can have only one parent. Detaching the kept view from its previous container
		// lets it be added again without an IllegalStateException.
		ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeView(mMainView);
            Log.v("oscartang", "TranslationView-->移除已存在的View");
        }   
	    return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Closes the DBManager opened in onCreate.
        mgr.closeDB();
		Log.v("oscartang", "TranslationView-->onDestroy()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("oscartang", "TranslationView-->onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("oscartang", "TranslationView-->onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("oscartang", "TranslationView-->onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("oscartang", "TranslationView-->onStop()");
	}

	public void setLanguage(int lang){
		language = lang;
	}
	/**
	 * Type 1 adds a source row with Pb visible, disables the list and starts the request. Type 2
	 * adds a finished status 4 row and sends no request. Any other type does nothing.
	 */
	public void getListUpdata(int type,String text){
		/*type为1是正向翻译
		 * 为2是逆向翻译
		 */
	    switch(type){
	    case 1:
	    	//正向翻译
	        TransEntity en=new TransEntity();
	        en.setSource(text);
	        en.setPbVisibility(View.VISIBLE);
	        en.setBackground(R.drawable.duihuakuang);
	        mDataArrays.add(en);
	        mAdapter.notifyDataSetChanged();
	        mListView.setSelection(mListView.getCount()-1);
	        en.status=0;
	        // The list stays disabled until one of the response callbacks enables it again.
	        mListView.setEnabled(false);
			// Must run right after the add, because it takes the last row as the one to fill.
			getSampleAndTranslation(text);
	        break;
	    case 2:
	    	//逆向翻译
	        TransEntity en2=new TransEntity();
	        en2.setSource(text);
	        en2.setPbVisibility(View.GONE);
	        en2.setBackground(R.drawable.duihuakuang);
	        en2.status=4;
	        mDataArrays.add(en2);
	        mAdapter.notifyDataSetChanged();
	        mListView.setSelection(mListView.getCount()-1);
	    	break;
	    }
	}
	
	private void getSampleAndTranslation(final String contentin){
		// The answer goes to the row that asked, which is the last one now but may not be by then.
		final TransEntity row=mDataArrays.get(mDataArrays.size()-1);
		AsyncHttpClient client = new AsyncHttpClient();
		
		final String key = "YOUR_API_KEY";//默认设置
		final String src = "zh"; //源语言类型 
		String tgt="en";//目标语言类型
		final String Domain="spoken";
		final String mid_result="True";//是否需要例句
		// Indices 0 to 3 pick the target code; any other value keeps "en".
		switch(language){
		case 0:
			tgt="en";
			break;
		case 1:
			tgt="ja";
			break;
		case 2:
			tgt="kr";
			break;
		case 3:
			tgt="th";
			break;
		}
		//建立json字段
		final String json="{"+
		"\"key\":\""+key+"\","+
		"\"domain\":\""+Domain+"\","+
		"\"from\":\""+src+"\","+
		"\"to\":\""+tgt+"\","+
		"\"mid_result\":\""+mid_result+"\","+
		"\"content\":"+JSONObject.quote(contentin)+
		"}";
		// JSONObject.quote escapes quotes and control characters in the user text, so the body
		// stays valid JSON. If encoding fails, entity1 stays null.
		ByteArrayEntity entity1 = null;
		try {
			entity1 = new ByteArrayEntity(json.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // Timeout in milliseconds (5 seconds).
	    client.setTimeout(5000);
	    client.post(null, getString(R.string.translate_url), entity1, "application/json", new AsyncHttpResponseHandler(){
			// The first failure sends the identical request once more; only a second failure
			// writes the timeout text.
			public void onFailure(Throwable error,String content){
				super.onFailure(error, content);
				AsyncHttpClient client = new AsyncHttpClient();
				final String key = "YOUR_API_KEY";//默认设置
				final String src = "zh"; //源语言类型 
				String tgt="en";//目标语言类型
				final String Domain="spoken";
				final String mid_result="True";//是否需要例句
				switch(language){
				case 0:
					tgt="en";
					break;
				case 1:
					tgt="ja";
					break;
				case 2:
					tgt="kr";
					break;
				case 3:
					tgt="th";
					break;
				}
				//建立json字段
				final String json="{"+
				"\"key\":\""+key+"\","+
				"\"domain\":\""+Domain+"\","+
				"\"from\":\""+src+"\","+
				"\"to\":\""+tgt+"\","+
				"\"mid_result\":\""+mid_result+"\","+
				"\"content\":"+JSONObject.quote(contentin)+
				"}";
				ByteArrayEntity entity1 = null;
				try {
					entity1 = new ByteArrayEntity(json.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				client.setTimeout(5000);
			    client.post(null, getString(R.string.translate_url), entity1, "application/json", new AsyncHttpResponseHandler(){
					public void onFailure(Throwable error,String content){
						super.onFailure(error, content);
						// The failed row gets status 4, so clicks skip it and its menu offers only
						// delete and cancel.
						mListView.setEnabled(true);
						row.setTarget("网络连接超时");
						row.setPbVisibility(View.GONE);
						row.status=4;
						mAdapter.notifyDataSetChanged();
					}
					public void onSuccess(String content){
						mListView.setEnabled(true);	
						String con=new JsonTools().getValuebyKey(content,"translation");
						row.setTarget(con);
						row.setPbVisibility(View.GONE);
						row.setLanguage(language);
						if(language==0) row.setsbVisibility(View.VISIBLE);
						row.status=0;
						mAdapter.notifyDataSetChanged();
						// Sentences are attached after the refresh; they are read only when the
						// row is clicked later.
						row.setSentences(new JsonTools().getSampelSentences(content));	
					}
				});	
			}
			// Same handling as the retry's success: enable the list, fill the target, hide Pb and
			// give the row status 0 so it can expand.
			public void onSuccess(String content){
				mListView.setEnabled(true);	
				String con=new JsonTools().getValuebyKey(content,"translation");
				row.setTarget(con);
				row.setPbVisibility(View.GONE);
				row.setLanguage(language);
				if(language==0) row.setsbVisibility(View.VISIBLE);
				row.status=0;
				mAdapter.notifyDataSetChanged();
				row.setSentences(new JsonTools().getSampelSentences(content));	
			}
		});		
	}
}
