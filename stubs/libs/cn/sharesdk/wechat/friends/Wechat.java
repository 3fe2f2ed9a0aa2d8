// Stand-in for cn.sharesdk.wechat.friends.Wechat (MobTech ShareSDK WeChat platform, not on Maven
// Central): only its name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
