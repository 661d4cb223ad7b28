// Plain stand-in for ShareSDK (cn.sharesdk.framework): a platform whose client is not installed, so
// it is never valid and never authorised; the other members do nothing.
package cn.sharesdk.framework;

public abstract class Platform {

    private final PlatformDb db = new PlatformDb();

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void showUser(String account) {
    }

    public PlatformDb getDb() {
        return db;
    }
}
