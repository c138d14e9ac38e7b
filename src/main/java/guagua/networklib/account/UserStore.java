/*
 * The contract between AccountManager and a stored user: reading and setting the token, a
 * back-reference to the manager, and saving and loading through key-value callbacks that
 * AccountManager backs with SharedPreferences.
 */
package guagua.networklib.account;

public interface UserStore {

    public String getUserId();

    public String getLoginToken();

    public void setLoginToken(String loginToken);

    public void setAccoutManager(AccountManager account);

    public void onSave(ISave writer);

    public void onLoad(ILoad reader);

    public interface ISave
    {
        void save(String key, String value);
        void save(String key, int value);
        void save(String key, long value);
    }

    public interface ILoad
    {
        String loadAsString(String key);
        int loadAsInt(String key);
        long loadAsLong(String key);
    }
}
