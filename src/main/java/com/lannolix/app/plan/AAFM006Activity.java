/*
 * Settings screen holding one input-mode flag in the KEY_PREF_USR preferences under
 * KEY_INPUT_MODE. onResume sets the checkbox from the stored value each time the screen is shown.
 * The save button stores OK_CODE when the box is checked and NG_CODE otherwise, then closes the
 * screen.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.ComUtil;

public class AAFM006Activity extends Activity implements View.OnClickListener {
	private final String TAG = "AAFM006Activity";
	private AppConst m_Const;
	private ComUtil   m_Util;
	private CheckBox m_ChkMode;
	public AAFM006Activity() {
		m_Const = new AppConst();
		m_Util   = new ComUtil();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String s_ver;
		Log.d("onCreate", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm006);
		s_ver = m_Util.comGet_VersionName(this, m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);
		final ImageButton btn = (ImageButton) findViewById(R.id.btn_fm06_save);
		btn.setOnClickListener(this);
		m_ChkMode = (CheckBox) findViewById(R.id.chk_fm06_mode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String s_mode;
		try {
			SharedPreferences common;
			common = getSharedPreferences(m_Const.KEY_PREF_USR,
					Context.MODE_PRIVATE);
			s_mode = common.getString(m_Const.KEY_INPUT_MODE, "");
			Log.d(TAG, "s_mode=" + s_mode);

			// Unchecked is the default: only a stored value equal to OK_CODE checks the box, so a
			// missing key or NG_CODE leaves it clear.
			m_ChkMode.setChecked(false);
			if(s_mode.length() > 0) {
				if(s_mode.equals(m_Const.OK_CODE) == true) {
					m_ChkMode.setChecked(true);
				} 
			}
		} catch (Exception e) {
			Log.d("", e.getMessage());
		}
	}
	
	@Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btn_fm06_save ) {
        	Log.d("onClick", "R.id.btn_fm2_login)");
        	String s_mode;
        	// The stored flag is always one of the two codes, never empty, after the first save.
        	if(m_ChkMode.isChecked() == true) {
        		s_mode = m_Const.OK_CODE;
        	} else {
        		s_mode = m_Const.NG_CODE;
        	}
        	SharedPreferences common;
        	common = getSharedPreferences(m_Const.KEY_PREF_USR,
	                Context.MODE_PRIVATE );
        	SharedPreferences.Editor editor = common.edit();
        	editor.putString(m_Const.KEY_INPUT_MODE, s_mode);
			// The value is committed before finish, so the next screen that reads KEY_INPUT_MODE
			// sees the new mode.
			editor.commit();			
			finish();
        }
	}
	
	private void sendStartActivity() {
		Intent intent = new Intent(getApplicationContext(), AAFM001Activity.class);
		startActivity(intent); 
	}
}
