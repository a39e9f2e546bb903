/*
 * Converts calendar days to and from the server's "yyyy-MM-dd" text and the stored "yyyyMMdd"
 * text, and reads an installed package's versionName. The compact form is built by stripping the
 * dashes from the server form, so the two always agree.
 */
package com.lannolix.fw;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ComUtil {
	private StringUtil m_String = new StringUtil();

	//Day as sent to the server: 2026/3/5 gives "2026-03-05"
	public String comConv_DateToString(GregorianCalendar ca){
		String s = String.valueOf(ca.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so March (2) is written as 3.
		s += "-" + m_String.comConv_ZeroToStr(String.valueOf(ca.get(Calendar.MONTH) + 1), 2);
		s += "-" + m_String.comConv_ZeroToStr(String.valueOf(ca.get(Calendar.DAY_OF_MONTH)), 2);
		return s;
	}

	//Day as kept under KEY_PLAN_YMD: 2026/3/5 gives "20260305"; comConv_StrToDate reads it back
	public String comConv_DateToYYMMDD(GregorianCalendar ca){
		return comConv_DateToString(ca).replace("-", "");
	}

	//"20260305" gives 2026/3/5 at 0:00
	public GregorianCalendar comConv_StrToDate(String s){
		// Expects at least eight leading digits: shorter text throws
		// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		int i_yy = Integer.parseInt(s.substring(0, 4));
		int i_mm = Integer.parseInt(s.substring(4, 6));
		int i_dd = Integer.parseInt(s.substring(6, 8));
		// The month goes back to zero-based, so "03" becomes 2, which is March.
		return new GregorianCalendar(i_yy, i_mm - 1, i_dd);
	}

	/*
	 *バージョン名を取得
	 **/
	public String comGet_VersionName(Context ctx, String s_pnm){
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		// Any failure, including a package that is not installed, is only logged, and the caller
		// gets "" instead of an exception.
		String s_ver = "";
		try {
			pi = pm.getPackageInfo(s_pnm, 0);
			s_ver = pi.versionName;
		} catch (Exception e) {
			Log.d("onCreate", "Error_PackageInfo");
			Log.d("onCreate", e.getMessage());
		}
		return s_ver;
	}
}
