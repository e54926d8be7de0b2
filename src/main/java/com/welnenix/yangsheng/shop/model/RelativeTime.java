/*
 * Turns a "year-month-day hour:minute:second" timestamp into a short relative label such as
 * minutes, hours, days or months ago. getTime and getPastTime each flatten a date into one count
 * of seconds using the same fixed units, with 30-day months and 365-day years. The two counts can
 * therefore be compared, though they are not true calendar seconds. The difference between them
 * then picks a bucket.
 */
package com.welnenix.yangsheng.shop.model;

import android.text.format.Time;

public class RelativeTime {
	/**
	 * Unit lengths in seconds. Both conversions must use the same ones, or the subtraction in
	 * getTime has no meaning.
	 */
	static private long mMinutes = 60;
    static private long mhours = 3600;
    static private long mDays = 24*3600;
    static private long mMonths = 30*24*3600;
    static private long mYears = 365*24*3600;
    
    public static String getTime(String time){
    	
    	long pastTime = getPastTime(time);
    	//当前时间
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Month is shifted to 1-12 so it matches the month parsed from the input string.
		int month = t.month+1;
		int date = t.monthDay;
		int hour = t.hour; 		// 0-23
		int minute = t.minute;
		int second = t.second;
		
		long currenttiem = second + minute * mMinutes + hour * mhours + date * mDays + month* mMonths + year * mYears;
		String rltime = null;
		// A timestamp at or after the current moment falls to the else branch and is labelled as
		// just now.
		if(currenttiem > pastTime){
			long offest = currenttiem-pastTime;
			
			if(offest < mMinutes){
				rltime = "刚刚";
			}else if(offest >= mMinutes && offest < mhours){
				long min = offest / mMinutes;
				rltime = min+"分钟前";
				
			}else if(offest >= mhours && offest < mDays){
				// Example: an offset of 7200 gives 7200 / 3600 = 2 hours ago.
				long h = offest / mhours;
				rltime = h+"个小时前";
				
			}else if(offest >= mDays && offest < mMonths){
				long d = offest / mDays;
				// Whole days of 1 and 2 get the yesterday and day-before-yesterday words instead
				// of a count.
				if(d ==1){
					rltime = "昨天";
				}else if (d==2){
					rltime = "前天";
				}else{
					rltime = d+"天前";
				}
			}else if(offest >= mMonths && offest < mYears){
				long m = offest/mMonths;
				rltime = m+"个月前";
			}else{
				// Offsets of a year or more show the input string unchanged.
				rltime = time;
			}
			
		}else{
			rltime = "刚刚";
		}
		
		return rltime;
		
    }
    
  	private static long getPastTime(String time){
		
    	long pastTime = 0;
    	// A null input counts as 0, so the offset exceeds a year and getTime returns the null
    	// input.
    	if(time==null) return pastTime;
    	
		// Expects a space between date and time, with dashes and colons inside. A missing part
		// throws ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
		String[] t = time.split(" ");
		String[] y=t[0].split("-");	// 年月日
		String[] d=t[1].split(":");		// 时分秒
		
		int[] pasttime = {
				Integer.parseInt(y[0]),
				Integer.parseInt(y[1]),
				Integer.parseInt(y[2]), 
				Integer.parseInt(d[0]), 
				Integer.parseInt(d[1]), 
				Integer.parseInt(d[2])
				};
	
		pastTime = pasttime[5] + (pasttime[4] * mMinutes) + (pasttime[3] * mhours) + (pasttime[2] * mDays)
				+ (pasttime[1] * mMonths) + (pasttime[0] * mYears);
		
		
		return  pastTime;
	}
}
