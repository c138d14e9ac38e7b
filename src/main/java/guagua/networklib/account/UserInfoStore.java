/*
 * Stores the identity part of the user (id and tokens) and an optional detail part, and implements
 * UserStore for AccountManager. An id of -1 means that no user is present. Each setter asks the
 * attached AccountManager to save. onSave and onLoad map the fields to flat keys, with -1 standing
 * for a null number and a flag recording whether the detail part exists.
 */
package guagua.networklib.account;

import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.bean.UserIdentityInfo;

public class UserInfoStore implements UserStore
{
    private AccountManager accountManager;
    private UserIdentityInfo userIdentityInfo;
    private UserDetailInfo userDetailInfo;
    /**
     * Written as 1 when detail fields follow and 0 when they do not.
     */
    private static final String HAVE_DETAIL = "have_detail";

    public UserInfoStore() {
        super();
        userIdentityInfo = new UserIdentityInfo();
        // A new store starts with no identity, so getUserId gives "-1" and onSave writes only the
        // id.
        userIdentityInfo.setId(-1L);
    }

    public void setUserIdentityInfo(UserIdentityInfo userIdentityInfo) {
        this.userIdentityInfo = userIdentityInfo;
        // No save happens until AccountManager has attached itself.
        if (accountManager != null) {
            accountManager.onUserInfoChanged();
        }
    }

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
        if (accountManager != null) {
            accountManager.onUserInfoChanged();
        }
    }

    public UserDetailInfo getUserDetailInfo()
    {
        return userDetailInfo;
    }

    @Override
    public void setAccoutManager(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public String getUserId() {
        // The long id becomes text, e.g. 42 gives "42" and the empty state gives "-1".
        return String.valueOf(userIdentityInfo.getId());
    }

    public String getRefreshToken() {
        return userIdentityInfo.getRefreshToken();
    }

    @Override
    public String getLoginToken() {
        return userIdentityInfo.getToken();
    }

    @Override
    public void setLoginToken(String loginToken) {
        userIdentityInfo.setToken(loginToken);
        if (accountManager != null) {
            accountManager.onUserInfoChanged();
        }
    }

    @Override
    public void onSave(UserStore.ISave writer) {
        // Tokens and details are saved only when an id is set.
        if (userIdentityInfo.getId() != -1L) {
            writer.save("id", userIdentityInfo.getId());
            writer.save("refreshToken", userIdentityInfo.getRefreshToken());
            writer.save("accessToken", userIdentityInfo.getToken());
            if (userDetailInfo != null) {
                writer.save(HAVE_DETAIL, 1);
                writer.save("name", userDetailInfo.getName());
                // A null age, gender or planting scale is saved as -1, and onLoad turns -1 back
                // into null, so a real -1 is read back as null.
                writer.save("age", userDetailInfo.getAge() != null ? userDetailInfo.getAge() : -1);
                writer.save("gender", userDetailInfo.getGender() != null ? userDetailInfo.getGender() : (byte) -1);
                writer.save("plantingScale", userDetailInfo.getPlantingScale() != null ? userDetailInfo.getPlantingScale() : -1);
                writer.save("majorCrops", userDetailInfo.getMajorCrops());
                writer.save("address", userDetailInfo.getAddress());
            } else {
                writer.save(HAVE_DETAIL, 0);
            }
        } else {
            // stored as long so that onLoad can read it back with loadAsLong
            writer.save("id", -1L);
        }
    }

    @Override
    public void onLoad(UserStore.ILoad reader) {
        // Read with loadAsLong, which is why onSave writes the id as a long in both branches.
        long id = reader.loadAsLong("id");
        if (id != -1L) {
            userIdentityInfo.setId(id);
            userIdentityInfo.setRefreshToken(reader.loadAsString("refreshToken"));
            userIdentityInfo.setToken(reader.loadAsString("accessToken"));
            // A missing flag reads as 0, so no detail object is created.
            if (reader.loadAsInt(HAVE_DETAIL) == 1) {
                userDetailInfo = new UserDetailInfo();
                userDetailInfo.setName(reader.loadAsString("name"));
                // Each numeric field is read twice: once to test for -1 and once for the value.
                userDetailInfo.setAge(reader.loadAsInt("age") != -1 ? reader.loadAsInt("age") : null);
                userDetailInfo.setGender(reader.loadAsInt("gender") != -1 ? (byte) reader.loadAsInt("gender") : null);
                userDetailInfo.setPlantingScale(reader.loadAsInt("plantingScale") != -1 ? reader.loadAsInt("plantingScale") : null);
                userDetailInfo.setMajorCrops(reader.loadAsString("majorCrops"));
                userDetailInfo.setAddress(reader.loadAsString("address"));
            } else {
                userDetailInfo = null;
            }
        } else {
            // Resets to the empty state in case a user was loaded before.
            userIdentityInfo.setId(-1L);
            userDetailInfo = null;
        }
    }
}
