/*
 * Seven third-party platform targets, with the WeChat-related entries split into chat, moments and
 * mini-program.
 */
package com.zendador.ybrenstore.enumBase;

/**
 * 第三方平台枚举类
 */

public enum EnumPlatForm {
	QQ,           //qq
	WEIBO,        //微博
	WX,           //微信会话
	WXFRI,        //微信朋友圈
	QQZONE,       //qq空间
	FRIENDS,      //陌陌
	WXXCX,        //微信小程序
}
