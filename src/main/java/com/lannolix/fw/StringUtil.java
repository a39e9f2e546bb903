package com.lannolix.fw;

public class StringUtil {

//Left-pads src with zeros to i_num digits; longer than 10 chars is returned as is
public String comConv_ZeroToStr(String src , int i_num){
	String s_zero = "0000000000";
	String s= "";
	if(src.length() > 10){
		s = src;
	}else{
		s= s_zero + src;
		int i_w = s.length();
		// Keeps the last i_num chars: "42",5 gives "00042"; "12345",3 gives "345".
		s = s.substring(i_w - i_num , i_w);
	}
		return s;
	}
}
