/*
 * Lists the current user's plans for the current month and opens other screens from them. onStart
 * reads the saved user id and calls build_List2, which fetches a JSON array over HTTP and loads it
 * into a MatrixCursor shown through a SimpleCursorAdapter. This class acts as the adapter's
 * ViewBinder. A row tap copies that row's fields into the shared user preferences before
 * AAFM004Activity starts, so the preferences are the hand-off channel between screens. The add
 * button and the options menu start other activities the same way, and the add button first resets
 * the stored plan date.
 */
package com.lannolix.app.plan;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lannolix.fw.AppConst;
import com.lannolix.fw.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * プラン管理アプリ
 * AAFM001Activity
*/
public class AAFM001Activity extends ListActivity
  implements View.OnClickListener, SimpleCursorAdapter.ViewBinder
{   
    //カーソル列ID
    private final static int ID   = 0;
    /**
     * Column indices in the order of FROM; setViewValue compares its columnIndex argument against
     * these, so they must stay in step with FROM.
     */
    private final static int NAME = 1;
    private final static int S_DATE = 2;
    
    private final static int PLAN_START = 3;
    private final static int PLAN_END = 4;
    private final static int PLAN_TEXT = 5;
    
    /**
     * FROM[i] is bound to the view TO[i] in each memo_row2 row, so both arrays must keep the same
     * length and order; the "_id" column also supplies the row id passed to onListItemClick.
     */
    private final static String[] FROM = {"_id", "name", "sdate", "start", "end", "text"};
    private final static int[] TO = {
        R.id._id_fm004, R.id.memo_fm004, R.id.date_fm004,
    	R.id.lbl_start_memo2, R.id.lbl_end_memo2, R.id.lbl_text_memo2};
    ArrayAdapter<String> mAdapter;
	//メニューID
    private static final int MENU1_ID = Menu.FIRST;
    private static final int MENU2_ID = Menu.FIRST+1;
    private static final int MENU3_ID = Menu.FIRST+2;
	
	private AppConst m_Const = new AppConst();

	/** The application's onCreate method.
	 * perform startup initialization of the application.
	 */ 
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	    // Starts with an empty list; build_List2 later replaces this adapter with a cursor
	    // adapter.
	    mAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row, new ArrayList<String>() );
	    setListAdapter(mAdapter);
		
		// get_VersionName returns "" on failure, so the title then ends in " v".
		String s_ver = get_VersionName(m_Const.APP_PKG_NAME);
		setTitle(m_Const.APP_NAME + " v" + s_ver);
        ImageButton btn = (ImageButton)findViewById(R.id.btn_fm01_add);
        btn.setOnClickListener(this);

	} 

	@Override
    public void onStart() 
	{
        // Runs on every return to this screen, so the list is fetched again after any other screen
        // closes.
        super.onStart();

		SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
		// With no saved login the id is "", and the request is still sent with an empty uid.
		String s_uid = common.getString(m_Const.KEY_USR_ID, "");
		build_List2(s_uid);
    }
 
	/*ImageButton.OnClickListener Event */
	public void onClick(View v) {
		if ( v.getId() == R.id.btn_fm01_add ){
			
			SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
	     	//保存用Editorの取得
	     	SharedPreferences.Editor editor = common.edit();
	     	// Resets the stored plan date to "" before AAFM003Activity opens, so no value left
	     	// from an earlier selection remains.
	     	editor.putString(m_Const.KEY_PLAN_YMD, "");
	     	//保存
	     	editor.commit();
			sendStartActivity();
		}
	}
	//_Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
	    menu.add(0, MENU1_ID, 0, R.string.str_menu1);
	    menu.add(0, MENU2_ID, 0, R.string.str_menu2);
	    menu.add(0, MENU3_ID, 0, R.string.str_menu3);
	    return result;
    }
    //_MenuSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        	case MENU1_ID:
        		Log.d("onClick_menu", "push.Menu1");
            	// Menu 1 only closes this list.
            	finish(); 
        		break;
        	case MENU2_ID:
        		Log.d("onClick_menu", "push.Menu2");
            	// Menu 2 opens AAFM002Activity and then closes this list, so going back does not
            	// return here.
            	start_fm002();
            	finish(); 
        		break;
        	case MENU3_ID:
            	// Menu 3 opens AAFM006Activity and keeps this list open underneath.
            	start_fm006();
            	break;
        	default:
        		result = super.onOptionsItemSelected(item);
        		break;
        }
        return result;
    }
	private void sendStartActivity() 
	{
		Intent intent = new Intent( getApplicationContext(), AAFM003Activity.class );
	    startActivity( intent );
	}
    
	/*SimpleCursorAdapter.ViewBinder Event*/
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean ret = false;
		// Only the id column is set here; returning false for the others lets SimpleCursorAdapter
		// bind them itself.
		switch(columnIndex){
			case ID:
				TextView number  = (TextView)view;
				number.setText(cursor.getString(columnIndex));
				ret = true;
				break;

		}
		return ret;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The values are read back from the row's views, which hold the cursor columns as mapped
		// by TO, not from the cursor itself.
		LinearLayout ll = (LinearLayout)v;
		TextView t = (TextView)ll.findViewById(R.id.memo_fm004);
		TextView txt_date = (TextView)ll.findViewById(R.id.date_fm004);

		TextView t_start = (TextView)ll.findViewById(R.id.lbl_start_memo2);
		TextView t_end = (TextView)ll.findViewById(R.id.lbl_end_memo2);
		TextView t_text = (TextView)ll.findViewById(R.id.lbl_text_memo2);
		
		Log.d("onListItemClick", "id=" + Long.toString(id));
		Log.d("onListItemClick", "getText=" + t.getText());
		Log.d("onListItemClick", "date=" + txt_date.getText());
     	//プリファレンスの取得
     	SharedPreferences common = getSharedPreferences(m_Const.KEY_PREF_USR, MODE_PRIVATE);
     	//保存用Editorの取得
     	SharedPreferences.Editor editor = common.edit();
     	// id is the adapter's item id, taken from the row's "_id" column.
     	editor.putString(m_Const.KEY_PLAN_ID, Long.toString(id));
     	editor.putString(m_Const.KEY_PLAN_TEXT, t_text.getText().toString());
     	editor.putString(m_Const.KEY_PLAN_DATE, txt_date.getText().toString());
     	editor.putString(m_Const.KEY_PLAN_START, t_start.getText().toString());
     	editor.putString(m_Const.KEY_PLAN_END, t_end.getText().toString());

     	//保存
     	editor.commit();
     	
        // Starts only after commit, so the new activity can read the values just stored.
        start_fm004();
	}
    private void start_fm002(){
        Intent intent_f = new Intent(getApplicationContext(), AAFM002Activity.class );
        startActivity(intent_f);
    }
    private void start_fm004(){
        Intent intent_f = new Intent(getApplicationContext(), AAFM004Activity.class );
        startActivity(intent_f);
    }
    private void start_fm006(){
        Intent intent_f = new Intent(getApplicationContext(), AAFM006Activity.class );
        startActivity(intent_f);
    }
	/* 当月の予定一覧を取得して表示 */  
	private void build_List2(String s_uid){
		HttpUtil httpUtil = new HttpUtil();
		GregorianCalendar ca = new GregorianCalendar();		
		// Calendar.MONTH is zero-based, so 1 is added, and the month is not zero-padded: month
		// index 2 gives "-3".
		String s_yymm = String.valueOf(ca.get(Calendar.YEAR));
		s_yymm += "-" + String.valueOf(ca.get(Calendar.MONTH) + 1);
		String url = m_Const.URL_LIST;
		url += "?uid="+s_uid;
		url += "&yymm="+s_yymm;
		
		Log.d("AAFM001.build_List", "url=" + url);
		// The response is parsed below as a JSON array of plan objects.
		String s = httpUtil.doGet(url);
		try {
			mAdapter.clear(); 
			JSONArray jsons = new JSONArray(s);
			MatrixCursor c = new MatrixCursor(FROM);
			
            for(int i = 0; i < jsons.length(); i++) {
                JSONObject jsonObj = jsons.getJSONObject(i);

                // getString throws if any key is missing, which stops the whole list and shows the
                // error dialog.
                String s_id		= jsonObj.getString("id");
                String s_date	= jsonObj.getString("s_date");
                String s_start	= jsonObj.getString("start_date");
                String s_end	= jsonObj.getString("end_date");
                String s_yote	= jsonObj.getString("yotei_txt");

                // Display text is "date:start-end" with the plan text on a second line; for s_date
                // "d", start "s", end "e" and text "t" it is "d:s-e\nt".
                String s_name = s_date + ":" + s_start + "-" + s_end + "\n" + s_yote;
                c.addRow(new String[]{s_id, s_name, s_date, 
                		s_start, s_end, s_yote
                });
            }
            
			SimpleCursorAdapter adapter;
			adapter = new SimpleCursorAdapter(getApplicationContext() , R.layout.memo_row2, c, FROM, TO);
			adapter.setViewBinder(this);
			// Replaces the current list adapter; when parsing fails this line is skipped and the
			// old list stays shown.
			setListAdapter(adapter);
			
        }
		catch (Exception e) {
            // String.valueOf keeps a null exception message from reaching Log.d as null.
            Log.d("build_List2", String.valueOf(e.getMessage()));
            new AlertDialog.Builder(this).setTitle("Error").setMessage("List Failure!").setPositiveButton("Close", null).show();
		}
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
		    // Flag 0 requests no extra package data; only versionName is read.
		    pi = pm.getPackageInfo(s_pnm, 0);
	        //バージョン名を取得
	        s_ver  = pi.versionName;
		} catch (Exception e) {
			Log.d("onCreate", "Error_PackageInfo");
			Log.d("onCreate", e.getMessage());
		}

		return s_ver;
	}

}

/* eof */
