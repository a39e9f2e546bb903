/*
 * Holds the app's fixed strings: two result codes, app and package names, key names for user and
 * plan values, a preference file name, and server endpoint addresses. The fields are public,
 * non-final and per instance, so an AppConst must be created to read them.
 */
package com.lannolix.fw;

public class AppConst {
		public String OK_CODE = "0";
		public String NG_CODE = "1";
		public String APP_NAME = "es2.plan.AN";
		public String APP_PKG_NAME = "com.lannolix.app.plan";

		/**
		 * Code reading and writing with the same key must share these exact strings.
		 */
		public String KEY_USR_NAME = "user_name";
		public String KEY_USR_PASS = "user_password";
		public String KEY_USR_ID = "user_id";
		public String KEY_PLAN_ID = "plan_id";
		public String KEY_PLAN_TEXT = "plan_text";
		public String KEY_PLAN_DATE = "plan_date";
		public String KEY_PLAN_YMD = "plan_yymmdd";

		public String KEY_PLAN_START = "plan_start";
		public String KEY_PLAN_END = "plan_end";

		public String KEY_INPUT_MODE = "plan_mode";
		public String KEY_DATE_MODE = "plan_date_mode";

		public String KEY_PREF_USR = "com.kuc-arc-f.app.plan.aaff001_preferences";

		//URL
		public String URL_LIST = "http://plan-service.example/plan/php/YE003.php";
		/**
		 * Every endpoint shares one host and path and differs only in the script name.
		 */
		public String URL_CHK_DATE = "http://plan-service.example/plan/php/YE006.php";
		public String URL_UPDATE = "http://plan-service.example/plan/php/YE009.php";
		public String URL_DELETE = "http://plan-service.example/plan/php/YE008.php";
		public String URL_UPDATE_02 = "http://plan-service.example/plan/php/YE010.php";
		public String URL_GET_DATE = "http://plan-service.example/plan/php/YE011.php";

}
