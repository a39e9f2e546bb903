/*
 * Lets the user pick a time for either the start or the end entry of today and sends it to the
 * server. onCreate seeds the TimePicker and mCalendar with the current hour and minute, and
 * onTimeChanged copies each picker change into mCalendar without changing its date. onStart reads
 * the mode stored under KEY_DATE_MODE by AAFM007Activity and sets the heading to match. The save
 * button runs proc_Save, which reads the user id and formats mCalendar's date, then http_send
 * places the time in the start or end fields according to that mode.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;
import com.lannolix.fw.HttpUtil;
import com.lannolix.fw.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AAFM008Activity extends Activity  implements View.OnClickListener , TimePicker.OnTimeChangedListener {
	public static final String TAG = "AAFM008Activity";

	private AppConst m_Const =new AppConst();
	private ComUtil m_Util =new ComUtil();
	private HttpUtil m_Http =new HttpUtil();
	private StringUtil m_String =new StringUtil();
    private GregorianCalendar mCalendar;
    private TimePicker mTime;
    /**
     * Holds OK_CODE for a start time; any other value, including the empty default when nothing
     * was stored, is handled as an end time both here and in http_send.
     */
    private String m_DateMode;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm008);
		String s_ver =m_Util.comGet_VersionName(this , m_Const.APP_PKG_NAME); 
		setTitle(m_Const.APP_NAME + " v" + s_ver);
		// set time-picker
	    mTime = (TimePicker)findViewById(R.id.TimePicker01_fm08);
	    mCalendar = new GregorianCalendar();
	    // Seeding the picker from the same calendar means saving without touching it sends the
	    // shown time; the listener is attached only afterwards, so these calls do not reach
	    // onTimeChanged.
	    mTime.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
	    mTime.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
	    mTime.setOnTimeChangedListener(this);
	    ImageButton btn =(ImageButton)findViewById(R.id.btn_fm08_save);
	    btn.setOnClickListener(this);
	}

    @Override
	public void onStart() {
		super.onStart();
		SharedPreferences common =this.getSharedPreferences(
					m_Const.KEY_PREF_USR, MODE_PRIVATE);
		// Read on each onStart, so the heading follows the latest choice made in AAFM007Activity.
		String s =common.getString(m_Const.KEY_DATE_MODE, "");
		m_DateMode =s;
		TextView txt =(TextView)findViewById(R.id.lbl_fm08_time_hd);
		if (s.equals(m_Const.OK_CODE)){
			txt.setText(getResources().getString(R.string.str_fm08_h_start));
		} else {
			txt.setText(getResources().getString(R.string.str_fm08_h_End));
		}
	}

    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_fm08_save) {
			Log.d("onClick", "R.id.Button01.finish()");
			proc_Save();
		}
    }

	private void start_fm005(){
		Intent intent = new Intent(getApplicationContext(),AAFM005Activity.class);
		startActivity(intent);
	}
    
	private void start_fm001() {
		Intent intent = new Intent(getApplicationContext(), AAFM001Activity.class);
		startActivity(intent);
    }
	private void sendStartActivity() {
		Intent intent = new Intent(getApplicationContext(),AAFM001Activity.class);
		startActivity(intent);
	}
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	    if(view.getId() == R.id.TimePicker01_fm08) {
	    	// Year, month and day are passed back unchanged, so only hour and minute move; picking
	    	// 18:30 makes HOUR_OF_DAY 18 and MINUTE 30, and seconds keep their value.
	    	mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), hourOfDay, minute);
	    }
	}

	private void proc_Save() {
		try{
			SharedPreferences pref = this.getSharedPreferences( m_Const.KEY_PREF_USR, MODE_PRIVATE);
			String s_uid =pref.getString(m_Const.KEY_USR_ID, "");
			// Uses the same date conversion that AAFM007Activity uses for its yote_date query.
			String s_date =m_Util.comConv_DateToString(mCalendar);
			
			http_send(s_uid ,s_date , m_DateMode );
		} catch(Exception ex) {
			Log.d("http_send", ex.getMessage());
			Log.d("http_send", ex.toString());
		}
	}

	private void http_send(String s_uid , String s_date , String s_mode){
    	try {
    		String url =m_Const.URL_UPDATE_02;
        	url += "?uid=" +s_uid;
        	url += "&yote_date=" +s_date;
        	url += "&mode=" +s_mode;
        	
        	// The unused pair is sent as zeros: start mode at 9:05 adds
        	// yote_hh=9&yote_mm=5&yote_hh_end=0&yote_mm_end=0, and end mode swaps the pairs;
        	// minutes are not zero-padded.
        	if (s_mode.equals(m_Const.OK_CODE)) {
        		// OK:start
        		url += "&yote_hh=" + String.valueOf( mCalendar.get(Calendar.HOUR_OF_DAY));
        		url += "&yote_mm=" + String.valueOf( mCalendar.get(Calendar.MINUTE) );
        		url += "&yote_hh_end=" + "0";
        		url += "&yote_mm_end=" + "0";
        	} else {
        		//NG:End
        		url += "&yote_hh=" + "0";
        		url += "&yote_mm=" + "0";
        		url += "&yote_hh_end=" + String.valueOf( mCalendar.get(Calendar.HOUR_OF_DAY));
        		url += "&yote_mm_end=" + String.valueOf( mCalendar.get(Calendar.MINUTE) );
        	}
        	
        	
        	// The reply is trimmed before comparing, so trailing whitespace or a newline does not
        	// turn a success into a failure.
        	String s_ret =m_Http.doGet(url).trim();
        	// Any reply other than OK_CODE, or a failed request, shows "Save Failure!" and the screen stays open.
        	if (s_ret.equals(m_Const.OK_CODE)) {
        		complete_dialog(m_Const.APP_NAME
    	    			, getResources().getString(R.string.str_fm3_d_msg));

        	} else {
        		new AlertDialog.Builder(this).setTitle("Error").setMessage("Save Failure!").setPositiveButton("Close", null).show();
        	}
    	} catch(Exception ex) {
    		// String.valueOf turns a null message into text, so the logging itself cannot throw;
    		// no dialog is shown on this path.
    		Log.d("http_send", String.valueOf(ex.getMessage()));
    	}
	}

	/**
	 * The screen closes only through the Yes button; dismissing the dialog any other way leaves it
	 * open.
	 */
	private void complete_dialog(String s_title, String s_msg) {
	    AlertDialog.Builder b =new AlertDialog.Builder(this);
	    b.setTitle(s_title);
	    b.setMessage(s_msg);
	    // OKボタン
	    b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	finish();
	            }
	        });
	    b.show();
	}
}
