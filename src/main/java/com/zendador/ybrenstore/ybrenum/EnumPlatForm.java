package com.zendador.ybrenstore.ybrenum;

/**
 * 第三方社交平台的枚举
 */
public enum EnumPlatForm {
    /**
     * qq好友
     */
    QQ,
    /**
     * 微博
     */
    WEIBO,
    /**
     * 微信
     */
    WX,
    /**
     * 微信朋友圈
     */
    WXFRI,
    /**
     * qq空间
     */
    QQZONE,
    /**
     * 友盟社会化组件朋友圈
     */
    FRIENDS,
    /**
     * 微信小程序
     */
    WXXCX,

}
