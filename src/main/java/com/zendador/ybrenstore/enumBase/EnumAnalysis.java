/*
 * Names analytics events and pages as enum constants. The separator comments group them by module:
 * prepay, order, homepage ads and goods, category, user, consultation, discovery and user center.
 */
package com.zendador.ybrenstore.enumBase;

/**
 * Each constant carries only its name and position. Renaming one changes name(), and inserting or
 * moving one shifts ordinal() for every constant after it.
 */
public enum EnumAnalysis {
    //	******###################################################prepay模块 start
    prepay,	//预存款
    hp_prepay,	//预存款首页
    prepay_pay,	//确认支付预存款
    prepay_list,	//预存款明细
    prepay_cash,	//提现
    prepay_apply,	//申请提现
    use_remain,	//预存款使用按钮
    use_prepay,	//开通预存款
    //	******###################################################order模块
    order,
    homepageBanner, 
    /**
     * Mixed naming styles, such as h5_type7_click, are kept exactly as written because name()
     * returns them verbatim.
     */
    h5_type7_click,// 广告
    order_cancel,	//取消订单
    goods_share,	//点击分享
    hp_ad350001,	//商品的分享图层首页RecyclerView点击分享
    goods_buy,	//点击购买
    order_pay,	//选择支付方式
    order_pay_apply,	//申请支付按钮
    order_invoice,	//开票
    invoice_apply,	//开票申请

	goods_adjust,	//下单选择配置信息
    hp_ad350101,	//商品的分享图层首页RecyclerView点击分享

    //	******###################################################hp_ad
    hp_ad001, hp_ad101,
    //	******###################################################hp_goods
    hp_goods001, hp_goods101,
    //	******###################################################category
    category,
    ca_ad001, ca_ad101,
    ca_list101,              //分类首页RecyclerView点击条目
    ca_genlt_ad350001,       //分类普通流行RecyclerView点击分享
    ca_goodslist_click,      //点击商品进入详情
    ca_genlt_list,           //通用流行精选左侧条目点击
    ca_lady_ad350001,        //分类时尚女装RecyclerView点击分享
    ca_lady_list,            ///时尚女装精选左侧条目点击
    ca_brand,                //品牌精选RecyclerView点击分享
    ca_brand_goodslist,      //品牌商品点击
    //	******###################################################use
    use_order,
    order_list,
    //	******###################################################again
    others,
    homepage, hp_fabric,

    //	******###################################################咨询预约报告管家
    appointment_apply,   //创建预约订单上送页面：预约写页
    hp_show,
    appointment,         //预约列表：预约列表页
    rec,                 //顾问消息回复：报告订单回复
    report,              //完成报告：报告订单完成
    counselor,           //选择顾问：结算页选择顾问

    discovery,           //发现页

    usercenter,
    use_ass,
    ass_apply,
    use_setup,
    use_info,

    custom,
    /**
     * This is the last constant and has no trailing comma or semicolon. An enum body with nothing
     * after its constants needs neither.
     */
    use_faq

}
