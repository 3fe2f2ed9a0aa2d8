/*
 * Kinds of measurement: body, PK, type, changed body type, and other.
 */
package com.zendador.ybrenstore.enumBase;

public enum EnumMeasureType {
	body,            //体型测量
	pk,              //PK
	type,            //类型测量
	change,          //改变体型类型测量
	other            //其他
}
