/*
 * Builds an Activity screen from a drawn title bar and a body view that the subclass supplies,
 * stacked in a vertical LinearLayout. It runs either on its own or hosted by another Activity,
 * chosen by the EXTRA_START_FROM_TOOLBOX flag in the saved-instance bundle. When hosted, it skips
 * the lifecycle super calls and routes views, display queries and intents through mHostActivity,
 * which setActivity must fill before onCreate. Subclasses supply strings (indices 0 to 5 feed
 * title, help, share and feedback), the body view, and the plugin apk name used to locate
 * title-bar images.
 */
package com.tellatra.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 基类Activity。View 结构 contentView>titlebar(导航条)>body(内容体)
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Bundle key read only from savedInstanceState in onCreate; true selects hosted mode.
	 */
	static final String EXTRA_START_FROM_TOOLBOX = "KEY_START_FROM_OTHER_ACTIVITY";
	
	static final String TITLEBAR_IMG_BACK = "titlebar_back.png";
	static final String TITLEBAR_IMG_SHARE = "titlebar_share.png";
	static final String TITLEBAR_IMG_FEEDBACK = "titlebar_feedback.png";
	static final String TITLEBAR_IMG_HELP = "titlebar_help.png";
	
	
	/**
	 * View ids for title-bar children; the click listener switches on them and RelativeLayout
	 * RIGHT_OF rules refer to them.
	 */
	static final int ID_4_BTN_BACK = 0x1001;
	static final int ID_4_BTN_SHARE = 0x1002;
	static final int ID_4_BTN_FEEDBACK = 0x1003;
	static final int ID_4_BTN_HELP = 0x1004;
	static final int ID_4_BTN_HELP_BT = 0x1005;
	
	/**
	 * Opaque ARGB colour values.
	 */
	static final int SCREEN_BACKGROUND = 0xFF292929;
	
	static final int TITLEBAR_BACKGROUND = 0xFF1E1E1E;
	/**
	 * Passed to TextView.setTextSize(float), so it is in scaled pixels.
	 */
	static final int TITLEBAR_TEXT_SIZE = 24;
	static final int TITLEBAR_TEXT_COLOR = 0xFF0099FF;
	static final int TITLEBAR_ITEM_MARGIN = 10;
	static final int TITLEBAR_LINE_SEPARTOR_COLOR = 0xFF6B6B6B;
	/**
	 * Separator width in raw pixels, not scaled to the screen.
	 */
	static final int TITLEBAR_LINE_SEPARTOR_WIDTH = 3;

	/**
	 * Set in onCreate when the default locale's language code is exactly "zh".
	 */
	protected boolean mIsLangChinese;
	/**
	 * False means standalone, where mHostActivity becomes this; true means hosted by the activity
	 * given to setActivity.
	 */
	protected boolean mStartFromToolbox = false;
	/**
	 * 宿主activity对象
	 */
	protected Activity mHostActivity;
	/**
	 * super class will display container
	 */
	protected LinearLayout mContainer;

	/**
	 * One shared listener for every clickable title-bar view; it is attached to back, share,
	 * feedback and the transparent help button.
	 */
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids with no case, such as ID_4_BTN_HELP, fall through and do nothing.
			switch (v.getId()) {
			// 返回键
			case ID_4_BTN_BACK:
				onGoBack();
				break;
			case ID_4_BTN_FEEDBACK:
				jumpFeedBack();
				break;
			case ID_4_BTN_HELP_BT:
				jumpHelp();
				break;
			case ID_4_BTN_SHARE:
				jumpShare();
				break;
			}
		}
	};

	/**
	 * In standalone mode the image comes from app resources; when hosted it is decoded from
	 * <filesDir>/<plugin apk name>/res/drawable-xhdpi/<filename>. The filename must contain a dot,
	 * because lastIndexOf returns -1 otherwise and substring throws; for example,
	 * "titlebar_back.png" becomes the resource name "titlebar_back".
	 */
	protected final Drawable decodeBitmap(Context context, boolean startFromtoolbox, String filename) {
		Drawable drawable = null;
		if (!startFromtoolbox) {
			// 去掉文件的后缀,再去取图片文件
			String filenameWithoutExtension = filename.substring(0, filename.lastIndexOf("."));
			drawable = context.getResources().getDrawable(
					ResourceIdHelper.getResourceId(context, "drawable", filenameWithoutExtension));
		} else {
			// 取当前手机分辨率
			DisplayMetrics dm = new DisplayMetrics();
			// Uses the given context's window manager, so hosted calls measure the host's display.
			WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int dpi = dm.densityDpi;
			// 获取缩放后的图片
			String appFilesDir = context.getFilesDir().getAbsolutePath();
			// If the file is missing or cannot be decoded, BitmapFactory returns null and
			// getBitmap() below throws.
			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
					BitmapFactory.decodeFile(appFilesDir + "/" + getPluginApkname() + "/res/drawable-xhdpi/"
							+ filename));
			// 系统会自动检测density，拉伸bitmap尺寸。此处在原来基础上进行处理
			int targetDensity = bitmapDrawable.getBitmap().getDensity();
			// Scales the bitmap's density by dpi/240 (DENSITY_HIGH). For example, density 320 on a
			// 480 dpi screen gives 320*480/240 = 640, so the drawable reports twice its pixel
			// size.
			targetDensity = targetDensity * dpi / DisplayMetrics.DENSITY_HIGH;
			bitmapDrawable.setTargetDensity(targetDensity);
			drawable = bitmapDrawable;

		}
		return drawable;
	}

	/**
	 * get resources[strings] from the plugin apk
	 */
	public abstract String[] getStringArray();

	/**
	 * get layout(body) from the plugin apk
	 */
	public abstract View getLayoutBody();

	/**
	 * get the plugin apk name
	 */
	public abstract String getPluginApkname();

	/**
	 * Must be called before onCreate in hosted mode; otherwise mHostActivity is still null when
	 * setContentView runs.
	 */
	public void setActivity(Activity activity) {
		this.mHostActivity = activity;
	}

	/**
	 * Finishes the host, which is this activity when standalone.
	 */
	public final void onGoBack() {
		// finish host activity
		mHostActivity.finish();
	}

	public final void jumpFeedBack() {
		// String index 5 is parsed as a URI and opened with ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if nothing handles it.
		mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStringArray()[5])));
	}
	
	public final void jumpShare() {
		// Plain-text share using string index 3 as the subject and index 4 as the body.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);  
		shareIntent.setType("text/*");

		// 设置分享内容

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getStringArray()[3]);  
		shareIntent.putExtra(Intent.EXTRA_TEXT, getStringArray()[4]);  

		// 启动分享发送的属性界面

		mHostActivity.startActivity(shareIntent); 
	}
	
	public final void jumpHelp() {
		Display screen;
		// Hosted mode reads the display from the host activity; standalone mode reads it from this
		// one.
		if(mStartFromToolbox){
			screen = mHostActivity.getWindowManager().getDefaultDisplay();
		}
		else{
			screen = getWindowManager().getDefaultDisplay();
		}
		// Screen size in pixels, passed along so the receiver can size its help view.
		int width = screen.getWidth();
		int height = screen.getHeight();
		Intent intent = new Intent();
		// Sent as a broadcast rather than an activity start, so whichever receiver registers this
		// action builds the help screen from strings 0, 1 and 2.
		intent.setAction("tooxbox.action.JUMP_HELP");
		intent.putExtra("helpText", getStringArray()[1]);
		intent.putExtra("appName", getStringArray()[0]);
		intent.putExtra("appDescribe", getStringArray()[2]);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		mHostActivity.sendBroadcast(intent);		
	}

	/**
	 * Order: read the mode flag, detect the language, call super only when standalone, build and
	 * set the content on the host, then run the subclass hook. getLayoutBody is called before
	 * pluginOnCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A fresh launch has a null bundle, so it always starts standalone.
		if (null != savedInstanceState) {
			mStartFromToolbox = savedInstanceState.getBoolean(EXTRA_START_FROM_TOOLBOX, false);
		}
		mIsLangChinese = Locale.getDefault().getLanguage().equals("zh");

		// stand alone activity
		if (!mStartFromToolbox) {
			mHostActivity = this;
			super.onCreate(savedInstanceState);
		}
		mHostActivity.setContentView(getContentView());
		pluginOnCreate();
	}

	/**
	 * Reuses an existing mContainer but appends a new title bar and body on each call, title bar
	 * first.
	 */
	protected View getContentView() {
		if (null == mContainer) {
			mContainer = new LinearLayout(mHostActivity);
		}
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContainer.setBackgroundColor(SCREEN_BACKGROUND);
		mContainer.setOrientation(LinearLayout.VERTICAL);

		mContainer.addView(getLayoutTitleBar());
		mContainer.addView(getLayoutBody());
		return mContainer;
	}

	/**
	 * Sizes are scaled from a 450x800 reference screen using integer division. On a 720x1280
	 * screen the bar is 1280*65/800 = 104 px high, and margins are 720*12/450 = 19 px (19.2
	 * truncated).
	 */
	protected View getLayoutTitleBar() {
		// 标题条
		Display screen;
		if(mStartFromToolbox){
			screen = mHostActivity.getWindowManager().getDefaultDisplay();
		}
		else{
			screen = getWindowManager().getDefaultDisplay();
		}
		int width = screen.getWidth();
		int height = screen.getHeight();
		// The left group is chained with RIGHT_OF (back, separator, title), while a right-gravity
		// LinearLayout holds the other icons.
		RelativeLayout titleBar = new RelativeLayout(mHostActivity);
		ViewGroup.LayoutParams titleBarLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height * 65 / 800);
		titleBar.setLayoutParams(titleBarLp);
		titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);

		int backIconMargin = width * 12 / 450;
		// 返回按钮
		ImageView btnBack = new ImageView(mHostActivity);
		{
			btnBack.setId(ID_4_BTN_BACK);
			btnBack.setOnClickListener(mTitleBarOnClickListener);
			RelativeLayout.LayoutParams btnBackLp;
			btnBack.setBackgroundDrawable(decodeBitmap(mHostActivity,mStartFromToolbox, TITLEBAR_IMG_BACK));
			// On 720x1280 this gives 80x60 px (38*1280/800 = 60.8 truncated).
			btnBackLp = new RelativeLayout.LayoutParams(50 * width / 450, 38 * height / 800);
			btnBackLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// 表现为左间距
			btnBackLp.leftMargin = backIconMargin;
			btnBack.setLayoutParams(btnBackLp);
		}

		ImageView titleBarLineSepartor1 = new ImageView(mHostActivity);
		{
			titleBarLineSepartor1.setId(ID_4_BTN_HELP_BT);
			titleBarLineSepartor1.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
			RelativeLayout.LayoutParams titleBarLineSepartor1Ly;
			// 分割线
			titleBarLineSepartor1Ly = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
					TITLEBAR_LINE_SEPARTOR_WIDTH, height * 45 / 800));
			titleBarLineSepartor1Ly.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleBarLineSepartor1Ly.addRule(RelativeLayout.RIGHT_OF, ID_4_BTN_BACK);
			titleBarLineSepartor1Ly.leftMargin = width * 12 / 450;

			titleBarLineSepartor1Ly.rightMargin = width * 12 / 450;
			titleBarLineSepartor1.setLayoutParams(titleBarLineSepartor1Ly);
		}

		// 标题栏文字
		TextView titleBarText = new TextView(mHostActivity);
		{

			titleBarText.setTextColor(TITLEBAR_TEXT_COLOR);
			// String index 0 is the app title, also sent as appName in the help broadcast.
			titleBarText.setText(getStringArray()[0]);
			titleBarText.setTextSize(TITLEBAR_TEXT_SIZE);
			RelativeLayout.LayoutParams lpTitleBarText;
			lpTitleBarText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpTitleBarText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lpTitleBarText.addRule(RelativeLayout.RIGHT_OF, ID_4_BTN_HELP_BT);
			titleBarText.setLayoutParams(lpTitleBarText);
		}

		// 标题栏分割线
		ImageView titleBarLineSepartor2 = new ImageView(mHostActivity);
		{
			titleBarLineSepartor2.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
			titleBarLineSepartor2.setLayoutParams(new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH,
					height * 45 / 800));
		}
		// 帮助
		ImageView btnHelp = new ImageView(mHostActivity);
		{
			// btnHelp has no listener of its own; help taps go to the transparent helpBt placed at
			// the right edge.
			btnHelp.setId(ID_4_BTN_HELP);
			btnHelp.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_HELP));
			LinearLayout.LayoutParams btnHelpLp;
			btnHelpLp = new LinearLayout.LayoutParams(18 * width / 450, 26 * height / 800);
			btnHelpLp.leftMargin = width * 12 / 450;
			btnHelpLp.rightMargin = width * 12 / 450;
			btnHelp.setLayoutParams(btnHelpLp);
		}
		{

			// 分享
			ImageView btnShare = new ImageView(mHostActivity);
			btnShare.setId(ID_4_BTN_SHARE);
			{
				btnShare.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_SHARE));
				LinearLayout.LayoutParams btnShareLp;
				btnShareLp = new LinearLayout.LayoutParams(26 * width / 450, 26 * height / 800);
				btnShareLp.leftMargin = width * 12 / 450;
				btnShareLp.rightMargin = width * 12 / 450;
				btnShare.setLayoutParams(btnShareLp);
				btnShare.setOnClickListener(mTitleBarOnClickListener);
			}

			// 反馈
			ImageView btnFeedback = new ImageView(mHostActivity);
			{
				btnFeedback.setId(ID_4_BTN_FEEDBACK);
				btnFeedback.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_FEEDBACK));
				LinearLayout.LayoutParams btnFeedbackLp;
				btnFeedbackLp = new LinearLayout.LayoutParams(26 * width / 450, 26 * height / 800);
				btnFeedbackLp.leftMargin = width * 12 / 450;
				btnFeedbackLp.rightMargin = width * 12 / 450;
				btnFeedback.setLayoutParams(btnFeedbackLp);
				btnFeedback.setOnClickListener(mTitleBarOnClickListener);
			}

			// 透明的帮助按钮,位于标题栏右侧,可点击
			Button helpBt = new Button(mHostActivity);
			{
				helpBt.setId(ID_4_BTN_HELP_BT);
				// mutate() gives this button its own drawable state, so setting alpha 0 does not
				// change other views that share the background; the button stays clickable but
				// invisible.
				helpBt.getBackground().mutate().setAlpha(0);
				RelativeLayout.LayoutParams helpBtLp;
				helpBtLp = new RelativeLayout.LayoutParams(45 * width / 450, 55 * height / 800);
				helpBtLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				helpBtLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				helpBt.setLayoutParams(helpBtLp);
				helpBt.setOnClickListener(mTitleBarOnClickListener);
			}

			LinearLayout btnContainer;
			{
				LinearLayout.LayoutParams btnContainerLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				btnContainer = new LinearLayout(mHostActivity);
				// Right gravity packs the children at the bar's right end in insertion order:
				// separator, share, feedback, help icon.
				btnContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				btnContainer.setLayoutParams(btnContainerLp);
				btnContainer.setOrientation(LinearLayout.HORIZONTAL);

				btnContainer.addView(titleBarLineSepartor2);
				btnContainer.addView(btnShare);
				btnContainer.addView(btnFeedback);
				btnContainer.addView(btnHelp);
			}
			// helpBt is added first, so later children draw over it.
			titleBar.addView(helpBt);
			titleBar.addView(btnBack);
			titleBar.addView(titleBarLineSepartor1);
			titleBar.addView(titleBarText);
			titleBar.addView(btnContainer);

		}

		return titleBar;
	}

	/**
	 * Hooks called by onCreate, onResume and onPause; pluginOnCreate runs after the content view
	 * is set.
	 */
	public abstract void pluginOnCreate();

	public abstract void pluginOnResume();

	public abstract void pluginOnPause();

	@Override
	public void onResume() {
		// The plugin hook runs before super.onResume, and super is skipped when hosted.
		pluginOnResume();
		if (!mStartFromToolbox) {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		// The plugin hook runs before super.onPause, and super is skipped when hosted.
		pluginOnPause();
		if (!mStartFromToolbox) {
			super.onPause();
		}
	}
}
