/*
 * Defines numbered constants that each hold an ordered chain of EnumAnalysis steps, beginning at a
 * root (homepage, category, usercenter, discovery or appointment) and followed by the screens or
 * actions reached from it. Alongside them it keeps a static, shared record of string keys with
 * true/false flags. The private editInvoke appends a key the first time it is seen; on a repeat it
 * cuts the record back to that key, so the list is unwound like a stack of visited keys. keyparams
 * mirrors the keys held in params for lookup, and paramsTemp is scratch space for the rebuild.
 * start walks params in order and joins the flagged keys into a bracketed, comma-separated string.
 * All of this state is static and shared by every constant, and none of these methods synchronize.
 */
package com.zendador.ybrenstore.enumBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constants carry data only. Each stores its step chain through the constructor, and the
 * static members below operate on shared lists rather than on any one constant.
 */
public enum EnumStructInvoke {

	/**
	 * Constants 1000 to 1092 all start at homepage. Longer constants repeat a shorter one's chain
	 * and add one step: invoke1001 is invoke1000 plus hp_prepay, and invoke1002 and invoke1003
	 * each add one step after that.
	 */
	invoke1000(EnumAnalysis.homepage),
	invoke1001(EnumAnalysis.homepage,EnumAnalysis.hp_prepay),
	invoke1002(EnumAnalysis.homepage,EnumAnalysis.hp_prepay,EnumAnalysis.prepay_pay),
	invoke1003(EnumAnalysis.homepage,EnumAnalysis.hp_prepay,EnumAnalysis.prepay_list),
	invoke1004(EnumAnalysis.homepage,EnumAnalysis.hp_prepay,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash),
	invoke1005(EnumAnalysis.homepage,EnumAnalysis.hp_prepay,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash,EnumAnalysis.prepay_apply),
	invoke1006(EnumAnalysis.homepage,EnumAnalysis.hp_fabric),
	invoke1007(EnumAnalysis.homepage,EnumAnalysis.hp_fabric,EnumAnalysis.appointment),
	invoke1008(EnumAnalysis.homepage,EnumAnalysis.hp_fabric,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1009(EnumAnalysis.homepage,EnumAnalysis.hp_show),
	invoke1010(EnumAnalysis.homepage,EnumAnalysis.hp_show,EnumAnalysis.appointment),
	invoke1011(EnumAnalysis.homepage,EnumAnalysis.hp_show,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1012(EnumAnalysis.homepage,EnumAnalysis.rec),
	invoke1013(EnumAnalysis.homepage,EnumAnalysis.report),
	invoke1014(EnumAnalysis.homepage,EnumAnalysis.counselor),
	invoke1015(EnumAnalysis.homepage,EnumAnalysis.homepageBanner),
	/**
	 * The banner branch passes through h5_type7_click before a fixed tail of 15 endings (goods_buy
	 * and its order steps, goods_adjust, appointment, custom, goods_share). The same 15 endings
	 * repeat unchanged under hp_ad001 (1032 to 1046) and hp_ad101 (1048 to 1062).
	 */
	invoke1016(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click),
	invoke1017(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy),
	invoke1018(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke1019(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke1020(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke1021(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke1022(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke1023(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust),
	invoke1024(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke1025(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1026(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke1027(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment),
	invoke1028(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1029(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.custom),
	invoke1030(EnumAnalysis.homepage,EnumAnalysis.homepageBanner,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_share),
	invoke1031(EnumAnalysis.homepage,EnumAnalysis.hp_ad001),
	invoke1032(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click),
	invoke1033(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy),
	invoke1034(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke1035(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke1036(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke1037(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke1038(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke1039(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust),
	invoke1040(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke1041(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1042(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke1043(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment),
	invoke1044(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1045(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.custom),
	invoke1046(EnumAnalysis.homepage,EnumAnalysis.hp_ad001,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_share),
	invoke1047(EnumAnalysis.homepage,EnumAnalysis.hp_ad101),
	invoke1048(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click),
	invoke1049(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy),
	invoke1050(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke1051(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke1052(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke1053(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke1054(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke1055(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust),
	invoke1056(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke1057(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1058(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke1059(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment),
	invoke1060(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1061(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.custom),
	invoke1062(EnumAnalysis.homepage,EnumAnalysis.hp_ad101,EnumAnalysis.h5_type7_click,EnumAnalysis.goods_share),
	/**
	 * The hp_goods001 and hp_goods101 branches go straight into the goods tail with no
	 * h5_type7_click step, so each has 14 endings instead of 15.
	 */
	invoke1063(EnumAnalysis.homepage,EnumAnalysis.hp_goods001),
	invoke1064(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy),
	invoke1065(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke1066(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke1067(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke1068(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke1069(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke1070(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_adjust),
	invoke1071(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke1072(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1073(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke1074(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.appointment),
	invoke1075(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1076(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.custom),
	invoke1077(EnumAnalysis.homepage,EnumAnalysis.hp_goods001,EnumAnalysis.goods_share),
	invoke1078(EnumAnalysis.homepage,EnumAnalysis.hp_goods101),
	invoke1079(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy),
	invoke1080(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke1081(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke1082(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke1083(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke1084(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke1085(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_adjust),
	invoke1086(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke1087(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1088(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke1089(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.appointment),
	invoke1090(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke1091(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.custom),
	invoke1092(EnumAnalysis.homepage,EnumAnalysis.hp_goods101,EnumAnalysis.goods_share),
	/**
	 * Constants 2000 to 2080 all start at category. The ca_ad001, ca_ad101 and ca_list101 branches
	 * pass through ca_goodslist_click before the same goods tail used under homepage.
	 */
	invoke2000(EnumAnalysis.category),
	invoke2001(EnumAnalysis.category,EnumAnalysis.ca_ad001),
	invoke2002(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click),
	invoke2003(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy),
	invoke2004(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke2005(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke2006(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke2007(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke2008(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke2009(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust),
	invoke2010(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke2011(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2012(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke2014(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment),
	invoke2015(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2016(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.custom),
	invoke2017(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_share),
	invoke2018(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click),
	invoke2019(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy),
	invoke2020(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke2021(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke2022(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke2023(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke2024(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke2025(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust),
	invoke2026(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke2027(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2028(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke2029(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment),
	invoke2030(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2031(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.custom),
	invoke2032(EnumAnalysis.category,EnumAnalysis.ca_ad001,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_share),
	invoke2033(EnumAnalysis.category,EnumAnalysis.ca_ad101),
	invoke2034(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click),
	invoke2035(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy),
	invoke2036(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke2037(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke2038(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke2039(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke2040(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke2041(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust),
	invoke2042(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke2043(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2044(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke2045(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment),
	invoke2046(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2047(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.custom),
	invoke2048(EnumAnalysis.category,EnumAnalysis.ca_ad101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_share),
	invoke2049(EnumAnalysis.category,EnumAnalysis.ca_list101),
	invoke2050(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click),
	invoke2051(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy),
	invoke2052(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke2053(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke2054(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke2055(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke2056(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke2057(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust),
	invoke2058(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke2059(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2060(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke2061(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment),
	invoke2062(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2063(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.custom),
	invoke2064(EnumAnalysis.category,EnumAnalysis.ca_list101,EnumAnalysis.ca_goodslist_click,EnumAnalysis.goods_share),
	/**
	 * The brand branch uses ca_brand_goodslist where the other category branches use
	 * ca_goodslist_click; the endings after it are the same.
	 */
	invoke2065(EnumAnalysis.category,EnumAnalysis.ca_brand),
	invoke2066(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist),
	invoke2067(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy),
	invoke2068(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy,EnumAnalysis.order_cancel),
	invoke2069(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy,EnumAnalysis.order_pay),
	invoke2070(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke2071(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice),
	invoke2072(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_buy,EnumAnalysis.order_pay,EnumAnalysis.order_invoice,EnumAnalysis.invoice_apply),
	invoke2073(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_adjust),
	invoke2074(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_adjust,EnumAnalysis.appointment),
	invoke2075(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_adjust,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2076(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_adjust,EnumAnalysis.goods_buy),
	invoke2077(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.appointment),
	invoke2078(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	invoke2079(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.custom),
	invoke2080(EnumAnalysis.category,EnumAnalysis.ca_brand,EnumAnalysis.ca_brand_goodslist,EnumAnalysis.goods_share),
	/**
	 * Constants 3000 to 3031 start at usercenter. The prepay endings are reachable through either
	 * use_remain or use_prepay, and the order steps sit under use_order.
	 */
	invoke3000(EnumAnalysis.usercenter),
	invoke3001(EnumAnalysis.usercenter,EnumAnalysis.use_remain),
	invoke3002(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_pay),
	invoke3003(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_list),
	invoke3004(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash),
	invoke3005(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash,EnumAnalysis.prepay_apply),
	invoke3006(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_cash),
	invoke3007(EnumAnalysis.usercenter,EnumAnalysis.use_remain,EnumAnalysis.prepay_cash,EnumAnalysis.prepay_apply),
	invoke3008(EnumAnalysis.usercenter,EnumAnalysis.use_prepay),
	invoke3009(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_pay),
	invoke3010(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_list),
	invoke3011(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash),
	invoke3012(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_list,EnumAnalysis.prepay_cash,EnumAnalysis.prepay_apply),
	invoke3013(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_cash),
	invoke3014(EnumAnalysis.usercenter,EnumAnalysis.use_prepay,EnumAnalysis.prepay_cash,EnumAnalysis.prepay_apply),
	invoke3015(EnumAnalysis.usercenter,EnumAnalysis.use_ass),
	invoke3016(EnumAnalysis.usercenter,EnumAnalysis.use_ass,EnumAnalysis.ass_apply),
	invoke3017(EnumAnalysis.usercenter,EnumAnalysis.rec),
	invoke3018(EnumAnalysis.usercenter,EnumAnalysis.use_setup),
	invoke3019(EnumAnalysis.usercenter,EnumAnalysis.use_info),
	invoke3020(EnumAnalysis.usercenter,EnumAnalysis.ass_apply),
	invoke3021(EnumAnalysis.usercenter,EnumAnalysis.report),
	invoke3022(EnumAnalysis.usercenter,EnumAnalysis.custom),
	invoke3023(EnumAnalysis.usercenter,EnumAnalysis.use_faq),
	invoke3024(EnumAnalysis.usercenter,EnumAnalysis.counselor),
	invoke3025(EnumAnalysis.usercenter,EnumAnalysis.use_order),
	invoke3026(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_list),
	invoke3027(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_list,EnumAnalysis.order_cancel),
	invoke3028(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_list,EnumAnalysis.order_pay),
	invoke3029(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_list,EnumAnalysis.order_pay,EnumAnalysis.order_pay_apply),
	invoke3030(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_pay),
	invoke3031(EnumAnalysis.usercenter,EnumAnalysis.use_order,EnumAnalysis.order_pay_apply),
	/**
	 * A chain with one step: discovery is both the root and the last step.
	 */
	invoke4000(EnumAnalysis.discovery),
	/**
	 * appointment is a root here and also appears deep inside longer chains such as invoke1007, so
	 * one EnumAnalysis value can occupy different positions in different constants.
	 */
	invoke5000(EnumAnalysis.appointment),
	invoke5001(EnumAnalysis.appointment,EnumAnalysis.appointment_apply),
	/**
	 * The semicolon closes the constant list; it is required because fields and methods follow.
	 */
	;

	/**
	 * Holds the chain in the order it was written in the constant's declaration. Index 0 is always
	 * the root.
	 */
	private EnumAnalysis[] mData;

	/**
	 * Varargs lets each constant pass one to seven steps. Java builds a fresh array at each
	 * constant's declaration, and that array is stored directly.
	 */
	EnumStructInvoke(EnumAnalysis... data){
		this.mData = data;
	}


	/**
	 * Ordered record of keys with their flags, kept in insertion order. As long as keys are added
	 * only through editInvoke, each key appears at most once, because a repeat key takes the
	 * truncating branch instead of being appended.
	 */
	private static List<EnumItem> params = new ArrayList<>();
	/**
	 * Scratch list used only while editInvoke rebuilds params. It is cleared before the copy
	 * starts and again after its contents are moved back.
	 */
	private static List<EnumItem> paramsTemp = new ArrayList<>();
	/**
	 * Used as a set of the keys currently in params, with each key stored as its own value.
	 * HashMap accepts a null key, so a null enumkey can be recorded here.
	 */
	private static Map<String,String> keyparams = new HashMap<>();

	/**
	 * Records enumkey with flag istrue. A new key is appended. A known key truncates params just
	 * after its first occurrence and replaces that entry with a new item carrying the new flag.
	 * Example: with params holding a, b, c, calling editInvoke(false, "b") leaves a and b(false)
	 * in params and only a and b in keyparams.
	 */
	private static void editInvoke(boolean istrue,String enumkey){
		if(keyparams.containsKey(enumkey)){
			// keyparams is emptied here and refilled during the loop, so that afterwards it names
			// only the entries that survive the cut.
			keyparams.clear();
			paramsTemp.clear();
			// Scans from the front, so the first entry equal to enumkey decides where the cut
			// falls. If no entry matches, params is left as it was, keyparams is refilled with
			// every key in params, and paramsTemp keeps copies of all items.
			for (EnumItem item:params) {
				// The call is made on the stored key. An item whose key is null throws
				// NullPointerException here when the loop reaches it.
				if( item.getmEnumAnalysis().equals(enumkey)) {
					// A new item is added instead of the old one, so the flag from this call
					// replaces the earlier flag for that key.
					paramsTemp.add(new EnumItem(istrue, enumkey));
					keyparams.put(enumkey,enumkey);
					// params is cleared and refilled in place, so it remains the same list object,
					// now holding the kept prefix followed by the replaced entry.
					params.clear();
					params.addAll(paramsTemp);
					paramsTemp.clear();
					// The return must come directly after params is changed. Letting the for-each
					// continue over a modified ArrayList would throw
					// ConcurrentModificationException on the next iteration.
					return;
				}else{
					// Entries before the match are copied in their original order and registered
					// again in keyparams.
					paramsTemp.add(item);
					keyparams.put(item.getmEnumAnalysis(), item.getmEnumAnalysis());
				}
			}
		}else{
			// First sight of the key: it goes on the end of params with no scan of the existing
			// entries.
			params.add(new EnumItem(istrue, enumkey));
			keyparams.put(enumkey,enumkey);
		}
	}
	/**
	 * Builds the text form of params in insertion order, skipping entries whose flag is false, and
	 * collects the same keys into a local list.
	 */
	private void start(){
		StringBuilder builder = new StringBuilder();
		// The opening bracket makes the builder's length 1. The check below relies on that length
		// to tell whether any key has been written yet.
		builder.append("[");
		List<String> tuijian = new ArrayList<>();
		for (EnumItem item:params) {
			// Only entries created with a true flag reach the output; false entries are skipped
			// entirely.
			if (item.ismTrueForAnalysis() ) {
				// A comma is added only once the length exceeds 1. Example: "[" gets "a" to become
				// "[a", and "[a" gets ",c" to become "[a,c]".
				builder.append((builder.length()>1?",":"")+item.getmEnumAnalysis());
				// The concatenation with the empty literal turns a null key into the text "null"
				// rather than throwing.
				tuijian.add(item.getmEnumAnalysis()+"");
			}
		}
		// With params holding a(true), b(false) and c(true), the result is "[a,c]"; an empty
		// params, or one with no true flags, gives "[]".
		builder.append("]");
	}

	public static void inVokeMeByMulFathers(EnumAnalysis name,String key){
	}

	/**
	 * Returns at once for homepage, and for hp_prepay when code is 200. Every other combination
	 * runs to the end without reading or changing params, paramsTemp or keyparams.
	 */
	public static void inVokeMeByMulFathers(EnumAnalysis name,String key,int code){
		// Enum constants are single instances, so == matches the same constant that equals would.
		// A null name compares false here without throwing.
		if(name == EnumAnalysis.homepage) {
			return;
		}
		// Both conditions must hold: hp_prepay with any code other than 200, or 200 with any other
		// name, continues past this check.
		if (name == EnumAnalysis.hp_prepay && code == 200) {
			return;
		}
		EnumAnalysis prepayPay = EnumAnalysis.prepay_pay;
	}

	public static void activityOnResume(String actionName){
	}

	/**
	 * Pairs a string key with a flag. start uses the flag to decide whether the key is printed,
	 * and editInvoke uses the key to decide where params is cut.
	 */
	private static class EnumItem {
		String mEnumAnalysis;
		boolean mTrueForAnalysis;

		/**
		 * The flag comes first and the key second, the reverse of the field order, so callers must
		 * pass them in that order.
		 */
		public EnumItem(boolean trueForAnalysis,String enumAnalysis) {
			this.mEnumAnalysis = enumAnalysis;
			this.mTrueForAnalysis = trueForAnalysis;
		}

		public String getmEnumAnalysis() {
			return mEnumAnalysis;
		}

		public boolean ismTrueForAnalysis() {
			return mTrueForAnalysis;
		}

		public void setmEnumAnalysis(String mEnumAnalysis) {
			this.mEnumAnalysis = mEnumAnalysis;
		}

		/**
		 * editInvoke replaces items rather than calling these setters, so a flag changed through
		 * them takes effect in place on the shared item held in params.
		 */
		public void setmTrueForAnalysis(boolean mTrueForAnalysis) {
			this.mTrueForAnalysis = mTrueForAnalysis;
		}
		/**
		 * Sets the key to an empty string instead of leaving it null, so the equals call in
		 * editInvoke does not throw on items built this way.
		 */
		public EnumItem(boolean trueForAnalysis) {
			this.mEnumAnalysis = "";
			this.mTrueForAnalysis = trueForAnalysis;
		}
	}
}
