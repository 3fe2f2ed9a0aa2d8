/*
 * Two public static, non-final string keys, "position" and "count".
 */
package com.zendador.ybrenstore.DataModule.Data;

public class Constants {
	public static String	POSTION = "position";
	public static String	COUNT = "count";
}
