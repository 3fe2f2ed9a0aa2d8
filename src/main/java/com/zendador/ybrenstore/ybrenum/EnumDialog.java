package com.zendador.ybrenstore.ybrenum;

/**
 * 对话框类型
 */
public enum EnumDialog {
    /**
     * 等待框∞
     */
    progress,
    /**
     * 信息提示框
     */
    mesage,
    /**
     * 只有一个按钮
     */
    btn_text1,
    /**
     * 有两个以上的按钮
     */
    btn_text2plus,
    /**
     * 只有两个按钮
     */
    btn_text2sub,
    /**
     * 分享朋友圈
     */
    btn_text_share_image,
    /**
     * 被服务过程
     */
    btn_served_process,
    /**
     * 商品评价 修改评论
     */
    btn_orderproduct_comment,
    /**
     * 再次砍价
     */
    btn_arrange_repeat
}
