/*
 * Turns a past Date into a short Chinese relative-time label by taking elapsed whole seconds and
 * using the largest unit (365-day year, 30-day month, day, hour, minute) whose count is non-zero.
 */
package com.zendador.ybrenstore.DataModule.Common;

import java.util.Date;

public class YBRDataUtility {
	
	public static String GetTimeString(Date date)
	{
		// A null date yields an empty string rather than a label.
		if(date == null)
		{
			return "";
		}
		
		long delta = (System.currentTimeMillis() - date.getTime()) / 1000;
		// A future date gives a negative delta, which is clamped to zero so it reads as just now.
		if (delta < 0) {
			delta = 0;
		}
		String timestr = "";
		
		// Example: 7,200 seconds gives zero years, months and days, then 7200/3600 = 2 hours.
		if ((int) (delta / (3600 * 24 * 365)) != 0) {
			timestr = (int) (delta / (3600 * 24 * 365)) +"年前";
		} else {
			if ((int) (delta / (3600 * 24 * 30)) != 0) {
				timestr =(int) (delta / (3600 * 24 * 30)) +"个月前";
			} else {
				if ((int) (delta / (3600 * 24)) != 0) {
					timestr =(int) (delta / (3600 * 24)) +"天前";
				} else {
					if ((int) (delta / (3600)) != 0) {
						timestr =(int) (delta / (3600)) +"小时前";
					} else {
						if ((int) (delta / (60)) != 0) {
							// One to five minutes show the same just-now label as under a minute;
							// only six or more minutes show a count.
							if((int) (delta / (60)) > 5)
								timestr =(int) (delta / (60)) +"分钟前";
							else
								timestr ="刚刚";
						} else {
							timestr ="刚刚";
						}
					}
				}
			}
		}
		
		return timestr;   
	}
}
