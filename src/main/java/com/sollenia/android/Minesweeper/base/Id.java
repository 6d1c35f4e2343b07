/*
 * Maps view id names to fixed int values, so code can refer to a view through a named Java field
 * rather than a bare number. Every field is a static final int with a constant initializer, so the
 * compiler copies its value into each class that reads it; a changed value takes effect there only
 * after that class is recompiled. The class has no methods and serves only to hold these
 * constants.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * View id resources.
 */
public final class Id
{
	/**
	 * Fields are listed in ASCII order of their names, not of their values: capitalized names come
	 * first, and an underscore sorts after capital letters but before lowercase ones, so
	 * adjustZoom precedes adjust_height.
	 */
	public static final int LinearLayout01=0x7f070027;
	public static final int RelativeLayout01=0x7f07002c;
	/**
	 * Every value shares the high half 0x7f07 and differs in the low half, which spans 0x0000 at
	 * cast_notification_id up to 0x0066 at gotoEnd; keep each value distinct, since two names
	 * sharing one number would refer to the same view.
	 */
	public static final int about=0x7f070060;
	public static final int actionButton=0x7f070031;
	public static final int adViewContainer=0x7f070040;
	public static final int adappterAdView=0x7f07001e;
	public static final int adjustZoom=0x7f070062;
	public static final int adjust_height=0x7f070001;
	public static final int adjust_width=0x7f070002;
	/**
	 * The difficulty buttons hold consecutive values: beginnerButton 0x45, intermediateButton
	 * 0x46, expertButton 0x47 and customButton 0x48, though name order scatters them through the
	 * list.
	 */
	public static final int beginnerButton=0x7f070045;
	public static final int book_now=0x7f070012;
	public static final int buyButton=0x7f07000e;
	public static final int buy_now=0x7f070013;
	public static final int buy_with_google=0x7f070014;
	public static final int cancelButton=0x7f07005a;
	public static final int cast_notification_id=0x7f070000;
	public static final int classic=0x7f070016;
	public static final int closeButton=0x7f07001d;
	public static final int continueGame=0x7f07003b;
	public static final int countryImageView=0x7f07004c;
	public static final int countryTextView=0x7f07004d;
	public static final int crossRefsModule=0x7f070042;
	public static final int currResultTextView=0x7f070055;
	public static final int customButton=0x7f070048;
	public static final int donate_with_google=0x7f070015;
	public static final int dontShowCheckBox=0x7f070022;
	public static final int ellipsisTextView=0x7f07004f;
	public static final int expertButton=0x7f070047;
	public static final int gameImageView=0x7f070034;
	/**
	 * gotoBegin, gotoMyScore and gotoEnd run 0x64, 0x65, 0x66 by value, so their listed order,
	 * with End before MyScore, differs from their value order.
	 */
	public static final int gotoBegin=0x7f070064;
	public static final int gotoEnd=0x7f070066;
	public static final int gotoMyScore=0x7f070065;
	public static final int grayscale=0x7f070017;
	public static final int heightExtSeekBar=0x7f070024;
	public static final int helpButton=0x7f07003e;
	public static final int helpTextView=0x7f070035;
	public static final int highscoresButton=0x7f07003d;
	public static final int holo_dark=0x7f070008;
	public static final int holo_light=0x7f070009;
	public static final int hybrid=0x7f070004;
	public static final int iconImageView=0x7f07001f;
	public static final int intermediateButton=0x7f070046;
	public static final int learnMoreButton=0x7f07005f;
	public static final int listView=0x7f07005b;
	public static final int logoImageView=0x7f07003a;
	public static final int match_parent=0x7f070010;
	public static final int maxTextView=0x7f07002a;
	public static final int messageExitText=0x7f070058;
	public static final int messageTextView=0x7f070053;
	public static final int minTextView=0x7f070028;
	public static final int minefieldView=0x7f07002d;
	public static final int minesExtSeekBar=0x7f070025;
	public static final int minesTextView=0x7f07002e;
	public static final int monochrome=0x7f070018;
	public static final int nameEditText=0x7f070057;
	public static final int nameTextView=0x7f07004b;
	public static final int newGame=0x7f07003c;
	public static final int newGameButton=0x7f07002f;
	public static final int newImageView=0x7f070044;
	public static final int newResultTextView=0x7f070054;
	public static final int none=0x7f070003;
	public static final int normal=0x7f070005;
	public static final int okButton=0x7f070059;
	public static final int onlyVerifiedCheckBox=0x7f07005d;
	public static final int onlyVerifiedLayout=0x7f07005c;
	public static final int onlyVerifiedTextView=0x7f07005e;
	public static final int posProgressBar=0x7f070056;
	public static final int positionTextView=0x7f070050;
	public static final int production=0x7f07000a;
	public static final int profIconImageView=0x7f07004a;
	public static final int progressBar=0x7f07001c;
	public static final int relativeLayout=0x7f070038;
	public static final int rootLayout=0x7f070037;
	public static final int rootView=0x7f07001b;
	public static final int saleImageView=0x7f070049;
	public static final int sandbox=0x7f07000b;
	public static final int satellite=0x7f070006;
	public static final int scrollView=0x7f070039;
	public static final int seekBar=0x7f070029;
	public static final int selectionDetails=0x7f07000f;
	public static final int sendReportButton=0x7f070026;
	public static final int settingsButton=0x7f07003f;
	public static final int slide=0x7f070019;
	public static final int strict_sandbox=0x7f07000c;
	public static final int swipeDownTextView=0x7f070043;
	public static final int tableLayout=0x7f07004e;
	public static final int terrain=0x7f070007;
	public static final int test=0x7f07000d;
	public static final int textView=0x7f070036;
	public static final int timeAgoTextView=0x7f070051;
	public static final int timeTextView=0x7f070030;
	public static final int titleTextView=0x7f070021;
	public static final int toggleCountdown=0x7f070063;
	public static final int toggleVibration=0x7f070061;
	public static final int tryOtherAppsTextView=0x7f070020;
	public static final int valueTextView=0x7f07002b;
	public static final int verifiedImageView=0x7f070052;
	public static final int versionTextView=0x7f07001a;
	/**
	 * A field here only supplies a Java name; its value must equal the id that the packaged
	 * resources assign to that view, or lookups using it will not find the view.
	 */
	public static final int verticalPager=0x7f070041;
	public static final int widthExtSeekBar=0x7f070023;
	public static final int wrap_content=0x7f070011;
	public static final int zoomInButton=0x7f070032;
	public static final int zoomOutButton=0x7f070033;
}
