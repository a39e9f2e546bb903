/*
 * Handles login: fills the name and password fields from the shared user preferences and, on the
 * login button, posts them to the server. A reply that parses to a non-negative integer counts as
 * success; that number is stored as the user id together with the name and password. Then the next
 * screen is chosen from the stored input mode, and this screen closes. Any other reply shows an
 * error dialog and keeps the screen open.
 */
package com.lannolix.app.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AAFM002Activity extends Activity implements View.OnClickListener {
	
	private final String TAG = "AAFM002Activity";
	private AppConst m_Const = new AppConst();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aafm002);
		String s_ver = get_VersionName(m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);
        ImageButton btn = (ImageButton)findViewById(R.id.btn_fm02_login);
        btn.setOnClickListener(this);
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume();");
        try {
			// Runs on every resume, so the fields always show the last saved name and password,
			// which are "" before any successful login.
			SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
			String s_usr = common.getString(m_Const.KEY_USR_NAME, "");
			String s_pass = common.getString(m_Const.KEY_USR_PASS, "");
			String s_uid = common.getString(m_Const.KEY_USR_ID, "");
			Log.d("onResume", "s_usr=" + s_usr);
			Log.d("onResume", "s_uid=" + s_uid);

			EditText txt_usr = (EditText)findViewById(R.id.txt_fm2_usr);
			txt_usr.setText(s_usr);

			EditText txt_pass = (EditText)findViewById(R.id.txt_fm2_pass);
			txt_pass.setText(s_pass);
			
        } catch (Exception e) {
            String error = e.getMessage();
            Log.d("", error);
        }

	}
	
	/*ImageButton.OnClickListener Event */
	public void onClick(View v) {
		if ( v.getId() == R.id.btn_fm02_login ){
			Log.d("onClick", "R.id.btn_fm2_login)");
			exec_Login();
		}
	}
	private void sendStartActivity() 
	{
		Intent intent = new Intent( getApplicationContext(), AAFM001Activity.class );
		Intent i_7 = new Intent(getApplicationContext(), AAFM007Activity.class);
		
		// プリファレンス読込み(ユーザ情報)
		SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
		// An empty or missing mode and any value other than OK_CODE both lead to the plan list;
		// only OK_CODE opens AAFM007Activity.
		String s_mode 		= common.getString(m_Const.KEY_INPUT_MODE, "");
		
		//OK,NG
		if ( s_mode.length() > 0 ){
			if ( s_mode.equals(m_Const.OK_CODE) == true ) {
				startActivity( i_7 );

			}else{
				startActivity( intent );
			}
		} else {
			startActivity( intent );
		}
		
	}
	
	
	private void exec_Login()
	{
		try {
			
			EditText usr = (EditText)findViewById(R.id.txt_fm2_usr);
			// replace removes every space, not just the ends: " a b " becomes "ab"; the password
			// is sent unchanged.
			String s_usr = usr.getText().toString().replace(" ", "").trim();

			EditText pass = (EditText)findViewById(R.id.txt_fm2_pass);
			String s_pass = pass.getText().toString();
			//http
			int i_ret = http_send(s_usr, s_pass);
			//成功, 失敗判定
			if ( i_ret < 0 ){
				// http_send returns -1 for every failure, so one dialog covers a bad login, an
				// empty reply and a network error.
				Log.d("exec_Login", "usr_NG");
			    //ダイアログ表示
			    AlertDialog.Builder b = new AlertDialog.Builder(this);
			    b.setTitle("Error");
			    b.setMessage("Login Failure!");
			    b.setIcon(R.drawable.congratulations);
			    b.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
			    b.show();
			}else{
				// プリファレンス読込み(ユーザ情報)
				SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
				//保存用Editorの取得
				SharedPreferences.Editor editor = common.edit();
				//ユーザ情報
				editor.putString(m_Const.KEY_USR_NAME, s_usr);
				editor.putString(m_Const.KEY_USR_PASS, s_pass);
				// The id is stored as a decimal string; AAFM001Activity reads it back as the uid
				// query parameter.
				editor.putString(m_Const.KEY_USR_ID, String.valueOf(i_ret));
			
				//保存
				editor.commit();
				sendStartActivity();
				// Closing after the start keeps this login screen off the back stack.
				finish();
			}

		} catch (Exception e) {
            String error = e.getMessage();
            Log.d("", error);
		}
	}
	private int http_send(String s_usr, String s_pass){
		// Stays -1 if anything below throws, including a failed request.
		int ret = -1;
		String s_ret = "";
		
		try{

			String url = "";
			HttpUtil http = new HttpUtil();
			
			//http: the name and password go in the POST body, never in the URL
			url  = "http://plan-server.example/plan/php/YE005.php";
			List<NameValuePair> objValuePairs = new ArrayList<NameValuePair>(2);
			objValuePairs.add(new BasicNameValuePair( "usr",  s_usr ));
			objValuePairs.add(new BasicNameValuePair( "pass",  s_pass ));
			s_ret   = http.postData(url, objValuePairs);
			// A reply of " 12\n" trims to "12", which parses to user id 12.
			s_ret   = s_ret.trim();
			if ( s_ret.equals("") ) {
				ret = -1;
			}else{
				// A non-numeric reply throws NumberFormatException before ret is set, so the catch
				// leaves ret at -1.
				ret = Integer.parseInt(s_ret);
				// All negative replies become -1, while 0 is accepted as a valid id.
				if ( ret < 0 ) {
					ret = -1;
				}
			}

		} catch (Exception e) {
            String error = e.getMessage();
            Log.d("http_send", error);
		}
		
		
		return ret ;
	}
	/*
	 *バージョン名を取得
	 **/
	private String get_VersionName(String s_pnm){
	    // バージョン情報を取得するには、PackageManager#getPackageInfoを使う
	    PackageManager pm = getPackageManager();
	    PackageInfo pi;
	    String s_ver = "";
	  		
	    try {
		    pi = pm.getPackageInfo(s_pnm, 0);
	        //バージョン名を取得
	        s_ver  = pi.versionName;
		} catch (Exception e) {
			Log.d("onCreate", "Error_PackageInfo");
			Log.d("onCreate", e.getMessage());
		}

		// Returns "" if the package lookup failed.
		return s_ver;
	}

}
