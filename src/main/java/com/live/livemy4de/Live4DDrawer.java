package com.live.livemy4de;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static members hold what initBackground builds and the load progress, so every instance shares
 * them; instance members hold what loadBitmaps and the JSON parsers build for one drawer.
 */
class Live4DDrawer {
	/**
	 * Set from the context by each constructor and read by loadBitmaps, so a drawer must be
	 * constructed before loadBitmaps is called.
	 */
	static Resources resources;
	public static final Bitmap.Config rgb565Config = Bitmap.Config.RGB_565;
	public static final Bitmap.Config argb8888Config = Bitmap.Config.ARGB_8888;
	/**
	 * A progress count, not an index: initBackground sets it to 0, and then loadBitmaps and the
	 * sound loading thread each add small steps while they work.
	 */
	public static int loadCounter = 0;
	public static int centerTextX = 0;
	public static int scrollBaseY = 0;
	public static Bitmap backgroundBitmap;
	static Paint textPaint;
	/**
	 * Becomes true only at the end of loadSoundsAsync(1), after the sound sets of every language
	 * other than the current one have been queued for loading.
	 */
	public static boolean soundsReady = false;
	
	/**
	 * All of these bitmaps are created in loadBitmaps and stay null until it has run.
	 */
	public Bitmap bgBitmap1, bgBitmap2, bgBitmap3, bgBitmap4, detailBgBitmap;
	public Bitmap topBarBitmap, sendButtonBitmap, cmpLogoBitmap1, cmpLogoBitmap2, cmpLogoBitmap3;
	public Bitmap cmpIconBitmap1, cmpIconBitmap2, cmpIconBitmap3;
	public Bitmap btnCBitmap, btnSBitmap, resultBtn1Bitmap, resultBtn2Bitmap, resultBtn3Bitmap;
	public Bitmap menuBarBitmap, menu4d1Bitmap1, menu4d1Bitmap2, menu4d1Bitmap3, menu4d1Bitmap4, menu4d1Bitmap5;
	public Bitmap checkTopBoxBitmap, dreamTopBoxBitmap;
	public Bitmap tableRowBitmap, tableRowAltBitmap, numberRowBitmap; 
	public Bitmap moneyBoxTopBitmap, moneyBoxTopResBitmap, moneyBoxBoxBitmap, favNumPageBitmap, favNumPageBitmap2, favNumPageBitmap3, favNumPageBitmap4;	
	public Bitmap loadAnimBitmap, aboutBarsOnBitmap, aboutBarsOffBitmap;
	public Bitmap aboutBarsOffBitmap2, aboutBarsOnBitmap2;	
	public Bitmap radioBgBitmap, radioDotBitmap, radioDot2Bitmap, radioDot3Bitmap;
	
	/**
	 * The paints are built in loadBitmaps with text sizes taken as fractions of the screen width;
	 * the draw methods pick among them by match state or selection.
	 */
	Paint dimPaint, whiteBoldPaint, blackBoldPaint, whiteCenterPaint, redPaint, orangePaint;
	Paint sansCenterPaint, blackTitlePaint, blackCenterPaint, whiteCenterBoldPaint, whiteSmallPaint, whiteSmallBoldPaint;
	Paint blackPaint, blackBoldPaint2, blackSmallPaint, yellowPaint;
	
	/**
	 * Renders the drawable once into a bitmap the size of the screen area and keeps it in the
	 * static backgroundBitmap. It also builds textPaint, the centred paint that PageList.drawItems
	 * uses for number header rows, so that list mode depends on this method having been called.
	 */
	public static void initBackground(int width, int height, Drawable drawable, Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		
		backgroundBitmap = bitmap;
		
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));
		// Integer division happens before the float conversion: with a screen width of 480, 480 /
		// 14 gives 34, so the text size is 34.0 and not 34.29.
		textPaint.setTextSize((Live4DActivity.screenWidth / 14));
		textPaint.setAntiAlias(true);
		
		centerTextX = Live4DActivity.screenWidth / 2;
		// 450 reference units scaled to the screen height; with a scaleY of 1.5 this gives 675.
		scrollBaseY = (int) (450 * Live4DActivity.scaleY);
		
		// Resetting the count here starts the progress from zero before loadBitmaps and the sound
		// thread begin adding to it.
		loadCounter = 0;
	}
	
	
	// ---------------- VARIABLES -------------------------
	public int 		bottomY, bottomPadding;
	int 			sideMenuY, bottomBarHeight, moneyBoxHeight, contentEndY, pageIndex; 
	int 			textLeft, iconLeft, subTextOffsetA, subTextOffsetB, rowTextOffsetY;  
	public int      listTextX, listPadY, blockX1, blockY1, blockX2, blockY2;
	public int      cmpLogo1X, cmpLogo1Y, cmpLogo2X, cmpLogo2Y, cmpLogo3X, cmpLogo3Y, rowX0, rowY0, rowX1, rowY1, rowX2, rowY2;
	public int      arrowX, arrowEndX, iconSpacingA, listTopY, listBottomY, arrowGap;
	public int      listWidth, listStartX, listEndX, listRightX, listHeaderY, listMidX;
	public int      menuTextX, menuTextY, menuRowA, menuRowB, menuIconX, menuFirstY, menuRowHeight ; // setting menu
	public int      menuRow1Y, menuRow2Y, menuRow3Y, menuRow4Y, menuRow5Y, menuRow6Y, menuCenterX ;
	public int      menuLabelY1, menuLabelY2, menuLabelY3, menuLabelY4, menuLabelY5, menuLabelY6, menuLabelY7, menuLabelY8;
	public int      headerLeftX, headerRightX, headerWidth, headerOffsetX, headerOffsetY, headerInnerX, headerInnerY, headerInnerEndY, screenWidth, selectedMenuIndex ;
	public int 		buttonX, buttonY, textX1, textX2, textY3;
	public int      textOffsetA, resultY, dreamY, loadX, loadY, loadTextX, loadTextY, dreamTitleX, dreamTitleY;
	public int      dreamSubtitleX, dreamSubtitleY, defaultTextX, defaultTextY, helpButtonX, pickButtonX, topBoxBottom, scrollEnd;
	int             iconGapA, iconGapB, iconGapC, iconGapD, iconGapE, iconGapF, textGapA, textGapB;
	
	public String checkNumberTitle = "Check 4D Number";
	public String checkNumberDesc = "Do a quick check on your 4D numbers in the last few years records.";
	public String moneyBoxTitle = "4D Money Box";
	public String moneyBoxDesc = "4D Money Box is a 4D prediction system based on past historical result. It uses computer formula and calculations to compute over 10 years of 4D data.";
	public String networkErrorTitle = "Network error";
	public String connectionFailedMessage = "Connection to the server failed.";
	public String appTitle = "4D Live";
	public String liveDescription = "Fastest 4D result! LIVE broadcasts at 6:33pm sharp! You may check the 4D result on time and other extra services we provided.";
	public String missedTodayMessage = "Ops! We missed it today.";
	public String nextText = "Next >";
	public String previousText = "< Previous";
	public String seePredictionText = "See Prediction";
	public String okLabel = "OK";
	public String retryLabel = "Retry";
	public String cancelLabel = "Cancel";
	public String extraText = "";
	
	/**
	 * An inner-class instance, so it reads and writes this drawer's languageIndex directly.
	 */
	SoundPlayer soundPlayer = new SoundPlayer();
	/**
	 * Values 0 to 4 pick a sound set and the highlighted language row. Value 5 means no sound:
	 * playSound returns at once, and loadSoundsAsync(0) only advances the progress.
	 */
	public int languageIndex = 0;
	public final String digits = "0987654321";
	/**
	 * Text anchor points for the 23 slots of the single-set grid that ResultSet.draw and drawAt
	 * use; loadBitmaps fills both arrays, and each is read at the same index.
	 */
	public int[] columnXs = new int[23];
	public int[] rowYs = new int[23];
	public int bgVariant = 0;
	/**
	 * Indexed by [set][slot], both with 26 slots per set. checkedFlags records that a slot has
	 * already been queued in rawTag or was filled while ready, so loadResults queues each slot at
	 * most once until the flags are set back.
	 */
	public boolean[][] seenFlags = new boolean[3][26];
	public boolean[][] checkedFlags = new boolean[3][26];
	public int lineGap = 0;
	
	public Live4DDrawer(Context context, boolean initSound) {
		// Clears both flag tables so that a fresh drawer starts with nothing marked as seen or
		// queued.
		for (int set = 0; set < 3; set++) {
			for (int pos = 0; pos < 26; pos++) {
				seenFlags[set][pos] = false;
				checkedFlags[set][pos] = false;
			}
		}
		resources = context.getResources();
		// Only this path sets up the sound player and sets dreamTitle, dreamSubtitle and
		// defaultText; with initSound false, those strings stay null.
		if (initSound) {
			// init has to come before loadSoundsAsync, because init creates the SoundPool and
			// soundMap and reads the language that decides which set loads first.
			soundPlayer.init(context);
			soundPlayer.loadSoundsAsync(0);
			pageIndex = 0;
			dreamTitle = "";
			dreamSubtitle = "";
			defaultText = "";
		}
	}
	
	/**
	 * Wraps a SoundPool whose clips are keyed by language base plus clip number. The bases are 0,
	 * 20, 40, 60 and 80 for languageIndex 0 to 4, and the clip numbers 0 to 9 are the digits,
	 * followed by 10 to 14 for the 1st, 2nd, 3rd, sta and con clips.
	 */
	public class SoundPlayer {
		private SoundPool soundPool;
		private HashMap<Integer, Integer> soundMap;
		private AudioManager audioManager;
		private Context context;

		/**
		 * SoundPool.load returns a sound ID at once and decodes in the background; the ID is
		 * stored under the caller's key, which replaces any earlier entry for that key.
		 */
		public void loadSound(int index, int soundID) {
			 soundMap.put(index, soundPool.load(context, soundID, 1));
		}
		public void init(Context context) {
			 this.context = context;
			 // Up to four clips can play at the same time, all on the music stream.
			 soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			 soundMap = new HashMap<Integer, Integer>();
		     audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			 
		     // loadLanguage is called before langSetting is read, so languageIndex gets the stored
		     // setting rather than a stale value.
		     Live4DActivity.loadLanguage();
		     languageIndex = Live4DActivity.langSetting;
			 
		}

		/**
		 * Runs the loading on a new thread so that the caller does not wait for the clip decoding.
		 * Configuration 0 loads only the current language's 15 clips and raises loadCounter by 7
		 * in total. Configuration 1 loads every other language and then sets soundsReady. Any
		 * other value loads nothing but still requests a garbage collection.
		 */
		public void loadSoundsAsync(final int configuration) {
			
			new Thread() {
				@Override
				public void run() {
					if (configuration == 0) {
						if (languageIndex == 0) {
							// english sound
							loadSound(0, R.raw.en_0);
							// The ticks fall after clips 2, 4, 6, 8, 10, 12 and 14, which is seven
							// steps for 15 clips; each language branch follows the same pattern,
							// so the progress total does not depend on the language.
							loadSound(1, R.raw.en_1);
							loadSound(2, R.raw.en_2);
							loadCounter++;
							loadSound(3, R.raw.en_3);
							loadSound(4, R.raw.en_4);
							loadCounter++;
							loadSound(5, R.raw.en_5);
							loadSound(6, R.raw.en_6);
							loadCounter++;
							loadSound(7, R.raw.en_7);
							loadSound(8, R.raw.en_8);
							loadCounter++;
							loadSound(9, R.raw.en_9);
							loadSound(10, R.raw.en_1st);
							loadCounter++;
							loadSound(11, R.raw.en_2nd);
							loadSound(12, R.raw.en_3rd);
							loadCounter++;
							loadSound(13, R.raw.en_sta);
							loadSound(14, R.raw.en_con);
							loadCounter++;
						} else if (languageIndex == 1) {
							// mandarin sound
							loadSound(20, R.raw.chi_0);
							loadSound(21, R.raw.chi_1);
							loadSound(22, R.raw.chi_2);
							loadCounter++;
							loadSound(23, R.raw.chi_3);
							loadSound(24, R.raw.chi_4);
							loadCounter++;
							loadSound(25, R.raw.chi_5);
							loadSound(26, R.raw.chi_6);
							loadCounter++;
							loadSound(27, R.raw.chi_7);
							loadSound(28, R.raw.chi_8);
							loadCounter++;
							loadSound(29, R.raw.chi_9);
							loadSound(30, R.raw.chi_1st);
							loadCounter++;
							loadSound(31, R.raw.chi_2nd);
							loadSound(32, R.raw.chi_3rd);
							loadCounter++;
							loadSound(33, R.raw.chi_sta);
							loadSound(34, R.raw.chi_con);
							loadCounter++;
						} else if (languageIndex == 2) {
							// hokkien sound
							loadSound(40, R.raw.hok_0);
							loadSound(41, R.raw.hok_1);
							loadSound(42, R.raw.hok_2);
							loadCounter++;
							loadSound(43, R.raw.hok_3);
							loadSound(44, R.raw.hok_4);
							loadCounter++;
							loadSound(45, R.raw.hok_5);
							loadSound(46, R.raw.hok_6);
							loadCounter++;
							loadSound(47, R.raw.hok_7);
							loadSound(48, R.raw.hok_8);
							loadCounter++;
							loadSound(49, R.raw.hok_9);
							loadSound(50, R.raw.hok_1st);
							loadCounter++;
							loadSound(51, R.raw.hok_2nd);
							loadSound(52, R.raw.hok_3rd);
							loadCounter++;
							loadSound(53, R.raw.hok_sta);
							loadSound(54, R.raw.hok_con);
							loadCounter++;
						} else if (languageIndex == 3) {
							// cantonese sound
							loadSound(60, R.raw.ctn_0);
							loadSound(61, R.raw.ctn_1);
							loadSound(62, R.raw.ctn_2);
							loadCounter++;
							loadSound(63, R.raw.ctn_3);
							loadSound(64, R.raw.ctn_4);
							loadCounter++;
							loadSound(65, R.raw.ctn_5);
							loadSound(66, R.raw.ctn_6);
							loadCounter++;
							loadSound(67, R.raw.ctn_7);
							loadSound(68, R.raw.ctn_8);
							loadCounter++;
							loadSound(69, R.raw.ctn_9);
							loadSound(70, R.raw.ctn_1st);
							loadCounter++;
							loadSound(71, R.raw.ctn_2nd);
							loadSound(72, R.raw.ctn_3rd);
							loadCounter++;
							loadSound(73, R.raw.ctn_sta);
							loadSound(74, R.raw.ctn_con);
							loadCounter++;
						} else if (languageIndex == 4) {
							// malay sound
							loadSound(80, R.raw.mly_0);
							loadSound(81, R.raw.mly_1);
							loadSound(82, R.raw.mly_2);
							loadCounter++;
							loadSound(83, R.raw.mly_3);
							loadSound(84, R.raw.mly_4);
							loadCounter++;
							loadSound(85, R.raw.mly_5);
							loadSound(86, R.raw.mly_6);
							loadCounter++;
							loadSound(87, R.raw.mly_7);
							loadSound(88, R.raw.mly_8);
							loadCounter++;
							loadSound(89, R.raw.mly_9);
							loadSound(90, R.raw.mly_1st);
							loadCounter++;
							loadSound(91, R.raw.mly_2nd);
							loadSound(92, R.raw.mly_3rd);
							loadCounter++;
							loadSound(93, R.raw.mly_sta);
							loadSound(94, R.raw.mly_con);
							loadCounter++;
						} else {
							// no sound, advance the progress by the same amount
							loadCounter += 7;
						}
						
					} else if (configuration == 1) {
						
						// The current language is skipped in this pass because configuration 0 has
						// already put its clips into soundMap.
						if (languageIndex != 0) {
						// english sound
						loadSound(0, R.raw.en_0);
						loadSound(1, R.raw.en_1);
						loadSound(2, R.raw.en_2);
						loadSound(3, R.raw.en_3);
						loadSound(4, R.raw.en_4);
						loadSound(5, R.raw.en_5);
						loadSound(6, R.raw.en_6);
						loadSound(7, R.raw.en_7);
						loadSound(8, R.raw.en_8);
						loadSound(9, R.raw.en_9);
						loadSound(10, R.raw.en_1st);
						loadSound(11, R.raw.en_2nd);
						loadSound(12, R.raw.en_3rd);
						loadSound(13, R.raw.en_sta);
						loadSound(14, R.raw.en_con);
						}
					
						if (languageIndex != 1) {
						// mandarin sound
						loadSound(20, R.raw.chi_0);
						loadSound(21, R.raw.chi_1);
						loadSound(22, R.raw.chi_2);
						loadSound(23, R.raw.chi_3);
						loadSound(24, R.raw.chi_4);
						loadSound(25, R.raw.chi_5);
						loadSound(26, R.raw.chi_6);
						loadSound(27, R.raw.chi_7);
						loadSound(28, R.raw.chi_8);
						loadSound(29, R.raw.chi_9);
						loadSound(30, R.raw.chi_1st);
						loadSound(31, R.raw.chi_2nd);
						loadSound(32, R.raw.chi_3rd);
						loadSound(33, R.raw.chi_sta);
						loadSound(34, R.raw.chi_con);
						}
					
						if (languageIndex != 2) {
						// hokkien sound
						loadSound(40, R.raw.hok_0);
						loadSound(41, R.raw.hok_1);
						loadSound(42, R.raw.hok_2);
						loadSound(43, R.raw.hok_3);
						loadSound(44, R.raw.hok_4);
						loadSound(45, R.raw.hok_5);
						loadSound(46, R.raw.hok_6);
						loadSound(47, R.raw.hok_7);
						loadSound(48, R.raw.hok_8);
						loadSound(49, R.raw.hok_9);
						loadSound(50, R.raw.hok_1st);
						loadSound(51, R.raw.hok_2nd);
						loadSound(52, R.raw.hok_3rd);
						loadSound(53, R.raw.hok_sta);
						loadSound(54, R.raw.hok_con);
						}
					
						if (languageIndex != 3) {
						// cantonese sound
						loadSound(60, R.raw.ctn_0);
						loadSound(61, R.raw.ctn_1);
						loadSound(62, R.raw.ctn_2);
						loadSound(63, R.raw.ctn_3);
						loadSound(64, R.raw.ctn_4);
						loadSound(65, R.raw.ctn_5);
						loadSound(66, R.raw.ctn_6);
						loadSound(67, R.raw.ctn_7);
						loadSound(68, R.raw.ctn_8);
						loadSound(69, R.raw.ctn_9);
						loadSound(70, R.raw.ctn_1st);
						loadSound(71, R.raw.ctn_2nd);
						loadSound(72, R.raw.ctn_3rd);
						loadSound(73, R.raw.ctn_sta);
						loadSound(74, R.raw.ctn_con);
						}
						
						if (languageIndex != 4) {
							// malay sound
							loadSound(80, R.raw.mly_0);
							loadSound(81, R.raw.mly_1);
							loadSound(82, R.raw.mly_2);
							loadSound(83, R.raw.mly_3);
							loadSound(84, R.raw.mly_4);
							loadSound(85, R.raw.mly_5);
							loadSound(86, R.raw.mly_6);
							loadSound(87, R.raw.mly_7);
							loadSound(88, R.raw.mly_8);
							loadSound(89, R.raw.mly_9);
							loadSound(90, R.raw.mly_1st);
							loadSound(91, R.raw.mly_2nd);
							loadSound(92, R.raw.mly_3rd);
							loadSound(93, R.raw.mly_sta);
							loadSound(94, R.raw.mly_con);
						}	
						// This is set only after every other language's load has been queued; it
						// does not wait for SoundPool to finish decoding.
						soundsReady = true;
					}
					
					// Only asks the runtime to collect; it is not certain that memory is freed at
					// this point.
					System.gc();
				}
			}.start();
		}

		/**
		 * Looks up the clip for index in the current language and plays it at the music stream's
		 * current relative volume. The key must already be in soundMap, so the matching set must
		 * have been loaded by loadSoundsAsync first.
		 */
		public void playSound(int index) {
			
			// means has no sound, return.
			if (languageIndex == 5) return;
			
			float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    // A ratio from 0 to 1: with a current volume of 9 and a maximum of 15, both channels
		    // play at 0.6.
		    float volume = streamVolumeCurrent / streamVolumeMax;

		    // The language base is added to the clip number. For example, playSound(10) with
		    // languageIndex 2 plays key 50, the clip loaded from hok_1st.
		    if (languageIndex == 0)
		    	soundPool.play(soundMap.get(index), volume, volume, 1, 0, 1f);
		    else if (languageIndex == 1)
		    	soundPool.play(soundMap.get(index+20), volume, volume, 1, 0, 1f);
		    else if (languageIndex == 2)
		    	soundPool.play(soundMap.get(index+40), volume, volume, 1, 0, 1f);
		    else if (languageIndex == 3)
		    	soundPool.play(soundMap.get(index+60), volume, volume, 1, 0, 1f);
		    else if (languageIndex == 4)
		    	soundPool.play(soundMap.get(index+80), volume, volume, 1, 0, 1f);
		}
	}
	
	/**
	 * Each of the six language bars accepts y strictly between its top and top + menuRowHeight.
	 * With a scaleY of 1.5, row 2 starts at 202 and is 52 high, so only y values from 203 to 253
	 * select language 1.
	 */
	public void onLanguageTouch(int y) {
		if (y > menuRow1Y && y < menuRow1Y + menuRowHeight) {
			// The field is set and also passed to the activity, so the highlight changes at once
			// while the activity keeps the choice.
			languageIndex = 0;
			Live4DActivity.setSoundLanguage(0);
		} else if (y > menuRow2Y && y < menuRow2Y + menuRowHeight) {
			languageIndex = 1;
			Live4DActivity.setSoundLanguage(1);
		} else if (y > menuRow3Y && y < menuRow3Y + menuRowHeight) {
			languageIndex = 2;
			Live4DActivity.setSoundLanguage(2);
		} else if (y > menuRow4Y && y < menuRow4Y + menuRowHeight) {
			languageIndex = 3;
			Live4DActivity.setSoundLanguage(3);
		} else if (y > menuRow5Y && y < menuRow5Y + menuRowHeight) {
			languageIndex = 4;
			Live4DActivity.setSoundLanguage(4);
		} else if (y > menuRow6Y && y < menuRow6Y + menuRowHeight) {
			languageIndex = 5;
			Live4DActivity.setSoundLanguage(5);
		}
		// The touch delay is set on every call, even when y falls in a gap between bars and no
		// language changes.
		Live4DActivity.liveView.touchDelay = 500;
	}
	
	/**
	 * Splits the dream top box, whose height is moneyBoxHeight, into zones. In the lower half, x
	 * between listStartX and listEndX opens the keyword dialog and x beyond listEndX starts a
	 * search. In the upper half, x beyond listStartX opens the dream dialog. With a box height of
	 * 100 and a scaleX of 1, y = 70 and x = 150 opens the keyword dialog, and y exactly 50 or x
	 * exactly 120 does nothing.
	 */
	public void onHeaderTouch(int x, int y) {
		if (y > moneyBoxHeight * 0.5 && y < moneyBoxHeight) {
			if (x > listStartX && x < listEndX) {
				Live4DActivity.liveView.activity.showKeywordDialog();
			} else if (x > listEndX) {
				// The right zone sends dreamSubtitle, or defaultText when dreamSubtitle is empty.
				if (dreamSubtitle.length() > 0)
					Live4DActivity.liveView.activity.searchDream(dreamSubtitle);
				else
					Live4DActivity.liveView.activity.searchDream(defaultText);
			}
		} else if (y < moneyBoxHeight * 0.5 && x > listStartX) {
			Live4DActivity.liveView.activity.showDreamDialog();
		}
	}
	
	/**
	 * Finds the first non-blank favourite row under y after adding the current scroll offset. If
	 * that row is "Add...", the add dialog opens. Any other row is deleted, then the list is saved
	 * and laid out again.
	 */
	public void onFavoriteTouch(int y) {
		int found = -1;
		for (int i = 0; i < pageItems.size(); i++) {
			// Blank entries ("    " or "") have no laid-out position, so they are skipped here
			// just as they are in layoutList and drawList.
			if (!pageItems.get(i).text.equals("    ") && !pageItems.get(i).text.equals("")
					&& y > pageItems.get(i).topY + listScrollOffset
					&& y < pageItems.get(i).topY + listScrollOffset + menuRowHeight) {
				found = i;
				break;
			}
		}
		if (found == -1) return;
		
		if (pageItems.get(found).text.equals("Add...")) {
			Live4DActivity.liveView.activity.showFavDialog();
		} else {
			// The removal comes before the rebuild, so the saved string leaves out the tapped
			// number.
			pageItems.remove(found);
			String favorites = "";
			for (int i = 0; i < pageItems.size(); i++) {
				if (!pageItems.get(i).text.equals("    ") && !pageItems.get(i).text.equals("")) {
					// Each remaining text gets a leading bar: if "1234" and "5678" remain, the
					// stored value is "|1234|5678".
					favorites = favorites + "|" + pageItems.get(i).text;
				}
			}
			Live4DActivity.setFavNumbers(favorites);
			// The rows that follow the removed one move up, so their topY values must be
			// recomputed before the next hit test or draw.
			layoutList();
		}
	}
	
	/**
	 * Handles a tap on the settings menu. Row 1 turns live simulation on or off, rows 2 to 4
	 * switch the view's sub-mode, and row 5 opens mail. The rows match the labels that
	 * drawSettingsMenu places, so row 3 is the favourites page and also lays out pageItems again.
	 */
	public void onSettingsTouch(int y) {
		if (y > menuRow1Y && y < menuRow1Y + menuRowHeight) {
			// Turning simulation on hides every filled slot and queues it in rawTag. The starters
			// and consolations of all three sets (slots 25 down to 3) are queued first, then the
			// top three of each set, so the revealing side works through the lower prizes before
			// reaching the top ones.
			if (!liveSimulate) {
				liveSimulate = true;
				// hide every drawn number, starters and consolations first, then the top three
				for (int set = 0; set < 3; set++) {
					for (int pos = 25; pos >= 3; pos--) {
						if (!Live4DActivity.liveView.resultSet.cells[set][pos].equals("")) {
							// The tag packs set and slot together, for example set 1, slot 7 gives
							// 107; loadResults and draw decode it as tag / 100 ranges and tag %
							// 100.
							Live4DActivity.liveView.resultSet.rawTag = Live4DActivity.liveView.resultSet.rawTag + (set * 100 + pos) + ";";
							checkedFlags[set][pos] = true;
							Live4DActivity.liveView.resultSet.rows[set].drawFlags[pos] = 0;
						}
					}
				}
				for (int set = 0; set < 3; set++) {
					for (int pos = 2; pos >= 0; pos--) {
						if (!Live4DActivity.liveView.resultSet.cells[set][pos].equals("")) {
							Live4DActivity.liveView.resultSet.rawTag = Live4DActivity.liveView.resultSet.rawTag + (set * 100 + pos) + ";";
							checkedFlags[set][pos] = true;
							Live4DActivity.liveView.resultSet.rows[set].drawFlags[pos] = 0;
						}
					}
					// Each column scrolls back to the top, so the first reveals happen in view.
					Live4DActivity.liveView.resultSet.rows[set].scrollY = 0;
				}
				ResultSet rs = Live4DActivity.liveView.resultSet;
				// tagArray must be split again after rawTag changes, because loadResults and the
				// reveal logic read the array and not the string.
				rs.tagArray = rs.rawTag.split(";");
			} else {
				// Turning simulation off shows every filled slot again and empties the queue, and
				// the animation state is reset, so no number is left half revealed.
				liveSimulate = false;
				for (int set = 0; set < 3; set++) {
					for (int pos = 25; pos >= 0; pos--) {
						if (!Live4DActivity.liveView.resultSet.cells[set][pos].equals("")) {
							checkedFlags[set][pos] = true;
							Live4DActivity.liveView.resultSet.rows[set].drawFlags[pos] = 1;
						}
					}
				}
				ResultSet rs = Live4DActivity.liveView.resultSet;
				rs.rawTag = "";
				// Splitting "" gives an array with one empty element; loadResults only parses
				// tagArray while rawTag is non-empty, so that element is never turned into a
				// number.
				rs.tagArray = "".split(";");
				Live4DView view = Live4DActivity.liveView;
				view.selectedNumber = -1;
				view.animTicks = 0;
			}
		} else if (y > menuRow2Y && y < menuRow2Y + menuRowHeight) {
			// Row 2 is the row labelled Dream Analyzer in drawSettingsMenu.
			Live4DActivity.liveView.subMode = 5;
		} else if (y > menuRow3Y && y < menuRow3Y + menuRowHeight) {
			Live4DActivity.liveView.subMode = 3;
			layoutList();
		} else if (y > menuRow4Y && y < menuRow4Y + menuRowHeight) {
			// Row 4 is the row labelled Sound, the screen that drawLanguageMenu draws.
			Live4DActivity.liveView.subMode = 2;
		} else if (y > menuRow5Y && y < menuRow5Y + menuRowHeight) {
			Live4DActivity.sendMail(Live4DActivity.liveView.getContext());
		}
	}
	
	/**
	 * Renders the drawable into a new bitmap of exactly width by height, so a vector or nine-patch
	 * drawable is stretched to fit rather than scaled as an image.
	 */
	public Bitmap createScaledBitmap(int width, int height, Drawable drawable, Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Builds every bitmap at its drawable's intrinsic size times the screen scale, then the paints
	 * and all the scaled layout coordinates, adding progress steps to loadCounter along the way.
	 * It runs on the calling thread and must finish before any draw method or touch handler reads
	 * these fields.
	 */
	public void loadBitmaps()
	{	
		// Each drawable is fetched several times for its width, its height and the drawing itself.
		// With an intrinsic size of 320 by 40 and both scales at 1.5, the bar becomes 480 by 60.
		// RGB_565 has no alpha channel, so bitmaps made with it are drawn fully opaque.
		topBarBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.mtopbar).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.mtopbar).getIntrinsicHeight()), 
				resources.getDrawable(R.drawable.mtopbar) , rgb565Config
				);
		
		sendButtonBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.sendbtn).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.sendbtn).getIntrinsicHeight()), 
				resources.getDrawable(R.drawable.sendbtn) , argb8888Config);
		
		cmpLogoBitmap1 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmplogo1).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmplogo1).getIntrinsicHeight()), 
				resources.getDrawable(R.drawable.cmplogo1) , argb8888Config);
		
		cmpLogoBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmplogo2).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmplogo2).getIntrinsicHeight()), 
				resources.getDrawable(R.drawable.cmplogo2) , argb8888Config);
		loadCounter++;
		
		cmpLogoBitmap3 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmplogo3).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmplogo3).getIntrinsicHeight()), 
				resources.getDrawable(R.drawable.cmplogo3) , argb8888Config);
		
		loadCounter++;
		
		// The backgrounds take their height from backgroundScaleY instead of bitmapScaleY, so they
		// can be stretched differently from the other artwork.
		bgBitmap1 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.bg1).getIntrinsicWidth()),
				(int) (Live4DActivity.backgroundScaleY * resources.getDrawable(R.drawable.bg1).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.bg1), rgb565Config
				);
		
		bgBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.bg2).getIntrinsicWidth()),
				(int) (Live4DActivity.backgroundScaleY * resources.getDrawable(R.drawable.bg2).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.bg2), rgb565Config 
				);
		
		bgBitmap3 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.bg3).getIntrinsicWidth()),
				(int) (Live4DActivity.backgroundScaleY * resources.getDrawable(R.drawable.bg3).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.bg3), rgb565Config 
				);
		loadCounter++;
		
		bgBitmap4 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.bg4).getIntrinsicWidth()),
				(int) (Live4DActivity.backgroundScaleY * resources.getDrawable(R.drawable.bg4).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.bg4), rgb565Config 
				);
		
		detailBgBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.detbg).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.detbg).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.detbg), argb8888Config 
				);
		
		loadCounter++;
		
		// preload the 4d icons
		menu4d1Bitmap1 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.menu4d1_1).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.menu4d1_1).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.menu4d1_1), rgb565Config 
				);
		
		menu4d1Bitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.menu4d1_2).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.menu4d1_2).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.menu4d1_2), rgb565Config 
				);
		
		loadCounter++;
		
		menu4d1Bitmap3 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.menu4d1_3).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.menu4d1_3).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.menu4d1_3), rgb565Config 
				);
		
		menu4d1Bitmap4 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.menu4d1_4).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.menu4d1_4).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.menu4d1_4), rgb565Config 
				);
		
		loadCounter++;
		
		menu4d1Bitmap5 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.menu4d1_5).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.menu4d1_5).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.menu4d1_5), rgb565Config 
				);
		
		loadCounter++;
		
		// This is the same bitmap object, not a copy; anything drawn into one shows in the other.
		menuBarBitmap = menu4d1Bitmap1;
		
		loadCounter++;
		
		checkTopBoxBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.checktopbox).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.checktopbox).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.checktopbox), rgb565Config 
				);
		
		dreamTopBoxBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.dreamtopbox).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.dreamtopbox).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.dreamtopbox), rgb565Config 
				);
		
		loadCounter++;
		
		tableRowBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.tablerow).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.tablerow).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.tablerow), argb8888Config 
				);
		loadCounter++;
		tableRowAltBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.tablerow1).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.tablerow1).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.tablerow1), argb8888Config 
				);
		loadCounter += 1 + 1;
		numberRowBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.tablerow4).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.tablerow4).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.tablerow4), argb8888Config 
				);
		loadCounter++;
		// load the moneyboxtop
		moneyBoxTopBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.moneyboxtop).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.moneyboxtop).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.moneyboxtop), rgb565Config 
				);
		loadCounter++;
		// load the moneyboxtopres
		moneyBoxTopResBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.moneyboxtopres).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.moneyboxtopres).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.moneyboxtopres), rgb565Config 
				);
		loadCounter++;
		// load the favnumpage
		favNumPageBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.favnumpage).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.favnumpage).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.favnumpage), rgb565Config 
				);
		// The same drawable is rendered into four separate bitmaps, so each page gets its own
		// bitmap at the same size.
		favNumPageBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.favnumpage).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.favnumpage).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.favnumpage), rgb565Config 
				);
		
		favNumPageBitmap3 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.favnumpage).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.favnumpage).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.favnumpage), rgb565Config 
				);
		loadCounter++;
		
		favNumPageBitmap4 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.favnumpage).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.favnumpage).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.favnumpage), rgb565Config 
				);
		
		// load the money box
		moneyBoxBoxBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.moneyboxbox).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.moneyboxbox).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.moneyboxbox), rgb565Config 
				);
		loadCounter++;
		
		// load the load animation
		loadAnimBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.loadanim).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.loadanim).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.loadanim), argb8888Config
				);
		
		loadCounter++;
		// menu bars
		aboutBarsOnBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.aboutbars1).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.aboutbars1).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.aboutbars1), argb8888Config
				);
		loadCounter++;
		aboutBarsOffBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.aboutbars2).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.aboutbars2).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.aboutbars2), argb8888Config
				);
	    aboutBarsOnBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.aboutbarson).getIntrinsicWidth()),
					(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.aboutbarson).getIntrinsicHeight()),
					resources.getDrawable(R.drawable.aboutbarson), argb8888Config
					);
	    aboutBarsOffBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.aboutbarsoff).getIntrinsicWidth()),
					(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.aboutbarsoff).getIntrinsicHeight()),
					resources.getDrawable(R.drawable.aboutbarsoff), argb8888Config
					);
		loadCounter++;
		// load the c and s buttons
		btnCBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.btnc).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.btnc).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.btnc), argb8888Config
				);
	    btnSBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.btns).getIntrinsicWidth()),
			(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.btns).getIntrinsicHeight()),
			resources.getDrawable(R.drawable.btns), argb8888Config
			);
	    
	    loadCounter++;
	    // load the result buttons
	    resultBtn1Bitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.resibtn1).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.resibtn1).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.resibtn1), argb8888Config
				);
	    
	    resultBtn2Bitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.resibtn2).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.resibtn2).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.resibtn2), argb8888Config
				);
	    loadCounter++;
		
	    resultBtn3Bitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.resibtn3).getIntrinsicWidth()),
			(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.resibtn3).getIntrinsicHeight()),
			resources.getDrawable(R.drawable.resibtn3), argb8888Config
			);
	    
	    loadCounter++;
		// load company icons
	    cmpIconBitmap1 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmpico1).getIntrinsicWidth()),
			(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmpico1).getIntrinsicHeight()),
			resources.getDrawable(R.drawable.cmpico1), argb8888Config
			);
	    
	    cmpIconBitmap2 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmpico2).getIntrinsicWidth()),
		(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmpico2).getIntrinsicHeight()),
		resources.getDrawable(R.drawable.cmpico2), argb8888Config
		);
	    
	    cmpIconBitmap3 = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.cmpico3).getIntrinsicWidth()),
		(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.cmpico3).getIntrinsicHeight()),
		resources.getDrawable(R.drawable.cmpico3), argb8888Config
		); 
	    
	    //load the radio bitmaps
	    
	    radioBgBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.radiobg).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.radiobg).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.radiobg), argb8888Config
				); 
	    
	    loadCounter += 1 + 1;
	    
	    radioDotBitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.radiodot).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.radiodot).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.radiodot), argb8888Config
				);
	    radioDot2Bitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.radiodot2).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.radiodot2).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.radiodot2), argb8888Config
				);
	    radioDot3Bitmap = createScaledBitmap(( int) (Live4DActivity.bitmapScaleX * resources.getDrawable(R.drawable.radiodot3).getIntrinsicWidth()),
				(int) (Live4DActivity.bitmapScaleY * resources.getDrawable(R.drawable.radiodot3).getIntrinsicHeight()),
				resources.getDrawable(R.drawable.radiodot3), argb8888Config
				);
	    loadCounter++;
	    //clean up and save some memory, garbage collect
	    System.gc();
	    
	    loadCounter++;
	    // The free height above two stacked strips: with a screen height of 800, a status bar of
	    // 25, a bitmapScaleY of 1.5 and intrinsic heights of 40 and 50, bottomY is 800 - 25 - 135
	    // = 640.
	    bottomY = (Live4DActivity.screenHeight - Live4DActivity.statusBarHeight) - ((int) ( Live4DActivity.bitmapScaleY * ( 
				resources.getDrawable(R.drawable.loadanim).getIntrinsicHeight() +
				resources.getDrawable(R.drawable.tablerow).getIntrinsicHeight())
				))
				;
		
		lineGap = (int) (27 * Live4DActivity.scaleY);
		
		contentEndY = (int) (50 * Live4DActivity.scaleY);
		sideMenuY = moneyBoxTopBitmap.getHeight();
		bottomBarHeight = checkTopBoxBitmap.getHeight();
		// moneyBoxHeight takes the dream top box's height; onHeaderTouch splits it in half to tell
		// the number row from the keyword row.
		moneyBoxHeight = dreamTopBoxBitmap.getHeight();
		
		loadCounter++;
		
		dimPaint = new Paint();
		// An alpha of 80 out of 255 makes anything drawn with this paint about 31 percent opaque.
		dimPaint.setAlpha(80);
		
		whiteBoldPaint = new Paint();
		whiteBoldPaint.setColor(Color.WHITE);
		whiteBoldPaint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));
		// As with textPaint, integer division comes first: a screen width of 480 gives a text size
		// of 24.
		whiteBoldPaint.setTextSize((Live4DActivity.screenWidth / 20));
		whiteBoldPaint.setFakeBoldText(true);
		whiteBoldPaint.setAntiAlias(true);
		
		loadCounter++;
		
		blackBoldPaint = new Paint();
		blackBoldPaint.setColor(Color.BLACK);
		blackBoldPaint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));
		blackBoldPaint.setTextSize((Live4DActivity.screenWidth / 14));
		blackBoldPaint.setFakeBoldText(true);
		blackBoldPaint.setAntiAlias(true);
		
		whiteCenterPaint = new Paint();
		whiteCenterPaint.setColor(Color.WHITE);
		whiteCenterPaint.setTextAlign(Paint.Align.CENTER);
		whiteCenterPaint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));
		whiteCenterPaint.setTextSize((Live4DActivity.screenWidth / 14));
		whiteCenterPaint.setFakeBoldText(true);
		whiteCenterPaint.setAntiAlias(true);
		
		loadCounter++;
		
		sansCenterPaint = new Paint();
		sansCenterPaint.setColor(Color.WHITE); 
		sansCenterPaint.setTextAlign(Paint.Align.CENTER);
		sansCenterPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
		sansCenterPaint.setTextSize((Live4DActivity.screenWidth / 18));
		sansCenterPaint.setAntiAlias(true);
		
		loadCounter++;
		
		blackTitlePaint = new Paint();
		blackTitlePaint.setColor(Color.BLACK);
		blackTitlePaint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));
		blackTitlePaint.setTextSize((Live4DActivity.screenWidth / 24));
		blackTitlePaint.setFakeBoldText(true);
		blackTitlePaint.setAntiAlias(true);
		
		loadCounter++;
		//black center paint
		blackCenterPaint = new Paint();
		blackCenterPaint.setColor(Color.BLACK);
		blackCenterPaint.setTextAlign(Paint.Align.CENTER);
		blackCenterPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		blackCenterPaint.setTextSize((Live4DActivity.screenWidth / 20));
		blackCenterPaint.setAntiAlias(true);
		
		whiteCenterBoldPaint = new Paint();
		whiteCenterBoldPaint.setColor(Color.WHITE);
		whiteCenterBoldPaint.setTextAlign(Paint.Align.CENTER);
		whiteCenterBoldPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		whiteCenterBoldPaint.setTextSize((Live4DActivity.screenWidth / 20));
		whiteCenterBoldPaint.setAntiAlias(true);
		
		loadCounter++;
		
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
		blackPaint.setTextSize((Live4DActivity.screenWidth / 16));
		blackPaint.setAntiAlias(true);
		
		// highlight for numbers with the same digits as a favorite
		redPaint = new Paint();
		redPaint.setColor(0xFF5050FF);
		redPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
		redPaint.setTextSize((Live4DActivity.screenWidth / 16));
		redPaint.setAntiAlias(true);
		
		// highlight for numbers equal to a favorite
		orangePaint = new Paint();
		orangePaint.setColor(0xFFFF5050);
		orangePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
		orangePaint.setTextSize((Live4DActivity.screenWidth / 16));
		orangePaint.setAntiAlias(true);
		
		whiteSmallPaint = new Paint();
		whiteSmallPaint.setColor(Color.WHITE);
		whiteSmallPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		whiteSmallPaint.setTextSize((Live4DActivity.screenWidth / 20));
		whiteSmallPaint.setAntiAlias(true);
		
		whiteSmallBoldPaint = new Paint();
		whiteSmallBoldPaint.setColor(Color.WHITE);
		whiteSmallBoldPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		whiteSmallBoldPaint.setTextSize((Live4DActivity.screenWidth / 24));
		whiteSmallBoldPaint.setAntiAlias(true);
		
		loadCounter++;
		
		blackBoldPaint2 = new Paint();
		blackBoldPaint2.setColor(Color.BLACK);
		blackBoldPaint2.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		blackBoldPaint2.setTextSize((Live4DActivity.screenWidth / 20));
		blackBoldPaint2.setAntiAlias(true);
		
		blackSmallPaint = new Paint();
		blackSmallPaint.setColor(Color.BLACK);
		blackSmallPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		blackSmallPaint.setTextSize((Live4DActivity.screenWidth / 24));
		blackSmallPaint.setAntiAlias(true);
		
		loadCounter++;
		
		// for the money box
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		yellowPaint.setTextSize((Live4DActivity.screenWidth / 24));
		yellowPaint.setAntiAlias(true);
		
		loadCounter++;
		//clean up and save some memory, garbage collect
	    System.gc();
	    
	    loadCounter++;
	    
	    // Every coordinate below is a position on a reference layout multiplied by the screen's
	    // scaleX or scaleY and cut to an int; for example, 139 with a scaleX of 1.5 gives 208.
	    iconLeft = (int) (3 * Live4DActivity.scaleX);
	    rowTextOffsetY = (int) (28 * Live4DActivity.scaleY);
	    textLeft = (int) (20 * Live4DActivity.scaleX);
	    subTextOffsetA = (int) (-10 * Live4DActivity.scaleY);
	    subTextOffsetB = (int) (6 * Live4DActivity.scaleY);
	
	    // Slots for the single-set grid: 0-2 are the top three, 3-12 the starters in two rows of
	    // five, and 13-22 the consolations in two rows of five. draw and
	    // drawAt index them in that order.
	    columnXs[0] = (int) (34 * Live4DActivity.scaleX);
	    rowYs[0] = (int) (143 * Live4DActivity.scaleY);
	    columnXs[1] = (int) (139 * Live4DActivity.scaleX);
	    rowYs[1] = (int) (143 * Live4DActivity.scaleY);
	    columnXs[2] = (int) (244 * Live4DActivity.scaleX);
	    rowYs[2] = (int) (143 * Live4DActivity.scaleY);
	    // starter
	    columnXs[3] = (int) (11 * Live4DActivity.scaleX);
	    rowYs[3] = (int) (212 * Live4DActivity.scaleY);
	    columnXs[4] = (int) (75 * Live4DActivity.scaleX);
	    rowYs[4] = (int) (212 * Live4DActivity.scaleY);
	    columnXs[5] = (int) (139 * Live4DActivity.scaleX);
	    rowYs[5] = (int) (212 * Live4DActivity.scaleY);
	    columnXs[6] = (int) (203 * Live4DActivity.scaleX);
	    rowYs[6] = (int) (212 * Live4DActivity.scaleY);
	    columnXs[7] = (int) (266 * Live4DActivity.scaleX);
	    rowYs[7] = (int) (212 * Live4DActivity.scaleY);
	    
	    columnXs[8] = (int) (11 * Live4DActivity.scaleX);
	    rowYs[8] = (int) (239 * Live4DActivity.scaleY);
	    columnXs[9] = (int) (75 * Live4DActivity.scaleX);
	    rowYs[9] = (int) (239 * Live4DActivity.scaleY);
	    columnXs[10] = (int) (139 * Live4DActivity.scaleX);
	    rowYs[10] = (int) (239 * Live4DActivity.scaleY);
	    columnXs[11] = (int) (203 * Live4DActivity.scaleX);
	    rowYs[11] = (int) (239 * Live4DActivity.scaleY);
	    columnXs[12] = (int) (266 * Live4DActivity.scaleX);
	    rowYs[12] = (int) (239 * Live4DActivity.scaleY);

	    // consolation
	    columnXs[13] = (int) (11 * Live4DActivity.scaleX);
	    rowYs[13] = (int) (307 * Live4DActivity.scaleY);
	    columnXs[14] = (int) (75 * Live4DActivity.scaleX);
	    rowYs[14] = (int) (307 * Live4DActivity.scaleY);
	    columnXs[15] = (int) (139 * Live4DActivity.scaleX);
	    rowYs[15] = (int) (307 * Live4DActivity.scaleY);
	    columnXs[16] = (int) (203 * Live4DActivity.scaleX);
	    rowYs[16] = (int) (307 * Live4DActivity.scaleY);
	    columnXs[17] = (int) (266 * Live4DActivity.scaleX);
	    rowYs[17] = (int) (307 * Live4DActivity.scaleY);
	    
	    columnXs[18] = (int) (11 * Live4DActivity.scaleX);
	    rowYs[18] = (int) (334 * Live4DActivity.scaleY);
	    columnXs[19] = (int) (75 * Live4DActivity.scaleX);
	    rowYs[19] = (int) (334 * Live4DActivity.scaleY);
	    columnXs[20] = (int) (139 * Live4DActivity.scaleX);
	    rowYs[20] = (int) (334 * Live4DActivity.scaleY);
	    columnXs[21] = (int) (203 * Live4DActivity.scaleX);
	    rowYs[21] = (int) (334 * Live4DActivity.scaleY);
	    columnXs[22] = (int) (266 * Live4DActivity.scaleX);
	    rowYs[22] = (int) (334 * Live4DActivity.scaleY);
	    
	    loadCounter++;
	    
		// With a screen width of 480 and a scaleX of 1.5, headerWidth is 480 - 67 = 413.
		headerWidth = Live4DActivity.screenWidth - ((int) (45 * Live4DActivity.scaleX));
		listTextX = (int) (133 * Live4DActivity.scaleX);
		listPadY = (int) (32 * Live4DActivity.scaleY);
		blockX1 = (int) (150 * Live4DActivity.scaleX);
		blockY1 = (int) (63 * Live4DActivity.scaleY);
		blockX2 = (int) (149 * Live4DActivity.scaleX);
		blockY2 = (int) (27 * Live4DActivity.scaleY);
		
		listWidth = (int) (220 * Live4DActivity.scaleX);
		
		listRightX =  (int) (285 * Live4DActivity.scaleX);
		listHeaderY =  (int) (38 * Live4DActivity.scaleY);
		
		listMidX = (int) (155 * Live4DActivity.scaleX);
		// listStartX and listEndX are also the x limits of onHeaderTouch's keyword zone, so moving
		// them moves the touch zones as well as the drawing.
		listStartX = (int) (120 * Live4DActivity.scaleX);
		listEndX = (int) (220 * Live4DActivity.scaleX);
		
		iconGapA = (int) (55 * Live4DActivity.scaleY);
		iconGapB = (int) (125 * Live4DActivity.scaleY);
		iconGapC = (int) (195 * Live4DActivity.scaleY);
		iconGapD = (int) (265 * Live4DActivity.scaleY);
		iconGapE = (int) (65 * Live4DActivity.scaleY);
		iconGapF = (int) (160 * Live4DActivity.scaleX);
		
		textGapA = (int) (25 * Live4DActivity.scaleY);
		textGapB = (int) (50 * Live4DActivity.scaleY);
		
		loadCounter++;
		
		cmpLogo1X = (int) (3 * Live4DActivity.scaleX);
		cmpLogo1Y =  (int) (40 * Live4DActivity.scaleY);
		cmpLogo2X =  (int) (108 * Live4DActivity.scaleX);
		cmpLogo2Y =  (int) (40 * Live4DActivity.scaleY);
		cmpLogo3X =  (int) (213 * Live4DActivity.scaleX);
		cmpLogo3Y =  (int) (40 * Live4DActivity.scaleY);
		rowX0 =  (int) (4 * Live4DActivity.scaleX);
		rowY0 =  (int) (51 * Live4DActivity.scaleY);
		rowX1 =  (int) (109 * Live4DActivity.scaleX);
		rowY1 =  (int) (51 * Live4DActivity.scaleY);
		rowX2 =  (int) (214 * Live4DActivity.scaleX);
		rowY2 =  (int) (51 * Live4DActivity.scaleY);
		iconSpacingA =  (int) (270 * Live4DActivity.scaleX);
		
		listTopY =  (int) (370 * Live4DActivity.scaleY);
		listBottomY =  (int) (390 * Live4DActivity.scaleY);
		arrowX =  (int) (50 * Live4DActivity.scaleX);
		arrowEndX =  (int) (255 * Live4DActivity.scaleX);
		arrowGap =  (int) (67 * Live4DActivity.scaleX);
		loadCounter++;
				
		// for the menu
				menuTextX =  (int) (70 * Live4DActivity.scaleX);
				menuTextY =  (int) (210 * Live4DActivity.scaleY);
				menuRowA = (int) (120 * Live4DActivity.scaleX);
				menuRowB = (int) (247 * Live4DActivity.scaleY);
				menuIconX = (int) (19 * Live4DActivity.scaleX);
				menuFirstY = (int) (51 * Live4DActivity.scaleY);
				// The six menu bars start 42 reference units apart and are 35 high, which leaves a
				// 7-unit gap between them where onLanguageTouch and onSettingsTouch do not
				// respond.
				menuRow1Y = (int) (93 * Live4DActivity.scaleY);
				menuRow2Y = (int) (135 * Live4DActivity.scaleY);
				menuRow3Y = (int) (177 * Live4DActivity.scaleY);
				menuRow4Y = (int) (219 * Live4DActivity.scaleY);
				menuRow5Y = (int) (261 * Live4DActivity.scaleY);
				menuRow6Y = (int) (303 * Live4DActivity.scaleY);
				menuRowHeight = (int) (35 * Live4DActivity.scaleY);
				menuCenterX =  Live4DActivity.screenWidth / 2;
				// Each label baseline sits 24 units below the top of the bar above it: menuLabelY2
				// (117) is the text for the bar at menuRow1Y (93), which is why the draw methods
				// pair row N with label N+1.
				menuLabelY1 = (int) (75 * Live4DActivity.scaleY);
				menuLabelY2 = (int) (117 * Live4DActivity.scaleY);
				menuLabelY3 = (int) (159 * Live4DActivity.scaleY);
				menuLabelY4 = (int) (201 * Live4DActivity.scaleY);
				menuLabelY5 = (int) (243 * Live4DActivity.scaleY);
				menuLabelY6 = (int) (285 * Live4DActivity.scaleY);
				menuLabelY7 = (int) (327 * Live4DActivity.scaleY);
				loadCounter++;
				menuLabelY8 = (int) (354 * Live4DActivity.scaleY);
				headerLeftX = (int) (1 * Live4DActivity.scaleX);
				headerRightX = (int) (187 * Live4DActivity.scaleX);
				headerOffsetX = (int) (10 * Live4DActivity.scaleX);
				headerOffsetY = (int) (5 * Live4DActivity.scaleY);
				headerInnerX = (int) (217 * Live4DActivity.scaleX);
				headerInnerY = (int) (371 * Live4DActivity.scaleY);
				headerInnerEndY = (int) (329 * Live4DActivity.scaleY);
				screenWidth = Live4DActivity.screenWidth;
				selectedMenuIndex =  (int) (351 * Live4DActivity.scaleY);
				
				loadCounter++;
				
				buttonX = (int) (242 * Live4DActivity.scaleX); 
				buttonY = (int) (385 * Live4DActivity.scaleY); 
				textX1 = (int) (81 * Live4DActivity.scaleX); 
				textX2 = (int) (235 * Live4DActivity.scaleX); 
				textY3 = (int) (378 * Live4DActivity.scaleY); 
				
				// lists start under their page's top box: history at the top, check under the
				// 140-unit check box, dream under the 100-unit dream box
				textOffsetA = (int) (10 * Live4DActivity.scaleY);
				resultY = (int) (140 * Live4DActivity.scaleY);
				dreamY = (int) (100 * Live4DActivity.scaleY);
				loadX = (int) (110 * Live4DActivity.scaleX);
				loadY = (int) (200 * Live4DActivity.scaleY);
				loadTextX = (int) (125 * Live4DActivity.scaleX);
				loadTextY = (int) (220 * Live4DActivity.scaleY);
				dreamTitleX = (int) (20 * Live4DActivity.scaleX);
				dreamTitleY = (int) (75 * Live4DActivity.scaleY);
				// the dream box rows that onHeaderTouch tests: the number above, the keyword below
				dreamSubtitleX = (int) (130 * Live4DActivity.scaleX);
				dreamSubtitleY = (int) (32 * Live4DActivity.scaleY);
				defaultTextX = (int) (130 * Live4DActivity.scaleX);
				defaultTextY = (int) (82 * Live4DActivity.scaleY);
				// the money box's help corner and the empty box that picks at random
				helpButtonX = (int) (270 * Live4DActivity.scaleX);
				pickButtonX = (int) (150 * Live4DActivity.scaleX);
				topBoxBottom = (int) (140 * Live4DActivity.scaleY);
				
	}

	//------------------------------------------------------------------------------------
	// ----------------------------------- DRAWING LIST SECTION -----------------------------
	//------------------------------------------------------------------------------------
	
	public String dreamTitle;
	/**
	 * These stay null when the drawer was built with initSound false; onHeaderTouch calls length()
	 * on dreamSubtitle.
	 */
	public String dreamSubtitle;
	public String defaultText;
	boolean listTouched = false;
	boolean panelOpen = false;
	boolean notifyHits = true;
	boolean liveSimulate = false;
	/**
	 * The favourite numbers shown as a list. Entries whose text is "    " or "" take no space and
	 * cannot be tapped, and "Add..." is a row that opens the add dialog.
	 */
	ArrayList<FavoriteItem> pageItems = new ArrayList<FavoriteItem>();
	int listHeight = 0;
	int listScrollLimit = 0;
	/**
	 * A vertical offset added to every favourite row when it is drawn or hit-tested; layoutList
	 * sets its start value.
	 */
	int listScrollOffset = 0;
	
	/**
	 * Stacks the non-blank favourites 50 scaled units apart, starting at 10, with each text
	 * baseline 30 below its row top. With a scaleY of 1, four items get tops 10, 60, 110 and 160,
	 * and listHeight becomes 210.
	 */
	public void layoutList() {
		int currentY = (int) (10 * Live4DActivity.scaleY);
		for (int i = 0; i < pageItems.size(); i++) {
			
			if (pageItems.get(i).text.equals("    ") || pageItems.get(i).text.equals("")) continue;
			
			pageItems.get(i).topY = currentY;
			pageItems.get(i).textBaseY = pageItems.get(i).topY + ((int) (30 * Live4DActivity.scaleY));
			currentY += ((int) (50 * Live4DActivity.scaleY));
		}
		
		listHeight = currentY;
		// A negative limit means the list is taller than 60 percent of the screen. With ten items
		// (listHeight 510) on a 480-high screen, the limit is -(510 - 288) = -222; a short list
		// gives a positive value.
		listScrollLimit = (int) -(listHeight - (Live4DActivity.screenHeight * 0.6));
		// With a scaleY of 1 and a lineGap of 27, the list starts 37 pixels down, and every layout
		// sets it back there.
		listScrollOffset = ((int) (10 * Live4DActivity.scaleY)) + lineGap;
	}
	
	/**
	 * The selected language's bar uses the "on" bitmap and white bold text, and the other five
	 * bars use the "off" bitmap and black text; the row positions match those in onLanguageTouch.
	 */
	public void drawLanguageMenu(Canvas canvas) {
		canvas.drawBitmap(languageIndex == 0 ? aboutBarsOnBitmap : aboutBarsOffBitmap , menuIconX, menuRow1Y, null);
		canvas.drawBitmap(languageIndex == 1 ? aboutBarsOnBitmap : aboutBarsOffBitmap, menuIconX, menuRow2Y, null);
		canvas.drawBitmap(languageIndex == 2 ? aboutBarsOnBitmap : aboutBarsOffBitmap, menuIconX, menuRow3Y, null);
		canvas.drawBitmap(languageIndex == 3 ? aboutBarsOnBitmap : aboutBarsOffBitmap, menuIconX, menuRow4Y, null);
		canvas.drawBitmap(languageIndex == 4 ? aboutBarsOnBitmap : aboutBarsOffBitmap, menuIconX, menuRow5Y, null);
		canvas.drawBitmap(languageIndex == 5 ? aboutBarsOnBitmap : aboutBarsOffBitmap, menuIconX, menuRow6Y, null);
		
		canvas.drawText("English", menuCenterX, menuLabelY2, languageIndex == 0 ? whiteCenterBoldPaint : blackCenterPaint);					
		canvas.drawText("Mandarin", menuCenterX, menuLabelY3, languageIndex == 1 ? whiteCenterBoldPaint : blackCenterPaint);					
		canvas.drawText("Hokkien", menuCenterX, menuLabelY4, languageIndex == 2 ? whiteCenterBoldPaint : blackCenterPaint);	
		canvas.drawText("Cantonese", menuCenterX, menuLabelY5, languageIndex == 3 ? whiteCenterBoldPaint : blackCenterPaint);	
		canvas.drawText("Malay", menuCenterX, menuLabelY6, languageIndex == 4 ? whiteCenterBoldPaint : blackCenterPaint);
		canvas.drawText("No Sound", menuCenterX, menuLabelY7, languageIndex == 5 ? whiteCenterBoldPaint : blackCenterPaint);	
	}
	/**
	 * "Add..." rows use tableRowBitmap with black text, and favourite numbers use
	 * tableRowAltBitmap with white text, all centred at listTextX and moved by listScrollOffset.
	 */
	public  void drawList(Canvas canvas) {
		for (int i = 0; i < pageItems.size(); i++) {
			
			if (pageItems.get(i).text.equals("    ") || pageItems.get(i).text.equals("")) continue;
			
			if (pageItems.get(i).text.equals("Add...")) {
				canvas.drawBitmap(tableRowBitmap, iconLeft, pageItems.get(i).topY + listScrollOffset, null);		
				canvas.drawText(pageItems.get(i).text, listTextX, pageItems.get(i).textBaseY + listScrollOffset, blackCenterPaint);
			}
			else {
				canvas.drawBitmap(tableRowAltBitmap, iconLeft, pageItems.get(i).topY + listScrollOffset, null);		
				canvas.drawText(pageItems.get(i).text, listTextX, pageItems.get(i).textBaseY + listScrollOffset, whiteCenterPaint);
				
			}
		}
	}
	
	/**
	 * Only row 1 changes with state, showing whether live simulation is on; rows 2 to 5 always use
	 * the "off" bar.
	 */
	public void drawSettingsMenu(Canvas canvas) {
		canvas.drawBitmap(liveSimulate ? aboutBarsOnBitmap2 : aboutBarsOffBitmap2, menuIconX, menuRow1Y, null);
		canvas.drawBitmap(aboutBarsOffBitmap, menuIconX, menuRow2Y, null);
		canvas.drawBitmap(aboutBarsOffBitmap, menuIconX, menuRow3Y, null);
		canvas.drawBitmap(aboutBarsOffBitmap, menuIconX, menuRow4Y, null);
		canvas.drawBitmap(aboutBarsOffBitmap, menuIconX, menuRow5Y, null);
		
		canvas.drawText("Live Simulate", menuCenterX, menuLabelY2, blackCenterPaint);
		canvas.drawText("Dream Analyzer", menuCenterX, menuLabelY3, blackCenterPaint);
		canvas.drawText("Favorite Numbers", menuCenterX, menuLabelY4, blackCenterPaint);
		canvas.drawText("Sound", menuCenterX, menuLabelY5, blackCenterPaint);
		canvas.drawText("Contact Us", menuCenterX, menuLabelY6, blackCenterPaint);
	}

	/**
	 * Holds the money-box data from one response: the prize digits in a 4-by-4 grid, up to six
	 * item lines, and for each item the grid groups that share a digit in the same position.
	 */
	class ResultPanel {
	    int selectedIndex = 0;
	    
	    /**
	     * Four scaled x and y positions, 35 and 30 reference units apart, for laying out a 4-by-4
	     * grid.
	     */
	    int[] columnX = new int[] { (int) (23 * Live4DActivity.scaleX), 
	    		(int) (58 * Live4DActivity.scaleX), (int) (93 * Live4DActivity.scaleX) , (int) (128 * Live4DActivity.scaleX)
		    };
	    int[] columnY = new int[] {
	    		 (int) (35 * Live4DActivity.scaleY) , (int) (65 * Live4DActivity.scaleY),
	        	 (int) (95 * Live4DActivity.scaleY) , (int) (125 * Live4DActivity.scaleY)
	    };
	    
	    
	    int textX = (int) (160 * Live4DActivity.scaleX);
	    int startY = (int) (42 * Live4DActivity.scaleY);
	    int currentY = 0;
	    int lineSpacing = (int) (16 * Live4DActivity.scaleY);
	    
	    
	    String drawKey = "";
	    String prizeText = "";
	    String drawText = "";
	    String[][] numberGrid = new String[4][4]; //  4d from the server
	    ArrayList<String> itemNumbers = new ArrayList<String>();
	    ArrayList<String> itemLabels = new ArrayList<String>();
	    ArrayList<String> matchNumbers = new ArrayList<String>();
	    
	    public ResultPanel() {
	    	for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    numberGrid[row][col] = "";
                }
            }
            itemNumbers.clear();
	    }
	    
	    /**
	     * The string "clear" empties every field. Any other input is read as JSON from
	     * result.mbox, replacing drawKey, prizeText and the item lists before computeMatches runs.
	     */
	    public void parse(String result) {
	        if ("clear".equals(result)) {
	            drawKey = "";
	            prizeText = "";
	            itemNumbers.clear();
	            itemLabels.clear();
	            for (int i = 0; i < 4; i++) {
	                for (int col = 0; col < 4; col++) {
	                	numberGrid[col][i] = "";
	                }
	            }
	            matchNumbers.clear();
	        } else {
	            try {
	                JSONObject root = new JSONObject(result).getJSONObject("result").getJSONObject("mbox");
	                drawKey = Live4DActivity.getJsonString(root, "d");
	                prizeText = Live4DActivity.getJsonString(root, "p");
	                // Spaces are removed so that a spaced prize string can still reach the 16
	                // characters that computeMatches requires.
	                prizeText = prizeText.replace(" ", "");
	                itemNumbers.clear();
	                itemLabels.clear();
	                
	                // A failure in the "n" array keeps the entries added before it, along with
	                // drawKey and prizeText.
	                try {
	        			JSONArray numsArray = root.getJSONArray( "n" );
	        			for ( int je = 0; je < numsArray.length(); je++)
	        			{
	        				JSONObject josn = numsArray.getJSONObject( je);
	        				String jc = Live4DActivity.getJsonString( josn, "c");
	        				// The item's "c" code picks a short prefix for its label: "4", "5" and
	        				// "6" give STC, L88 and SCS, and any other code gives an empty prefix.
	        				String jz2 = "4".equals(jc) ? "STC" : ("5".equals(jc) ? "L88" :("6".equals(jc) ? "SCS" : ""));
	        				String jz = Live4DActivity.getJsonString( josn, "z");

	        				// Entries whose c is "S" add nothing, so itemNumbers and itemLabels
	        				// always grow together and stay parallel.
	        				if ( !jc.equals("S")) {
	        					itemNumbers.add(  Live4DActivity.getJsonString( josn, "i"));
	        					// unknown prize codes are shown as they are
	        					if ("1".equals(jz)) jz = "First";
	        					else if ("2".equals(jz)) jz = "Second";
	        					else if ("3".equals(jz)) jz = "Third";
	        					else if ("S".equals(jz)) jz = "Starter";
	        					else if ("C".equals(jz)) jz = "Consolation";
	        					itemLabels.add( jz2 + ": " + jz);
	        				}

	        			}
	        		}
	        		catch ( Exception e3)
	        		{
	        			Log.d("jmoney 2", e3.toString());
	        		}
	            } catch (Exception e) {
	                Log.d("jmoney", e.toString());
	            }
	            // computeMatches runs even when the JSON failed; in that case it works on the
	            // prizeText and items left from the previous parse.
	            computeMatches(prizeText);
	        }
	    }
	    
	    /**
	     * Does nothing unless prizeText has exactly 16 characters. For each item it records, for
	     * each of the item's four digit positions, which of the four 4-character groups of
	     * prizeText has the same digit at that position, as 1-based group numbers.
	     */
	    public void computeMatches(String prizeText) {
	        if (prizeText.length() == 16) {
	            for (int row = 0; row < 4; row++) {
	                for (int col = 0; col < 4; col++) {
	                	// The write is transposed, so numberGrid[a][b] ends up holding character
	                	// b*4 + a. The read numberGrid[row][col] therefore gives position row of
	                	// group col.
	                	numberGrid[col][row] = prizeText.substring(row * 4 + col, row * 4 + col + 1);
	                }
	            }
	            matchNumbers.clear();
	            for (int i = 0; i < itemNumbers.size(); i++) {
	                String result = "";
	                for (int row = 0; row < 4; row++) {
	                    for (int col = 0; col < 4; col++) {
	                        // For example, with prizeText "1234567890123456" and the item "1596",
	                        // the '1' at position 0 matches group 1 and the '6' at position 3
	                        // matches group 4 ("3456"), so the match string is "14".
	                        String item = String.valueOf(itemNumbers.get(i).charAt(row));
	                        if (numberGrid[row][col].equals(item)) {
	                            result = result + String.valueOf(col + 1);
	                        }
	                    }
	                }
	                matchNumbers.add(result);
	            }
	        }
	    }
	    
	    /**
	     * Draws "number - label" lines down from startY, one lineSpacing apart, in the yellow
	     * paint.
	     */
	    public void drawItems(Canvas canvas) {
	        currentY = startY;
	        for (int i = 0; i < itemNumbers.size(); i++) {
	            drawText = itemNumbers.get(i) + " - " + itemLabels.get(i);
	            canvas.drawText(drawText, textX, currentY, yellowPaint );
	            currentY += lineSpacing;
	            // The check comes after the draw, so at most six items (indexes 0 to 5) are drawn.
	            if (i >= 5) break;
	        }
	    }
	    
	}
	
	/**
	 * One row of a PageList: its text, its key (a date, "number", "dream" or an "x"-prefixed See
	 * More key), its vertical position and which company icons it shows.
	 */
	class ListItem {
		
	 int id = 0;
	 String title;
		String subtitle;
		String key;
		int order;
		int width = 0; 
		int top;
		int bitmapY;
		int textY;
		int extra;
		int iconKind;
		Boolean showIconA;
		Boolean showIconB;
		Boolean showIconC;
		{
			// This instance initializer runs before either constructor body, so every item starts
			// with empty strings, zeros and false icon flags, which the copy constructor then
			// overwrites.
			id = 0;
			title = "";
			subtitle = "";
			key= "";
			order = 0;
			width = 0;
			top = 0;
			bitmapY = 0;
			textY = 0;
			extra = 0;
			iconKind = 0;
			showIconA = showIconB = showIconC = false;
		}
		
		public ListItem() {
			
		}
		/**
		 * A field-by-field copy. The strings and Boolean objects are shared with og; this is
		 * harmless because neither type can be changed in place.
		 */
		public ListItem(ListItem og) {
			this.id = og.id;
			this.title = og.title;
			this.subtitle = og.subtitle;
			this.key = og.key;
			this.order = og.order;
			this.width = og.width;
			this.top = og.top;
			this.bitmapY = og.bitmapY;
			this.textY = og.textY;
			this.extra = og.extra;
			this.iconKind = og.iconKind;
			this.showIconA = og.showIconA;
			this.showIconB = og.showIconB;
			this.showIconC = og.showIconC;
		}
	}
	/**
	 * One favourite number. layoutList sets topY and textBaseY, and the favourite draw and touch
	 * code reads them together with listScrollOffset.
	 */
	class FavoriteItem {
		int leftMargin = 0;
		int topY = 0;
		int itemHeight = 0;
		int textBaseY = 0;
		String text;
		
		public FavoriteItem(String text) {
			this.text = text;
		}
	}
	
	/**
	 * A scrollable list of ListItems built from date-list, analyze or dream JSON. It is drawn in
	 * one of four styles chosen by cmd, and findItemAtY maps a touch to an item's key.
	 */
	class PageList {
	    int offsetX = 0;
	    int currentItem = 0;
	    int contentHeight = 0;
	    public  int scrollOffset = 0;
	    public int selectedIndex = 1;
	    public String header = "";
	    public int scrollLimit = 0;
	    ArrayList<ListItem> items = new ArrayList<ListItem>();
	    private int padX = (int) (10 * Live4DActivity.scaleX);
	    private int padY = (int) (6 * Live4DActivity.scaleY);
	    private int itemWidth = (int) (50 * Live4DActivity.scaleX);
	    private int iconWidth = (int) (55 * Live4DActivity.scaleX);
	    private int rowHeight = (int) (50 * Live4DActivity.scaleY);
	    /**
	     * rowSpan equals two rows. mode 1 shifts the list up by this amount both when drawing
	     * and when testing touches.
	     */
	    int rowSpan = rowHeight * 2;
	    /**
	     * Scratch values reused by each draw; they hold the current row's shifted bitmap and text
	     * y values.
	     */
	    int rowY = 0;
	    int drawY = 0;
	    String[] parts = new String[2];
	    /**
	     * hoverItem is the scratch item being built while parsing; tapItem is the item currently
	     * being drawn.
	     */
	    private ListItem hoverItem;
	    private ListItem tapItem;
	    private String tagValue;
	    String statusLabel;
	    
	    /**
	     * type is stored as currentItem. The list starts with a default height of 385 scaled
	     * units, so with a scaleY of 1 on a 480-high screen, scrollLimit is -(385 - 288) = -97.
	     */
	    public PageList(int type) {
	    	currentItem = type;
	    	scrollOffset = 0;
	    	contentHeight = (int) (385 * Live4DActivity.scaleY);
	    	scrollLimit = (int) -(contentHeight - (Live4DActivity.screenHeight * 0.6));
	    	hoverItem = new ListItem();
	    	tapItem = new ListItem();
	    }
	    
	    /**
	     * items is copied deeply through ListItem's copy constructor, but hoverItem and tapItem
	     * point to the same objects as in other; padding, row height and rowSpan are recomputed by
	     * their initializers.
	     */
	    public PageList(PageList other) {
	    	offsetX = other.offsetX;
	    	currentItem = other.currentItem;
	    	contentHeight = other.contentHeight;
	    	scrollOffset = other.scrollOffset;
	    	selectedIndex = other.selectedIndex;
	    	header = other.header;
	    	scrollLimit = other.scrollLimit;
	    	hoverItem = other.hoverItem;
	    	tapItem = other.tapItem;
	    	tagValue = other.tagValue;
	    	statusLabel = other.statusLabel;
	    	items = new ArrayList<ListItem>();
	    	for (int i = 0; i < other.items.size(); i++) {
	    		items.add(new ListItem(other.items.get(i)));
	    	}
	    }
	    
	    /**
	     * Appends a "See More..." row below the current contentHeight and grows contentHeight by
	     * one row. Its key is "x" followed by the last item's key, so items must be non-empty when
	     * this is called.
	     */
	    public void addSeeMore() {
		    hoverItem = new ListItem();
		    hoverItem.title = "See More...";
		    hoverItem.key = "x" + items.get( items.size() - 1).key;
		    hoverItem.top = contentHeight;
		    contentHeight += rowHeight;
		    items.add( hoverItem);
		}
	    
	    /**
	     * Returns the key of the first item whose bottom edge lies below the touch, or "" when the
	     * touch is below every item. The selection moves only to items whose key does not start
	     * with "x". With rowHeight 50, tops 10, 60 and 110, scrollOffset 0 and y = 75, item 0 ends
	     * at 60 and is skipped, so item 1 is chosen.
	     */
	    public String findItemAtY(int y) {
			
			int yy = y - scrollOffset;

			if( Live4DActivity.liveView.mode == 1) {
				// the small list is shifted by rowSpan
				yy += rowSpan;
			}

			// The selection and header are reset first, so a touch below every item leaves
			// selectedIndex at 0 and returns "".
			selectedIndex = 0;
			header = "";

			for ( int t = 0; t < items.size(); t++)
			{
				if ( items.get( t).top + rowHeight <= yy) continue;

				header = items.get( t).key;

				if ( !header.startsWith("x"))
					selectedIndex = t;

				break;
			}
			
			return header;
		}
	    
	    /**
	     * Only cmd 2 does anything. It replaces items with one "dream" row per entry in
	     * result.dream.n, titled "i | ch" with the en value as subtitle, and resizes the scroll
	     * range to fit.
	     */
	    public void setDreamPage(final String jsons, final int cmd) {
	    	
	    	if ( cmd == 2)
			{
				try {
					JSONObject result = new JSONObject( jsons).getJSONObject( "result");
					result = result.getJSONObject( "dream");
					items.clear();
					int currentY = (int) (10 * Live4DActivity.scaleY );
					
					// setup the items
					JSONArray ja = result.getJSONArray("n");
					for ( int i = 0; i < ja.length(); i++)
					{
						JSONObject josn = ja.getJSONObject( i);
						
						String s = Live4DActivity.getJsonString( josn, "i");
						String s2 = Live4DActivity.getJsonString( josn, "ch");
						String s3 = Live4DActivity.getJsonString( josn, "en");
						
						hoverItem = new ListItem();
						hoverItem.title = s + " | " + s2;
						hoverItem.subtitle = s3;
						hoverItem.key = "dream";
						hoverItem.top = currentY;				   
						currentY += rowHeight;	
						items.add( hoverItem );
					}
					
					contentHeight = currentY;
					scrollLimit = (int) -(contentHeight - (Live4DActivity.screenHeight * 0.6));
						
				}
				catch (Exception e) {
					Log.d( "setPageList", e.toString());
				}
			}
	    	
	    }
	    /**
	     * cmd 0 builds the draw-date list: a Next Draw row, the dated entries from largest to
	     * smallest key, and a See More row, after which the view's scrollMin is updated. Any other
	     * cmd builds the analyze list, where each number is followed by its prize records. Both
	     * paths return without changes when their JSON key is missing.
	     */
	    public void parse(final String jsons, final int cmd) {
			// set the page list
			if ( cmd == 0 )
			{
				try {
					JSONObject result = new JSONObject( jsons).getJSONObject( "result");
					// Returning before items.clear() keeps the previous list when the response has
					// no datelist.
					if  (!result.has( "datelist")) return;
					
					items.clear();
					int currentY = (int) (10 * Live4DActivity.scaleY );
					
					// setup the items
					JSONArray ja = result.getJSONArray("datelist");
					// The first row is keyed by the view's nextDrawDate, shows no company icons,
					// and is drawn with tableRowBitmap because its key equals nextDrawDate.
					hoverItem = new ListItem();
					hoverItem.title = "(Next Draw)";
					hoverItem.key = Live4DActivity.liveView.nextDrawDate;
					hoverItem.top = currentY;
					hoverItem.showIconA = false;
					hoverItem.showIconB = false;
					hoverItem.showIconC = false;
					items.add( hoverItem );
					currentY += rowHeight;
					
					int dateMin = 0;
					for ( int i = 0; i < ja.length(); i++)
					{
						JSONObject josn = ja.getJSONObject( i);
						if ( Live4DActivity.getJsonString( josn, "date").length() > 0)
						{
							// Integer.valueOf throws on a non-numeric date; the outer catch then
							// leaves items holding only what was added so far, and the scroll
							// limits are not updated.
							dateMin = Integer.valueOf( Live4DActivity.getJsonString( josn, "date"));
							break;
						}
					}
					
					int dateMax = 0;
					for ( int i = ja.length() - 1; i >= 0; i--)
					{
						JSONObject josn = ja.getJSONObject( i);
						
						if ( Live4DActivity.getJsonString( josn, "date").length() > 0)
						{
							dateMax = Integer.valueOf( Live4DActivity.getJsonString( josn, "date"));
							break;
						}
					}
					
					// If the first dated entry is larger than the last one, the array is already
					// newest first and is read forward; otherwise it is read from the end. Either
					// way, the rows run from the largest key to the smallest.
					boolean first = dateMin > dateMax;
					
					if ( first)
					{
						for ( int i = 0; i < ja.length(); i++)
						{
							
							hoverItem = new ListItem();
							JSONObject josn = ja.getJSONObject( i);
							String date = Live4DActivity.getJsonString( josn, "date");
							if ( date.length() > 0)
							{
								hoverItem.title = Live4DActivity.formatDate( date);
								hoverItem.key = date;
								hoverItem.top = currentY;
								hoverItem.showIconA = true;
								hoverItem.showIconB = true;
								hoverItem.showIconC = true;
								   
								items.add( hoverItem );
								currentY += rowHeight;
							}
						}
					}
					else
					{
						for ( int i = ja.length() - 1; i >= 0; i--)
						{
							
							hoverItem = new ListItem();
							JSONObject josn = ja.getJSONObject( i);
							String date = Live4DActivity.getJsonString( josn, "date");
							if ( date.length() > 0)
							{
								hoverItem.title = Live4DActivity.formatDate( date);
								hoverItem.key = date;
								hoverItem.top = currentY;
								hoverItem.showIconA = true;
								hoverItem.showIconB = true;
								hoverItem.showIconC = true;
								   
								items.add( hoverItem );
								currentY += rowHeight;
							}
						}
					}

					
					// contentHeight has to be set before addSeeMore, because the See More row is
					// placed at contentHeight.
					contentHeight = currentY;
					addSeeMore();
					// The limit is taken after See More has added its row, so that row can be
					// scrolled into view.
					scrollLimit = (int) -(contentHeight - (Live4DActivity.screenHeight * 0.6));
					
					// In mode 1 rows are drawn rowSpan higher, so the view's scroll limit is
					// widened by the same amount.
					if ( Live4DActivity.liveView.mode == 1)
						Live4DActivity.liveView.scrollMin = scrollLimit + rowSpan;
					else
						Live4DActivity.liveView.scrollMin = scrollLimit;
					
				}
				catch (Exception e) {
					Log.d( "setPageList2", e.toString());
				}
			}
			else
			{
				// set the page list
				try {
					JSONObject result = new JSONObject( jsons).getJSONObject( "result");
					if  (!result.has( "analyze")) return;
					
					items.clear();
					int currentY = (int) (10 * Live4DActivity.scaleY );
					
					JSONArray ja = result.getJSONArray("analyze");
					for ( int i = 0; i < ja.length(); i++)
					{
						// Each number entry has its own try, and each record inside it another, so
						// one bad record drops only itself and the list keeps the rest.
						try {
							JSONObject josn = ja.getJSONObject( i);
							
							hoverItem = new ListItem();
							String s = Live4DActivity.getJsonString( josn, "i");
							hoverItem.title = s;
							hoverItem.key = "number";
							hoverItem.top = currentY;
							
							currentY += rowHeight;
							
							items.add( hoverItem );
								
							JSONArray ja2 = josn.getJSONArray("r");
							for ( int z = 0; z < ja2.length(); z++)
							{
								try {
									josn = ja2.getJSONObject( z);
									hoverItem = new ListItem();
									s = Live4DActivity.getJsonString( josn, "z");
									String d = Live4DActivity.getJsonString( josn, "d");
									String c = Live4DActivity.getJsonString( josn, "c");
									
									// Prize codes 1, 2, 3, S and C become words; any other code
									// gives an empty status, and the title ends with " - ".
									statusLabel = "1".equals(s) ? "First" : ("2".equals(s) ? "Second" : ("3".equals(s) ? "Third" :  ("S".equals(s) ? "Starter" : ("C".equals(s) ? "Consolation" : ""))));
									   
									// A c other than "4", "5" or "6" keeps the initializer's
									// iconKind of 0.
									if ( "4".equals(c))
										hoverItem.iconKind = 0;
									else if ( "6".equals(c))
										hoverItem.iconKind = 1;
									else if ( "5".equals(c))
										hoverItem.iconKind = 2;
									   
									hoverItem.title = Live4DActivity.formatDate( d) + " - " + statusLabel;
									hoverItem.key = d;
									hoverItem.top = currentY;
									   
									currentY += rowHeight;
									
									items.add( hoverItem );
								}
								catch (Exception e) {
									Log.d( "setAnalyze 2", e.toString());
								}
								
							}
						}
						catch (Exception e) {
							Log.d( "setAnalyze 1", e.toString());
						}
					}
					
					contentHeight = currentY;
					scrollLimit = (int) -(contentHeight - (Live4DActivity.screenHeight * 0.6));
						
				}
				catch (Exception e) {
					Log.d( "setAnalyze", e.toString());
				}
			}
			
		}
	    
	    /**
	     * cmd picks the row style: 1 is the date list drawn rowSpan higher, 2 is the date list
	     * with a selected row, 3 is analyze rows, and 4 is the dream rows with two text lines.
	     * Rows are placed by bitmapY and textY, not by top, and any other cmd draws nothing.
	     */
	    public void drawItems(Canvas canvas, int cmd) {
			if ( cmd == 1)
			{
				boolean show = false;
				
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					// dont show the ones after the current date.
					try {
						// A key that parses as a number at or after regToDate is hidden. Keys that
						// do not parse, such as "x"-prefixed See More keys, make Integer.valueOf
						// throw, and such rows are drawn.
						int today = Integer.valueOf( Live4DActivity.regToDate);
						int itemDate = Integer.valueOf( tapItem.key);
						if ( itemDate >= today) show = false;
						else show = true; 
					}
					catch (Exception e) {
						show = true;
					}
					
					if ( !show) continue;
					
					// In this mode every row is drawn rowSpan higher.
					rowY = tapItem.bitmapY - rowSpan;
					drawY = tapItem.textY - rowSpan;

					// A row is drawn only when some part of it can be on screen: its top is below
					// -rowHeight and above the screen height.
					if ( rowY > -rowHeight && rowY < Live4DActivity.screenHeight)
					{
						Bitmap rowBitmap = (items.get( i).key.equals( Live4DActivity.liveView.nextDrawDate)) ? tableRowBitmap :
							tableRowAltBitmap;
						
						canvas.drawBitmap( rowBitmap, iconLeft, rowY, null);
				
						// The icons are laid left to right and each one pushes the text along.
						// With padX 10 and itemWidth 50 at a scale of 1, a row with all three
						// icons starts its text 160 pixels past textLeft.
						int leftX = padX;
						
						if ( items.get(  i).showIconA) {
							canvas.drawBitmap( cmpIconBitmap1, iconLeft + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconB) {
							canvas.drawBitmap( cmpIconBitmap2 , iconLeft + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconC) {
							canvas.drawBitmap( cmpIconBitmap3 , iconLeft + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						canvas.drawText( tapItem.title, textLeft + leftX, drawY,  (items.get( i).key.equals( Live4DActivity.liveView.nextDrawDate)) ? blackBoldPaint2 :
								whiteSmallPaint);
					}
				}
			}
			else if ( cmd == 2)
			{
				// Unlike cmd 1, the test here is strictly after regToDate, so a row dated today is
				// shown, and rows are drawn at their stored y without the rowSpan shift.
				boolean show = false;
				
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					
					try {
						int today = Integer.valueOf( Live4DActivity.regToDate);
						int itemDate = Integer.valueOf( tapItem.key);
						if ( itemDate > today) show = false;
						else show = true; 
					}
					catch (Exception e) {
						show = true;
					}
					
					if ( !show) continue;
					
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						// The row chosen last by findItemAtY is drawn in tableRowBitmap with black
						// bold text, and the others in the alternate row bitmap with white text.
						Bitmap rowBitmap = (i == selectedIndex) ? tableRowBitmap : tableRowAltBitmap;
						canvas.drawBitmap( rowBitmap, iconLeft, tapItem.bitmapY, null);
						int leftX = padX;
						
						if ( items.get(  i).showIconA) {
							canvas.drawBitmap( cmpIconBitmap1 , iconLeft + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconB) {
							canvas.drawBitmap( cmpIconBitmap2 , iconLeft + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconC) {
							canvas.drawBitmap( cmpIconBitmap3 , iconLeft + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						canvas.drawText( tapItem.title, textLeft + leftX, tapItem.textY,  (i == selectedIndex) ? blackBoldPaint2 : whiteSmallPaint);
					}
				}
			}
			else if ( cmd == 3)
			{
				// Number header rows use numberRowBitmap with the title centred in textPaint;
				// record rows show the icon chosen by iconKind and put the text one iconWidth past
				// textLeft.
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						if ( tapItem.key.equals( "number"))
						{
							canvas.drawBitmap( numberRowBitmap, iconLeft, tapItem.bitmapY, null);
							canvas.drawText( tapItem.title, centerTextX, tapItem.textY, textPaint);
						}
						else
						{
							canvas.drawBitmap( tableRowBitmap, iconLeft, tapItem.bitmapY, null);
							
							if ( items.get( i).iconKind == 0)
								canvas.drawBitmap( cmpIconBitmap1 , iconLeft + padX, tapItem.bitmapY + padY , null);
							else if ( items.get( i).iconKind == 1)
								canvas.drawBitmap( cmpIconBitmap2 , iconLeft + padX, tapItem.bitmapY + padY , null);
							else if ( items.get( i).iconKind == 2)
								canvas.drawBitmap( cmpIconBitmap3 , iconLeft + padX, tapItem.bitmapY + padY , null);
							canvas.drawText( tapItem.title, textLeft + iconWidth, tapItem.textY,  blackBoldPaint2);
						}
					}
				}
			}
			else if ( cmd == 4)
			{
				// Dream rows draw the title above and the subtitle below the text baseline, using
				// the two scaled offsets set in loadBitmaps.
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						canvas.drawBitmap( tableRowBitmap, iconLeft, tapItem.bitmapY, null);
		
						canvas.drawText( tapItem.title, textLeft, tapItem.textY + subTextOffsetA,  blackSmallPaint);
						canvas.drawText( tapItem.subtitle, textLeft, tapItem.textY + subTextOffsetB,  blackSmallPaint);
					}
				}
			}
		}
	    
	    /**
	     * The same four styles as drawItems, moved right by offset. When highlight is true, cmd 1
	     * also marks the selected row. The other differences from drawItems are the row bitmaps
	     * and text paints in some styles.
	     */
	    public void drawItemsAt(Canvas canvas, int cmd, int offset, boolean highlight) {
			if ( cmd == 1)
			{
				boolean show = false;
				
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					// dont show the ones after the current date.
					try {
						int today = Integer.valueOf( Live4DActivity.regToDate);
						int itemDate = Integer.valueOf( tapItem.key);
						if ( itemDate >= today) show = false;
						else show = true; 
					}
					catch (Exception e) {
						show = true;
					}
					
					if ( !show) continue;
					
					rowY = tapItem.bitmapY - rowSpan;
					drawY = tapItem.textY - rowSpan;

					if ( rowY > -rowHeight && rowY < Live4DActivity.screenHeight)
					{
						// The Next Draw row keeps tableRowBitmap. Otherwise, the selected row uses
						// numberRowBitmap only when highlight is true.
						Bitmap rowBitmap = (items.get( i).key.equals( Live4DActivity.liveView.nextDrawDate)) ? tableRowBitmap :
							i == selectedIndex && highlight ? numberRowBitmap :  tableRowAltBitmap;
						
						canvas.drawBitmap( rowBitmap, iconLeft + offset, rowY, null);
				
						int leftX = padX;
						
						if ( items.get(  i).showIconA) {
							canvas.drawBitmap( cmpIconBitmap1 , iconLeft + offset + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconB) {
							canvas.drawBitmap( cmpIconBitmap2 , iconLeft + offset + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconC) {
							canvas.drawBitmap( cmpIconBitmap3 , iconLeft + offset + leftX, rowY + padY , null);
							leftX += itemWidth;
						}
						
						canvas.drawText( tapItem.title, textLeft + offset + leftX, drawY,  (items.get( i).key.equals( Live4DActivity.liveView.nextDrawDate)) ? blackBoldPaint2 :
								whiteSmallPaint);
					}
				}
			}
			else if ( cmd == 2)
			{
				boolean show = false;
				
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					
					try {
						int today = Integer.valueOf( Live4DActivity.regToDate);
						int itemDate = Integer.valueOf( tapItem.key);
						if ( itemDate > today) show = false;
						else show = true; 
					}
					catch (Exception e) {
						show = true;
					}
					
					if ( !show) continue;
					
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						// Here the selected row is marked with numberRowBitmap, and every title
						// uses white text.
						Bitmap rowBitmap = (i == selectedIndex) ? numberRowBitmap:  tableRowAltBitmap;
						canvas.drawBitmap( rowBitmap, iconLeft + offset, tapItem.bitmapY, null);
						int leftX = padX;
						
						if ( items.get(  i).showIconA) {
							canvas.drawBitmap( cmpIconBitmap1 , iconLeft + offset + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconB) {
							canvas.drawBitmap( cmpIconBitmap2 , iconLeft + offset + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						if ( items.get(  i).showIconC) {
							canvas.drawBitmap( cmpIconBitmap3 , iconLeft + offset + leftX, tapItem.bitmapY + padY , null);
							leftX += itemWidth;
						}
						
						canvas.drawText( tapItem.title, textLeft + offset + leftX, tapItem.textY,  whiteSmallPaint);
					}
				}
			}
			else if ( cmd == 3)
			{
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						if ( tapItem.key.equals( "number"))
						{
							canvas.drawBitmap( numberRowBitmap, iconLeft + offset, tapItem.bitmapY, null);
							// Number headers here are left-aligned at textLeft in whiteBoldPaint
							// rather than centred in textPaint, so they follow the offset.
							canvas.drawText( tapItem.title, textLeft + offset, tapItem.textY, whiteBoldPaint);
						}
						else 
						{
							canvas.drawBitmap( tableRowBitmap, iconLeft + offset, tapItem.bitmapY, null);
							
							if ( items.get( i).iconKind == 0)
								canvas.drawBitmap( cmpIconBitmap1 , iconLeft + offset + padX, tapItem.bitmapY + padY , null);
							else if ( items.get( i).iconKind == 1)
								canvas.drawBitmap( cmpIconBitmap2 , iconLeft + offset + padX, tapItem.bitmapY + padY , null);
							else if ( items.get( i).iconKind == 2)
								canvas.drawBitmap( cmpIconBitmap3 , iconLeft + offset + padX, tapItem.bitmapY + padY , null);
							canvas.drawText( tapItem.title, textLeft  + offset + iconWidth, tapItem.textY,  blackBoldPaint2);
						}
					}
				}
			}
			else if ( cmd == 4)
			{
				for ( int i = 0; i < items.size(); i++)
				{
					tapItem = items.get( i);
					if ( tapItem.bitmapY > -rowHeight && tapItem.bitmapY < Live4DActivity.screenHeight)
					{
						canvas.drawBitmap( tableRowBitmap, iconLeft + offset, tapItem.bitmapY, null);
		
						canvas.drawText( tapItem.title, textLeft + offset, tapItem.textY + subTextOffsetA,  blackSmallPaint);
						canvas.drawText( tapItem.subtitle, textLeft + offset, tapItem.textY + subTextOffsetB,  blackSmallPaint);
					}
				}
			}
		}
	    
	}
	
	/**
	 * One set's column of 26 slots in the three-column view.
	 */
	class NumberRow {
		/**
		 * The four-character numbers shown in this column; a new row fills every slot with four
		 * spaces.
		 */
		public String[] numbers = new String[26];
		String caption = "";
		String subCaption = "";
		public int count = 0;
		public int rowStartY = (int) (95 * Live4DActivity.scaleY);
		public int columnX = 0;
		/**
		 * A start x to the left of the screen edge; stepX is based on the distance from here to
		 * columnX.
		 */
		public int rowOffset = - (int) (110 * Live4DActivity.scaleX);
		public int stepX = 0;
		public int baseX = 0;
		public int[] yPositions = new int[26];
		/**
		 * 1 means the slot is drawn and 0 means it is hidden; loadResults and the simulation
		 * toggle set these flags, and layoutColumns gives a place only to slots whose flag is not
		 * 0.
		 */
		public int[] drawFlags = new int[26];
		public int[] unusedFlags = new int[26];
		public int[] iconTypes = new int[26];
		public int rowType = 0;
		/**
		 * Copied from matchCodes: 1 draws the number in orangePaint and 2 in redPaint, while any
		 * other value, and the animated slot, use blackPaint.
		 */
		public int[] colorTypes = new int[26];
		public int scrollY = 0;
		public int contentEnd = 0;
		
		int textOffsetY = (int) (22 * Live4DActivity.scaleY);
		int textOffsetX = (int) (45 * Live4DActivity.scaleX);
		/**
		 * The vertical pitch between shown slots in layoutColumns and the cull margin in the draw
		 * methods.
		 */
		int rowSpan = (int) (32 * Live4DActivity.scaleY);
		
		/**
		 * rt 0, 1 and 2 place the column at 4, 109 or 214 scaled units; any other rt, such as the
		 * 3 that the ResultSet constructor passes, leaves columnX and rowType at 0.
		 */
		public NumberRow (int rt) {
			count = 0;
			if ( rt == 0) {
				columnX = (int) (4 * Live4DActivity.scaleX);
				rowType = 0;
			}
			else if ( rt == 1) {
				columnX = (int) (109 * Live4DActivity.scaleX);
				rowType = 1;
			}
			else if ( rt == 2) {
				columnX = (int) (214 * Live4DActivity.scaleX);
				rowType = 2;
			}
			
			// Two percent of the slide distance: with a scaleX of 1 and rt 0, (4 - -110) * 0.02 =
			// 2.28, which is cut to 2 pixels per draw.
			stepX = (int) (( double) ( columnX - rowOffset) * 0.02);
			baseX = rowOffset;

			for ( int i = 0; i < 26; i++)
			{
				numbers[i] = "    ";
				drawFlags[i] = 0;
				unusedFlags[i] = 0;
				yPositions[i] = 0;
				iconTypes[i] = 0;
			}
			contentEnd = 0;
			scrollY = 0;
			
		}
		
		/**
		 * colorTypes, scrollY and rowStartY are not copied and start from their defaults.
		 */
		public NumberRow (NumberRow nr) {
			count = nr.count;
			
			for ( int i = 0; i < 26; i++)
			{
				numbers[i] = nr.numbers[i];
				yPositions[i] = nr.yPositions[i];
				drawFlags[i] = nr.drawFlags[i];
				unusedFlags[i] = nr.unusedFlags[i];
				iconTypes[i] = nr.iconTypes[i];
			}
			
			this.columnX = nr.columnX;
			this.stepX = nr.stepX;
			this.baseX = nr.baseX;
			this.rowType = nr.rowType;
			this.contentEnd = nr.contentEnd;
		}
		
		/**
		 * Gives each shown slot the next row position starting at 95 scaled units; hidden slots
		 * keep their old yPositions and take up no space. With a scaleY of 1 and only slots 0, 1
		 * and 3 shown, they land at 95, 127 and 159, and contentEnd becomes 191.
		 */
		public void layoutColumns() {
			
			rowStartY = (int) (95 * Live4DActivity.scaleY);
			
			for ( int i = 0; i < 26; i++)
			{
				if ( drawFlags[i] != 0) {
					yPositions[i] = rowStartY;
					rowStartY += rowSpan;
				}
			}
			contentEnd = rowStartY;
		}
		
		public void drawRowHighlight(Canvas canvas, int select) {
			// Only the first count slots are drawn, at their layoutColumns position plus scrollY.
			for ( int i = 0; i < count; i++) {
				int ny = yPositions[i] +  scrollY;
				int nc = columnX;
				String gs;
				
				// The selected slot shows animNumber and slides in: animX moves by stepX on each
				// draw until it reaches columnX. This draw call therefore also advances the
				// animation.
				if ( i == select) {
					gs = Live4DActivity.liveView.animNumber;
					
					if ( Live4DActivity.liveView.animX < nc) {
						nc = Live4DActivity.liveView.animX;
						Live4DActivity.liveView.animX += stepX;
					}
				}
				else
					gs = numbers[i];
				
				// Slots more than a row above the screen, or below it, are skipped, although the
				// animation step above has already run for the selected slot.
				if ( ny > -rowSpan && ny < Live4DActivity.screenHeight) {
					if (drawFlags[i] == 1) {
					// iconTypes gives the button bitmap: 0 to 2 for the three top prizes, 3 for
					// starters and 4 for consolations; any other value draws text without a
					// button.
					if (iconTypes[i] == 0) 
						canvas.drawBitmap( resultBtn1Bitmap, nc, ny  , null);
					else if( iconTypes[i] == 1) 
						canvas.drawBitmap( resultBtn2Bitmap, nc, ny  , null);
					else if( iconTypes[i] == 2) 
						canvas.drawBitmap( resultBtn3Bitmap, nc, ny  , null);
					else if( iconTypes[i] == 3) 
						canvas.drawBitmap( btnSBitmap, nc, ny  , null);
					else if( iconTypes[i] == 4) 
						canvas.drawBitmap( btnCBitmap, nc, ny  , null);
					
					// The selected, animated slot always uses blackPaint, whatever its match
					// colour.
					canvas.drawText(gs, nc + textOffsetX, ny + textOffsetY, i != select ? 
							(colorTypes[i] == 1 ? orangePaint : (colorTypes[i] == 2 ? redPaint : blackPaint)) : blackPaint);
					}
				}
			}
		}
		
		/**
		 * The same as drawRowHighlight with every x moved by scrollBack, which also applies while
		 * the selected slot is sliding in.
		 */
		public void drawRowScrolled(Canvas canvas, int select, int scrollBack) {
			
			for ( int i = 0; i < count; i++) {
				int ny = yPositions[i] +  scrollY;
				int nc = columnX;
				int adjcol = nc + scrollBack;
				String gs;
				
				if ( i == select) {
					gs = Live4DActivity.liveView.animNumber;
					
					if ( Live4DActivity.liveView.animX < nc) {
						adjcol = Live4DActivity.liveView.animX + scrollBack;
						Live4DActivity.liveView.animX += stepX;
					}
				}
				else
					gs = numbers[i];
				
				if ( ny > -rowSpan && ny < Live4DActivity.screenHeight) {
					if (drawFlags[i] == 1) {
					if (iconTypes[i] == 0) 
						canvas.drawBitmap( resultBtn1Bitmap, adjcol, ny  , null);
					else if( iconTypes[i] == 1) 
						canvas.drawBitmap( resultBtn2Bitmap, adjcol, ny  , null);
					else if( iconTypes[i] == 2) 
						canvas.drawBitmap( resultBtn3Bitmap, adjcol, ny  , null);
					else if( iconTypes[i] == 3) 
						canvas.drawBitmap( btnSBitmap, adjcol, ny  , null);
					else if( iconTypes[i] == 4) 
						canvas.drawBitmap( btnCBitmap, adjcol, ny  , null);
					
					canvas.drawText(gs, adjcol + textOffsetX, ny + textOffsetY, i != select ? 
							(colorTypes[i] == 1 ? orangePaint : (colorTypes[i] == 2 ? redPaint : blackPaint)) : blackPaint);
					}
				}
			}
			
		}
	}
	
	/**
	 * The result of one draw: cells[set][slot] text for three sets, the match codes, the three
	 * NumberRow columns and the rawTag reveal queue. parse and loadResults fill it, and draw,
	 * drawAt and drawIconRow draw it.
	 */
	class ResultSet {
		int idxA = 0;
		int index = 0;
		String dateText = "";
		/**
		 * Twenty-three scaled anchors, read at the same index as cellYs: three stacked on the
		 * right, then four columns of five rows.
		 */
		int[] cellXs = new int[] {
				(int) (210 * Live4DActivity.scaleX),
				(int) (210 * Live4DActivity.scaleX),
				(int) (210 * Live4DActivity.scaleX),
				(int) (17 * Live4DActivity.scaleX),
				(int) (17 * Live4DActivity.scaleX),
				(int) (17 * Live4DActivity.scaleX),
				(int) (17 * Live4DActivity.scaleX),
				(int) (17 * Live4DActivity.scaleX),
				(int) (92 * Live4DActivity.scaleX),
				(int) (92 * Live4DActivity.scaleX),
				(int) (92 * Live4DActivity.scaleX),
				(int) (92 * Live4DActivity.scaleX),
				(int) (92 * Live4DActivity.scaleX),
				(int) (174 * Live4DActivity.scaleX),
				(int) (174 * Live4DActivity.scaleX),
				(int) (174 * Live4DActivity.scaleX),
				(int) (174 * Live4DActivity.scaleX),
				(int) (174 * Live4DActivity.scaleX),
				(int) (249 * Live4DActivity.scaleX),
				(int) (249 * Live4DActivity.scaleX),
				(int) (249 * Live4DActivity.scaleX),
				(int) (249 * Live4DActivity.scaleX),
				(int) (249 * Live4DActivity.scaleX)
			    };
		
		int[] cellYs = new int[] {
				 (int) (34 * Live4DActivity.scaleY),
				 (int) (74 * Live4DActivity.scaleY),
				 (int) (115 * Live4DActivity.scaleY),
				 (int) (195 * Live4DActivity.scaleY),
				 (int) (224 * Live4DActivity.scaleY),
				 (int) (253 * Live4DActivity.scaleY),
				 (int) (282 * Live4DActivity.scaleY),
				 (int) (311 * Live4DActivity.scaleY),
				 (int) (195 * Live4DActivity.scaleY),
				 (int) (224 * Live4DActivity.scaleY),
				 (int) (253 * Live4DActivity.scaleY),
				 (int) (282 * Live4DActivity.scaleY),
				 (int) (311 * Live4DActivity.scaleY),
				 (int) (195 * Live4DActivity.scaleY),
				 (int) (224 * Live4DActivity.scaleY),
				 (int) (253 * Live4DActivity.scaleY),
				 (int) (282 * Live4DActivity.scaleY),
				 (int) (311 * Live4DActivity.scaleY),
				 (int) (195 * Live4DActivity.scaleY),
				 (int) (224 * Live4DActivity.scaleY),
				 (int) (253 * Live4DActivity.scaleY),
				 (int) (282 * Live4DActivity.scaleY),
				 (int) (311 * Live4DActivity.scaleY)
			    };
		public int selectedPos = 0;
		public String drawDate = "";
		public boolean ready = false;
		/**
		 * A semicolon-separated queue of set*100+slot tags for numbers that are still hidden;
		 * tagArray holds the same queue split into parts.
		 */
		public String rawTag = "";
		/**
		 * Set by parse to four spaces in every cell and then reset by loadResults to "" before it
		 * is refilled; the empty string marks a slot with no number.
		 */
		public String[][] cells = new String[3][26];
		public String lastDraw = "";
		public String prizeCategory = "";
		public String prizeLabel = "";
		public String extraLabel = "";
		public boolean hasPrize = false;
		/**
		 * The same codes as NumberRow.colorTypes: 0 means no match, 1 means equal to a favourite,
		 * and 2 means the same digits in another order.
		 */
		public int[][] matchCodes = new int[3][26];
		public boolean hasMatch = false;
		public boolean scrollEnabled = false;
		NumberRow[] rows = new NumberRow[3];
		String[] rowLabels = new String[3];
		public String[] tagArray; 
		
		/**
		 * Starts with empty cells and three placeholder rows; loadResults replaces each row with
		 * one placed for its own column.
		 */
		public ResultSet(int i) {
			this.index = i;
			selectedPos = 0;
			ready = false;
			rawTag = "";
			
			for ( int t = 0; t < 3; t++) {
				rows[t] = new NumberRow( 3);
				for ( int x = 0; x < 26; x++) {
					cells[t][x] = "";
					matchCodes[t][x] = 0;
				}
			}
		}
		
		/**
		 * The copy gets its own rows, cells and matchCodes, but tagArray is the same array as in
		 * rs, and selectedPos starts again at 0.
		 */
		public ResultSet(ResultSet rs) {
			this.idxA = rs.idxA;
			this.index = rs.index;
			this.dateText = rs.dateText;
			this.drawDate = rs.drawDate;
			this.selectedPos =0;
			this.ready = rs.ready;
			this.rawTag = rs.rawTag;
			this.tagArray = rs.tagArray;
			this.lastDraw = rs.lastDraw;
			this.prizeCategory = rs.prizeCategory;
			this.hasPrize = rs.hasPrize;
			this.prizeLabel = rs.prizeLabel;
			this.extraLabel = rs.extraLabel;
			for (int z = 0; z < 3; z++) {
				rows[z] = new NumberRow( rs.rows[z]);
				for (int t = 0; t < 26; t++) {
					cells[z][t] = rs.cells[z][t];
					matchCodes[z][t] = rs.matchCodes[z][t];
				}
			}
		}
		
		/**
		 * Clears the cells and match codes and rebuilds the three columns, keeping each column's
		 * scroll position. It then places every number from result.draw4d into its set and slot,
		 * marks favourite matches, and queues newly seen slots in rawTag unless ready is true.
		 * Last it lays out the columns, flags a set with no first-prize number through the view's
		 * orange dot, and clears ready.
		 */
		public void loadResults(String data) {
			// Function to populate the result of the numbers
			int nd = 0;
			boolean needSel = false;
			for ( int t = 0; t < 3; t++)
			{
				// In mode 0, rawTag survives the reload, so numbers still waiting to be
				// revealed stay hidden. Any other mode clears rawTag along with the cells.
				if ( Live4DActivity.liveView.mode == 0) {
					rowLabels[t] = "";
					
					// reset all the cells to empty
					for ( int je = 0; je < 26; je++) {
						cells[t][je] = "";
						matchCodes[t][je] = 0;
					}
				}
				else {
					rowLabels[t] = "";
					// reset the draw tag and all the cells to empty
					rawTag = "";
					for ( int je = 0; je < 26; je++) {
						cells[t][je] = "";
						matchCodes[t][je] = 0;
					}
					
				}
				
				// Only scrollY carries over; the new NumberRow resets the numbers, flags and icons
				// and sets the column x for set t.
				int nx = rows[t].scrollY;
				rows[t] = new NumberRow( t);
				rows[t].scrollY = nx;
			}
			
			// malformed data is skipped silently
			try {
				JSONObject jsonObject = new JSONObject( data);
				if ( jsonObject.has( "result")) {
				JSONArray drawsArray = jsonObject.getJSONObject( "result").getJSONArray( "draw4d");
				for ( int i = 0; i < drawsArray.length(); i++ )
				{
					try {
						
						 jsonObject = drawsArray.getJSONObject( i);
						if ( !jsonObject.has( "n")) continue;
						String compVal = Live4DActivity.getJsonString( jsonObject, "comp");
						nd = 0;
						
						// The comp code picks the set: "4" gives set 0, "6" set 1 and "5" set 2,
						// and any other code falls back to set 0.
						if ( "4".equalsIgnoreCase( compVal)) nd = 0;
						else if ( "6".equalsIgnoreCase( compVal)) nd = 1;
						else if ( "5".equalsIgnoreCase( compVal)) nd = 2;
						
						Live4DActivity.getJsonString( jsonObject, "drawno");
						Live4DActivity.getJsonString( jsonObject, "date");
						JSONArray numbersArray = jsonObject.getJSONArray( "n" );
						// xk and xm count the starters and consolations already placed in this
						// set, so each gets the next free slot.
						int je = 0, xk = 0, xm = 0;
						
						for ( int z =0 ; z < numbersArray.length(); z++)
						{
							try {
								jsonObject = numbersArray.getJSONObject( z);
								String nums = Live4DActivity.getJsonString( jsonObject, "i");
								String pvz = Live4DActivity.getJsonString( jsonObject, "z");
								Live4DActivity.getJsonString( jsonObject, "p");
								
								if ( "1".equals( pvz))
								{
									je = 0;
									rows[nd].iconTypes[je] = 0;
								}
								else if ( "2".equals( pvz))
								{
									je = 1;
									rows[nd].iconTypes[je] = 1;
								}
								else if ( "3".equals( pvz))
								{
									je = 2;
									rows[nd].iconTypes[je] = 2;
								}
								else if ( "S".equals( pvz))
								{
									// Starters fill slots 3 upward in arrival order; the third "S"
									// entry of a set, with xk at 2, lands in slot 5.
									je = xk + 3;
									rows[nd].iconTypes[je] = 3;
									xk++;
								}
								else if ( "C".equals( pvz))
								{
									// Consolations fill slots 16 upward, so the first "C" entry
									// lands in slot 16.
									je = xm + 16;
									rows[nd].iconTypes[je] = 4;
									xm++;
								}
								else
									je = 0;
								
								// A prize code that is not recognised writes to slot 0 without
								// changing its icon type.
								cells[nd][je] = nums;
								int mc = 0;
								
								// An exact match stops the search with code 1; a same-digits match
								// sets 2 and searching goes on, so a later exact match still wins.
								// With favourites "1234" and "5678", the number "4321" gets 2 and
								// "5678" gets 1.
								for ( int x = 0; x < pageItems.size(); x++)
								{
									if ( nums.equals( pageItems.get( x).text))
									{
										hasMatch = true;
										mc = 1;
										break;
									}
									if ( numbersMatch( nums, pageItems.get( x).text))
										mc = 2;
								}
								
								matchCodes[nd][je] = mc;
								
								seenFlags[nd][je] = true;
								rows[nd].numbers[je] = cells[nd][je];
								rows[nd].colorTypes[je] = matchCodes[nd][je];
								// Numbers loaded while ready is true count as seen at once and are
								// never queued, so they show immediately.
								if ( ready )
									checkedFlags[nd][je] = true;
								else {
									if ( !(checkedFlags[nd][je] ))
									{
										// Set 2, slot 17 is queued as "217;". tagArray is split
										// again at once because the loop below reads it for this
										// same slot.
										rawTag += ( nd * 100) + je + ";";
										tagArray = rawTag.split(";");
										
										checkedFlags[nd][je] = true;
									}
								}
								
								rows[nd].drawFlags[je] = 1;
								
								// Any slot with a tag in the queue is hidden again, including
								// slots queued by earlier loads or by live simulation. The length
								// guard keeps the parse away from the lone empty element that
								// "".split(";") leaves.
								if ( rawTag.length() > 0) {
									for ( int ki = 0; ki < tagArray.length; ki++)
									{
										// A tag is decoded by range: 105 is 100 or more and less
										// than 200, so it refers to set 1, slot 105 % 100 = 5.
										int kv = Integer.valueOf( tagArray[ki]);
										if ( kv < 100) {
											if ( nd == 0 && je == kv)
												rows[nd].drawFlags[je] = 0;
										}
										else if ( kv >= 100 && kv < 200){
											if ( nd == 1 && je == (kv % 100))
												rows[nd].drawFlags[je] = 0;
										}
										else if ( kv >= 200){
											if ( nd == 2 && je == (kv % 100)) {
												rows[nd].drawFlags[je] = 0;
											
											}
										}
									}
								}
								
							}
							catch ( Exception e3)
							{
							}
						}
						
						// A draw that was read marks all 26 slots of its column for drawing;
						// drawFlags still decide which ones show.
						rows[nd].count = 26;
						
					}
					catch ( Exception e2)
					{
					}
				}
				}
			}
			catch ( Exception e)
			{
			}
			
			
			// The layout must run after every number is placed, because it stacks only the slots
			// whose drawFlags are set.
			for (int t = 0; t < 3; t++) {
				rows[t].layoutColumns();
				if (rows[t].numbers[0].equals("    ") || rows[t].numbers[0].length() <= 0){
					needSel = true;
				}
			}
			if ( needSel)
				Live4DActivity.liveView.showOrangeDot = true;
			
			
			// ready is true only for the load that follows it being set; later loads go back to
			// queuing new numbers.
			ready = false;
		}
		
		
		// This function is to build the copy and paste text of the numbers
		public String buildShareText() {
			// Builds plain text for copying: a title, the date, then for each set its heading,
			// first to third prize, cells 3-12 as starters and cells 16-25 as consolations, each
			// followed by a space. Empty cells leave blank entries.
			String result = "";
			result += "Live4D Results\n";
			result += dateText + "\n";
			result += "\n";
			
			for ( int t = 0; t < 3; t++)
			{
				// Headings follow the set index 0, 1, 2, the same order as the comp mapping in
				// loadResults.
				if ( t == 0) result += "Magnum4D\n";
				else if ( t == 1) result += "\nPMP\n";	
				else if ( t == 2) result += "\nSports TOTO\n";

				result += "\n";
				
				result += "1st: " + cells[t][0] + "\n";
				result += "2nd: " + cells[t][1] + "\n";
				result += "3rd: " + cells[t][2] + "\n";
				result += "\n";
				
				result += "Sta:\n";
				for ( int z = 3; z < 13; z++)
				{
					result += cells[t][z] + " ";
				}
				result += "\n";
				result += "\n";
				
				result += "Con:\n";
				for ( int z = 16; z < 26; z++)
				{
					result += cells[t][z] + " ";
				}
				result += "\n";
			}
			
			return result;
		}
		
		// true when both numbers hold the same digits in any order
		public  boolean numbersMatch(String s1, String s2) {
			
			// Returns false for null and for strings shorter than four characters; only the first
			// four characters are compared.
			if ( s1 == null || s2 == null) return false;
			if ( s1.length() < 4 || s2.length() < 4 )
				return false;
			
			// Each digit adds a power of ten to a base of ten billion, so each decimal place
			// counts how often one digit appears. No place can pass 4, so nothing carries over
			// into the next place, and the sum stays below 2^53, which a double holds exactly.
			// Both "1123" and "1213" add 10 + 10 + 100 + 1000, so they match; characters that are
			// not digits add nothing.
			double nn = 10000000000L;
			double nm = 10000000000L;
			
			for ( int i = 0; i < 4; i++)
			{
				char num = s1.charAt( i);
				if ( num == '0')
					nn += 1L;
				else if ( num == '1')
					nn += 10L;
				else if ( num == '2')
					nn += 100L;
				else if ( num == '3')
					nn += 1000L;
				else if ( num == '4')
					nn += 10000L;
				else if ( num == '5')
					nn += 100000L;
				else if ( num == '6')
					nn += 1000000L;
				else if ( num == '7')
					nn += 10000000L;
				else if ( num == '8')
					nn += 100000000L;
				else if ( num == '9')
					nn += 1000000000L;
				
				num = s2.charAt( i);
				if ( num == '0')
					nm += 1L;
				else if ( num == '1')
					nm += 10L;
				else if ( num == '2')
					nm += 100L;
				else if ( num == '3')
					nm += 1000L;
				else if ( num == '4')
					nm += 10000L;
				else if ( num == '5')
					nm += 100000L;
				else if ( num == '6')
					nm += 1000000L;
				else if ( num == '7')
					nm += 10000000L;
				else if ( num == '8')
					nm += 100000000L;
				else if ( num == '9')
					nm += 1000000000L;
			}
			
			if ( nn == nm )
				return true;
			
			return false;
		}
		/**
		 * Resets the date fields and cells and takes drawDate from the first draw entry that has a
		 * date. It sets the view's currentKey if that is still empty, and then always hands the
		 * whole response to loadResults.
		 */
		public void parse(String results) {
			// read the json response
			// reset the numbers to empty
			drawDate = "";
			dateText = "";
			
			// Every cell is set to four spaces, which loadResults then replaces with "" before
			// filling.
			for ( int t = 0; t < 3; t++)
				for ( int y = 0; y < 26; y++)
					cells[t][y] = "    ";
			
			selectedPos = 0;
			
			try {
				// load the latest information first
				JSONObject resultObj = new JSONObject( results);
				
				if ( resultObj.has( "result"))
				{
					JSONArray ja = resultObj.getJSONObject( "result").getJSONArray("draw4d");
					if ( ja.length() > 0)
					{
						// drawDate comes from the first draw that has a date. currentKey is
						// set only while it is still empty, and falls back to regToDate when the
						// response has no "result".
						for ( int i = 0; i < ja.length(); i++)
						{
							try {
								resultObj = ja.getJSONObject( i);
								if ( resultObj.has("date"))
								{
									drawDate = Live4DActivity.getJsonString( resultObj, "date");
									dateText = Live4DActivity.formatDate( drawDate);
									if ( "".equals( Live4DActivity.liveView.currentKey))
										Live4DActivity.liveView.currentKey = drawDate;

									break;
								}
							}
							catch ( Exception e)
							{
								
							}
						}
					}
				}
				else
				{

					if ( "".equals( Live4DActivity.liveView.currentKey))
						Live4DActivity.liveView.currentKey = Live4DActivity.regToDate;
				}
				
				
			}
			catch ( Exception e)
			{
				Log.d("setText2", e.toString());
			}
			// This runs even when the date parsing above failed, so the cells and rows are rebuilt
			// on every parse.
			loadResults( results);
		}
		
		/**
		 * tag names the slot being revealed as set*100+slot, and any negative tag draws every set
		 * without an animated slot. For example, 217 animates slot 17 of set 2 and 5 animates slot
		 * 5 of set 0.
		 */
		public void draw(Canvas canvas, int tag)
		{
			// A negative tag gives r 0 here, but shouldDraw stays false, so r is not used.
			int r = ( tag >= 0) ? (tag % 100) : 0;
			int rt = 0;
			boolean shouldDraw = false;
			
			if ( tag >= 0 )
			{
				if ( tag >= 100)
				{
					if ( tag >= 100 && tag < 200)
						rt = 1;
					else if ( tag >= 200)
						rt = 2;
				}
				shouldDraw = true;
			}
			
			// bgVariant 0 draws all three columns. Values 1-3 draw only set bgVariant-1, laid out
			// as a grid using columnXs and rowYs.
			if ( Live4DDrawer.this.bgVariant == 0)
			{
				if ( shouldDraw)
				{
					if ( tag < 100)
					{
						// The set holding the tag is drawn first, and its slot r gets the animated
						// number; the other two sets are drawn with no selection.
						rows[0].drawRowHighlight( canvas, r);
						rows[1].drawRowHighlight( canvas, -1);
						rows[2].drawRowHighlight( canvas, -1);
					}
					else if ( tag >= 100 && tag < 200)
					{
						rows[1].drawRowHighlight( canvas, r);
						rows[0].drawRowHighlight( canvas, -1);
						rows[2].drawRowHighlight( canvas, -1);
					}
					else if ( tag >= 200)
					{
						rows[2].drawRowHighlight( canvas, r);
						rows[0].drawRowHighlight( canvas, -1);
						rows[1].drawRowHighlight( canvas, -1);
					}
					else
						return;
				}
				else
				{
					rows[0].drawRowHighlight( canvas, -1);
					rows[1].drawRowHighlight( canvas, -1);
					rows[2].drawRowHighlight( canvas, -1);
				}
			}
			else
			{
				// In grid mode only set bgVariant-1 is drawn, with each number placed by its icon
				// type rather than by its slot.
				int ky = Live4DDrawer.this.bgVariant - 1;

				int ny = 0;
				
				int starterCount = 0;
				int consolationCount = 0;
				
				for ( int i = 0; i < 26; i++)
				{
					// Slots that loadResults left empty are skipped, but the four-space text of an
					// untouched slot has length 4 and goes through.
					if ( rows[ky].numbers[i].length() <= 0) continue;
					
					String vf = (shouldDraw && ky == rt && i == r ) ? Live4DActivity.liveView.animNumber :
						rows[ky].numbers[i];
					
					float textX = 0;
					float textY = 0;
					if ( rows[ky].iconTypes[i] == 0)
					{
						ny = columnXs[0];
						textX = ny;
						textY = rowYs[0];
					}
					else if ( rows[ky].iconTypes[i] == 1)
					{
						ny = columnXs[1];
						textX = ny;
						textY = rowYs[1];
					}
					else if ( rows[ky].iconTypes[i] == 2)
					{
						ny = columnXs[2];
						textX = ny;
						textY = rowYs[2];
					}
					else if ( rows[ky].iconTypes[i] == 3)
					{
						// Only the first ten starters get grid slots 3 to 12; from the eleventh
						// starter on, the position stays at 0, 0.
						if ( starterCount < 10)
						{
							ny = columnXs[(3 + starterCount)];
							textX = ny;
							textY = rowYs[(3 + starterCount)];
						}
						starterCount++;
						
					}
					else if ( rows[ky].iconTypes[i] == 4)
					{
						ny = columnXs[(13 + consolationCount)];
						textX = ny;
						textY = rowYs[(13 + consolationCount)];
						consolationCount++;
					}
					
					// The slot being revealed is drawn in black even when its drawFlags is still
					// 0, so a hidden number can appear while it animates.
					if ( shouldDraw && ky == rt && i == r )
						canvas.drawText( vf, textX, textY, blackPaint);
					else
					{
						if ( rows[ky].drawFlags[i] == 1) 
						{
							canvas.drawText( vf, textX, textY, rows[ky].colorTypes[i] == 1 ? 
								orangePaint : ( rows[ky].colorTypes[i] == 2 ? redPaint: blackPaint) );
						}
					}
				}
			}
		}
		
		/**
		 * Draws the button and animated number for the tag's slot at the fixed header spot of its
		 * set, unless that set is the one shown as a grid. tag must not be negative here, because
		 * r is used directly to index iconTypes.
		 */
		public void drawIconRow(Canvas canvas, int tag)
		{
			String vf = Live4DActivity.liveView.animNumber;
			int r = tag % 100;
			int rt = 0;

			if ( tag >= 100)
			{
				if ( tag >= 100 && tag < 200)
					rt = 1;
				else if ( tag >= 200)
					rt = 2;
			}
			
			// With bgVariant 0 the right side is -1, so the header entry is always drawn in the
			// three-column view.
			if ( rt != ( Live4DDrawer.this.bgVariant - 1))
			{
				int p = 0, o = 0;
				
				if ( rt == 0)
				{
					o = rowX0;
					p = rowY0;
				}
				else if ( rt == 1)
				{
					o = rowX1;
					p = rowY1;
				}
				else if ( rt == 2)
				{
					o = rowX2;
					p = rowY2;
				}

				if ( rows[rt].iconTypes[r] == 0) 
					canvas.drawBitmap( resultBtn1Bitmap, o, p  , null);
				else if( rows[rt].iconTypes[r] == 1) 
					canvas.drawBitmap( resultBtn2Bitmap, o, p  , null);
				else if( rows[rt].iconTypes[r] == 2) 
					canvas.drawBitmap( resultBtn3Bitmap, o, p  , null);
				else if( rows[rt].iconTypes[r] == 3) 
					canvas.drawBitmap( btnSBitmap, o, p  , null);
				else if( rows[rt].iconTypes[r] == 4) 
					canvas.drawBitmap( btnCBitmap, o, p  , null);

				// The number uses the text offsets of the set's column, so it sits in its button
				// the same way as in the columns.
				canvas.drawText(vf, o + rows[rt].textOffsetX, p + rows[rt].textOffsetY, blackPaint);
			}
		}
		
		public void drawAt(Canvas canvas, int tag, int offset) {
			// Same as draw, with every column or grid position moved right by offset.
			int r = ( tag >= 0) ? (tag % 100) : 0;
			int rt = 0;
			boolean shouldDraw = false;
			
			if ( tag >= 0 )
			{
				if ( tag >= 100)
				{
					if ( tag >= 100 && tag < 200)
						rt = 1;
					else if ( tag >= 200)
						rt = 2;
				}
				shouldDraw = true;
			}
			
			if ( Live4DDrawer.this.bgVariant == 0)
			{
				if ( shouldDraw)
				{
					if ( tag < 100)
					{
						// drawRowScrolled takes the place of drawRowHighlight, so every column,
						// and any slot sliding in, moves by offset.
						rows[0].drawRowScrolled( canvas, r, offset);
						rows[1].drawRowScrolled( canvas, -1, offset);
						rows[2].drawRowScrolled( canvas, -1, offset);
					}
					else if ( tag >= 100 && tag < 200)
					{
						rows[1].drawRowScrolled( canvas, r, offset);
						rows[0].drawRowScrolled( canvas, -1, offset);
						rows[2].drawRowScrolled( canvas, -1, offset);
					}
					else if ( tag >= 200)
					{
						rows[2].drawRowScrolled( canvas, r, offset);
						rows[0].drawRowScrolled( canvas, -1, offset);
						rows[1].drawRowScrolled( canvas, -1, offset);
					}
					else
						return;
				}
				else
				{
					rows[0].drawRowScrolled( canvas, -1, offset);
					rows[1].drawRowScrolled( canvas, -1, offset);
					rows[2].drawRowScrolled( canvas, -1, offset);
				}
			}
			else
			{
				// As in draw, only the set chosen by bgVariant is laid out as a grid, now moved
				// right by offset.
				int ky = Live4DDrawer.this.bgVariant - 1;

				int ny = 0;
				
				int starterCount = 0;
				int consolationCount = 0;
				
				for ( int i = 0; i < 26; i++)
				{
					if ( rows[ky].numbers[i].length() <= 0) continue;
					String vf = ( shouldDraw && ky == rt && i == r ) ? Live4DActivity.liveView.animNumber :
						rows[ky].numbers[i];
						
					float textX = 0;
					float textY = 0;
					if ( rows[ky].iconTypes[i] == 0)
					{
						ny = columnXs[0];
						textX = ( float) (ny + offset);
						textY = rowYs[0];
					}
					else if ( rows[ky].iconTypes[i] == 1)
					{
						ny = columnXs[1];
						textX = (float) (ny + offset);
						textY = rowYs[1];
					}
					else if ( rows[ky].iconTypes[i] == 2)
					{
						ny = columnXs[2];
						textX = (float) (ny + offset);
						textY = rowYs[2];
					}
					else if ( rows[ky].iconTypes[i] == 3)
					{
						if ( starterCount < 10)
						{
							ny = columnXs[(3 + starterCount)];
							textX = (float) (ny + offset);
							textY = rowYs[ (3 + starterCount)];
						}
						starterCount++;
						
					}
					else if ( rows[ky].iconTypes[i] == 4)
					{
						ny = columnXs[(13 + consolationCount)];
						textX = (float) (ny + offset);
						textY = rowYs[ (13 + consolationCount)];
						consolationCount++;
					}
					
					// The animated slot again ignores drawFlags; other slots draw only when their
					// flag is 1.
					if ( shouldDraw && ky == rt && i == r )
						canvas.drawText( vf, textX, textY, blackPaint);
					else if ( rows[ky].drawFlags[i] == 1)
					{
						canvas.drawText( vf, textX, textY, rows[ky].colorTypes[i] == 1 ? 
							orangePaint : ( rows[ky].colorTypes[i] == 2 ? redPaint: blackPaint) );
					}
				}
			}
			
		}
	}
	//------------------------------------------------------------------------------------
	// ----------------------------------- DRAWING LIST SECTION END -----------------------------
	//------------------------------------------------------------------------------------
}
