/*
 * Shows today's date with the current user's start and end times for that date, read from the
 * server, and lets the user choose which of the two to set next. onCreate builds the date label
 * and wires both buttons. onStart reads the user id from shared preferences, calls check_Start to
 * fill m_StartDate and m_EndDate from a JSON reply, then shows or hides the end controls. A button
 * tap stores OK_CODE (start) or NG_CODE (end) under KEY_DATE_MODE and opens AAFM008Activity, which
 * reads that mode back in its own onStart.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;
import com.lannolix.fw.HttpUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AAFM007Activity extends Activity implements View.OnClickListener {
	private final String TAG = "AAFM007Activity";
	private static final int MENU1_ID = Menu.FIRST;
	private static final int MENU2_ID = Menu.FIRST + 1;
	private static final int MENU3_ID = Menu.FIRST + 2;
	
	private AppConst m_Const =new AppConst();
	private ComUtil m_Util =new ComUtil();
    private GregorianCalendar mCalendar;
    private Button m_BtnStart;
    private Button m_BtnEnd;
    private TextView m_TxtStart;
    private TextView m_TxtEnd;
    private String m_StartDate;
    private String m_EndDate;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm007);
		String s_ver =m_Util.comGet_VersionName(this , m_Const.APP_PKG_NAME); 
		setTitle(m_Const.APP_NAME + " v" + s_ver);
		
	    // mCalendar is created only here, so it supplies both this label and the date that onStart
	    // sends to the server; a later restart of the activity reuses the same date.
	    mCalendar = new GregorianCalendar();
	    TextView txt =(TextView)findViewById(R.id.lbl_fm07_date);
	    String s_dt =" " + String.valueOf(mCalendar.get(Calendar.YEAR));
	    // Calendar.MONTH is zero-based, so March comes back as 2 and is shown as 3; the parts are
	    // not zero-padded, so March 5 appears as month 3 and day 5.
	    s_dt +="/" + String.valueOf( mCalendar.get(Calendar.MONTH) + 1 );
	    s_dt +="/" + String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
	    txt.setText(s_dt);
	    
	    m_BtnStart =(Button)findViewById(R.id.btn_fm07_start);
	    m_BtnStart.setOnClickListener(this);
	    m_BtnEnd   =(Button)findViewById(R.id.btn_fm07_end);
	    m_BtnEnd.setOnClickListener(this);
	    m_TxtStart =(TextView)findViewById(R.id.lbl_fm07_start);
	    m_TxtEnd   =(TextView)findViewById(R.id.lbl_fm07_end);
	}

    @Override
	public void onStart() {
		super.onStart();
		
		SharedPreferences common =this.getSharedPreferences(
					m_Const.KEY_PREF_USR, MODE_PRIVATE);
		// With no stored user id the empty default is still sent, as an empty uid parameter.
		String s_uid =common.getString(m_Const.KEY_USR_ID, "");
	
		String s_date =m_Util.comConv_DateToString(mCalendar);
		// check_Start must run before the length test below: it resets both fields to empty
		// strings, so they are never null when read.
		check_Start(s_uid , s_date);
		// the end button is only offered once a start time exists
		if (m_StartDate.length() < 1){
			m_BtnEnd.setVisibility(View.INVISIBLE);
			m_TxtEnd.setVisibility(View.INVISIBLE);
		} else {
			m_BtnEnd.setVisibility(View.VISIBLE);
			m_TxtEnd.setVisibility(View.VISIBLE);
		}
		m_TxtStart.setText(" " + m_StartDate);
	    m_TxtEnd.setText(" " + m_EndDate);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	boolean result =super.onCreateOptionsMenu(menu);
    	menu.add(0, MENU1_ID , 0,R.string.str_menu1);
    	menu.add(0, MENU2_ID , 0,R.string.str_menu2);
    	menu.add(0, MENU3_ID , 0,R.string.str_menu3);
		return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result =true;
        
        // MENU2 opens AAFM002Activity and closes this screen, MENU3 opens AAFM006Activity while
        // leaving this screen on the back stack, and MENU1 only closes it.
        switch(item.getItemId()){
	        case MENU1_ID :
	        	finish();
	            break;
	        case MENU2_ID:
	        	start_fm002();
	        	finish();
	            break;
	        case MENU3_ID:
	        	start_fm006();
	            break;
            
	          default:
	        	result =super.onOptionsItemSelected(item);
	            break;
        }
        return result;
    }
	 
    @Override
	public void onClick(View v) {
    	String s_mode ="";
    	// Only the two fm07 buttons register this listener, so the else branch means the end
    	// button.
    	if(v.getId() == R.id.btn_fm07_start) {
			Log.d("onClick", "R.id.btn_fm2_login)");
			s_mode =m_Const.OK_CODE;
		} else {
			s_mode =m_Const.NG_CODE;
		}
    	// save_date_mode
		SharedPreferences common = this.getSharedPreferences( 
				m_Const.KEY_PREF_USR, MODE_PRIVATE);
		SharedPreferences.Editor editor = common.edit();
		editor.putString(m_Const.KEY_DATE_MODE , s_mode);
		// commit() writes synchronously, so the mode is stored before AAFM008Activity starts and
		// reads it in onStart.
		editor.commit();
    	start_fm008();
    }

	private void check_Start(String s_uid , String s_date) {
		HttpUtil httpUtil =new HttpUtil();
		// Resetting first means an NG_CODE reply, an empty array or a parse failure before any
		// assignment leaves both values empty, which hides the end controls.
		m_StartDate ="";
		m_EndDate  ="";
		String url = m_Const.URL_GET_DATE;
		url += "?uid=" + s_uid;
		url += "&yote_date=" + s_date;
		String s_data = httpUtil.doGet(url).trim();

		// An NG_CODE reply skips parsing entirely.
		if (s_data.equals(m_Const.NG_CODE) == false) {
			try {
				JSONArray jsons =new JSONArray(s_data);
			    // Each element overwrites both fields, so with several records the last one wins.
			    for(int i=0; i < jsons.length(); i++){
			    	JSONObject  jsonObj =jsons.getJSONObject(i);
					m_StartDate =jsonObj.getString("START_HHMM");
					m_EndDate   =jsonObj.getString("END_HHMM");
			    }
			}
			catch (Exception e)
			{
				Log.d(TAG, e.getMessage().toString());
			}
		}
	}

	/**
	 * The navigation helpers below start their screens from the application context and leave this
	 * activity running.
	 */
	private void start_fm002(){
		Intent intent = new Intent(getApplicationContext(),AAFM002Activity.class);
		startActivity(intent);
	}

	private void start_fm006(){
		Intent intent = new Intent(getApplicationContext(),AAFM006Activity.class);
		startActivity(intent);
	}
	
	private void start_fm008(){
		Intent intent = new Intent(getApplicationContext(),AAFM008Activity.class);
		startActivity(intent);
	}
	

}
