/*
 * Keeps one logged-in user object in memory and copies it to the private preferences file
 * "user_store". The constructor reads a stored class name, creates that class by reflection and
 * lets the object read its fields back through PersistManager. setLoginUser and onUserInfoChanged
 * write the object out again through the same shared editor, then commit. USERINFO_LOCKER guards
 * only the user reference, and saving happens outside that lock. getInstance returns null until
 * init has run. The login methods start whatever activity in this app answers ACTION_LOGIN.
 */
package guagua.networklib.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccountManager<T extends UserStore>
{
    public static final String ACTION_LOGIN = "com.zalnetro.guagua.ACTION_LOGIN";
    /**
     * Static, so every manager instance shares this one lock.
     */
    private final static Object USERINFO_LOCKER = new Object();
    private T user;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private PersistManager persistManager;
    /**
     * Holds the concrete user class name so loadUserStore knows which class to create.
     */
    public static final String USER_STORE_CLASS = "user_store_class";

    private AccountManager(Context context){
        // Keeps the application context, so the singleton does not hold on to an activity passed
        // to init.
        this.context = context.getApplicationContext();
        sp = context.getSharedPreferences("user_store", Context.MODE_PRIVATE);
        editor = sp.edit();
        persistManager = new PersistManager();
        loadUserStore();
    }

    public boolean isLoggedIn(){
        // Being logged in means only that the token is non-empty; invalidateUserLogin clears the
        // token but keeps the user and its id.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public T getUserInfo(){
        synchronized (USERINFO_LOCKER) {
            return user;
        }
    }

    public String getAccessToken()
    {
        synchronized (USERINFO_LOCKER){
            return user != null ? user.getLoginToken() : null;
        }
    }

    public void invalidateUserLogin()
    {
        synchronized (USERINFO_LOCKER){
            if(user != null) {
                user.setLoginToken(null);
            }
        }
    }

    public void setLoginUser(T user)
    {
        // The back-reference lets the user's setters call onUserInfoChanged, which saves again.
        if(user != null)
            user.setAccoutManager(this);

        synchronized(USERINFO_LOCKER){
            this.user = user;
        }

        saveUserStore();
    }

    public void login(Activity activity, int requestCode)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(activity.getPackageName());
        // The result comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public void login()
    {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(context.getPackageName());
        // A new-task flag is needed because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onUserInfoChanged()
    {
        saveUserStore();
    }

    private void saveUserStore()
    {
        T user;
        synchronized(USERINFO_LOCKER){
            user = this.user;
        }
        if(user == null){
            // With no user, every key is removed, including the class name.
            editor.clear();
        }
        else{
            // The class name and the user's own fields go into the same editor, so the single
            // commit below writes them together.
            persistManager.save(USER_STORE_CLASS, user.getClass().getName());
            user.onSave(persistManager);
        }
        editor.commit();
    }

    private class PersistManager implements UserStore.ISave, UserStore.ILoad
    {
        public PersistManager(){
        }

        @Override
        public String loadAsString(String key)
        {
            return sp.getString(key, null);
        }

        @Override
        public int loadAsInt(String key)
        {
            return sp.getInt(key, 0);
        }

        @Override
        public long loadAsLong(String key)
        {
            return sp.getLong(key, 0L);
        }

        @Override
        public void save(String key, String value) {
            editor.putString(key, value);
        }

        @Override
        public void save(String key, int value) {
            editor.putInt(key, value);
        }

        @Override
        public void save(String key, long value) {
            editor.putLong(key, value);
        }
    }

    private void loadUserStore()
    {
        // A missing or empty name skips loading, which leaves user null.
        String className = persistManager.loadAsString(USER_STORE_CLASS);

        if(!TextUtils.isEmpty(className))
        {
            try {
                Class<?> clz = Class.forName(className);
                // The stored class needs a public no-argument constructor; any failure here is
                // printed and leaves user null.
                T user = (T)clz.newInstance();
                // The back-reference is set before onLoad, so the loaded user can report later
                // changes.
                user.setAccoutManager(this);
                user.onLoad(persistManager);
                synchronized (USERINFO_LOCKER) {
                    this.user = user;
                }
            }
            catch(Throwable ex){
                ex.printStackTrace();
            }
        }
    }

    private static AccountManager<UserInfoStore> sInstance;
    public synchronized static void init(Context context)
    {
        if(sInstance == null){
            sInstance = new AccountManager<>(context);
            // On first start nothing is restored, so an empty UserInfoStore is installed and
            // saved; later init calls ignore their context.
            if(sInstance.getUserInfo() == null)
                sInstance.setLoginUser(new UserInfoStore());
        }
    }

    public synchronized static AccountManager<UserInfoStore> getInstance()
    {
        // Null until init has been called.
        return sInstance;
    }
}
