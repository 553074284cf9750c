/*
 * Runs a 4D results screen: it keeps state in a SQLite file at a fixed path, fetches JSON from
 * server URLs and hands the results to Live4DView's render thread. onCreate measures the screen,
 * reads device and version info, creates or extends the database, then loads the rdcd values, the
 * saved URLs and the stat flag before binding itself to the view. fetchTomorrow reads the feed and
 * passes it to processUrls, processSettings and saveRdcd. loadData runs each later request on a
 * worker thread, either from the database via queryResult or from the network via fetchUrl and
 * saveResult, and falls back to the database when the network fails. Static fields such as muid,
 * renewDate, cdValue, announceValue and secKey are shared by all these steps, and buildQuery sends
 * them with every request.
 */
package com.live.livemy4de;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static so that the static helpers and Live4DView can read it without an instance.
 * The instance fields hold the server URLs and the last response, and both the UI thread and
 * loadData's worker threads write them.
 */
@SuppressLint("NewApi")
public class Live4DActivity extends Activity {
	  /**
	   * Each input dialog replaces this field with its own EditText, so a click listener reads the
	   * field set by the dialog that is open now.
	   */
	  EditText inputField;
	  public Editable inputText;
	  /**
	   * Used by initScreen only when Display.getSize is not available.
	   */
	  private static Display display;
	  public static int screenWidth;
	  public static int screenHeight;
	  /**
	   * Set by initScreen to the screen width divided by 320; scaleY always holds the same value.
	   */
	  public static float scaleX;
	  public static float scaleY;
	  public static int splashWidth;
	  public static int splashHeight;
	  /**
	   * Screen width divided by the splash drawable's width; onCreate multiplies it back by
	   * splashWidth to size the background.
	   */
	  public static float bitmapScaleX;
	  public static float bitmapScaleY;
	  /**
	   * Screen height divided by the splash drawable's height, so the background is stretched to
	   * the full height and not scaled evenly.
	   */
	  public static float backgroundScaleY;
	  public static int statusBarHeight;
	  /**
	   * One builder shared by the number, dream, keyword, favorite, info, money box and network
	   * error dialogs; each show call starts a new builder.
	   */
	  AlertDialog.Builder dialog;
	  AlertDialog.Builder infoDialog;
	  /**
	   * Taken from liveView in onCreate. queryResult pushes database results into it through
	   * handleResult with type 0, 1 or 2.
	   */
	  public static Live4DView.RenderThread renderThread;
	  public static Live4DView liveView;
	  /**
	   * Set by loadData's worker when a stored row is only the '<empty/>' placeholder; loadData
	   * clears it on the caller's thread.
	   */
	  static boolean emptyResult;
	  public static SharedPreferences prefs;
	  /**
	   * True only when createDatabase had to create the database file during this launch.
	   */
	  static boolean newDatabase;
	  /**
	   * The second '|' field of yValue. loadRdcd keeps it only when it is longer than 7 characters
	   * and otherwise leaves it empty.
	   */
	  static String mobile="";
	  static boolean mobileValid;
	  static String androidId="";
	  static String regToDate="";
	  static String versionCode="";
	  static String appVersion="";
	  static String didValue="";
	  /**
	   * Set from the decoded rdValue column by loadRdcd, or from the "prd" field by saveRdcd; sent
	   * as rdt.
	   */
	  static String renewDate="";
	  /**
	   * Loaded from the cdValue column and sent as cdt. resetCheckStat blanks it in memory when
	   * stat1 is "1".
	   */
	  static String cdValue="";
	  /**
	   * The stored aValue key of the last announcement shown. processSettings compares it as an
	   * integer with the server's key.
	   */
	  static String announceValue="";
	  /**
	   * Device id from the telephony service, or ANDROID_ID, or "00000000" when both are missing
	   * or shorter than 3 characters. It is sent as muid and feeds secKey.
	   */
	  static String muid="";
	  /**
	   * Built by processSettings from muid, regToDate and a random number; sent as sec in every
	   * query.
	   */
	  static String secKey="";
	  /**
	   * Set once the stat2 column holds a value. While it is false, fetchTomorrow sends a
	   * registration request.
	   */
	  static boolean macRegistered;
	  static String announceMsg="";
	  static String announceUrl="";
	  public static int langSetting;
	  public static String unusedText="";
	  /**
	   * Ad unit id read from the "adsAndroid" setting; an empty value means no banner is created.
	   */
	  public static String adUnitId="";
	  public AdView adView;
	  public Context context;
	  InputStream responseStream;
	  /**
	   * The last body fetched or read from the database. saveResult's type 0 and 2 branches read
	   * this field and not their parameter.
	   */
	  public String response;
	  /**
	   * onCreate sets this to 1, and the first live request in loadData drops it to 0.
	   */
	  public int liveState;
	  /**
	   * The process id from onCreate; the Cancel button of the network error dialog kills this
	   * process.
	   */
	  int pid;
	  /**
	   * When it is empty, resume and the Retry button fetch the feed instead of repeating the last
	   * action.
	   */
	  public String liveUrl = "";
	  public String feedUrl = "";
	  public String historyUrl = "";
	  public String moneyUrl = "";
	  public String analyzeUrl = "";
	  public String dateListUrl = "";
	  public String paymentUrl = "";
	  public String liveAltUrl = "";
	  public String dreamUrl = "";
	  /**
	   * Counts live requests and wraps to 0 once it passes 100.
	   */
	  int liveRetryCount = 0;
	  /**
	   * True only while fetchTomorrow runs its single retry, which stops it from retrying again.
	   */
	  boolean feedRetry = false;
	  /**
	   * Checked once when processSettings creates the banner: the banner is shown and adsLoaded
	   * set only if this is already true.
	   */
	  public boolean adsVisible = false;
	  public boolean adsLoaded = false;

	  /**
	   * Writes langset into the user_lang row with langID 1. The int is joined into the SQL text.
	   * SQLite matches column names without regard to case, so "langset" updates the langSet
	   * column. OPEN_READWRITE needs the file to exist, so createDatabase must have run first.
	   * Errors are only logged, and the finally block closes the database whether or not the
	   * update ran.
	   */
	  public static void setSoundLanguage(int langset)
	  {
		  SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "UPDATE user_lang SET langset="+langset+" WHERE langID = 1";
	        	 db.execSQL(SELECT_QUERY);
	                 
	      }catch(Exception e){
	            Log.d("setlangDB", "err:"+e.toString());
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return;
	  }

	  //take string in format "yyyyMMdd" and convert to "dd MMM yy"
	  public static String formatDate(String inputDate) {
		  String outputDate="";
		  // Any input that is not exactly 8 characters returns "". Non-digit characters throw
		  // NumberFormatException to the caller.
		  if (inputDate.length()==8) {
			  int mMonth = Integer.valueOf(inputDate.substring(4, 6));
	          int mDay = Integer.valueOf(inputDate.substring(6, 8));
	          int mYear = Integer.valueOf(inputDate.substring(0, 4));
	          Calendar localCD = Calendar.getInstance();   
	          SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd MMM yy");
	          // clear zeroes the time fields, so only the year, month and day given to set are
	          // formatted.
	          localCD.clear();
	          // Calendar months start at 0, so "03" in the input becomes month 2, which is March.
	          // The month name comes from the default locale.
	          localCD.set(mYear, mMonth-1, mDay);
	          outputDate=sdf.format(localCD.getTime());
		  }
		  return outputDate;
	  }
	  
	  /**
	   * Always returns true; failures are only logged. If the file exists, only user_rdcd2,
	   * user_sstat1 and urls_save and their single seed rows are added if missing. If it does not
	   * exist, every table, index and seed row is created. day_result, user_lang and moneybox_save
	   * are created only in the second branch, so an existing file is assumed to have them
	   * already.
	   */
	  private boolean createDatabase()
      {
		  File checkFile = new File("/data/data/com.live.livemy4de/databases/result4D");
	      if(checkFile.exists()){
	    	  Log.d("opencreateDB", "file exists");
	          //Database exists start opening it
		      SQLiteDatabase db=null;
		      try{  
		          File dir = new File("/data/data/com.live.livemy4de/databases/");
		          if (!dir.exists()) {
		              dir.mkdir();
		          }
		          // openOrCreateDatabase opens the existing file here. The CREATE TABLE IF NOT
		          // EXISTS statements below add only what is missing.
		          db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.live.livemy4de/databases/result4D", null);
		          //NUMBER FORMAT: be careful with possible leading zeroes in 4D numbers
		          String CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS user_rdcd2 (_id INTEGER PRIMARY KEY, " +
		          		"rdcdID INTEGER, cdValue VARCHAR, rdValue VARCHAR, didValue VARCHAR, buyReq VARCHAR, aValue VARCHAR, " +
		          		"xValue VARCHAR, yValue VARCHAR);";
		          db.execSQL(CREATE_DB_QUERY);
		          // The INSERT ... WHERE NOT EXISTS form adds the rdcdID 1 row only once, however
		          // many times the app starts, so later UPDATEs with no WHERE clause always have
		          // one row to change.
		          CREATE_DB_QUERY = "INSERT INTO user_rdcd2 (rdcdID, cdValue, rdValue, didValue, buyReq, " +
		          		"aValue, xValue, yValue) SELECT 1, '', '', '', '', '', '', '' WHERE NOT EXISTS (SELECT 1 " +
		          		"FROM user_rdcd2 WHERE rdcdID = 1)";
		          db.execSQL(CREATE_DB_QUERY);
		          CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS user_sstat1 (_id INTEGER PRIMARY KEY, " +
		          		"statID INTEGER, stat1 VARCHAR, stat2 VARCHAR, stat3 VARCHAR, stat4 VARCHAR, stat5 VARCHAR);";
		          db.execSQL(CREATE_DB_QUERY);
		          CREATE_DB_QUERY = "INSERT INTO user_sstat1 (statID, stat1, stat2, stat3, stat4, stat5) SELECT 1, '', '', '', '', '' WHERE NOT EXISTS " +
		          		"(SELECT 1 FROM user_sstat1 WHERE statID = 1)";
		          db.execSQL(CREATE_DB_QUERY);
		          CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS urls_save (_id INTEGER PRIMARY KEY, " +
		          		"urlID INTEGER, url1 VARCHAR, url2 VARCHAR, url3 VARCHAR, url4 VARCHAR, url5 VARCHAR, " +
		          		"url6 VARCHAR, url7 VARCHAR, url8 VARCHAR, url9 VARCHAR, url10 VARCHAR);";
		          db.execSQL(CREATE_DB_QUERY);
		          CREATE_DB_QUERY = "INSERT INTO urls_save (urlID, url1, url2, url3, url4, url5, url6, url7, url8, url9, url10) " +
		          		"SELECT 1, '', '', '', '', '', '', '', '', '', '' WHERE NOT EXISTS " +
		          		"(SELECT 1 FROM urls_save WHERE urlID = 1)";
		          db.execSQL(CREATE_DB_QUERY);
		               
		       }catch(Exception e){
		            e.printStackTrace();
		            Log.d("opencreateDB existing", "fail:"+e.toString());
		       }finally{
		            if(db!=null){
		                db.close();
		            }
		       }
		       // Cleared only after the existing-file branch, whether or not its statements
		       // succeeded.
		       newDatabase=false;
		   } else {
		       //Database does not exist, create the tables
	        SQLiteDatabase db=null;
		    try{  
		    	// Set before anything is created, so it stays true even if a statement below
		    	// throws.
		    	newDatabase=true;
		        File dir = new File("/data/data/com.live.livemy4de/databases/");
		        if (!dir.exists()) {
		            dir.mkdir();
		        }
		        db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.live.livemy4de/databases/result4D", null);
		        //NUMBER FORMAT: be careful with possible leading zeroes in 4D numbers
		        String CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS day_result (_id INTEGER PRIMARY KEY, " +
		          		"resultDate VARCHAR, resultString VARCHAR);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS user_lang (_id INTEGER PRIMARY KEY, " +
		          		"langID INTEGER, langSet INTEGER);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS user_rdcd2 (_id INTEGER PRIMARY KEY, " +
		          		"rdcdID INTEGER, cdValue VARCHAR, rdValue VARCHAR, didValue VARCHAR, buyReq VARCHAR, aValue VARCHAR, " +
		          		"xValue VARCHAR, yValue VARCHAR);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS moneybox_save (_id INTEGER PRIMARY KEY, resultDate VARCHAR, resultString VARCHAR);";
		        db.execSQL(CREATE_DB_QUERY);
		        // CREATE INDEX has no IF NOT EXISTS here; it runs only when the file was just
		        // made, so the index cannot already exist.
		        CREATE_DB_QUERY = "CREATE INDEX dateIndex ON day_result (resultDate);";
		        db.execSQL(CREATE_DB_QUERY);
		        // The language row starts at 0, which is also what loadLanguage falls back to.
		        CREATE_DB_QUERY = "INSERT INTO user_lang (langID, langSet) SELECT 1, 0";
		        db.execSQL(CREATE_DB_QUERY);
		        // Unlike the existing-file branch, this INSERT has no NOT EXISTS guard, because
		        // the table was created a moment ago and is empty.
		        CREATE_DB_QUERY = "INSERT INTO user_rdcd2 (rdcdID, cdValue, rdValue, didValue, buyReq, " +
		          		"aValue, xValue, yValue) SELECT 1, '', '', '', '', '', '', ''";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE INDEX mbdateIndex ON moneybox_save (resultDate);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS user_sstat1 (_id INTEGER PRIMARY KEY, " +
		          		"statID INTEGER, stat1 VARCHAR, stat2 VARCHAR, stat3 VARCHAR, stat4 VARCHAR, stat5 VARCHAR);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "INSERT INTO user_sstat1 (statID, stat1, stat2, stat3, stat4, stat5) SELECT 1, '', '', '', '', '' WHERE NOT EXISTS " +
		          		"(SELECT 1 FROM user_sstat1 WHERE statID = 1)";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "CREATE TABLE IF NOT EXISTS urls_save (_id INTEGER PRIMARY KEY, " +
		          		"urlID INTEGER, url1 VARCHAR, url2 VARCHAR, url3 VARCHAR, url4 VARCHAR, url5 VARCHAR, " +
		          		"url6 VARCHAR, url7 VARCHAR, url8 VARCHAR, url9 VARCHAR, url10 VARCHAR);";
		        db.execSQL(CREATE_DB_QUERY);
		        CREATE_DB_QUERY = "INSERT INTO urls_save (urlID, url1, url2, url3, url4, url5, url6, url7, url8, url9, url10) " +
		          		"SELECT 1, '', '', '', '', '', '', '', '', '', '' WHERE NOT EXISTS " +
		          		"(SELECT 1 FROM urls_save WHERE urlID = 1)";
		        db.execSQL(CREATE_DB_QUERY);
		        	                 
		       }catch(Exception e){
		            e.printStackTrace();
		            Log.d("opencreateDB", "fail:"+e.toString());
		       }finally{
		            if(db!=null){
		                db.close();
		            }
		       }
		   }
		  return true;
      }
	  
	  /**
	   * If stat1 of the statID 1 row is "1", blanks cdValue for this session and writes stat1 back
	   * to 0, so this happens once per flag. onCreate runs it after loadRdcd; otherwise loadRdcd
	   * would reload cdValue over the blank. The cdValue column itself is not changed.
	   */
	  public static void resetCheckStat()
	  {
	      SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "SELECT * FROM user_sstat1 WHERE statID = 1"; 
	             Cursor cursor = db.rawQuery(SELECT_QUERY, null);
	             int check = cursor.getColumnIndex("stat1");
	        	 // On an empty result moveToFirst returns false and isFirst is false, so a missing
	        	 // row is skipped without error.
	        	 cursor.moveToFirst(); 
	        	 if (cursor.isFirst()) {
	        		 if ("1".equals(cursor.getString(check))) {
	        			 cdValue="";
	        			 db.execSQL("UPDATE user_sstat1 SET stat1=0 WHERE statID = 1");
	                     Log.d("usstat1", "check = 1");
	        		 }
	        	 }
                 cursor.close();
	                 
	      }catch(Exception e){
	            Log.d("getUSSTAT1DB", "err:"+e.toString());
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return;
	  }

	  public static void shareText(Context context, String text)
	  {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    // Opens the system chooser for any app that takes this send intent; FLAG_ACTIVITY_NEW_TASK
	    // lets a context that is not an Activity start it.
	    intent.setType("plain/text");
	    intent.putExtra(Intent.EXTRA_TEXT, text);
	    Intent i = Intent.createChooser(intent, "Send via");
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	  }
	  
	  public static void sendSms(Context context, String text)
	  {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    // Starts the messaging app's compose screen with text prefilled in the sms_body extra.
	    intent.setType("vnd.android-dir/mms-sms");
	    intent.putExtra("sms_body", text);
	    context.startActivity(intent);
	  }

	  public static void sendMail(Context context)
	  {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("plain/text");
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
	    // The body is built from the static fields, so loadDeviceInfo and loadRdcd must have run
	    // before, or the values are empty.
	    intent.putExtra(Intent.EXTRA_TEXT, "App version MY: " + Live4DActivity.appVersion + "\nRenew Date: " +
	    					Live4DActivity.renewDate + "\nMobile Number: " + Live4DActivity.mobile + 
	    					"\nDevice ID: " + Live4DActivity.androidId + 
	    					"\n(Device ID will be needed for inquiries)" +
	    					"\n-----------------------\n");
	    context.startActivity(Intent.createChooser(intent, "Send mail..."));
	  }

	  
	  /**
	   * With "get" it returns the stored xValue. With any other string it appends "|" and that
	   * string, saves the result and returns it. Example: stored "|1234" plus "5678" gives
	   * "|1234|5678". The seed row holds '', so the first number added gives "|5678".
	   * showFavDialog drops the empty first piece. On any error it returns "" or the value read so
	   * far.
	   */
	  public static String getFavNumbers(String setting)
	  {
		  String returnValue = "";
	      SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "SELECT * FROM user_rdcd2 WHERE rdcdID = 1"; 
	             Cursor cursor = db.rawQuery(SELECT_QUERY, null);
	             int check = cursor.getColumnIndex("xValue");
	        	 cursor.moveToFirst(); 
	        	 if (cursor.isFirst()) {
	        		 returnValue = cursor.getString(check);
		        	 if (!setting.equals("get")) {
		        		 returnValue=returnValue+"|"+setting;
		        		 SELECT_QUERY = "UPDATE user_rdcd2 SET xValue=?";
			        	 // The UPDATE has no WHERE clause and changes every user_rdcd2 row;
			        	 // createDatabase seeds only rdcdID 1.
			        	 db.execSQL(SELECT_QUERY, new Object[] {returnValue});
		        	 }
	        	 }
                 cursor.close();
	                 
	      }catch(Exception e){
	            Log.d("getfavnum", "err:"+e.toString());
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return returnValue;
	  }

	  /**
	   * Replaces the whole stored favorite list with setting, unlike getFavNumbers, which appends.
	   */
	  public static void setFavNumbers(String setting)
	  {
		  SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "UPDATE user_rdcd2 SET xValue=?";
	        	 db.execSQL(SELECT_QUERY, new Object[] {setting});
	                 
	      }catch(Exception e){
	            Log.d("setfavnum", "err:"+e.toString());
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return;
	  }

	  public static void loadLanguage()
	  {
	      SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "SELECT * FROM user_lang WHERE langID = 1"; 
	             Cursor cursor = db.rawQuery(SELECT_QUERY, null);
	             int check = cursor.getColumnIndex("langSet");
	             // Reset before the read, so a missing row or a failed query leaves the default 0.
	             langSetting = 0;
	        	 cursor.moveToFirst(); 
	        	 if (cursor.isFirst()) {
	        		 langSetting = cursor.getInt(check);
	        	 }
                 cursor.close();
	                 
	      }catch(Exception e){
	            Log.d("getlangDB", "err:"+e.toString());
	            langSetting = 0;
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return;
	  }

	  //build the common query parameters
	  public static String buildQuery() {
		  String buildValue = "";
          buildValue = "ver=" + appVersion + "&muid=" + muid + "&ide=android" +
        		  "&rdt=" + renewDate + "&cdt=" + cdValue + "&ann=" + announceValue + "&sec=" + secKey;
          return buildValue;
	  }
	  
	  @SuppressLint({"NewApi", "MissingPermission"})
	  private void loadDeviceInfo() {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				// getDeviceId throws a SecurityException when the phone permission is missing, and
				// the catch lets the ANDROID_ID fallback below take over.
				muid = tm.getDeviceId();
			} catch (Exception e) { e.printStackTrace(); }
			if (muid == null || muid.length() < 3) {
				try {
					muid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) { e.printStackTrace(); }
			}
			//get the Android ID
			androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
			// A second check, because the ANDROID_ID lookup can also fail or return a short value.
			if (muid == null || muid.length() < 3) {
				muid = "00000000";
			}
			PackageInfo pInfo;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionCode = String.valueOf(pInfo.versionCode);
				appVersion = pInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// reset app prefs if the version changed
			String oldVersion = prefs.getString("appver", "0");
			if (!appVersion.equals(oldVersion)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.putString("appver", appVersion);
				editor.commit();
				Log.d("appver", "new appver = " + appVersion);
			}
	  }
	  /**
	   * Resets every rdcd-related static and then reads the rdcdID 1 row. renewDate is decoded
	   * from rdValue, and mobile is the second '|' part of yValue. If any step throws, the catch
	   * resets every value again. macRegistered is only ever set to true here and is never
	   * cleared.
	   */
	  public static void loadRdcd()
	  {
	      SQLiteDatabase db=null;
	      try{  
	          db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	          String SELECT_QUERY = "SELECT * FROM user_rdcd2 WHERE rdcdID = 1"; 
	             Cursor cursor = db.rawQuery(SELECT_QUERY, null);
	             int check = cursor.getColumnIndex("didValue");
	             int check2 = cursor.getColumnIndex("rdValue");
	             int check3 = cursor.getColumnIndex("cdValue");
	             int check4 = cursor.getColumnIndex("yValue");
	             int check5 = cursor.getColumnIndex("aValue");
	             didValue = "";
	             renewDate = "";
	             cdValue = "";
	             announceValue = "";
	             mobile = "";
	             mobileValid = false;
	        	 cursor.moveToFirst(); 
	        	 if (cursor.isFirst()) {
	        		 didValue = cursor.getString(check);
	        		 cdValue = cursor.getString(check3);
	        		 String rdTemp = cursor.getString(check2);
	        		 //skip the random character at position 4 before decoding
	        		 if (rdTemp.length()>4) {
	        			 byte[] data = Base64.decode(rdTemp.substring(0, 4) + rdTemp.substring(5), Base64.DEFAULT);
	        			 renewDate = new String(data);
	        		 }
	        		 announceValue = cursor.getString(check5);
	        		 String myTemp = cursor.getString(check4);
	        		 if (myTemp.length()>0) {
	        			 // yValue is stored as "mid|mob". A value with no '|' gives one piece, so
	        			 // myItems[1] throws, and the catch resets every field loaded so far.
	        			 String[] myItems = myTemp.split("\\|");
	        			 mobile=myItems[1];
	        			 if (mobile.length()>7) {
	        				 mobileValid = true;
	        			 } else {
	        				 mobile = "";
	        				 mobileValid = false;
	        			 }
	        		 }
	        	 }
                 cursor.close();
                 
                 //get macReg value
                 SELECT_QUERY = "SELECT * FROM user_sstat1 WHERE statID = 1"; 
                 // The same db handle is reused for user_sstat1. A non-empty stat2 means
                 // fetchTomorrow already stored muid there after registering.
                 cursor = db.rawQuery(SELECT_QUERY, null);
                 int check8 = cursor.getColumnIndex("stat2");
                 cursor.moveToFirst(); 
            	 if (cursor.isFirst()) {
            		 String stat2check = cursor.getString(check8);
            		 if (stat2check != null && stat2check.length() > 0) {
            			 macRegistered = true;
            		 }
            		 Log.d("varMacReg", "=" + macRegistered + ":" + stat2check);
            	 }
                 cursor.close();
	                 
	      }catch(Exception e){
	            Log.d("getRDCDDB", "err:"+e.toString());
	            didValue = "";
	            renewDate = "";
	            cdValue = "";
	            announceValue = "";
	            mobile = "";
	            mobileValid = false;
	      }finally{
	    	  if(db!=null){
	    		  db.close();
	    	  }
	      }
	      return;
	  }

	  /**
	   * Returns "" when json is null, the key is missing or the value cannot be read. getString
	   * converts numbers and booleans to their text.
	   */
	  public static String getJsonString(JSONObject json, String key) {
		  String returnValue = "";
		  if (json != null) {
			  if (json.has(key)) {
				  try {
					  returnValue = json.getString(key);
				  } catch (JSONException e) {
					  Log.d("jsGetS", e.getLocalizedMessage());
				  }
			  }
		  }
		  return returnValue;
	  }
	  
	  public void showNumberInput()
	  {
		  dialog = new AlertDialog.Builder(this);
		  dialog.setTitle(liveView.screens.checkNumberTitle);
		  dialog.setMessage(liveView.screens.checkNumberDesc);
		  inputField = new EditText(this);
	      inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
	      InputFilter[] filterArray = new InputFilter[1];
	      // LengthFilter caps the field at 4 characters, and the click handler also requires
	      // exactly 4.
	      filterArray[0] = new InputFilter.LengthFilter(4);
	      inputField.setFilters(filterArray);
	      inputField.setWidth(55);
	      dialog.setView(inputField);
	      dialog.setPositiveButton(liveView.screens.okLabel,
	      		new DialogInterface.OnClickListener() {
	      	  public void onClick(DialogInterface dialog, int whichButton) {
	      		  // Only acts while the view is in mode 3. It then stores the number as
	      		  // pendingUrl, clears analyzeLoaded and the old response, and sends a network
	      		  // "check" request to analyzeUrl through loadData.
	      		  if (liveView.mode==3) {
	      		  inputText = inputField.getText();
	      		  if (inputText.length()==4) {
	      			  liveView.pendingUrl=inputText.toString();
	      			  liveView.applyUrl();
	      			  liveView.analyzeLoaded=false;
	      			  response="";
	      			  loadData("check",liveView.pendingUrl,0);
	      		  }
	      		  }
	      	  }
	      });
	      dialog.show();

	  }
	  
	  public void showAlert(String title, String message){
		  infoDialog = new AlertDialog.Builder(this);
		  infoDialog.setTitle(title);
		  infoDialog.setMessage(message);
		  infoDialog.setPositiveButton(liveView.screens.okLabel,
				  new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {}
		  });
		  infoDialog.show();
	  }
	  
	  public void showLinkAlert(final Context context, String title, String message, final String url){
		  infoDialog = new AlertDialog.Builder(this);
		  infoDialog.setTitle(title);
		  infoDialog.setMessage(message);
		  infoDialog.setPositiveButton(liveView.screens.okLabel,
				  new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {}
		  });
		  // The View button opens url with ACTION_VIEW through the context passed in, which
		  // processSettings takes from liveView.
		  infoDialog.setNeutralButton("View",
				  new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int id) {
		          // User clicked View button
		          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		          context.startActivity(intent);  
		      }
		  });
		  infoDialog.show();
	  }
	  
	  public void showSendDialog(final Context context, final String message){
		  infoDialog = new AlertDialog.Builder(this);
		  infoDialog.setTitle("Live4D");
		  infoDialog.setMessage("Send results via:");
		  // The "Mail" button goes through shareText, which offers every app that takes a send
		  // intent, not only mail apps.
		  infoDialog.setPositiveButton("Mail",
				  new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  Live4DActivity.shareText(context,message);
			  }
		  });
		  infoDialog.setNeutralButton("SMS",
		      new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int id) {
		          // User clicked SMS button
		    	  Live4DActivity.sendSms(context,message);
		      }
		  });
		  infoDialog.setNegativeButton("Cancel",
			      new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int id) {
			          // User clicked Cancel
			      }
			  });
		  infoDialog.show();
	  }
	  
	//store the info values (did, rd, cd, mobile) of a response in sqlite
    public boolean saveRdcd(String response) {
        try{
            JSONObject json = new JSONObject(response);
            if (json.has("info")) {
	    		JSONObject jInfo = json.getJSONObject("info");
				String varDid = getJsonString(jInfo,"prd");
				String varRd = "";
				String varCd = "";
				   if (varDid.length()>0) {
					   renewDate = varDid;
					   // Url-safe Base64 without padding. A "prd" of 1 or 2 bytes gives fewer than
					   // 4 characters, so substring(0, 4) throws and the outer catch returns false
					   // before anything is saved.
					   byte[] data = Base64.encode(varDid.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
					   String msg = new String(data);
					   String rdTemp = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
					   //insert a random character after the first four characters
					   varRd = msg.substring(0, 4) + rdTemp.charAt(new Random().nextInt(62)) + msg.substring(4);
				   }

				   String prefsYvalue = "";
				   String varMob = "";
				   boolean noMid = true;
				if (jInfo.has("mid")) {
					String varMid = getJsonString(jInfo,"mid");
					varMob = getJsonString(jInfo,"mob");
					// Stored as "mid|mob" so that loadRdcd can take the mobile number from index 1
					// after splitting on '|'.
					prefsYvalue = varMid + "|" + varMob;
					noMid = false;
				}

				// varDid is reused here; from now on it holds "did" and no longer "prd".
				varDid = getJsonString(jInfo,"did");
				varCd = getJsonString(jInfo,"icd");

				boolean resetRequest=false;
                SQLiteDatabase db=null;
		        try{  
		            db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
		            if (varDid.length()>0) {
			            String SELECT_QUERY = "UPDATE user_rdcd2 SET didValue=?";
			            db.execSQL(SELECT_QUERY, new Object[] {varDid});
		            }
		            if (varRd.length()>0) {
			            String SELECT_QUERY = "UPDATE user_rdcd2 SET rdValue=?";
			            db.execSQL(SELECT_QUERY, new Object[] {varRd});
			            resetRequest = true;
		            }
		            if (varCd.length()>0) {
			            String SELECT_QUERY = "UPDATE user_rdcd2 SET cdValue=?";
			            db.execSQL(SELECT_QUERY, new Object[] {varCd});
		            }
		            // A mob longer than 7 characters is saved with its mid and made current. When
		            // "mid" is missing, yValue is blanked. When "mid" is present with a short mob,
		            // the stored yValue is kept and only mobileValid drops to false.
		            if (varMob.length()>7) {
			            String SELECT_QUERY = "UPDATE user_rdcd2 SET yValue=?";
			            db.execSQL(SELECT_QUERY, new Object[] {prefsYvalue});
		            	mobile=varMob;
		            	mobileValid=true;
		            } else {
		            	if (noMid) {
			            	String SELECT_QUERY = "UPDATE user_rdcd2 SET yValue=''";
			            	db.execSQL(SELECT_QUERY);
		            	}
		            	mobileValid=false;
		            }
		            // buyReq is set to NULL only when did, the new rd and cd all came in the same
		            // response.
		            if (varDid.length()>0 && varRd.length()>0 && varCd.length()>0) {
		            	db.execSQL("UPDATE user_rdcd2 SET buyReq=NULL");
		            }
		                 
		        }catch(Exception e){
		            Log.d("set RDCD", "err:"+e.toString());
		        }finally{
		    	    if(db!=null){
		    		    db.close();
		    	    }
		        }
		        return resetRequest;
             
            }else{
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
	}

	//process data from settings JSON
    public boolean processSettings(String response) {
	try{
		JSONObject json = new JSONObject(response);
		if (json.has("set")) {
			JSONObject jSet = json.getJSONObject("set");
			regToDate = getJsonString(jSet,"regTodate");
			if (Live4DActivity.muid.length()>0) {
				try {
					// Characters 4 to 7 of regToDate; a shorter value throws here and leaves
					// secKey unchanged.
					String tempRegToday = regToDate.substring(4, 8);
					int randValue = new Random().nextInt(99)+1;
					int keyPos1 = randValue % Live4DActivity.muid.length();
					// Example with muid "ABCDEFGHIJ" (length 10), a middle part worth 315 and
					// randValue 7: keyPos1 = 7 % 10 = 7 and keyPos2 = 315 % 7 % 10 = 0. That gives
					// key1 "H", key2 at index 10 - 8 = 2, "C", key3 at index 9, "J", and secString
					// "07". secKey is then "1H07JC".
					int keyPos2 = (Integer.valueOf(tempRegToday) % randValue % Live4DActivity.muid.length());
					String key1 = Live4DActivity.muid.substring(keyPos1, keyPos1 + 1);
					String key2 = Live4DActivity.muid.substring(Live4DActivity.muid.length() - (keyPos1 + 1), Live4DActivity.muid.length() - keyPos1);
					String key3 = Live4DActivity.muid.substring(Live4DActivity.muid.length() - (keyPos2 + 1), Live4DActivity.muid.length() - keyPos2);
					String secString = String.valueOf(randValue);
					if (secString.length()<2) {
						secString = "0" + secString;
					}
					// The int 1 is joined to the string, so the key always starts with the
					// character '1'.
					secKey = 1 + key1 + secString + key3 + key2;
				} catch(Exception e) {
					Log.d("varSecKey err", e.toString());
				}
			}
			try {
				String liveOnCheck = getJsonString(jSet,"liveOn");
				Log.d("liveOn",liveOnCheck);
				// Only "1" switches listTouched on, and nothing here switches it off. While it is
				// set, "refreshLive" is used (20 when missing); otherwise "refreshOff" is used
				// (300 when missing). Both numbers are seconds, and a non-numeric value throws
				// before refreshPending is cleared.
				if (liveOnCheck.equals("1")) {
					liveView.screens.listTouched=true;
				}
				if(liveView.screens.listTouched) {
					//get the live-refresh seconds
					String tempRefresh = getJsonString(jSet,"refreshLive");
					if(tempRefresh.length()<=0){
						tempRefresh = "20";
					}
					liveView.pollCountdown = Integer.valueOf(tempRefresh);
					liveView.pollInterval = liveView.pollCountdown;
				} else {
					//get the live-refresh when stopped-seconds
					String tempRefreshOff = getJsonString(jSet,"refreshOff");
					if(tempRefreshOff.length()<=0){
						tempRefreshOff = "300";
					}
					liveView.pollCountdown = Integer.valueOf(tempRefreshOff);
					liveView.pollInterval = liveView.pollCountdown;
				}
				liveView.refreshPending=false;
			} catch(Exception e) {
				Log.d("preprocsets liveOn", e.toString());
			}
			try {
				boolean newAnnounce = false;
				String annouceKey = getJsonString(jSet,"annouceKey");
				// A new announcement is one shown when no key is stored yet, or one whose key is a
				// larger integer. Example: stored "5" and incoming "6" shows; "5" and "5" does
				// not. A non-numeric key throws, and the catch skips the announcement.
				if (announceValue.length()>0) {
					if (announceValue.length()>0 && annouceKey.length()>0 && Integer.parseInt(annouceKey)>Integer.parseInt(announceValue)) {
						newAnnounce=true;
					}
				} else {
					newAnnounce=true;
				}
				if (newAnnounce) {
					String annouceMsgTemp = getJsonString(jSet,"annouceMsg");
					if (annouceMsgTemp.length()>0) {
						announceMsg = annouceMsgTemp;
						announceUrl = getJsonString(jSet,"announceUrl");
						//update the announce key
						SQLiteDatabase db=null;
						try{  
							// Only the aValue column is written here; the announceValue field
							// keeps what loadRdcd read.
							db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
							String SELECT_QUERY = "UPDATE user_rdcd2 SET aValue=?";
							db.execSQL(SELECT_QUERY, new Object[] {annouceKey});
						}catch(Exception e){
						    Log.d("set aValue", "err:"+e.toString());
						}finally{
						    if(db!=null){
							    db.close();
						    }
						}
						Log.d("newAnnounce length", "=" + announceMsg.length());
						if (announceMsg.length()>0) {
							if (announceUrl.length()>0) {
								showLinkAlert(liveView.getContext(), "LIVE4D", announceMsg, announceUrl);
							} else {
								showAlert("LIVE4D", announceMsg);
							}
						}
					}
				}
			} catch(Exception e) {
				Log.d("preprocsets aKey", e.toString());
			}
			// init ad unit
			if (!adsLoaded) {
				try {
						adUnitId = getJsonString(jSet,"adsAndroid");
						if (adUnitId.length() > 0) {
							FrameLayout layout = findViewById(R.id.adView);
							AdSize adSize = AdSize.BANNER;
							liveView.screens.sideMenuY = adSize.getHeightInPixels(context);
							// Create a banner ad. The ad size and ad unit ID are set before loading.
							adView = new AdView(liveView.activity);
							adView.setAdSize(adSize);
							adView.setAdUnitId(adUnitId);
							layout.addView(adView);
							
							FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams (
							  FrameLayout.LayoutParams.MATCH_PARENT,
							  FrameLayout.LayoutParams.WRAP_CONTENT,
							  Gravity.BOTTOM);
							lparams.setMargins(0, 0, 0, 0);
							adView.setLayoutParams(lparams);
							adView.setBackgroundColor(Color.WHITE); 
							adView.setVisibility(View.INVISIBLE);
							// Start loading the ad in the background.
							adView.loadAd(new AdRequest.Builder().build());
							if (adsVisible) {
								adView.setVisibility(View.VISIBLE);
								adsLoaded=true;
							}
						}
				 } catch(Exception e) {
					 Log.d("admob view", "="+e.toString());
				 }
			}
		}
	    return true;
	} catch(Exception e) {
	    return true;
	}
    }

    //store the URLs from the url section of a response
    public boolean processUrls(String response) {
    try{
        JSONObject json = new JSONObject(response);
        if (json.has("url")) {
			JSONObject jUrl = json.getJSONObject("url");
			String varLive = getJsonString(jUrl,"jLive");
			String varMoney = getJsonString(jUrl,"jMoney");
			String varHistory = getJsonString(jUrl,"jHistory");
			String varAnalyze = getJsonString(jUrl,"jAnalyze");
			String varDateList = getJsonString(jUrl,"jDateList");
			String varPayment = getJsonString(jUrl,"jPayment");
			String varDream = getJsonString(jUrl,"jDream");

	               if (varLive.length()>0) {
	            	   liveUrl = varLive;
	            	   liveAltUrl = varLive;
	                   updateUrl("url1",varLive);
	                   updateUrl("url8",liveAltUrl);
	               }
	               if (varMoney.length()>0) {
	            	   feedUrl = varMoney;
	            	   moneyUrl = varMoney;
	                   updateUrl("url2",varMoney);
	                   updateUrl("url4",moneyUrl);
	               }
	               if (varHistory.length()>0) {
	            	   historyUrl = varHistory;
	                   updateUrl("url3",varHistory);
	               }
	               if (varAnalyze.length()>0) {
	            	   analyzeUrl = varAnalyze;
	                   updateUrl("url5",varAnalyze);
	               }
	               if (varDateList.length()>0) {
	            	   dateListUrl = varDateList;
	                   updateUrl("url6",varDateList);
	               }
	               if (varPayment.length()>0) {
	            	   paymentUrl = varPayment;
	                   updateUrl("url7",varPayment);
	               }
	               if (varDream.length()>0) {
	            	   dreamUrl = varDream;
	                   updateUrl("url9",varDream);
	               }
        }
        return true;
    }catch(Exception e){
        return false;
    }
    }

    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
        // 10000 is the same id that showNotification posts with, so this removes that
        // notification.
        notificationManager.cancel(10000);
    }

    public void showNotification(String title, String text) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with the same id does not create a second
        // channel, so this runs before every notification.
        notificationManager.createNotificationChannel(new NotificationChannel("live4d", "Live4D", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, "live4d").setSmallIcon(R.drawable.radiodot)
                .setContentTitle(title).setContentText(text).build();
        // cancelNotification removes it again by this id.
        notificationManager.notify(10000, notification);
    }

    //keep the last applied result text as the response
    public void cacheResponse(String text) {
        response = text;
    }

    //save the results to sqlite
    public void saveResult(int type, String response) {
        SQLiteDatabase db=null;
        //type 0 = 1 result
        //type 1 = list of dates
        //type 2 = moneybox value
        if(type==1) {
            try{  
                db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	            JSONObject json = new JSONObject(response);
	            JSONObject jResult = json.getJSONObject("result");
	            JSONArray jDatelist = jResult.getJSONArray("datelist");
		        String[] listDates = new String[jDatelist.length()];
		     	   for (int i=0; i<jDatelist.length(); i++) {
		     		   JSONObject jDate = jDatelist.getJSONObject(i);
		     		   listDates[i] = Live4DActivity.getJsonString(jDate,"date");
		     	   }
             	   for (int i = 0; i<listDates.length; i++) {
             		   if (listDates[i].length()>0) {
						   //insert a placeholder, so we don't attempt to search local result for an upload date w/o result
		        		   String SELECT_QUERY = "INSERT INTO day_result (resultDate, resultString) SELECT ?, '<empty/>' WHERE NOT EXISTS " +
		        		   		"(SELECT 1 FROM day_result WHERE resultDate LIKE ?);";
		        	       db.execSQL(SELECT_QUERY, new Object[] {listDates[i], listDates[i]});
		        	       SELECT_QUERY = "INSERT INTO moneybox_save (resultDate, resultString) SELECT ?, '<empty/>' WHERE NOT EXISTS " +
		        		   		"(SELECT 1 FROM moneybox_save WHERE resultDate LIKE ?);";
		        	       db.execSQL(SELECT_QUERY, new Object[] {listDates[i], listDates[i]});
             		   }
             	   }
             	   // Reads the updated list back at once so the render thread receives every date,
             	   // new and old.
             	   queryResult(1,"list");
                 
          }catch(Exception e){
               Log.d("savetoDB", "<list>fail:"+e.toString());
          }finally{
    	      if(db!=null){
    		      db
    		      .close();
    	      }
          }
		  return;
        }
        if (type==2) {
        	//moneybox - always replace the "mbox" result, not valid by date
            try{  
        	   String tempMoney = this.response;
               db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
               // The update changes the row if it exists, and the insert below adds it only when
               // it is missing. Together they keep exactly one money box row whatever state the
               // table is in.
               String UPDATE_QUERY = "UPDATE moneybox_save SET resultString=? WHERE resultDate LIKE '';";
               db.execSQL(UPDATE_QUERY, new Object[] {tempMoney});
               UPDATE_QUERY = "INSERT INTO moneybox_save (resultDate, resultString) SELECT '', ? WHERE NOT EXISTS (SELECT 1 FROM moneybox_save WHERE resultDate LIKE '');";
               db.execSQL(UPDATE_QUERY, new Object[] {tempMoney});
                 
          }catch(Exception e){
               Log.d("savetoDB", "<moneybox> fail:"+e.toString());
          }finally{
    	      if(db!=null){
    		      db.close();
    	      }
          }
        	return;
        }
        if(type==0) {
        try{  
            JSONObject json = new JSONObject(this.response);
            JSONObject jResult = json.getJSONObject("result");
    		// Only the first draw4d entry gives the date key, and the whole response is stored
    		// again as one JSON string under that date.
    		String varDate = Live4DActivity.getJsonString(jResult.getJSONArray("draw4d").getJSONObject(0),"date");
            String varResult = json.toString();
            db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
            String SELECT_QUERY = "UPDATE day_result SET resultString=? WHERE resultDate LIKE ?;";
            db.execSQL(SELECT_QUERY, new Object[] {varResult, varDate});
            SELECT_QUERY = "INSERT INTO day_result (resultDate, resultString) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM day_result WHERE resultDate LIKE ?);";
            db.execSQL(SELECT_QUERY, new Object[] {varDate, varResult, varDate});
                 
         }catch(Exception e){
              Log.d("savetoDB", "<live4d> fail:"+e.toString());
         }finally{
   	       if(db!=null){
   		       db.close();
   	       }	
         }
    	return;
        }
  }

	//update a url column in sqlite
    public void updateUrl(String setting, String url) {
        SQLiteDatabase db=null;
        try{  
            db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
            // The column name is joined into the SQL text, so setting must be an actual column
            // such as url1 to url10; only the url value is bound as a parameter.
            String UPDATE_QUERY = "UPDATE urls_save SET "+setting+"=? WHERE urlID = 1";
            db.execSQL(UPDATE_QUERY, new Object[] {url});
                 
        }catch(Exception e) {
            Log.d("updateUrlDB", "err:"+e.toString());
        }finally{
   	       if(db!=null){
   		       db.close();
   	       }
        }
        return;
    }

    //update STAT_ in sqlite
    public void updateStat(String column, String setting) {
        SQLiteDatabase db=null;
        try{  
            db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
            // column must name a user_sstat1 column, such as stat2 in fetchTomorrow, because it is
            // joined into the SQL text.
            String UPDATE_QUERY = "UPDATE user_sstat1 SET "+column+"=? WHERE statID = 1";
            db.execSQL(UPDATE_QUERY, new Object[] {setting});
                 
        }catch(Exception e) {
            Log.d("updateUSSTAT1DB", "err:"+e.toString());
        }finally{
   	       if(db!=null){
   		       db.close();
   	       }
        }
        return;
    }

    //get the result from sqlite
    public String queryResult(int type, String date) {
        SQLiteDatabase db=null;
        //type 0 = 1 result
        //type 1 = list of dates
        //type 2 = moneybox value
        String returnString = "";
           try{
               db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
	           String SELECT_QUERY = "";
	           String[] selectionArgs = null;
	           if ("list".equals(date)) {
	        	   SELECT_QUERY = "SELECT * FROM day_result ORDER BY resultDate DESC"; 
	           } else if (type==2) {
	        	   SELECT_QUERY = "SELECT * FROM moneybox_save WHERE resultDate LIKE ?"; 
	        	   selectionArgs = new String[] {date};
	           } else {
	        	   SELECT_QUERY = "SELECT * FROM day_result WHERE resultDate LIKE ?"; 
	        	   selectionArgs = new String[] {date};
	           }
               Cursor cursor = db.rawQuery(SELECT_QUERY, selectionArgs);
               int resultDate = cursor.getColumnIndex("resultDate");
               int resultString = cursor.getColumnIndex("resultString");
               cursor.moveToFirst(); 
               if (cursor.isFirst()) {
            	   if ("list".equals(date)) {
            		   boolean isFirst = true;
            		   returnString = "{\"result\":{\"datelist\":[";
            		   do {
            			   // Rows with an empty date are skipped, and isFirst places commas only
            			   // between entries. Two dates give [{"date":"X"},{"date":"Y"}].
            			   if (cursor.getString(resultDate).length()>0) {
                    		   if (isFirst) {
                    			   isFirst = false;
                    		   } else {
                    			   returnString+=",";
                    		   }
                    		   returnString+="{\"date\":\"" + cursor.getString(resultDate) + "\"}";
            			   }
            		   } while  (cursor.moveToNext());
            		   returnString+="]}}";
            		   renderThread.handleResult(1, returnString);
            	   } else if (type==2) {
               		   returnString = cursor.getString(resultString);
               		   renderThread.handleResult(2, returnString);
            	   } else {
               		   returnString = cursor.getString(resultString);
            		   try {
            	    	   // The '<empty/>' placeholder fails to parse, so it is never sent to the
            	    	   // render thread; loadData sees "<empty/>" and goes to the network.
            	    	   JSONObject json = new JSONObject(returnString);
            			   renderThread.handleResult(0, returnString);
            	       } catch(Exception e) {
            	           returnString = "<empty/>";
            	       }
            	   }
               }
               cursor.close();
     
          }catch(Exception e){
              Log.d("getfromDB", "err:"+e.toString());
          }finally{
         	   if(db!=null){
       		       db.close();
         	   }
          }
        return returnString;
    }

	//fetch a url; returns "" on a non-OK status and <getfromurlerror/> on failure
	public String fetchUrl(String urlString) {
       InputStream inputStream = null;
       BufferedReader buffer;
	   String line = "";
       StringBuilder builder = null;
	   // setFollowRedirects is a static setting and applies to every HttpURLConnection in the
	   // process, not only this one.
	   HttpURLConnection.setFollowRedirects(true);
	   try {
           URL url = new URL(urlString);
		   // build the user agent
           String useragent = "MyLive4DEast Android " + System.getProperty("http.agent");
		   Log.d("useragent", "get useragent = " + useragent);
           HttpURLConnection connection = (HttpURLConnection) url.openConnection();
           connection.setDoInput(true);
           connection.setRequestMethod("GET");
		   connection.setUseCaches(false);
		   connection.setRequestProperty("Content-Type", "application/json");
           connection.setRequestProperty ( "Accept" , "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9" );

		   connection.setRequestProperty("User-Agent", useragent);
		   connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		   connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
           connection.connect();

           int statuscode = connection.getResponseCode();
           if(statuscode == HttpURLConnection.HTTP_OK){
              inputStream = connection.getInputStream();
              if(inputStream != null){
            	  if ("gzip".equals(connection.getContentEncoding())) {
            		  GZIPInputStream zis = new GZIPInputStream(inputStream);
            		  buffer = new BufferedReader(new InputStreamReader(zis),4096);
            	  } else {
                      buffer = new BufferedReader(new InputStreamReader(inputStream),4096); // default size 8192
            	  }
                  builder = new StringBuilder();
                  try {
                  while (( line = buffer.readLine()) != null) {
                     builder.append(line);
                  }
                  buffer.close();
                  }catch (Exception e){e.printStackTrace();}
              }
           } else {
        	   String emptyString = "";
        	   builder = new StringBuilder();
        	   builder.append(emptyString);
        	   //force a retry
        	   liveView.refreshPending = true;
           }
        } catch(Exception e) {
              e.printStackTrace();
        	  liveView.refreshPending = true;
          	  return "<getfromurlerror/>";
        }
        String returnString = "";
        if (builder != null) {
        	returnString = builder.toString();
        }
        return returnString;
    }
    
    //load the URLs from sqlite
    public void loadUrls() {
          SQLiteDatabase db=null;
          try{  
              db = SQLiteDatabase.openDatabase("/data/data/com.live.livemy4de/databases/result4D",null,SQLiteDatabase.OPEN_READWRITE);
              String SELECT_QUERY = "SELECT * FROM urls_save WHERE urlID = 1"; 
                 Cursor cursor = db.rawQuery(SELECT_QUERY, null);
                 int url1 = cursor.getColumnIndex("url1");
                 int url2 = cursor.getColumnIndex("url2");
                 int url3 = cursor.getColumnIndex("url3");
                 int url4 = cursor.getColumnIndex("url4");
                 int url5 = cursor.getColumnIndex("url5");
                 int url6 = cursor.getColumnIndex("url6");
                 int url7 = cursor.getColumnIndex("url7");
                 int url8 = cursor.getColumnIndex("url8");
                 int url9 = cursor.getColumnIndex("url9");
                 cursor.moveToFirst();
                 if (cursor.isFirst()) {
                     String thisUrl1 = cursor.getString(url1);
                     String thisUrl2 = cursor.getString(url2);
                     String thisUrl3 = cursor.getString(url3);
                     String thisUrl4 = cursor.getString(url4);
                     String thisUrl5 = cursor.getString(url5);
                     String thisUrl6 = cursor.getString(url6);
                     String thisUrl7 = cursor.getString(url7);
                     String thisUrl8 = cursor.getString(url8);
                     String thisUrl9 = cursor.getString(url9);
                     if(thisUrl1.length()>0) {
                    	 liveUrl = thisUrl1;
                     }
                     if(thisUrl2.length()>0) {
                    	 feedUrl = thisUrl2;
                     }
                     if(thisUrl3.length()>0) {
                    	 historyUrl = thisUrl3;
                     }
                     if(thisUrl4.length()>0) {
                    	 moneyUrl = thisUrl4;
                     }
                     if(thisUrl5.length()>0) {
                    	 analyzeUrl = thisUrl5;
                     }
                     if(thisUrl6.length()>0) {
                    	 dateListUrl = thisUrl6;
                     }
                     if(thisUrl7.length()>0) {
                    	 paymentUrl = thisUrl7;
                     }
                     if(thisUrl8.length()>0) {
                    	 liveAltUrl = thisUrl8;
                     }
                     if(thisUrl9.length()>0) {
                    	 dreamUrl = thisUrl9;
                     }
                 }
                 cursor.close();
                 
           }catch(Exception e){
               Log.d("getUrlsDB", "err:"+e.toString());
           }finally{
    	      if(db!=null){
    		      db.close();
    	      }
           }
           return;
    }

   //fetch the feed with URLs and settings, retry once if nothing is parsed, then register the device once
   public  void fetchTomorrow() {
	   runOnUiThread(new Thread() {
       @Override
       public void run() {
		   // use the alpha1 or alpha2 host at random
		   String domainPart = "alpha1.";
		   if (new Random().nextBoolean()) {
			   domainPart = "alpha2.";
		   }
		   // feedUrl is rebuilt on every call and replaces any value processUrls or loadUrls
		   // stored there. This URL has no '?', so the query always starts with '?'. The
		   // live4d.feedUrl setting points it at another server.
		   feedUrl = System.getProperty("live4d.feedUrl", "https://" + domainPart + "feed.example/api/myEast4dOld/feed");
		   Boolean gotResult=false;
		   String urlString = feedUrl + (feedUrl.contains("?") ? "&" : "?") + buildQuery();
		   Log.d("urlGetTmrOut", urlString);
		   try {
	           String returnString = fetchUrl(urlString);
	           try {
		            JSONObject json = new JSONObject(returnString);
		            if (json.has("result")) {
		            	// A "result" value that is not an object throws here, before gotResult is
		            	// set, so it is handled like a body that is not JSON and is retried.
		            	json.getJSONObject("result");
		            	liveView.notifyEnabled=true;
		            	gotResult=true;
		            	processUrls(returnString);
		            	processSettings(returnString);
		            	saveRdcd(returnString);
		            	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		            	Calendar tempDate = Calendar.getInstance();
		            	// The next draw date is regToDate plus one day. An empty or badly
		            	// formatted regToDate throws at parse; because gotResult is already true,
		            	// the catch then shows the network error and no retry follows.
		            	tempDate.setTime(dayFormat.parse(regToDate));
		            	tempDate.add(Calendar.DATE, 1);
		            	liveView.nextDrawDate = dayFormat.format(tempDate.getTime());
		            	Log.d("dateTomorrow get", "=" + liveView.nextDrawDate);
		            } else {
		            	showNetworkError();
		            	liveView.notifyEnabled=true;
		            	gotResult=true;
		            }
	            }catch(Exception e){
	                e.printStackTrace();
	                // A body that is not JSON is asked for once more below; only the last try
	                // shows the dialog, so one dialog stands for one failure.
	                if (gotResult || feedRetry) {
	                	showNetworkError();
	                }
	            }
	            liveView.timeoutTicks=-1;
	        } catch(Exception e) {
	          e.printStackTrace();
	      	  showNetworkError();
	      	  liveView.loadFailed=true;
	      }
           // retry with another feed host if nothing could be parsed
			if (!gotResult && !feedRetry) {
				// gotResult stays false only when the body is not JSON, which includes the error
				// marker from fetchUrl. A JSON body without "result" counts as done. The recursive
				// call picks alpha1 or alpha2 again at random, once; the error dialog's Retry asks
				// again.
				feedUrl = "";
				feedRetry = true;
				fetchTomorrow();
				// Cleared after the retry returns, so the next feed request may retry once again.
				feedRetry = false;
			} else if (!macRegistered) {
				// register this device once
				urlString = liveUrl + ((liveUrl.contains("?")) ? "&" : "?") + buildQuery() + "&typ=jLive&uid=" + androidId;
				Log.d("urlMacReg", "=" + urlString);
				try {
					String regReply = fetchUrl(urlString);
					// set MUID as stat2 so we know it's been registered; a failed request is tried
					// again on the next fetch
					if (regReply.length()>0 && !regReply.equals("<getfromurlerror/>")) {
						updateStat("stat2", muid);
						macRegistered = true;
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
            return;
       }
      });
   }
   
   /**
    * Runs one request on a new worker thread. With db 1 it first reads the database and goes to
    * the network only when the stored row is the '<empty/>' placeholder; with db 0 it goes
    * straight to the network. type picks the URL and param fills it. lastAction and lastPayload
    * record the call so that resume and Retry can repeat it. A network failure falls back to the
    * database.
    */
   public void loadData(String type, String param, int db) {
	   new Thread() {
           @Override
           public void run() {
		   String urlString="";
		   int isEmpty=0;
		   if (db==1) {
			   if ("list".equals(type)) {
				   // With db 1, "list" reads the dates only; isEmpty never becomes 1 for it, so it
				   // never reaches the network.
				   queryResult(1,"list");
			   } else if ("mb".equals(type)) {
				   response = queryResult(2,param);
				   liveView.mboxLoaded=false;
				   if (response.indexOf("<empty/>")>-1) {
				   	   emptyResult=true;
					   isEmpty=1;
				   }
			   } else {
				   response = queryResult(0,param);
				   liveView.listLoaded=false;
				   if (response.indexOf("<empty/>")>-1) {
				   	   emptyResult=true;
					   isEmpty=1;
				   }
			   }
		   }
		   if (db==0 || isEmpty==1) {
			   if (!"list".equals(type)) {
				   //show the progress bar while loading
				   liveView.showLoading=true;
				   // The loading bar and the 500 ticks are set for every network request except
				   // "list".
				   liveView.timeoutTicks=500;
			   }
			   // Types with no branch below, such as "urlfaillive" and "urlfailback", leave
			   // urlString empty; fetchUrl then fails and returns the error marker.
			   liveView.lastAction=type;
			   liveView.lastPayload=param;
			   if ("live".equals(type)) {
				   //live url
				   urlString = liveUrl + ((liveUrl.contains("?")) ? "&" : "?") + buildQuery() + "&typ=jLive";
				   Log.d("get live url", urlString);
	 			  liveView.listLoaded=false;
	 			  liveView.liveRequested=true;
	 	              liveRetryCount++;
	 	              if (liveRetryCount>100) {
	 	            	  liveRetryCount=0;
	 	              }
	 	              if (liveState == 1) {
	 	            	  liveState = 0;
	 	              }
			   } else if ("list".equals(type)){
			   //list of results url
			   try {
				   int[] dateItems = new int[3];
				   // param is yyyyMMdd. Year Y, month 03, day 31 is set and then moved back one
				   // month; add clamps the day, giving month 02 and day 28 in a year that is not a
				   // leap year. The result is padded back to yyyyMMdd for d, and t carries
				   // nextDrawDate.
				   dateItems[2] = Integer.parseInt(param.substring(6, param.length()));
				   dateItems[1] = Integer.parseInt(param.substring(4, 6));
				   dateItems[0] = Integer.parseInt(param.substring(0, 4)); //year
				   Calendar cal_date = Calendar.getInstance();
				   cal_date.set(dateItems[0], dateItems[1] - 1, dateItems[2]);
				   cal_date.add(Calendar.MONTH, -1);

				   String fixedDate = String.valueOf(cal_date.get(Calendar.YEAR));
				   dateItems[0] = cal_date.get(Calendar.MONTH) + 1;
				   //month
				   String fixedMonth = String.valueOf(dateItems[0]);
				   if(fixedMonth.length()<2){
					   fixedMonth = "0" + fixedMonth;
				   }
				   dateItems[1] = cal_date.get(Calendar.DATE);
				   //day
				   String fixedDay = String.valueOf(dateItems[1]);
				   if(fixedDay.length()<2){
					   fixedDay = "0" + fixedDay;
				   }
				   fixedDate = fixedDate + fixedMonth + fixedDay;
				  urlString = dateListUrl;
				  urlString = urlString + ((urlString.contains("?")) ? "&" : "?") + "d=" + fixedDate + "&t=" + liveView.nextDrawDate + "&typ=jDateList&" + buildQuery();
				  Log.d("getInput",urlString);
				  liveView.historyLoaded=false;
			   } catch (Exception e) {
				  e.printStackTrace();
			   }
			   } else if ("hist".equals(type)) {
				   urlString = historyUrl;
				   urlString = urlString + ((urlString.contains("?")) ? "&" : "?") + "d=" + param + "&typ=jHistory&" + buildQuery();
				   Log.d("getInput hist",urlString);
				   liveView.listLoaded=false;
			   } else if ("mb".equals(type)) {
				   urlString = moneyUrl;
				   urlString = urlString + ((urlString.contains("?")) ? "&" : "?") + "d=" + param + "&typ=jMoney&" + buildQuery();
				   Log.d("getInput mb",urlString);
				   liveView.mboxLoaded=false;
			   } else if ("check".equals(type)) {
				   urlString = analyzeUrl;
				   urlString = urlString + ((urlString.contains("?")) ? "&n=" : "?n=") + param + "&b=1&typ=jAnalyze&" + buildQuery();
				   Log.d("getInput check",urlString);
				   liveView.analyzeLoaded=false;
			   } else if ("dream".equals(type)) {
				   char c[] = param.toCharArray();
				   // An empty param has no characters to fail the test, so it counts as digits and
				   // is sent as "n=".
				   boolean isDigit = true;
				   for (char aC : c) {
					   if (!Character.isDigit(aC)) {
						   isDigit = false;
					   }
				   }
				   String dreamKeyword;
				   if (isDigit) {
					   dreamKeyword = "n=" + param;
				   } else {
					   dreamKeyword = "w=" + param;
				   }
				   urlString = dreamUrl;
				   urlString = urlString +  ((urlString.contains("?")) ? "&" : "?") + dreamKeyword + "&typ=jDream&" + buildQuery();
				   Log.d("dreamUrl",urlString);
			   }
				   // Runs on the worker thread, so response is replaced while other code may read
				   // it.
				   response = fetchUrl(urlString);
				   if (response != null && response.length()>0 && !response.equals("<getfromurlerror/>")) {
					   // These checks test the raw text, so "datelist", "mbox" or "result"
					   // appearing anywhere in the body selects the branch.
					   if (response.contains("datelist")) {
						   saveResult(1,response);
						   liveView.historyLoaded=true;
					   }
					   if (response.contains("mbox")) {
						   saveResult(2,response);
					   } else if (response.contains("result")) {
						   //for MB/DREAM don't process settings or save the result
						   if (!"mb".equals(type) && !"dream".equals(type)) {
							   // The settings may open the announcement dialog and the banner,
							   // which only the UI thread can do.
							   final String settings = response;
							   runOnUiThread(new Thread() {
								   @Override
								   public void run() {
									   processSettings(settings);
								   }
							   });
						   	   // Saved after processSettings is only posted to the UI thread, so
						   	   // the two can run in either order.
						   	   saveResult(0,response);
						   }
					   }
				   } else {
				// fail on url
				   	   String tempString = "<getfromurlerror/>";
				   	   // A "" reply from a non-OK status is not the marker, so it sets neither
				   	   // loadFailed nor the database fallback.
				   	   if (tempString.equals(response)){
				   		   liveView.loadFailed=true;
				   		   // The fallback calls loadData with db 1. If that row is also a
				   		   // placeholder, the nested call reaches the network again, but there
				   		   // isEmpty is 1, so a second failure stops without going further.
				   		   if (isEmpty!=1) {
							   if ("live".equals(type)) {
								    loadData("urlfaillive", param, 1);
							   } else if ("hist".equals(type)) {
								   loadData("urlfailback", param, 1);
							   } else {
								   loadData(type, param, 1);
							   }
				   			   Log.d("getfromURL", "fail on URL, getting from db: " + type + "," + param);
				   		   }
				   	   }
				   }
		   }
           }
           }.start();
		   // These lines run on the calling thread as soon as the worker starts, not after it
		   // finishes.
		   if (db==0 || emptyResult) {
		   	   emptyResult=false;
		   }
	}
   
   /**
    * splashWidth and splashHeight must be set before the call, as onCreate does; when they are 0,
    * the float divisions give Infinity. Example: a screen 1080 pixels wide gives scaleX 1080 / 320
    * = 3.375.
    */
   public void initScreen() {
       display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       
       // The status bar height comes from the platform's own dimension resource; when it is not
       // found, statusBarHeight stays 0.
       int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
       if (resourceId > 0) {
    	   statusBarHeight=getResources().getDimensionPixelSize(resourceId);
       }
       
	try {
	      Display display_test = getWindowManager().getDefaultDisplay();
	      Point size = new Point();
	      display_test.getSize(size);
		  screenWidth = size.x;
		  screenHeight = size.y;

	} catch (NoSuchMethodError e) {
		// use deprecated method
	      screenWidth = display.getWidth();
	      screenHeight = display.getHeight();

	}
       // 320 is the base width that scaleX and scaleY scale from.
       scaleY = scaleX = (float)screenWidth/320;
       bitmapScaleY = bitmapScaleX = (float)screenWidth/splashWidth;
       backgroundScaleY = (float)screenHeight/splashHeight;
   }   
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
     // The order matters: the splash size comes before initScreen, the window feature before
     // setContentView, prefs before loadDeviceInfo, and createDatabase before the readers that
     // open the file with OPEN_READWRITE.
     super.onCreate(savedInstanceState);
     pid = android.os.Process.myPid();
     // permitAll lets fetchTomorrow and the dialogs' database calls do disk and network work on
     // the UI thread without StrictMode rejecting them.
     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
     StrictMode.setThreadPolicy(policy);

     splashWidth = getResources().getDrawable(R.drawable.splash1).getIntrinsicWidth();
     splashHeight = getResources().getDrawable(R.drawable.splash1).getIntrinsicHeight();
     initScreen();
     responseStream = null;
     response = "";
     liveState = 1;
     
     // requestWindowFeature must be called before setContentView, or the platform throws.
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                          WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     //enable hardware acceleration
     getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

     setContentView(R.layout.main);
     context=this;
  	 prefs = PreferenceManager.getDefaultSharedPreferences(this);

     //initiate the background
     Live4DDrawer.initBackground((int)(bitmapScaleX*splashWidth), (int)(backgroundScaleY*splashHeight), getResources().getDrawable(R.drawable.splash1), Bitmap.Config.RGB_565);
     liveView = findViewById(R.id.game);

     loadDeviceInfo();

     //create db if doesn't exist
     createDatabase();
     //load the RDCD etc
     loadRdcd();
     //load the urls from db
     loadUrls();
     //reset STAT1 on start
     resetCheckStat();

     //bind Activity
     bindActivity();

     // Taken after bindActivity, and queryResult relies on it, so no database result is pushed to
     // the view before this point.
     renderThread = liveView.getThread();

     //keep screen on
     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

     Log.w(getClass().getName(), "=======X=======");
   }

   @Override
   public void onStart() {
      super.onStart();
      // Reports the start and stop of this activity to Google Analytics.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
   }
   @Override
   public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
   }

  public void bindActivity() {
	  // processSettings builds the banner with liveView.activity, so this must run before any
	  // settings are processed.
	  liveView.activity = this;
  }

   /**
    * Called by other code, not by the Android lifecycle.
    */
   public void resume() {
	// reload the current data, or fetch the feed if no live url is known yet
	   if (liveView.lastAction.equals("grabUrl") || liveUrl.equals("")) {
		   fetchTomorrow();
	   } else {
		   loadData(liveView.lastAction,liveView.lastPayload,0);
	   }
	   // When called on the UI thread, runOnUiThread has already run the feed request above, so
	   // this comes after its processSettings cleared the flag and leaves it true.
	   liveView.refreshPending=true;
   }

  public void showDreamDialog()
  {
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle("Dream Analyzer");
	  dialog.setMessage("Enter a 4D number");
	  inputField = new EditText(this);
	  inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
      // There is no length filter here, so the field takes any number of digits, but only exactly
      // 4 starts a search.
      inputField.setWidth(55);
      dialog.setView(inputField);
      dialog.setPositiveButton(liveView.screens.okLabel,
      		new DialogInterface.OnClickListener() {
      	  public void onClick(DialogInterface dialog, int whichButton) {
      		  inputText = inputField.getText();
      		  if (inputText.length()==4) {
      			  liveView.screens.dreamSubtitle=inputText.toString();
      			  liveView.screens.defaultText="";
      			  // dreamSubtitle was just set to the 4 digits, so the keyword is always that
      			  // number.
      			  String keyword = (liveView.screens.dreamSubtitle.length()>0)  ? 
      					  liveView.screens.dreamSubtitle : liveView.screens.defaultText;
      			  searchDream(keyword);
      		  }
      	  }
      });
      dialog.show();
	  
  }
  
  public void showKeywordDialog()
  {
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle("Dream Analyzer");
	  dialog.setMessage("Enter your dream keyword");
	  inputField = new EditText(this);
      inputField.setWidth(55);
      dialog.setView(inputField);
      dialog.setPositiveButton(liveView.screens.okLabel,
      		new DialogInterface.OnClickListener() {
      	  public void onClick(DialogInterface dialog, int whichButton) {
      		  inputText = inputField.getText();
      		  // The subtitle is blanked first, so the keyword is the typed text. Empty input sends
      		  // "", which loadData counts as digits and sends as "n=".
      		  liveView.screens.dreamSubtitle="";
      		  liveView.screens.defaultText=inputText.toString();
			  String keyword = (liveView.screens.dreamSubtitle.length()>0)  ? 
					  liveView.screens.dreamSubtitle : liveView.screens.defaultText;
			  searchDream(keyword);
      	  }
      });
      dialog.show();
	  
  }
  
  /**
   * The keyword is URL-encoded here because loadData puts param into the URL as it is.
   */
  public void searchDream(String keyword) {
      liveView.urlDone=false;
      response = "";
      try {
	      loadData("dream", URLEncoder.encode(keyword, "utf-8"),0);
      } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
      }
  }

  
  /**
   * Retry makes the same choice as resume: fetch the feed when the last action was "grabUrl" or no
   * live URL is known, and otherwise repeat the last request from the network. Cancel kills the
   * whole process.
   */
  public Activity showNetworkError() {
	  
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle(liveView.screens.networkErrorTitle);
	  dialog.setMessage(liveView.screens.connectionFailedMessage);
	  dialog.setPositiveButton(liveView.screens.retryLabel,
			  new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  if (liveView.lastAction.equals("grabUrl") || liveUrl.equals("")) {
				  fetchTomorrow();
			  } else {
				  loadData(liveView.lastAction, liveView.lastPayload, 0);
			  }
		  }
	  });
	  dialog.setNegativeButton(liveView.screens.cancelLabel,
			  new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  android.os.Process.killProcess(pid);
		  }
	  });
	  dialog.show();
	  return this;
  }
  
  public void showFavDialog()
  {
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle("Set Favorite Number");
	  dialog.setMessage("Favorite Numbers will have a different display color on the results page. " +
	  		"Red = exact match, Blue = numbers match.");
	  inputField = new EditText(this);
      inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
      InputFilter[] filterArray = new InputFilter[1];
      filterArray[0] = new InputFilter.LengthFilter(4);
      inputField.setFilters(filterArray);
      inputField.setWidth(55);
      dialog.setView(inputField);
      dialog.setPositiveButton(liveView.screens.okLabel,
      		new DialogInterface.OnClickListener() {
      	  public void onClick(DialogInterface dialog, int whichButton) {
		      inputText = inputField.getText();
		      if (inputText.length() == 4) {
				  String newSetting = String.valueOf(inputText);
				  try {
					  // add the favNumbers to list and also to DB
					  String[] items = Live4DActivity.getFavNumbers(newSetting).split("\\|");

					  liveView.screens.pageItems.clear();
					  for (int i = 0; i < items.length; i++) {
						  if (!items[i].equals("") && !items[i].equals("Add...")) {
							  liveView.screens.pageItems.add(liveView.screens.new FavoriteItem(items[i]));
						  }
					  }
					  liveView.screens.pageItems.add(liveView.screens.new FavoriteItem("Add..."));
				  } catch (Exception ignored) {}
				  // Runs even if building the list threw, so the page is laid out again with
				  // whatever items were added.
				  liveView.screens.layoutList();
			  }
      	  }
      });
      dialog.show();
  }
  
  public void showInfo(String info) {

	  // A dialog with a single OK button that does nothing but close it; info is shown as the
	  // message.
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle(liveView.screens.appTitle);
	  dialog.setMessage(info);
	  dialog.setPositiveButton(liveView.screens.okLabel,
			  new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  }
	  });
	  dialog.show();
  }
  

  public void showMoneyBox() {
	  // Shows the fixed money box title and description with a single OK button; it does not read
	  // the stored money box value.
	  dialog = new AlertDialog.Builder(this);
	  dialog.setTitle(liveView.screens.moneyBoxTitle);
	  dialog.setMessage(liveView.screens.moneyBoxDesc);
	  dialog.setPositiveButton(liveView.screens.okLabel,
			  new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  }
	  });
	  dialog.show();
  }
   
}
