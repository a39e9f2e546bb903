/*
 * Shows one stored plan and lets the user delete it on the server. onStart copies the plan text,
 * date, start and end from the KEY_PREF_USR preferences into four labels, keeping the date for the
 * prompt. The delete button opens a confirmation dialog, and its Yes calls http_delete.
 * http_delete sends a GET to URL_DELETE with the user id and the KEY_PLAN_ID value, and only an
 * OK_CODE reply shows the dialog whose Yes closes the screen.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;
import com.lannolix.fw.HttpUtil;

public class AAFM004Activity extends Activity implements View.OnClickListener {
	private AppConst m_Const;
	private ComUtil   m_Util;
	/**
	 * Date of the shown plan, read in onStart and placed in the delete prompt; it is empty when
	 * KEY_PLAN_DATE is missing.
	 */
	private String m_S_DATE;
  	
  public static final String TEXT_INPUT = "TextInput";
  public static final String TEXT_RESULT = "TextResult";

	public AAFM004Activity() {
		m_Const  = new AppConst();
		m_Util   = new ComUtil();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String s_ver;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm004);
		s_ver = get_VersionName(m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);
		final ImageButton btn = (ImageButton) findViewById(R.id.btn_fm04_del2);
		btn.setOnClickListener(this);
	}
	@Override
	public void onStart() {
		super.onStart();
		String s_txt, s_start, s_end;
		SharedPreferences common;
		
		// Missing keys default to empty strings, so their labels show blank instead of failing.
		try {			
		    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
		    	 		Context.MODE_PRIVATE );
		    	s_txt = common.getString(m_Const.KEY_PLAN_TEXT,"");
		    	m_S_DATE =  common.getString(m_Const.KEY_PLAN_DATE,"");
		    	s_start = common.getString(m_Const.KEY_PLAN_START,"");
		    	s_end = common.getString(m_Const.KEY_PLAN_END,"");
		    	TextView plan_txt = (TextView) findViewById(R.id.lbl_fm4_text);
		    	plan_txt.setText(s_txt);
		    	TextView t_date = (TextView) findViewById(R.id.lbl_date_fm4);
		    	t_date.setText(m_S_DATE);
		    	TextView t_start = (TextView) findViewById(R.id.lbl_fm4_start);
		    	t_start.setText(s_start);
		    	TextView t_end = (TextView) findViewById(R.id.lbl_fm4_end);
		    	t_end.setText(s_end);
		    			    				    	
		} catch (Exception e) {
			Log.d("", e.getMessage());
		}
	}
	@Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btn_fm04_del2 ) {
           disp_dialog(m_S_DATE + " Delete?");

        }
	}

	/**
	 * Deletes the plan by its KEY_PLAN_ID value. Only an OK_CODE reply shows the completion dialog,
	 * which reuses the save screen's message string. Other replies, and a failed request, show
	 * "Delete Failure!" and leave the screen as it is.
	 */
	public void http_delete() {
		String s_ret, s_uid, s_id;
		HttpUtil http;
		SharedPreferences common;
		
	    try {
	    	http = new HttpUtil();
	    	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	    	 		Context.MODE_PRIVATE );
	    	s_uid = common.getString(m_Const.KEY_USR_ID,"");
	    	s_id = common.getString(m_Const.KEY_PLAN_ID,"");
	    	
	    	String url = m_Const.URL_DELETE;
	    	// Only the user id and plan id go to the server, so the plan to delete is chosen by
	    	// KEY_PLAN_ID alone.
	    	url = url + "?uid="+ s_uid;
	    	url = url + "&id="+ s_id;
			s_ret = http.doGet(url).trim();

			Log.d("http_send", "s_ret=" +s_ret);
			if(s_ret.equals(m_Const.OK_CODE)) {
				complete_dialog(m_Const.APP_NAME,
						getResources().getString(R.string.str_fm3_d_msg));
			} else {
				new AlertDialog.Builder(this).setTitle("Error").setMessage("Delete Failure!").setPositiveButton("Close", null).show();
			}
		} catch(Exception ex) {
			Log.d("http_delete", String.valueOf(ex.getMessage()));
			Log.d("http_delete", ex.toString());
		}
	}

	  /**
	   * Confirmation prompt: Yes runs http_delete; No only closes the dialog.
	   */
	  private void disp_dialog(String s_msg){
	    AlertDialog.Builder b = new AlertDialog.Builder(this);

	    b.setTitle("Warning!");
	    b.setMessage(s_msg);
	    b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {

	    	  http_delete();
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
	 * Shows the result message with one Yes button that closes this screen.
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
	 * Returns the version name, or an empty string when the package lookup fails.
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
