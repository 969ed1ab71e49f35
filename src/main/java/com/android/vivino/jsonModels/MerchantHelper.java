package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;

import java.util.List;

/**
 * Stores the merchants the server sends.
 */
public final class MerchantHelper {

    private MerchantHelper() {
    }

    /** Saves each merchant with its image. */
    public static void saveMerchants(List<MerchantBackend> merchants) {
        for (MerchantBackend merchant : merchants) {
            saveMerchant(merchant);
        }
    }

    /** Saves a merchant with its image. */
    public static void saveMerchant(MerchantBackend merchant) {
        if (merchant.image != null && merchant.image.variations != null) {
            WineImageHelper.saveWineImage(merchant.image);
            merchant.setImage_id(merchant.image.getLocation());
        }
        DaoSession.merchantDao.insertOrReplace(merchant);
    }
}
