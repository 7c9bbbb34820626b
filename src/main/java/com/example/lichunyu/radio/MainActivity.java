/*
 * Runs the home screen of a radio player. On creation it makes sure RadioManager has loaded its
 * stations, picks the ones shown on the home list, restores the last station and the play switch
 * from Preferences, binds them into the CurrentPlayInfo singleton and starts playback when the
 * saved switch is on. A side drawer opens category or share fragments into the main layout, sends
 * feedback mail or opens a survey. A search box filters the shared station list in place, while a
 * layout listener hides searchLayout whenever the soft keyboard takes the screen. Startup also
 * chains a whitelist prompt and a notification prompt, and registers a play-error observer that
 * onDestroy removes.
 */
package com.example.lichunyu.radio;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.Dialog.BackDialog;
import com.lafonapps.common.NotificationCenter;
import com.lafonapps.common.ad.widget.AdButton;
import com.lafonapps.common.base.BaseActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.preferences.Preferences;
import com.lafonapps.common.rate.AppRateButton;
import com.lafonapps.common.retention.RewardManager;
import com.lixiangdong.listenfmradio.R;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity {
	private DrawerLayout drawerLayout;
	private ImageButton homeListButton;
	private ListView homeListView;
	private List<String> menuItems;
	/**
	 * Backs the home adapter. filterRadios clears and refills it in place rather than reassigning
	 * it, so the adapter keeps showing this same object.
	 */
	private List<Radio_data> radioList = new ArrayList<Radio_data>();
	private CehuaListAdapter menuAdapter;
	private HomeListAdapter homeAdapter;
	private static TextView bottomPlayText;
	private EditText searchEditText;
	private RelativeLayout searchLayout;
	private RelativeLayout editLayout;
	public boolean isAppVisible=false;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Switch playSwitch;
	private ImageButton bottomPlayButton;
	private boolean pendingResume=false;

	
	//获取状态栏高度
	private int getStatusBarHeight (MainActivity mainActivity){
		int result=0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId>0) {
			result=getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
    private final String opCheckMethod = "checkOpNoThrow";
    private final String opPostNotification = "OP_POST_NOTIFICATION";
	
	//是否需要打开开机自启动
	private void showOpenPermissionDialog() {
		// The openPermission flag defaults to true, so the prompt shows until the user picks the
		// negative button, which stores false. Once it is false, the method skips straight to the
		// notification check.
		if(getSharedPreferences("preferencesOpenData", MODE_PRIVATE).getBoolean("openPermission", true)){
			try {
				new MaterialDialog.Builder(this)
				.onPositive((new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						MobileInfoUtils.openWhitelistSettings(MainActivity.this);	
					}
				}))
				.onNegative((new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						SharedPreferences.Editor editor=getSharedPreferences("preferencesOpenData",MODE_PRIVATE).edit();
						editor.putBoolean("openPermission", false);
						editor.apply();
					}
				}))
				.backgroundColor(Color.parseColor("#ffffffff"))
				.title("\u63d0\u793a")
				.titleColor(Color.parseColor("#ff222222"))
				.content("\u4e3a\u83b7\u5f97\u66f4\u597d\u7684\u7528\u6237\u4f53\u9a8c\uff0c\u8bf7\u4e3a\u5f53\u524d\u5e94\u7528\u6253\u5f00\u767d\u540d\u5355")
				.contentColor(Color.parseColor("#ff333333"))
				.positiveText("\u53bb\u6253\u5f00")
				.positiveColor(Color.parseColor("#ff222222"))
				.negativeText("\u5df2\u6253\u5f00")
				.negativeColor(Color.parseColor("#ff222222"))
				.cancelable(false)
				.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						showNotificationDialog();
					}
				});
			} catch (Exception e) {
			}
		}
		else{
			showNotificationDialog();
		}
	}
	private void showNotificationDialog(){
		Log.v("===================", "\u6253\u5f00\u901a\u77e5\u8bbe\u7f6e\u9875\u9762");
		// The prompt only appears while notifications are disabled for this app. It cannot be
		// cancelled by tapping outside, so the user must pick a button.
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			new MaterialDialog.Builder(this)
			.cancelable(false)
			.backgroundColor(Color.parseColor("#ffffffff"))
			.title("\u6e29\u99a8\u63d0\u793a")
			.titleColor(Color.parseColor("#ff222222"))
			.content("\u4e3a\u4e86\u66f4\u597d\u7684\u4f53\u9a8c\u672c\u5e94\u7528\uff0c\u5efa\u8bae\u60a8\u6253\u5f00\u5e94\u7528\u901a\u77e5\u6743\u9650")
			.contentColor(Color.parseColor("#ff333333"))
			.positiveText("\u786e\u5b9a")
			.positiveColor(Color.parseColor("#ff222222"))
			.negativeText("\u53d6\u6d88")
			.negativeColor(Color.parseColor("#ff222222"))
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					openNotificationSettings();
				}
			}).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
				}
			}).show();
		}
	}
	protected void openNotificationSettings() {
		// On API 21 and up, opens the app's notification settings, passing the package name and
		// uid as extras. On exactly API 19, it opens the app details page instead. On any other
		// level, nothing is started.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			Intent intent = new Intent();
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", this.getApplicationInfo().uid);
			startActivity(intent);
		}else if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT){
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}
	}	
	//搜索节目
	public void filterRadios(String name){
		// A non-empty query scans allRadios from index 12 onward with a case-sensitive substring
		// test, so "FM" matches "Music FM" but not "music fm". The adapter is then refreshed on
		// the UI thread, and only if it was created.
		if(name.length()>0){
			radioList.clear();
			for (int i = 12; i <RadioManager.getInstance().allRadios.size(); i++) {				
				Radio_data radio=RadioManager.getInstance().allRadios.get(i);	
				if(radio.getName().indexOf(name)!=-1){			
					radioList.add(radio);
				}
			}
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(homeAdapter!=null){
						homeAdapter.notifyDataSetChanged();
					}
				}
			});

		}else{
			radioList.clear();
			// Empty text rebuilds the start's list: entries 0 to 11 of allRadios, or in English
			// builds the last 12 in reverse order, so allRadios must hold at least 12 entries.
			boolean english = "en".equals(getString(R.string.is_language));
			for (int i = 0; i < 12; i++) {
				Radio_data radio=RadioManager.getInstance().allRadios.get(english ? RadioManager.getInstance().allRadios.size()-1-i : i);	
				// Here name is empty, and indexOf of an empty string is 0, so every one of the
				// twelve entries passes and is added.
				if(radio.getName().indexOf(name)!=-1){			
					radioList.add(radio);
				}
			}
			if(homeAdapter!=null){
				homeAdapter.notifyDataSetChanged();
			}
		}
	}
	//底部播放按钮
	public void bottomPlayClick(View view) {
		CurrentPlayInfo.getInstance().togglePlay();
	}
	@Override
	public void finish() {
		super.finish();
	}
	//检测app是否在前台运行
	public boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	//加载横幅广告
	@Override
	protected ViewGroup getBannerContainer(){
		// Stores the banner container in the static CommonRadio.bannerLayout so the drawer handler
		// and onStart can hide it later. It is hidden at once if the remove_ok reward is already
		// granted.
		CommonRadio.bannerLayout=(LinearLayout)findViewById(R.id.banner_view_container);
		if (CommonRadio.rewardManager.isRewarded("remove_ok")) {
            CommonRadio.bannerLayout.setVisibility(View.GONE);
        }
        return CommonRadio.bannerLayout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppRateButton appRateButton=(AppRateButton)findViewById(R.id.read_Rate);//查看评级
		appRateButton.setAttachedActivity(this);
		homeListButton=(ImageButton)findViewById(R.id.home_icon_list);
		// On the very first run, isService is still false. The flag is set and today's Calendar
		// weekday is saved, which ranges from 1 for Sunday to 7 for Saturday.
		boolean isService = (Boolean) Preferences.getInstance().getValue("isService", false);
        if (!isService) {
            Preferences.getInstance().putValue("isService", true);
            Calendar rightNow = Calendar.getInstance();
            int dayWeek = rightNow.get(Calendar.DAY_OF_WEEK);//获取本周的第几天
            Preferences.getInstance().putValue("dayWeek", dayWeek);
        }
		//开启后台播放服务
		Intent service = new Intent(this, PlayService.class);
        startService(service);

		//启动Vitamio库操作
		Vitamio.isInitialized(getApplicationContext());

		// Initialised before the drawer handler and onStart read it through isRewarded.
		CommonRadio.rewardManager=RewardManager.getInstance();
		CommonRadio.rewardManager.init();
		showOpenPermissionDialog();

		/**用于检验播放点击后的错误告知**/
		NotificationCenter.getInstance().addObserver("isPlayError",playErrorObserver=new Observer() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void update(Observable observable, Object o) {
				boolean isError=(boolean)o;
				if(isError){
					CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
					CurrentPlayInfo.getInstance().stopAnimation();
				}
			}
		});

		AdButton adRemoveButton = (AdButton) this.findViewById(com.lafonapps.common.R.id.ad_button);//广告按钮（可去除广告）
		adRemoveButton.setAttachedActivity(this);
		fragmentManager=getSupportFragmentManager();//碎片管理
		//从所有的广播中获取所需广播
		if(RadioManager.getInstance().allRadios.size()==0){//列表为空时加载电台
            RadioManager.getInstance().loadRadios(this);
        }

		//根据语言需求，对需要的广播进行显示
		if ("en".equals(getString(R.string.is_language))) {
			// English mode takes the last twelve entries, newest index first. With 100 stations, i
			// runs from 99 down to 88, because the loop stops at i > 87.
			for (int i = RadioManager.getInstance().allRadios.size()-1; i >RadioManager.getInstance().allRadios.size()-13; i--) {
				Radio_data radio=RadioManager.getInstance().allRadios.get(i);	
				radio.getName();
				radioList.add(radio);
			}
		} else {
			// Non-English mode shares the homeRadios object itself. Clearing and refilling
			// radioList in filterRadios therefore changes RadioManager's homeRadios too.
			radioList=RadioManager.getInstance().homeRadios;//直接将homeRadios赋值给RadioList
		}

		// The saved station name, stream url and index fall back to built-in defaults when nothing
		// has been stored yet.
		String name=(String)Preferences.getInstance().getValue("playName", "CNR\u4e2d\u56fd\u4e4b\u58f0");
		String url = (String) Preferences.getInstance().getValue("playUrl", "http://audio1.china-plus.net:31080/10.102.62.44/radios/100001/index_100001.m3u8");
		int index=(Integer)Preferences.getInstance().getValue("index",0);

		//读取是否在播放
		boolean isOnPlay=(Boolean)Preferences.getInstance().getValue("isOnPlay", true);
		playSwitch=(Switch)findViewById(R.id.play_switch);
		playSwitch.setChecked(isOnPlay);
		//开关按钮监听
		playSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Preferences.getInstance().putValue("isOnPlay", true);
				}else{
					Preferences.getInstance().putValue("isOnPlay", false);
				}
			}
		});
		//进入界面调用单例绑定播放信息
		CurrentPlayInfo.getInstance().bind(MainActivity.this, name, url,index);

		// On API 21 and up, the status bar is made transparent and the layout is drawn underneath
		// it. The content's first child stops fitting system windows, so it is not padded down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false);
			}
			int statusBarHeight = getStatusBarHeight(this);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (mChildView != null && (mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == statusBarHeight)) {
				mContentView.removeView(mChildView);
				mChildView = mContentView.getChildAt(0);
			}
			if (mChildView != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
				if (lp != null && lp.topMargin >= statusBarHeight) {
					lp.topMargin -= statusBarHeight;
					mChildView.setLayoutParams(lp);
				}
			}
		} 
		RelativeLayout topLayout=(RelativeLayout) findViewById(R.id.toolBar);
		RelativeLayout.LayoutParams topLayoutParams=(RelativeLayout.LayoutParams) topLayout.getLayoutParams();
		// The toolbar's top margin equals the status bar height, so it sits below the bar on every
		// API level. On levels below 19 this still adds the margin even though the bar is not
		// transparent.
		topLayoutParams.setMargins(0, getStatusBarHeight(this), 0, 0);
		topLayout.setLayoutParams(topLayoutParams);

		//底部播放部分
		RelativeLayout bottomPlay = (RelativeLayout) findViewById(R.id.bottom_playLayout);
		bottomPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentPlayInfo.getInstance().openPlayer();
			}
		});
		//播放按钮
		bottomPlayButton =(ImageButton)findViewById(R.id.bottom_playBtn);
		// With autoplay on, the bound url starts playing unless the player is already playing, and
		// the stop icon is shown either way. With autoplay off, the stop icon appears only if
		// something is already playing; otherwise the play animation is stopped.
		if (isOnPlay) {
			if(!PlayInner.getInstance().playing){
				PlayInner.getInstance().playUrl(CurrentPlayInfo.getInstance().url);
				bottomPlayButton.setImageResource(R.drawable.home_icon_stop);
			}else{
				bottomPlayButton.setImageResource(R.drawable.home_icon_stop);
			}
		}else{
			if(PlayInner.getInstance().playing){
				bottomPlayButton.setImageResource(R.drawable.home_icon_stop);
			}else{
				CurrentPlayInfo.getInstance().stopAnimation();
			}
		}
		bottomPlayText=(TextView)findViewById(R.id.bottom_playText);

		drawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
		//设置侧滑划出时阴影的颜色
		drawerLayout.setScrimColor(Color.parseColor("#4c000000"));
		//设置默认标题是否显示
		if (getSupportActionBar()!= null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		//设置home_list的adapter，实现内容多来自自定义适配器
		if(radioList.size()!=0){
			homeAdapter=new HomeListAdapter(this,R.layout.home_radio_item,radioList);
			homeListView=(ListView)findViewById(R.id.home_list_item);		
			homeListView.setAdapter(homeAdapter);
			//进入播放页面
			homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent=new Intent(MainActivity.this, PlayActivity.class);
					// The position indexes radioList directly; this is valid because the adapter
					// displays that very list object.
					Radio_data radio=radioList.get(position);
					intent.putExtra("radio_name",radio.getName());
					intent.putExtra("radio_url",radio.getUrl());  
					intent.putExtra("radio_index",radio.getIndex());
					intent.putExtra("isCurrentPlay",false);
					startActivity(intent);					
					MainActivity.this.overridePendingTransition(R.anim.move_in_left,R.anim.move_out_left);
				}

			});
			//滑动列表时软键盘收起
			homeListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The keyboard is hidden on each move event. Returning false leaves the touch
					// unconsumed, so the ListView still scrolls.
					if(event.getAction()==MotionEvent.ACTION_MOVE){
						((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(MainActivity.this.getWindow().getDecorView()
								.getWindowToken(), 0);
					}
					return false;
				}
			});

		}

		//侧拉列表项
		menuItems=new ArrayList<String>();
		menuItems.add(getString(R.string.guojia));
		menuItems.add(getString(R.string.shengshi));
		menuItems.add(getString(R.string.wangluo));
		menuItems.add(getString(R.string.guowai));
		menuItems.add(getString(R.string.current));
		menuItems.add(getString(R.string.lishi));
		menuItems.add(getString(R.string.fenxiang));
		menuItems.add(getString(R.string.fankui));
		//问卷处理
			if(!WenJuanActivity.hasDoneSurvey(this)){//表示未做问卷
					menuItems.add("\u95ee\u5377\u8c03\u67e5");
					homeListButton.setImageResource(R.drawable.home_icon_list_red);
			}else{
				homeListButton.setImageResource(R.drawable.home_icon_list);
			}

		menuAdapter=new CehuaListAdapter(this,R.layout.home_radio_item,menuItems,0);
		ListView menuList=(ListView)findViewById(R.id.cehua_list_item);
		menuList.setAdapter(menuAdapter);
		//弹出侧拉列表点击事件
		
		
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//分享页面
				if (position==6) {
					//去广告处理
					if(CommonRadio.rewardManager.isRewarded("remove_1")){
						CommonRadio.bannerLayout.setVisibility(View.GONE);
					}

					o();
					ShareFragment shareFragment=new ShareFragment();
					fragmentTransaction=fragmentManager.beginTransaction();
					//在进行事务操作的时候，如果调用的是add(),remove(),replace()方法，那么需要调用commit()方法去提交事务，否则没有任何效果
					fragmentTransaction.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
					fragmentTransaction.replace(R.id.mainLayout, shareFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}//联系我们处理
				else if(position==7){
					SendMailUtility sendMailUtility=SendMailUtility.getInstance(MainActivity.this);
					sendMailUtility.sendFeedback();
				}	else if(position==8){
					WenJuanActivity.startSurvey(MainActivity.this,"https://www.wenjuan.in/s/biuIRnq/");
				}else {
					//去广告处理
					if((position==1 || position==2 || position==4) && CommonRadio.rewardManager.isRewarded("remove_1")){//根据商品id判断
						CommonRadio.bannerLayout.setVisibility(View.GONE);
					}
					if((position==3 || position==5) && CommonRadio.rewardManager.isRewarded("remove_2")){//根据商品id判断
						CommonRadio.bannerLayout.setVisibility(View.GONE);
					}
					if((position==0) && CommonRadio.rewardManager.isRewarded("remove_ok")){//根据商品id判断
						CommonRadio.bannerLayout.setVisibility(View.GONE);
					}
					o();
					ClassifyFragment classifyFragment=new ClassifyFragment();
					//将position传递给Fragment
					Bundle bundle =new Bundle();
					// The drawer position travels to the fragment as the index argument, so
					// positions 0 to 5 select the category to show.
					bundle.putInt("index", position);
					classifyFragment.setArguments(bundle);

					//FragmentTransaction添加效果
					fragmentTransaction=fragmentManager.beginTransaction();
					//在进行事务操作的时候，如果调用的是add(),remove(),replace()方法，那么需要调用commit()方法去提交事务，否则没有任何效果
					fragmentTransaction.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left);
					fragmentTransaction.replace(R.id.mainLayout, classifyFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		});

		searchLayout=(RelativeLayout)findViewById(R.id.searchLayout);
		//按键处理
		searchEditText=(EditText)findViewById(R.id.editView);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The search action only hides the keyboard. Returning false lets the editor run
				// its default handling as well; filtering happens as the text changes.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					//隐藏软键盘
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(MainActivity.this.getWindow().getDecorView()
							.getWindowToken(), 0); 
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filters on every keystroke, and an empty box restores the default list.
				filterRadios(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//点击搜索框时显示光标
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setCursorVisible(true);
			}
		});
		editLayout=(RelativeLayout)findViewById(R.id.editLayout);
		editLayout.getViewTreeObserver()
		.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Compares the root view's height with the bottom of the visible frame. A gap over
				// 200 px is taken as the soft keyboard being up: a 1920 px root with r.bottom at
				// 1100 gives 820, which hides searchLayout.
				Rect r = new Rect();

				editLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = editLayout.getRootView().getHeight();
		 
				int heightDifference=screenHeight-r.bottom;
				if(heightDifference > 200){
					searchLayout.setVisibility(View.GONE);
				}else{
					// With the keyboard down, searchLayout returns only while the box is empty, so
					// a typed query is not covered; the cursor is hidden either way.
					if(searchEditText.length()==0){
						searchLayout.setVisibility(View.VISIBLE);
					}
					searchEditText.setCursorVisible(false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes the observer before super.onDestroy, so NotificationCenter stops holding this
		// activity.
		NotificationCenter.getInstance().removeObserver("isPlayError",playErrorObserver);
		super.onDestroy();
	}
	private Observer playErrorObserver;
	//返回按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false; 

		// While playback is paused, Back shows a confirm dialog, and handled stays false. Confirm
		// pauses the player and kills the process; declining sends a HOME intent, which puts the
		// app in the background. When playback is not paused, Back takes the default path.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			System.out.println("\u6309\u4e0b\u4e86back\u952e   onKeyDown()");
			//播放按钮在暂停状态
			if(CurrentPlayInfo.getInstance().paused){
				BackDialog backDialog=new BackDialog(MainActivity.this,R.style.dialog,new BackDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							PlayInner.getInstance().pause();
							//杀掉当前进程
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							Intent intent = new Intent("android.intent.action.MAIN");  
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							intent.addCategory("android.intent.category.HOME");  
							startActivity(intent); 
						}
					}
				});
				// The dialog window animation must be set before show for it to apply when the
				// dialog opens.
				Window window=backDialog.getWindow();
				window.setWindowAnimations(R.style.todayDialogAnim);
				backDialog.show();
				
			}else{
				handled = super.onKeyDown(keyCode, event);
			}
		}
		else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	//左上角按钮打开cehua列表
	public void openCehuaClick(View view) {
		drawerLayout.openDrawer(Gravity.LEFT);		
	}
	@Override
	protected void onPause() {
		super.onPause();
		//app不在前台时标记为不可见
		if(!isAppInForeground()){
			isAppVisible=false;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		//如果成功进入问卷的话，我们则将其从左边栏删除，并隐藏红点
		if (WenJuanActivity.hasDoneSurvey(this)&& menuItems.size()>8) {
            menuItems.remove(8);
            menuAdapter.notifyDataSetChanged();
			homeListButton.setImageResource(R.drawable.home_icon_list);
        }
		// The flag is cleared before playback restarts, so each setting triggers one replay of the
		// bound url.
		if (pendingResume) {
			pendingResume=false;
			PlayInner.getInstance().playUrl(CurrentPlayInfo.getInstance().url);
		}
        if (CommonRadio.rewardManager.isRewarded("remove_ok")) {
            // bannerLayout is static and set only in getBannerContainer, so it may still be null
            // here.
            if (CommonRadio.bannerLayout != null) {
                CommonRadio.bannerLayout.setVisibility(View.GONE);
            }
        }
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
