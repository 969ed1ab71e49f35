package com.android.vivino.jsonModels;

import android.net.Uri;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.WineImage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;

import java.util.List;

/**
 * Stores user vintages the server sends.
 */
public final class UserVintageHelper {

    private UserVintageHelper() {
    }

    /**
     * Saves the server's copy with its vintage under the copy's local id, or else under the local
     * id of the row stored with the same server id. The price, place and label scan rows stay
     * linked, as only the device holds them.
     */
    public static void saveUserVintage(UserVintageBackend userVintage) {
        if (userVintage.vintage != null) {
            VintageHelper.saveVintage(userVintage.vintage);
        }
        if (userVintage.getLocal_id() == null && userVintage.getId() != null) {
            UserVintage same = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(userVintage.getId())).limit(1).unique();
            if (same != null) {
                userVintage.setLocal_id(same.getLocal_id());
            }
        }
        UserVintage stored = userVintage.getLocal_id() == null ? null : DaoSession.userVintageDao.load(userVintage.getLocal_id());
        if (stored != null) {
            userVintage.setPrice_id(stored.getPrice_id());
            userVintage.setPlace_id(stored.getPlace_id());
            userVintage.setLocal_label_id(stored.getLocal_label_id());
        }
        DaoSession.userVintageDao.insertOrReplace(userVintage);
    }

    /**
     * The user's own photo of the bottle, else the image of its vintage; null when neither has one.
     */
    public static Uri getImageUrl(UserVintage userVintage) {
        WineImage image = userVintage.getWineImage();
        if (image == null && userVintage.getLocal_vintage() != null) {
            image = userVintage.getLocal_vintage().getWineImage();
        }
        return image == null ? null : Uri.parse(image.getLocation());
    }

    /** The user's wines, the latest added first. */
    public static List<UserVintage> getUserVintages() {
        return DaoSession.userVintageDao.queryBuilder().orderDesc(UserVintageDao.Properties.Created_at).build().list();
    }
}
