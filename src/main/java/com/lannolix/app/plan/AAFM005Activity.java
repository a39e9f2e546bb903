/*
 * Lets the user pick the day to plan and passes it to the entry screen through preferences. The
 * picker starts at today, and onDateChanged copies each change into mCalendar. Saving formats
 * mCalendar, writes it under KEY_PLAN_YMD, starts AAFM003 and closes this screen; AAFM003 reads
 * that key in its onStart.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AAFM005Activity extends Activity implements View.OnClickListener, DatePicker.OnDateChangedListener {

	private AppConst m_Const;
	private ComUtil   m_Util;
    private DatePicker mDate;
    private TimePicker mTime;
    private GregorianCalendar mCalendar;

    public static final String TAG = "AAFM005Activity";
    public static final String TEXT_INPUT = "TextInput";
    public static final String TEXT_RESULT = "TextResult";
    
	public AAFM005Activity() {
		m_Const  = new AppConst();
		m_Util   = new ComUtil();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String s_ver;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm005);
		s_ver = get_VersionName(m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);

	    // Holds the current date and time until the first onDateChanged call replaces the time
	    // with midnight.
	    mCalendar = new GregorianCalendar(); 
	    Log.i("HelloAlarmActivity", mCalendar.getTime().toString());

	    mDate = (DatePicker) findViewById(R.id.date_picker);	
	    // Passing this screen as the listener keeps mCalendar updated on each date change.
	    mDate.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);

	    final ImageButton btn = (ImageButton) findViewById(R.id.btn_fm05_save2);
		btn.setOnClickListener(this);

	    
	}

	@Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btn_fm05_save2 ) {
        	proc_Save();
        }
	}
	
    private void start_fm003() {
		Intent intent = new Intent(getApplicationContext(), AAFM003Activity.class);
		startActivity(intent); 
    }


	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
    	// The month arrives zero-based from the picker, matching Calendar, and hour and minute are
    	// reset to 0.
    	mCalendar.set(year, monthOfYear, dayOfMonth, 0, 0); 
	}
	
	private void proc_Save() {
		String s_date;
		SharedPreferences common;
		
	    try {			
		    s_date = m_Util.comConv_DateToYYMMDD(mCalendar);
		    
	    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	                Context.MODE_PRIVATE );
	    	SharedPreferences.Editor editor = common.edit();
	    	editor.putString(m_Const.KEY_PLAN_YMD, s_date);		    	
	    	// commit writes synchronously, so the new day is stored before AAFM003 starts and
	    	// reads it.
	    	editor.commit();				
	    	start_fm003();
			// Finishing removes this screen, so Back from AAFM003 does not return to the date
			// picker.
			finish();
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage());
		}		
	}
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
