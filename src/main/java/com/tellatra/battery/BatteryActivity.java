/*
 * Builds a battery-status screen in code and keeps it current from system battery broadcasts.
 * getStringArray picks Chinese or English text for the titles, the five row labels and the time
 * units. getLayoutBody then builds a top area with a battery picture, a percentage and the total
 * time left, and a bottom list of five usage rows. While the screen is resumed, a receiver turns
 * each battery level into a picture choice, a percentage text and, through setValue, hours and
 * minutes for each row. getStringArray must run before getLayoutBody, and getLayoutBody before
 * pluginOnResume, because the receiver writes into views the layout creates.
 */
package com.tellatra.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BatteryActivity extends BaseActivity {
	/**
	 * Ids set on child views so that sibling RelativeLayout rules such as BELOW and RIGHT_OF can
	 * refer to them.
	 */
	static final int ID_LIGHTVIEW = 0x1001;
	static final int ID_TOPLAYOUT = 0x1002;
	static final int ID_ICONIMG = 0x1003;
	static final int ID_BATTERYIMG = 0x1004;
	static final int ID_BATTERYPERCENT = 0x1005;
	
	private static String CURR_APK_NAME = "battery";
	/**
	 * Returned whole by getStringArray; MYSTRING_EN replaces it for English, so both arrays must
	 * keep the same six entries in the same index order.
	 */
	private static String[] MYSTRING_CN = {
			"电池信息",
			"打开软件，会显示你手机当前剩余电量，下方表格里显示对应操作的可使用时长",
			"一款非常实用的显示你手机电池相关信息的软件，通过该软件你可以知道手机剩余电量，剩余电量还可以使用的时常，如：通话、上网、看视频、听音乐或待机的时长",
			"安卓应用分享",
			"非常实用的显示你手机电池相关信息的软件，通过该软件你可以知道手机剩余电量，剩余电量还可以使用的时常。。点击下载：http://cn.appstore.example/soft/detail/480?stype1=toolboxshare&stype2=plugin_battery",
			"http://cn.appstore.example/feedback?stype1=feedback_20&stype2=plugin_battery"
	};
	
	private static String[] MYSTRING_EN = {
		"Battery",
		"Start the tool to see your current battery status, and how long you can use your phone for specific tasks, e.g., listening to music.",
		"This tool shows you very practical information about your phone battery. It estimates how long you can watch videos, listening to music, etc, with the remaining power.",
		"APP Share",
		"This tool shows you very practical information about your phone battery. It estimates how long you can watch videos, listening to music, etc, with the remaining power. Download:http://en.appstore.example/soft/detail/151?stype1=toolboxshare&stype2=plugin_battery",
		"http://en.appstore.example/feedback?stype1=feedback_20&stype2=plugin_battery"
	};
	
	/**
	 * Empty until getStringArray assigns one of the two language arrays.
	 */
	private String[] STRING = {};	

	/**主布局**/
	private RelativeLayout layout;
	/**装各类电池占比情况的小布局**/
	private LinearLayout childVerticalLayout;
	/**
	 * Icon file names, matched by index to the five rows and to ICONNAME.
	 */
	private String[] iconPath = new String[]{"phone.png", "network.png", "movie.png", "music.png", 
		"standby.png"};
	private RelativeLayout[] childOrientationLayout = new RelativeLayout[5];
	private ImageView[] iconImgs = new ImageView[5];
	/**
	 * Empty until getStringArray runs; getLayoutBody reads ICONNAME[0..4], so getStringArray must
	 * come first or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private String[] ICONNAME = {};
	private String[] ICONNAME_CN = new String[]{"通话剩余", "上网剩余", "视频剩余", "音乐剩余", "待机时长"};
	private String[] ICONNAME_EN = new String[]{"Talk", "Web", "Video", "Music", "Standby"};
	private TextView[] iconNames = new TextView[5];
	private TextView[] textDetail = new TextView[5];
	private ImageView lineImg;
	private ImageView batteryImg;
	private TextView batteryPercent;
	private TextView stillUse;
	/**
	 * [0] is the lead-in text, [1] the hours unit and [2] the minutes unit; it stays empty until
	 * getStringArray runs, so setValue would throw before then.
	 */
	private String[] OTHER = {};
	private String[] OTHER_CN = new String[]{"还能使用", "小时", "分钟"};
	private String[] OTHER_EN = new String[]{"Use remaining", "hrs, ", "mins"};
	
	@Override
	public View getLayoutBody() {
		// When mStartFromToolbox is set, the display comes from mHostActivity's WindowManager,
		// otherwise from this activity's own.
		Display display = null;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = this.getWindowManager().getDefaultDisplay();
		}
    	// Sizes below are integer fractions of these pixel values, multiplied before dividing so
    	// precision is kept; on a 480x800 screen the top area is 800*361/800 = 361 px high.
    	int SCREEN_WIDTH = display.getWidth();
    	int SCREEN_HEIGHT = display.getHeight();
    	
    	// Every view is created with mHostActivity as its context.
    	layout = new RelativeLayout(mHostActivity);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.MATCH_PARENT);
    	layout.setLayoutParams(params);
    	layout.setBackgroundColor(Color.WHITE);
    	
    	//上层布局
    	RelativeLayout topLayout = new RelativeLayout(mHostActivity);
    	topLayout.setId(ID_TOPLAYOUT);
    	ViewGroup.LayoutParams tparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, 
    			SCREEN_HEIGHT*361/800);
    	topLayout.setLayoutParams(tparams);
    	
    	//上层线
    	lineImg = new ImageView(mHostActivity);
    	lineImg.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, "line.png"));
    	ViewGroup.LayoutParams liparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lineImg.setLayoutParams(liparams);
    	// The divider is 90% of the screen width, pinned to the top area's bottom edge and
    	// centred.
    	RelativeLayout.LayoutParams rliparams = new RelativeLayout.LayoutParams(
    			new ViewGroup.LayoutParams((int)(SCREEN_WIDTH*0.9), 
    					ViewGroup.LayoutParams.WRAP_CONTENT));
    	rliparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	rliparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	topLayout.addView(lineImg, rliparams);
    	
    	//电池图片
    	batteryImg = new ImageView(mHostActivity);
    	batteryImg.setId(ID_BATTERYIMG);
    	batteryImg.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox,
    			"battery5.png"));
    	ViewGroup.LayoutParams biparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	batteryImg.setLayoutParams(biparams);
    	// On 480x800 this gives 480*281/450 = 299 px wide, 131 px high, with a 45 px top margin.
    	RelativeLayout.LayoutParams rbiparams = new RelativeLayout.LayoutParams(
    			new ViewGroup.LayoutParams(SCREEN_WIDTH*281/450, SCREEN_HEIGHT*131/800));
    	rbiparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	rbiparams.topMargin = SCREEN_HEIGHT*45/800;
    	topLayout.addView(batteryImg, rbiparams);
    	
    	
    	//电池图片下面的百分比显示
    	batteryPercent = new TextView(mHostActivity);
    	batteryPercent.setId(ID_BATTERYPERCENT);
    	// Only exact pixel sizes match. Any other screen, including a landscape 800x480 where
    	// width and height are swapped, falls through to size 60.
    	if (SCREEN_WIDTH==320 && SCREEN_HEIGHT==480) {
    		batteryPercent.setTextSize(45);
    	} else if (SCREEN_WIDTH==240 && SCREEN_HEIGHT==320) {
    		batteryPercent.setTextSize(40);
    	} else if (SCREEN_WIDTH==480 && SCREEN_HEIGHT==800) {
    		batteryPercent.setTextSize(50);
    	} else if (SCREEN_WIDTH==480 && SCREEN_HEIGHT==854) {
    		batteryPercent.setTextSize(50);
    	}else {
    		batteryPercent.setTextSize(60);
    	}
    	batteryPercent.setTextColor(Color.rgb(52, 193, 243));
    	// The receiver overwrites this text on each battery broadcast, and setValue does the same
    	// for stillUse and textDetail.
    	batteryPercent.setText("75%");
    	batteryPercent.getPaint().setFakeBoldText(true);
    	ViewGroup.LayoutParams bpparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	batteryPercent.setLayoutParams(bpparams);
    	RelativeLayout.LayoutParams rbpparams = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	rbpparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	rbpparams.addRule(RelativeLayout.BELOW, ID_BATTERYIMG);
    	rbpparams.topMargin = SCREEN_HEIGHT*18/800;
    	topLayout.addView(batteryPercent, rbpparams);
    	
    	//还能使用的时间长短
    	stillUse = new TextView(mHostActivity);
    	stillUse.setTextSize(20);
    	stillUse.setTextColor(Color.rgb(52, 193, 243));
    	stillUse.setText("还能使用4小时50分钟");
    	ViewGroup.LayoutParams suparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	stillUse.setLayoutParams(suparams);
    	RelativeLayout.LayoutParams rsuparams = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	rsuparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	rsuparams.addRule(RelativeLayout.BELOW, ID_BATTERYPERCENT);
    	topLayout.addView(stillUse, rsuparams);
    	// topLayout keeps its own params; bottomLayout is placed BELOW ID_TOPLAYOUT through
    	// rbparams.
    	layout.addView(topLayout);
    	
    	//底部布局
    	RelativeLayout bottomLayout = new RelativeLayout(mHostActivity);
    	ViewGroup.LayoutParams bparams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, 
    			SCREEN_HEIGHT*361/800);
    	bottomLayout.setLayoutParams(bparams);
    	// Because bottomLayout is added with these params, they replace bparams, so its width and
    	// height wrap the rows.
    	RelativeLayout.LayoutParams rbparams = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	rbparams.addRule(RelativeLayout.BELOW, ID_TOPLAYOUT);
    	rbparams.topMargin = SCREEN_HEIGHT*10/800;
    	rbparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		/**********************
		 * 中间的子垂直布局：各种状态电池占比情况********************
		 */
		childVerticalLayout = new LinearLayout(mHostActivity);
		ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		childVerticalLayout.setLayoutParams(childLayoutParams);
		childVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		//填充每个单元视图
		for (int i=0; i<5; i++) {
			// The five rows are matched by index to iconPath, ICONNAME and textDetail[0..4] in
			// setValue; changing the count means changing all of them.
			childOrientationLayout[i] = new RelativeLayout(mHostActivity);
			ViewGroup.LayoutParams crparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int)(SCREEN_HEIGHT*0.088));
			childOrientationLayout[i].setLayoutParams(crparams);
			//图标
			iconImgs[i] = new ImageView(mHostActivity);
			// Every icon gets the same id. It only has to be unique inside its own row layout,
			// where the name's RIGHT_OF rule resolves it.
			iconImgs[i].setId(ID_ICONIMG);
	    	iconImgs[i].setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox,
	    			iconPath[i]));
	    	ViewGroup.LayoutParams iiparams = new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	iconImgs[i].setLayoutParams(iiparams);
	    	// At a width of 480 the icon is 480*26/334 = 37 by 480*30/334 = 43 px.
	    	RelativeLayout.LayoutParams riparams = new RelativeLayout.LayoutParams(
	    			SCREEN_WIDTH*26/334, SCREEN_WIDTH*30/334);
	    	riparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    	riparams.leftMargin = SCREEN_WIDTH*40/450;
	    	riparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    	childOrientationLayout[i].addView(iconImgs[i], riparams);
	    	
	    	//状态名称
	    	iconNames[i] = new TextView(mHostActivity);
	    	iconNames[i].setTextSize(20);
	    	iconNames[i].setTextColor(Color.rgb(64, 64, 64));
	    	iconNames[i].setText(ICONNAME[i]);
	    	iconNames[i].getPaint().setFakeBoldText(true);
	    	ViewGroup.LayoutParams inparams = new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	iconNames[i].setLayoutParams(inparams);
	    	RelativeLayout.LayoutParams rinparams = new RelativeLayout.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	rinparams.leftMargin = SCREEN_WIDTH*20/450;
	    	rinparams.addRule(RelativeLayout.RIGHT_OF, ID_ICONIMG);
	    	rinparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    	childOrientationLayout[i].addView(iconNames[i], rinparams);
	    	
	    	//占比明细
	    	textDetail[i] = new TextView(mHostActivity);
	    	textDetail[i].setTextSize(20);
	    	textDetail[i].setTextColor(Color.rgb(52, 193, 243));
	    	textDetail[i].setText("1小时50分");
	    	textDetail[i].getPaint().setFakeBoldText(true);
	    	ViewGroup.LayoutParams tdparams = new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	textDetail[i].setLayoutParams(tdparams);
	    	RelativeLayout.LayoutParams rtdparams = new RelativeLayout.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	rtdparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	    	rtdparams.rightMargin = SCREEN_WIDTH*40/450;
	    	rtdparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    	childOrientationLayout[i].addView(textDetail[i], rtdparams);
			childVerticalLayout.addView(childOrientationLayout[i]);
		}
		bottomLayout.addView(childVerticalLayout);
    	layout.addView(bottomLayout, rbparams);
    	init();
    	return layout;
	}
	
	private void init() {

	}
	
	/**
	 * It writes to batteryPercent, stillUse, batteryImg and textDetail, so getLayoutBody must have
	 * built them before the receiver is registered.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
	    		// The raw level extra is used directly as a percent. A missing extra gives 0,
	    		// which shows 0%, the lowest picture and zero times.
	    		int level = intent.getIntExtra("level", 0);
	    		batteryPercent.setText(level+"%");
	    		setValue(level);
	    		// The level is an int, so the bands leave no gaps: 100 and above gives battery5,
	    		// 80–99 battery4, 56–79 battery3, 20–55 battery2 and below 20 battery1. For
	    		// example, 55 picks battery2 and 56 picks battery3.
	    		if (level >= 100) {
	    			batteryImg.setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "battery5.png"));
				} else if (level >= 80 && level < 100) {
					batteryImg.setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "battery4.png"));
				} else if (level > 55 && level < 80) {
					batteryImg.setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "battery3.png"));
				} else if (level >= 20 && level <= 55) {
					batteryImg.setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "battery2.png"));
				} else if (level < 20) {
					batteryImg.setImageDrawable(decodeBitmap(
							mHostActivity, mStartFromToolbox, "battery1.png"));
				}
			}
	    }
	};

	@Override
	public void pluginOnCreate() {
		
	}
	
	@Override
	public void pluginOnResume() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once and the screen fills in on each resume.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mHostActivity.registerReceiver(batteryReceiver, intentFilter);
	}

	@Override
	public void pluginOnPause() {
		// This must pair with the registration in pluginOnResume; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		mHostActivity.unregisterReceiver(batteryReceiver);
	}

	@Override
	public String[] getStringArray() {
		// Sets STRING, ICONNAME and OTHER together so the titles, row labels and time units always
		// share one language.
		if (mIsLangChinese) {
			STRING = MYSTRING_CN;
			ICONNAME = ICONNAME_CN;
			OTHER = OTHER_CN;
		} else {
			STRING = MYSTRING_EN;
			ICONNAME = ICONNAME_EN;
			OTHER = OTHER_EN;
		}
		return STRING;
	}
	
	@Override
	public String getPluginApkname() {
		return CURR_APK_NAME;
	}
	
	static double convert(double src) {
		// Rounds to two decimals, so the minute part is a multiple of 0.6 min before truncation; a
		// fraction of 0.995 or more is held at 0.99, so it reads as 59 minutes, never 60.
		return Math.min((double)Math.round(src*100)/100, 0.99);
	}
	
	/**
	 * 设定底部显示的值了
	 * @param level:电池电量百分比
	 */
	private void setValue(double level) {
		// Each hour count is 2000*battery divided by that row's constant and truncated. The
		// leftover fraction goes through convert and becomes minutes. For level 50, phone gives
		// 1000/219 = 4.566, so 4 h; the fraction 0.566 rounds to 0.57, and 60*0.57 = 34.2
		// truncates to 34 min.
		double battery = level/100;
		int phoneH = (int) (2000*battery/219);
		int phoneM = (int) (60*convert(2000*battery/219-phoneH));
		int networkH = (int) (2000*battery/283);
		int networkM = (int) (60*convert(2000*battery/283-networkH));
		int movieH = (int) (2000*battery/263);
		int movieM = (int) (60*convert(2000*battery/263-movieH));
		int musicH = (int) (2000*battery/114);
		int musicM = (int) (60*convert(2000*battery/114-musicH));
		int standbyH = (int) (2000*battery/73);
		int standbyM = (int) (60*convert(2000*battery/73-standbyH));
		// For level 50: 1000/115 = 8.695, so 8 h; the fraction rounds to 0.70, giving 42 min.
		int stillUseH = (int) (2000*battery/115);
		int stillUseM = (int) (60*convert(2000*battery/115-stillUseH)); //剩余时间能挺几分钟
		// The Chinese text joins the OTHER pieces with no spaces. The English text builds its own
		// sentence and does not use OTHER.
		if (mIsLangChinese) {
			
			stillUse.setText(OTHER[0]+String.valueOf(stillUseH)+OTHER[1]+String.valueOf(Math.abs(stillUseM))
					+OTHER[2]);
		} else {
			stillUse.setText("About "+String.valueOf(stillUseH)+" hrs and "+String.valueOf(Math.abs(stillUseM))
					+" mins left");
		}
		// Rows are in iconPath order: phone, network, movie, music, standby. In English, level 50
		// shows "4hrs, 34mins" in row 0.
		textDetail[0].setText(String.valueOf(phoneH)+OTHER[1]+String.valueOf(phoneM)+OTHER[2]);
		textDetail[1].setText(String.valueOf(networkH)+OTHER[1]+String.valueOf(networkM)+OTHER[2]);
		textDetail[2].setText(String.valueOf(movieH)+OTHER[1]+String.valueOf(movieM)+OTHER[2]);
		textDetail[3].setText(String.valueOf(musicH)+OTHER[1]+String.valueOf(musicM)+OTHER[2]);
		textDetail[4].setText(String.valueOf(standbyH)+OTHER[1]+String.valueOf(standbyM)+OTHER[2]);
	}
}
