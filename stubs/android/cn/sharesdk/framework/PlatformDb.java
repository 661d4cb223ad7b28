// Plain stand-in for ShareSDK (cn.sharesdk.framework): no account is ever stored.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
