package com.zendador.ybrenstore.ybrenum;

public enum EnumMeasureType {
    body,//体型
    pk,//pk衣箱
    type,//是否同样的搭配
    change,//修改尺寸
    other//冗余



}
