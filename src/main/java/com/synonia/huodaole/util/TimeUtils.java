/*
 * Converts between Date and text with SimpleDateFormat patterns, and turns a "yy-MM-dd HH:mm:ss"
 * timestamp into a short relative label. Both parse helpers print the stack trace and return null
 * when parsing fails. NowDiff formats the current time with the shared pattern and passes both
 * strings to TimeDiff.
 */
package com.synonia.huodaole.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils
{

	//从字符串转换为日期
    public static SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	public static Date stringToDate(String dateStr) 
	{
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");	
		Date date = null;
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;	
	}
	
	public static String dateToString(Date date) 
	{
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}
	
	public static String dateToString(Date date, String format) 
	{
		DateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}
	
	//从字符串转换为日期
	public static Date stringToDate(String dateStr, String format) 
	{
		DateFormat formatter = new SimpleDateFormat(format);	
		Date date = null;
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;	
	}
	
    public static String NowDiff(String pBeginTime) throws Exception {
    	
    	String pEndTime = sdf.format(new Date());
        return TimeDiff(pBeginTime, pEndTime);
    }

  
	public static String TimeDiff(String pBeginTime, String pEndTime) throws Exception {
		String result ;
	        //日期格式必须是“yy-MM-dd HH:mm:ss”形式，否则转换异常
	        
	        String tmpBegin = pBeginTime.substring(0, 8);
	        String tmpEnd = pEndTime.substring(0, 8);
	        
	        if (tmpBegin.equals(tmpEnd)) 
	        {
	        	// Characters 9 to 13 hold "HH:mm".
	        	result = pBeginTime.substring(9, 14);
			}
	        else
	        {
		        SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd");		        
		        
		        Date dateBegin = null;
		        Date dateEnd = null;
			
		        dateBegin = sdf2.parse(tmpBegin);
		        dateEnd = sdf2.parse(tmpEnd);
		        
				long intervalMilli = dateEnd.getTime() - dateBegin.getTime();
				// Whole days between the two midnights. A gap of 1 gives "昨天", 2 to 6 gives the
				// weekday name, and anything larger gives "MM-dd" from characters 3 to 7.
				long tmp = intervalMilli / (24 * 60 * 60 * 1000);
				System.out.println(tmp);
				if (tmp==1) {
					  result = "昨天";
				}else if (tmp<= 6) {
					SimpleDateFormat sdf3 = new SimpleDateFormat("EEE");
					result = sdf3.format(dateBegin);

				}else 
					{

					 result = pBeginTime.substring(3, 8);
				}
	        }
	        return result;  
	    }
    
    
}
