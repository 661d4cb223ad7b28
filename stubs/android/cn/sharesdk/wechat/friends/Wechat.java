// Plain stand-in for ShareSDK (cn.sharesdk.wechat.friends): WeChat sign-in without a WeChat client.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
}
