// Plain stand-in for ShareSDK (cn.sharesdk.framework): only the WeChat platform, whose client is not
// present here.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
