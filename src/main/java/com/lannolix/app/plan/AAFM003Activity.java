/*
 * Lets the user enter a plan text with start and end times for one day and post it to the server.
 * onCreate sets both pickers to 6:00 and 18:00 and mirrors them into two calendars, and
 * onTimeChanged keeps those calendars in step with later picker changes. onStart reads the day
 * from KEY_PLAN_YMD, or falls back to today, and shows it as month/day. Saving first asks the
 * server through chk_date how many entries that user has on that day. A count of zero posts at
 * once through http_send; otherwise a warning dialog offers to overwrite, and Yes posts the same
 * fields through http_update. The date button opens AAFM005 and closes this screen, and AAFM005
 * stores the chosen day and starts this screen again.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;
import com.lannolix.fw.HttpUtil;
import com.lannolix.fw.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AAFM003Activity extends Activity implements 
View.OnClickListener, TimePicker.OnTimeChangedListener  {

	private AppConst m_Const;
	private ComUtil   m_Util;
	private HttpUtil m_Http;
	private StringUtil m_String;
	/**
	 * Day being planned, set in each onStart and read by proc_Save, http_send and http_update to
	 * build the date value.
	 */
	private GregorianCalendar m_Date;
    private TimePicker mTime;
    private TimePicker mTime_End;
  	private EditText mEditText01;
  	private EditText mText_Break;
  	private TextView mDate;
    /**
     * Start and end times for the request; only their hour and minute fields are sent.
     */
    private GregorianCalendar mCalendar;
    private GregorianCalendar mCalendar_End;

    public static final String TAG = "AAFM003Activity";
    public static final String TEXT_INPUT = "TextInput";
    public static final String TEXT_RESULT = "TextResult";
    
	public AAFM003Activity() {
		m_Const  = new AppConst();
		m_Util   = new ComUtil();
		m_Http   = new HttpUtil();
		m_String = new StringUtil();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Default start and end hours, used both for the pickers and for the two calendars.
		final int i_start_hh=6;
		final int i_end_hh=18;
		String s_ver;
		Log.d("onCreate", "AAFM003Activity.onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_aafm003);
		s_ver = get_VersionName(m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);

	    mTime = (TimePicker) findViewById(R.id.TimePicker01);		
	    mTime_End = (TimePicker) findViewById(R.id.TimePicker02);		
	    mCalendar = new GregorianCalendar();
	    mCalendar_End = new GregorianCalendar();
	     // Both calendars take today's year, month and day, so the end calendar starts on the same
	     // date as the start calendar.
	     mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
	    		 mCalendar.get(Calendar.DAY_OF_MONTH), i_start_hh, 0);
	     mCalendar_End.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
		    		 mCalendar.get(Calendar.DAY_OF_MONTH), i_end_hh, 0);
	    mTime.setCurrentHour(i_start_hh);
	    mTime.setCurrentMinute(0);
	    // The pickers are given their starting values before this screen is attached as their
	    // listener.
	    mTime.setOnTimeChangedListener(this);
	    mTime_End.setCurrentHour(i_end_hh);
	    mTime_End.setCurrentMinute(0);
	    mTime_End.setOnTimeChangedListener(this);
	    mEditText01 = (EditText) findViewById(R.id.EditText01);
	    // The plan text always starts empty; nothing earlier is loaded into it.
	    mEditText01.setText("");
		final ImageButton btn = (ImageButton) findViewById(R.id.btn_fm03_save2);
		btn.setOnClickListener(this);
		final Button btn_date = (Button) findViewById(R.id.btn_fm3_date);
		btn_date.setOnClickListener(this);
	}
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences common;
		String s_dt;
		String s;
		common = getSharedPreferences(m_Const.KEY_PREF_USR, 
				Context.MODE_PRIVATE );
		s = common.getString(m_Const.KEY_PLAN_YMD, "");
		Log.d(TAG, "s="+ s);
		// An empty or missing KEY_PLAN_YMD means no day was picked yet, so today is used.
		if(s.length() > 0) {
			m_Date = m_Util.comConv_StrToDate(s);
		} else {
			m_Date = new GregorianCalendar();
		}
		mDate = (TextView) findViewById(R.id.TextView02);
		// Calendar months count from zero, so 1 is added: for March 5 the label reads 3/5.
		s_dt = String.valueOf(m_Date.get(Calendar.MONTH) + 1);
		s_dt = s_dt + "/" + String.valueOf(m_Date.get(Calendar.DAY_OF_MONTH)); 
		mDate.setText(s_dt);
	}
	
	@Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btn_fm03_save2 ) {
        	Log.d("onClick", "R.id.Button01.finish()");
        	proc_Save();
        }
        else if ( v.getId() == R.id.btn_fm3_date ) {
        	start_fm005();
        	finish();
        }
	}
	
    private void start_fm005() {
		Intent intent = new Intent(getApplicationContext(), AAFM005Activity.class);
		startActivity(intent); 
    }



    private void start_fm001() {
		Intent intent = new Intent(getApplicationContext(), AAFM001Activity.class);
		startActivity(intent); 
    }
	
	private void sendStartActivity() {
		Intent intent = new Intent(getApplicationContext(), AAFM001Activity.class);
		startActivity(intent); 
	}
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Both pickers report to this one listener, and the view id decides which calendar is
        // updated.
        if(view.getId() == R.id.TimePicker01) {
        	mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
        			mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);               	
        }
        if(view.getId() == R.id.TimePicker02) {
        	// The end calendar takes its year, month and day from the start calendar, so both
        	// times stay on one date.
        	mCalendar_End.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
        			mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);               	
        }
	}
	
	private void proc_Save() {
		String s_uid, s_date;
		SharedPreferences common;
		
	    try {			
	    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	    	 		Context.MODE_PRIVATE );
	    	s_uid = common.getString(m_Const.KEY_USR_ID,"");
		    s_date = m_Util.comConv_DateToString(m_Date);
		    
		   // chk_date returns false both when an entry exists and when the check fails, so either
		   // case leads to the overwrite prompt instead of a direct send.
		   if(chk_date(s_uid, s_date) == true) {
			   http_send();
		   } else {
			    
			    s_date = s_date + " is already Save, Overwrite?";
			    disp_dialog(s_date);
		   }

		} catch(Exception ex) {
			Log.d("http_send", ex.getMessage());
			Log.d("http_send", ex.toString());
		}		

	}
	
	/**
	 * Sends the seven form fields. Hours and minutes come from the calendars kept by
	 * onTimeChanged, and the date comes from m_Date. Only an OK_CODE reply shows the completion
	 * dialog; any other reply, or a failed request, shows "Save Failure!" and leaves the screen open.
	 */
	public void http_send() {
		String s_ret, s_uid, s_date;
		SharedPreferences common;
		
	    try {
	    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	    	 		Context.MODE_PRIVATE );
	    	s_uid = common.getString(m_Const.KEY_USR_ID,"");
		    
		    EditText edit = (EditText) findViewById(R.id.EditText01);
		    String s_yotei =  edit.getText().toString().trim();
		    s_date = m_Util.comConv_DateToString(m_Date);
		    List<NameValuePair> objValuePairs = new ArrayList<NameValuePair>(7);
		    objValuePairs.add(new BasicNameValuePair( "uid",  s_uid ));
		    objValuePairs.add(new BasicNameValuePair( "yote_date",  s_date ));
		    objValuePairs.add(new BasicNameValuePair( "yote_hh",  String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY)) ));
		    objValuePairs.add(new BasicNameValuePair( "yote_mm",  String.valueOf(mCalendar.get(Calendar.MINUTE)) ));
		    
		    objValuePairs.add(new BasicNameValuePair( "yote_hh_end",  String.valueOf(mCalendar_End.get(Calendar.HOUR_OF_DAY)) ));
		    objValuePairs.add(new BasicNameValuePair( "yote_mm_end",  String.valueOf(mCalendar_End.get(Calendar.MINUTE)) ));
		    
		    objValuePairs.add(new BasicNameValuePair( "yote_txt",  s_yotei ));
			s_ret = m_Http.postData( m_Const.URL_UPDATE, objValuePairs ).trim();

			Log.d("http_send", "s_ret=" +s_ret);
			if(s_ret.equals(m_Const.OK_CODE)) {
				complete_dialog(m_Const.APP_NAME,
						getResources().getString(R.string.str_fm3_d_msg));
			} else {
				new AlertDialog.Builder(this).setTitle("Error").setMessage("Save Failure!").setPositiveButton("Close", null).show();
			}
		} catch(Exception ex) {
			Log.d("http_send", String.valueOf(ex.getMessage()));
			Log.d("http_send", ex.toString());
		}
	}
	
	/**
	 * Reached only from Yes in the overwrite dialog; it builds the same seven fields and posts to
	 * the same URL_UPDATE as http_send, with the same OK_CODE check and dialogs.
	 */
	public void http_update() {
		String s_ret, s_uid, s_date;
		SharedPreferences common;
		
	    try {
	    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	    	 		Context.MODE_PRIVATE );
	    	s_uid = common.getString(m_Const.KEY_USR_ID,"");
		    s_date = m_Util.comConv_DateToString(m_Date);			    
		    EditText edit = (EditText) findViewById(R.id.EditText01);
		    String s_yotei =  edit.getText().toString().trim();
		    List<NameValuePair> objValuePairs = new ArrayList<NameValuePair>(7);
		    objValuePairs.add(new BasicNameValuePair( "uid",  s_uid ));
		    objValuePairs.add(new BasicNameValuePair( "yote_date",  s_date ));
		    objValuePairs.add(new BasicNameValuePair( "yote_hh",  String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY)) ));
		    objValuePairs.add(new BasicNameValuePair( "yote_mm",  String.valueOf(mCalendar.get(Calendar.MINUTE)) ));
		    
		    objValuePairs.add(new BasicNameValuePair( "yote_hh_end",  String.valueOf(mCalendar_End.get(Calendar.HOUR_OF_DAY)) ));
		    objValuePairs.add(new BasicNameValuePair( "yote_mm_end",  String.valueOf(mCalendar_End.get(Calendar.MINUTE)) ));
		    
		    objValuePairs.add(new BasicNameValuePair( "yote_txt",  s_yotei ));
			s_ret = m_Http.postData( m_Const.URL_UPDATE, objValuePairs ).trim();
			if(s_ret.equals(m_Const.OK_CODE)) {
				complete_dialog(m_Const.APP_NAME,
						getResources().getString(R.string.str_fm3_d_msg));
			} else {
				new AlertDialog.Builder(this).setTitle("Error").setMessage("Save Failure!").setPositiveButton("Close", null).show();
			}
		} catch(Exception ex) {
			Log.d("http_update", String.valueOf(ex.getMessage()));
			Log.d("http_update", ex.toString());
		}
	}
	
	
	/**
	 * Asks the server for the number of entries for this user and day and returns true only when
	 * the reply parses to a number below 1: a reply of "0" gives true and "2" gives false.
	 */
	private boolean chk_date(String s_uid,String s_date) {
		String s_ret;
		boolean b_res ;
		HttpUtil h;

	    try {
	    	h = new HttpUtil();

	    	String url = m_Const.URL_CHK_DATE;
	    	url = url + "?uid="+ s_uid;
	    	url = url + "&sdate="+ s_date;
			s_ret = h.doGet(url).trim();
			// Default result, replaced by the count test below.
			b_res = true;

			Log.d("http_send", "s_ret=" +s_ret);
			
			
			if(s_ret.length() >= 0) {
				// An empty or non-numeric reply makes parseInt throw, and the catch below then
				// returns false.
				int i_ct = Integer.parseInt(s_ret);
				if(i_ct < 1) {
					b_res = true;
				} else {
					b_res = false;
				}
			}
		} catch(Exception ex) {
			// Any failure of the request or the parse counts as an existing entry.
			b_res = false;
			Log.d("http_send", ex.getMessage());
			Log.d("http_send", ex.toString());
		}
		return b_res;
	}
/**
 * Shows the result message with a single Yes button, which closes this screen.
 */
private void complete_dialog(String s_title, String s_msg ){
  AlertDialog.Builder b = new AlertDialog.Builder(this);

  b.setTitle(s_title);
  b.setMessage(s_msg);
  b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {

    	finish();
    	return;
    }
  });
  b.show();
}
/**
 * Overwrite prompt: Yes posts the plan again through http_update; No only closes the dialog and
 * sends nothing.
 */
private void disp_dialog(String s_msg ){
  AlertDialog.Builder b = new AlertDialog.Builder(this);

  b.setTitle("Warning!");
  b.setMessage(s_msg);
  b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {

		http_update();    	
    	return;
    }
  });
  b.setNegativeButton("No", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
    }
  });
  b.show();


}
	/**
	 * Returns the package's version name, or an empty string when the lookup fails, in which case
	 * the title ends in a bare " v".
	 */
	private String get_VersionName( String s_pnm) {
	
	    PackageManager pm = this.getPackageManager();
	    PackageInfo pi;
	    String s_ver ="";
		try {
			pi = pm.getPackageInfo(s_pnm, 0); 
			s_ver =  pi.versionName;
		} catch (Exception e) {
			Log.d("onCreate", "Error_PackageInfo");
			Log.d("onCreate", e.getMessage());
		}
		return s_ver;
	}

}
