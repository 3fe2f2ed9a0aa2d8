/*
 * Declares a fixed set of data-statistics event labels as plain constants with no fields or
 * methods, so each one is known only by its name and its ordinal, its position in this list.
 */
package com.zendador.ybrenstore.ybrenum;

/**
 * 数据统计
 */
public enum EnumAnalysis {

    // 预存申请
    prepay,
    hp_prepay,
	// 支付预存款
	prepay_pay,
	// 打开预存收支列表
	prepay_list,
	// 打开取现列表
	prepay_cash,
	// 申请取现
	prepay_apply,
	// 查询使用金额
	use_remain,
	// 使用预存款抵扣金额
    use_prepay, order, homepageBanner, h5_type7_click, order_cancel,

    goods_share, hp_ad350001, goods_buy, order_pay, order_pay_apply,

    order_invoice, invoice_apply, goods_adjust,

    hp_ad350101, hp_ad001, hp_ad101, hp_goods001, hp_goods101,

    category, ca_ad001, ca_ad101, ca_list101,
    // 精品定制-广告
    ca_genlt_ad350001,
    // 精品定制-商品列表
    ca_goodslist_click,
    // 精品定制-专属列表
    ca_genlt_list,
    // 精品定制-广告
    ca_lady_ad350001,
    // 精品定制-专属列表
    ca_lady_list,
    ca_brand,

    ca_brand_goodslist, use_order,

    order_list, others, homepage, hp_fabric, appointment_apply,
    hp_show, appointment, rec, report, counselor, discovery, usercenter,

    use_ass, ass_apply, use_setup, use_info, custom, use_faq,

    /**
     * The lone semicolon only closes the constant list; no fields or methods follow it.
     */
    ;

}
