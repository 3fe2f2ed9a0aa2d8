/*
 * Keeps one process-wide copy of the user's data, plus in-memory lists for order help, event
 * notices and favorites. The private constructor calls loadData, so the first getInstance restores
 * the user. It uses the saved object if there is one, or else rebuilds the user from two stored
 * strings. saveData writes the user back only when both token and phone are present. clear empties
 * the lists and the user, then saves the emptied user.
 */
package com.zendador.ybrenstore.manager;

import android.text.TextUtils;

import com.zendador.ybrenstore.DataModule.Data.YBREventNoticeData;
import com.zendador.ybrenstore.DataModule.Data.YBRFavoriteData;
import com.zendador.ybrenstore.DataModule.Data.YBRMessageStatusData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.AnalyticsTracker;
import com.zendador.ybrenstore.util.PhoneValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息的单例
 */
public class UserManager {
    private static UserManager instance;
    private YBRUserData userData;
    private YBRMessageStatusData messageStatus;
    private List<YBROrderHelpData> orderHelps;
    private List<YBREventNoticeData> eventNotices;
    private List<YBRFavoriteData> favorites;

    /**
     * The first call runs loadData through the constructor. Later calls get whatever state
     * loadData and the other methods left behind.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (userData != null) {
            userData.clean();
        }

        if (orderHelps != null) {
            orderHelps.clear();
        }

        if (eventNotices != null) {
            eventNotices.clear();
        }

        if (favorites != null) {
            favorites.clear();
        }

        SysApplicationImpl.getInstance().setUserId("");
        AnalyticsTracker.setUserId2("");

        // Saved after clean, so the stored copy is the emptied user. If userData is null, null is
        // passed to saveObject.
        PhoneValidator.saveObject("mUserData",userData);
    }

    public YBRMessageStatusData getMessageStatus() {
        return messageStatus;
    }

    public List<YBREventNoticeData> getEventNotices() {
        return eventNotices;
    }

    public List<YBRFavoriteData> getFavorites() {
        return favorites;
    }

    public List<YBROrderHelpData> getOrderHelps() {
        return orderHelps;
    }

    public YBRUserData getUserData() {
        return userData;
    }


    public void loadData() {
        userData = PhoneValidator.loadObject("mUserData",YBRUserData.class);
        if(userData == null)
        {
            userData = new YBRUserData();
            // When nothing is saved, phone and login token come from the two string entries that
            // saveData writes. Each defaults to an empty string.
            String prepayUse = SysApplicationImpl.getInstance().getString("isCellphoneInit", "");
            String flag = SysApplicationImpl.getInstance().getString("LoginToken", "");
            userData.setMCellphone(prepayUse);
            userData.setMLoginToken(flag);
        }
        // These are recreated empty on every load. References returned earlier by the getters keep
        // pointing at the old objects.
        messageStatus = new YBRMessageStatusData();
        orderHelps = new ArrayList<>();
        eventNotices = new ArrayList<>();
        favorites = new ArrayList<>();
    }

    public void saveData() {
        // Both token and phone must be non-empty, or nothing is written. A partly filled user is
        // therefore never stored by this method.
        if (userData != null && !TextUtils.isEmpty(userData.getMLoginToken())&& !TextUtils.isEmpty(userData.getMCellphone())) {
            PhoneValidator.saveObject("mUserData", userData);
            SysApplicationImpl.getInstance().putString("isCellphoneInit", userData.getMCellphone());
            SysApplicationImpl.getInstance().putString("LoginToken", userData.getMLoginToken());
        }
    }

    public static UserManager instance() {
        return getInstance();
    }

    public static UserManager current() {
        return getInstance();
    }

    public static UserManager getSession() {
        return getInstance();
    }

    public YBRUserData getUserInfo() {
        return userData;
    }

    public YBRUserData userInfo() {
        return userData;
    }

    public YBRUserData getUser() {
        return userData;
    }

    public YBRUserData getmUserData() {
        return userData;
    }

    public YBRUserData getCurrentUser() {
        return userData;
    }

    public YBRUserData getLoginUser() {
        return userData;
    }

    public YBRUserData getConfig() {
        return userData;
    }

    /**
     * The order counts (OnDoorCount, PayedCount) arrive as fields of the user's data.
     */
    public YBRUserData getOrderCountData() {
        return userData;
    }

    public YBRMessageStatusData getmMessageStatus() {
        return messageStatus;
    }

    public YBRMessageStatusData getStatusData() {
        return messageStatus;
    }

    public YBRMessageStatusData getNoticeSettings() {
        return messageStatus;
    }

    public YBRMessageStatusData getActivityInfo() {
        return messageStatus;
    }

    public List<YBREventNoticeData> getmEventNoticeData() {
        return eventNotices;
    }

    public List<YBREventNoticeData> eventNoticeList() {
        return eventNotices;
    }

    public List<YBROrderHelpData> getmOrderChooseHandlerData() {
        return orderHelps;
    }

    public List<YBROrderHelpData> orderHelpList() {
        return orderHelps;
    }

    public List<YBRFavoriteData> favoriteList() {
        return favorites;
    }

    public void save() {
        saveData();
    }

    /**
     * A new login starts from an emptied user, as the check-code login does before it parses the
     * reply.
     */
    public void onLoginSuccess() {
        clear();
    }

    /**
     * Called once the user's data has been parsed from the server; stores it.
     */
    public void onUserInfoUpdated() {
        saveData();
    }

    private UserManager() {
        loadData();
    }
}
