/*
 * Runs a two-page translator screen: a ViewPager holds a TranslationView page and a SentencesView
 * page, with two tab labels and a cursor image that slides between them. Text reaches the
 * translation page in one of two ways. It can be typed into text_sentence and submitted with the
 * translate button. It can also be spoken to the speech recognizer, whose partial results build up
 * in text until the last one arrives. Both paths call mfragment1.getListUpdata and return to page
 * 0, and onCreate must build the dialog and the pages before any callback or click uses them.
 */
package com.example.torangetranslator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity { 
	
	/**
	 * Id passed to showDialog, dismissDialog and removeDialog; onCreateDialog maps it to
	 * _listeningDialog.
	 */
	private static final int LISTENING_DIALOG = 0;
	/**
	 * Source of page titles for the adapter's getPageTitle.
	 */
	ArrayList<String> titleList = new ArrayList<String>();
	SpeechRecognizer recognizer;
	private ViewPager m_vp;//声明ViewPager  
	private ArrayList<Fragment> fragmentList;//Fragment集合  
    private ImageView imageView;//动画图片  
    private TextView textView1, textView2;//页卡头标 
    private int bmpW;//动画图片宽度  
	/**
	 * Set in InitImageView to the left margin that centres the cursor within one half of the
	 * screen.
	 */
	private int offset=0;//动画图片偏移量 
	private int currIndex = 0;//当前页卡编号 
	private int screenW;//屏幕宽度
	/**
	 * Page 0; it receives recognized or typed text through getListUpdata and is given screenW in
	 * onCreate.
	 */
	private TranslationView mfragment1;
	private SentencesView mfragment2;
	//是否允许手写
	private boolean writable = false;
	/**
	 * Collects partial recognition results across onResult calls and is emptied after the last one
	 * is delivered or an error ends the session.
	 */
	private String text = "";
	//登录语音
	  private SpeechListener listener = new SpeechListener() {
	        @Override
	        public void onData(byte[] data) {
	        }
	        //自动登录失败，进行提示
	        @Override
	        public void onCompleted(SpeechError error) {
	            // A null error means the login succeeded, so only a failure shows a toast.
	            if(error != null) {
	                Toast.makeText(MainActivity.this,"登录语音失败",Toast.LENGTH_SHORT).show();	            }
	        }
	        @Override
	        public void onEvent(int eventType, Bundle params) {
	        }
	    };
	    
	/**
	 * Moves the listening dialog through one recognition session. Beginning enables stopping and
	 * the recording display, and ending switches the dialog to processing. An error or the final
	 * result closes it and forwards to the translation page.
	 */
	RecognizerListener mRecoListener = new RecognizerListener(){
		public void onBeginOfSpeech()
		{	
			_listeningDialog.setText("Recording...");
			_listeningDialog.setStoppable(true);
			_listeningDialog.setRecording(true);
		}
		
		public void onError(SpeechError err)
		{
			if(_listeningDialog.isShowing())
				dismissDialog(LISTENING_DIALOG);
			_listeningDialog.setRecording(false);
			text = "";
			// Errors go to the translation page with type 2, while recognized text uses type 1.
			mfragment1.getListUpdata(2,err.getPlainDescription(true));
		}
		
		public void onEndOfSpeech()
		{
			_listeningDialog.setText("Processing...");
			_listeningDialog.setLevel("");
			_listeningDialog.setRecording(false);
			_listeningDialog.setStoppable(false);
		}
		
		public void onEvent(int eventType, int arg1, int arg2, String msg)
		{
			
		}
		
		public void onResult(RecognizerResult results, boolean isLast)
		{	   
			// Each callback carries one JSON piece; its parsed text is appended so that an
			// utterance split over several results arrives whole.
			text += JsonTools.parseIatResult(results.getResultString());
			if(isLast)
			{
				if(_listeningDialog.isShowing())
					dismissDialog(LISTENING_DIALOG);
				_listeningDialog.setRecording(false);
				// The full sentence also goes into the edit box, which fires its TextWatcher and
				// updates the translate button label.
				EditText t = (EditText)findViewById(R.id.text_sentence);
				t.setText(text);
				mfragment1.getListUpdata(1,text);
				m_vp.setCurrentItem(0);
				// Reset so the next session does not begin with this utterance.
				text = "";
			}
		}
		
		public void onVolumeChanged(int volume)
		{			
			// The volume is shown as a plain number string through setLevel.
			if(_listeningDialog != null)
				_listeningDialog.setLevel(""+volume);
		}
	};
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) { 
    	// The pages are built anew below, so the pager's old page fragments are not restored.
    	super.onCreate(null);
        setContentView(R.layout.activity_main);  
        // Makes the hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	setContentView(R.layout.activity_main);
    	
    	UpdateManager manager = new UpdateManager(this);
        // Checks for updates on every launch with argument 0; the menu's check command passes 1.
        manager.checkUpdate(0);
        
        // InitImageView must run before the pages are built because it sets screenW, which is
        // copied into mfragment1 below.
        InitImageView();
        InitTextView();
        // The dialog must exist before onCreateDialog or any recognizer callback reads
        // _listeningDialog.
        createListeningDialog();
        m_vp=(ViewPager) findViewById(R.id.viewpager);  
        fragmentList = new ArrayList<Fragment>();  

        mfragment1 = new TranslationView();
        mfragment2 = new SentencesView();
        
        fragmentList.add(mfragment1);
        fragmentList.add(mfragment2); 
        
        mfragment1.screenW = screenW;
      
        // The adapter reads fragmentList, so the list is filled before this call.
        m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));   
        m_vp.setOnPageChangeListener(new MyOnPageChangeListener()); 
        
        final EditText t = (EditText) findViewById(R.id.text_sentence);
        t.addTextChangedListener(
        		new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						Button tb = (Button) findViewById(R.id.btn_translate);
		            	// Blank input after trimming labels the translate button 取消, otherwise 翻译;
		            	// clicking it while the box is blank only hides the keyboard.
		            	if(t.getText().toString().trim().equals("") || t.getText().toString().trim() == null)
		            		tb.setText("取消");
						else 
		            		tb.setText("翻译");
					}
				});
	
		// Logs in the speech user; listener reports a failed login with a toast.
		SpeechUser.getUser().login(this, null, null, "appid=YOUR_APP_ID", listener);   
		// One recognizer is configured here for Mandarin and reused for every session started from
		// btn_startDictation.
		recognizer = SpeechRecognizer.createRecognizer(this);
		recognizer.setParameter("domain", "iat");
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin");
    }  

    /**
     * Runs each time the listening dialog is shown and attaches a stop handler that calls
     * stopListening only while the recognizer is still listening.
     */
    protected void onPrepareDialog(int id, Dialog dialog)
	{		
		switch(id)
		{
		case LISTENING_DIALOG:
			_listeningDialog.prepare(new View.OnClickListener(){
					public void onClick(View v) {
						if(recognizer.isListening())
							recognizer.stopListening();
					}
				});
			break;
		}
	}
	
	/**
	 * Returns the prebuilt dialog for LISTENING_DIALOG and null for any other id.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
		case LISTENING_DIALOG:
			dialog = _listeningDialog;
			break;
		}
		
		return dialog;
	}
	
	private ListeningDialog _listeningDialog = null;
	/**
	 * On every dismissal the dialog is removed from the activity's managed-dialog cache and a new
	 * ListeningDialog is created. The next showDialog then goes through onCreateDialog with a
	 * fresh instance instead of the dismissed one.
	 */
	private void createListeningDialog()
	{
		_listeningDialog = new ListeningDialog(this);
		_listeningDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				MainActivity.this.removeDialog(LISTENING_DIALOG);
				MainActivity.this.createListeningDialog();
			}
		});
	}
 
    protected void onDestroy()
	{
		super.onDestroy();
		if(recognizer != null)
		{
			// Cancels any session in progress and drops the reference.
			recognizer.cancel();
			recognizer = null;
		}
	} 
    
    /*初始化头标*/  
    private void InitTextView() {  
    	textView1 = (TextView) findViewById(R.id.text1);  
        textView2 = (TextView) findViewById(R.id.text2);  
  
        // Tapping a tab label jumps the pager to the matching page index.
        textView1.setOnClickListener(new MyOnClickListener(0));  
        textView2.setOnClickListener(new MyOnClickListener(1));  
    }  
  
   /*2初始化动画*/  
    private void InitImageView() {  
    	imageView = (ImageView) findViewById(R.id.cursor);  
        // The cursor width comes from the decoded bitmap of drawable a, not from the ImageView.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenW = dm.widthPixels;// 获取分辨率宽度  
        // Centres the cursor within the first half of the screen: for a 720 px screen and a 120 px
        // image, offset = (360 - 120) / 2 = 120.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        
        Matrix matrix = new Matrix();  
        matrix.postTranslate(offset, 0);  
        imageView.setImageMatrix(matrix);// 设置动画初始位置 
        
        EditText text_sentence = (EditText) findViewById(R.id.text_sentence);
        ImageButton btn_startDictation = (ImageButton) findViewById(R.id.btn_startDictation);
        // The input box and the dictation button each take two thirds of the screen width.
        text_sentence.getLayoutParams().width = screenW*2/3;
        btn_startDictation.getLayoutParams().width = screenW*2/3;
    }  

  
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
  
         /**
          * Distance between the cursor positions of neighbouring pages: with offset 120 and bmpW
          * 120, one = 360, half of a 720 px screen. It is computed when the listener is
          * constructed, after InitImageView has set both values.
          */
         int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
       
        /*跳转*/  
        public void onPageSelected(int arg0) {  
            // Animates from the old page's position to the new one; with one = 360, going from
            // page 0 to page 1 slides from 0 to 360.
            Animation animation = new TranslateAnimation(one * currIndex, one  
                    * arg0, 0, 0);  
            currIndex = arg0;  
            // Keeps the cursor at the end position, because a TranslateAnimation does not move the
            // view itself.
            animation.setFillAfter(true);  
            animation.setDuration(300);  
            imageView.startAnimation(animation);  
        	/*跳转动画结束*/

            //判断标签颜色是否正确
            switch (arg0){
             case 0:  
                 // The selected page's label gets the blue colour and the other label grey.
                 textView1.setTextColor(Color.parseColor("#0079FF"));  
                 textView2.setTextColor(Color.parseColor("#8D8D8D"));  
                 break;  
             case 1:  
                 textView2.setTextColor(Color.parseColor("#0079FF"));  
                 textView1.setTextColor(Color.parseColor("#8D8D8D"));  
                 break;
            }
        }  
        
		@Override  
		public void onPageScrollStateChanged(int arg0) {  
		}  	
		@Override  
		public void onPageScrolled(int arg0, float arg1, int arg2) {  
		}  

    }  
    
    //所有Fragment里的item都要逐个实现getItem间个getCount这两个方法，不能遗漏
	public class MyViewPagerAdapter extends FragmentPagerAdapter{
            
        public MyViewPagerAdapter(FragmentManager fm) {     
            super(fm);     
        }     
     
        @Override     
        public Fragment getItem(int arg0) {     
            // Pages come straight from fragmentList, so position 0 is the translation page and 1
            // the sentences page.
            return fragmentList.get(arg0);     
        }     
     
        @Override     
        public int getCount() {     
            return fragmentList.size();     
        }     

        @Override  
         public CharSequence getPageTitle(int position) { 
              return titleList.get(position);  
         } 
   }     
      
      
      
    //与布局文件中上方的标签相关联的点击事件监听 
    private class MyOnClickListener implements View.OnClickListener {  
        private int index = 0;  
  
        public MyOnClickListener(int i) {  
            index = i;  
        }  
  
        public void onClick(View v) {  
            // Colours are set here too, so they apply even when the tapped page is already current
            // and onPageSelected does not fire.
            m_vp.setCurrentItem(index);  

            switch (index){
             case 0:  
                 textView1.setTextColor(Color.parseColor("#0079FF"));  
                 textView2.setTextColor(Color.parseColor("#8D8D8D"));  
                 break;  
             case 1:  
                 textView2.setTextColor(Color.parseColor("#0079FF"));  
                 textView1.setTextColor(Color.parseColor("#8D8D8D"));  
                 break;
            }
        }  
    };  
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A list-navigation dropdown filled from R.array.languages replaces the title, and one
		// always-visible submenu icon holds the four commands.
		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbarback));
		SpinnerAdapter spinner = ArrayAdapter.createFromResource(this, R.array.languages, R.layout.menu_list_layout);
		this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		this.getSupportActionBar().setListNavigationCallbacks(spinner, new DropDownListenser());
		final SubMenu sub = menu.addSubMenu("");
		// Item ids 1 to 4 are what onOptionsItemSelected switches on; the third argument only sets
		// display order.
		sub.add(0,2,0,"检测更新");
		sub.add(0,4,1,"使用帮助");
		sub.add(0,3,2,"关于");
		sub.add(0, 1, 3, "退出");
		sub.setIcon(R.drawable.menu);
		sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false); 
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	class DropDownListenser implements ActionBar.OnNavigationListener{

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			// The dropdown position goes to both pages as the language index, so the order of
			// R.array.languages decides which language each entry selects.
			mfragment1.setLanguage(itemPosition);
			mfragment2.setLanguage(itemPosition);
			return true;
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
					 
		// Returns true for every item, including ids this switch does not handle.
		switch (item.getItemId()) {
		case 1:
			// Exit goes through the normal back-press handling.
			MainActivity.this.onBackPressed();
			break;
			
		case 2:
		{
			UpdateManager manager = new UpdateManager(this);
	        manager.checkUpdate(1);
			break;
		}
		case 3:
		{
			Intent i = new Intent();
            i.setClass(this, AboutUsActivity.class);
            this.startActivity(i);
						
            break;
		}
            
		case 4:
		{
			Intent i = new Intent();
            i.setClass(this, GuideActivity.class);
            i.putExtra("Last",1);
            this.startActivity(i);
						
            break;
		}
		}

		return true;
	}
	
	/**
	 * Shared click handler for the dictation, write-toggle and translate buttons; the clicked
	 * view's id picks the action.
	 */
	public void onClick_Event(View v){
		EditText t = (EditText) findViewById(R.id.text_sentence);
		Button tb = (Button) findViewById(R.id.btn_translate);
		ImageButton btn_write = (ImageButton) findViewById(R.id.btn_write);
		ImageButton btn_startDictation = (ImageButton) findViewById(R.id.btn_startDictation);
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 View focus;
		switch(v.getId()){
            case R.id.btn_startDictation:
				// The text is set before showDialog, and stopping stays disabled until
				// onBeginOfSpeech enables it.
				_listeningDialog.setText("Initializing...");
				showDialog(LISTENING_DIALOG);
				_listeningDialog.setStoppable(false);
				recognizer.startListening(mRecoListener);
            	break;
            case R.id.btn_write:
            	//如果不是编辑状态，则可以手写
                if(!writable){
                	btn_write.setBackgroundResource(R.drawable.dic);
                	t.setVisibility(View.VISIBLE);
                	tb.setVisibility(View.VISIBLE);
                	btn_startDictation.setVisibility(View.INVISIBLE);	
	            	// The button label is worked out again on entering write mode, because the box
	            	// may still hold earlier text.
	            	if(t.getText().toString().trim().equals("") || t.getText().toString().trim() == null)
	            		tb.setText("取消");
					else 
	            		tb.setText("翻译");
                }
                else{
                	btn_write.setBackgroundResource(R.drawable.write);
                	t.setVisibility(View.INVISIBLE);
                	tb.setVisibility(View.INVISIBLE);
                	btn_startDictation.setVisibility(View.VISIBLE);
                	// Leaving write mode hides the soft keyboard from whichever view has focus.
                	focus = getCurrentFocus();
                	if(focus != null)
                		imm.hideSoftInputFromWindow(focus.getWindowToken(),0);
                }
                writable = !writable;
            	break;
        	case R.id.btn_translate:
            	//判断文本框是否为空
            	if((!t.getText().toString().trim().equals("")) && t.getText().toString().trim() != null)
            	{
            		// Sends the trimmed text with type 1, the same path as a final recognition
            		// result, then clears the box.
            		mfragment1.getListUpdata(1,t.getText().toString().trim());
            		t.setText("");
            		//翻译后将按钮状态恢复为默认
    				// Set directly after clearing so the label matches the now-empty box.
    				tb.setText("取消");
            		//翻译后切换到翻译结果页面
            		m_vp.setCurrentItem(0);
            	}
            	focus = getCurrentFocus();
            	if(focus != null)
            		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            	break;
        }
		
	}
}
