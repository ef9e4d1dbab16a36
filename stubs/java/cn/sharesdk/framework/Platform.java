/*
 * Stand-in for ShareSDK's platform (a sign-in and share service such as Weibo, QQ or WeChat; the
 * SDK is not served on any registry). Third-party sign-in is not rebuilt: asking for the user
 * (showUser) or for an authorisation (authorize) ends as cancelled, reported to the listener's
 * onCancel, unless a test has given the platform an account with giveAccount; then it completes
 * with that account, which the platform's Db then holds.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    /** The action of asking for the signed-in user's information. */
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_AUTHORIZING = 1;

    /** Accounts given by tests, by platform name: {user id, token}. */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private final Db db = new Db();
    private PlatformActionListener listener;

    /**
     * For tests only: the next sign-ins on the platform of this name (e.g. "QQ") complete with this
     * user id and token; a null userId takes the account away again.
     */
    public static void giveAccount(String name, String userId, String token) {
        if (userId == null) {
            ACCOUNTS.remove(name);
        } else {
            ACCOUNTS.put(name, new String[] {userId, token});
        }
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public Db getDb() {
        return db;
    }

    /** Whether the platform holds an authorisation. */
    public boolean isValid() {
        return db.token != null;
    }

    public void removeAccount() {
        db.userId = null;
        db.token = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the service's own app: there is no such app here. */
    public void SSOSetting(boolean disable) {
    }

    /** Asks for the user's information (account null: the signed-in user). */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    private void signIn(int action) {
        String[] account = ACCOUNTS.get(getName());
        if (listener == null) {
            return;
        }
        if (account == null) {
            listener.onCancel(this, action);
            return;
        }
        db.userId = account[0];
        db.token = account[1];
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", account[0]);
        listener.onComplete(this, action, res);
    }

    /** What the platform keeps of the signed-in user. */
    public static class Db {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    /** What is shared to the platform. */
    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
