/*
 * Converts stamp-card records between the stored DbStamp form and the StampsInfo type from the
 * stamps network response, in both directions. Each direction is a static method that builds a
 * fresh target object and passes each getter's value to the same-named setter. Both methods cover
 * the same fields, so a round trip keeps every one of them.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.data.model.DbStamp;

public class StampsInfoMapper {
    /**
     * Holds no state, and the private constructor stops instances, so only the static methods are
     * used.
     */
    private StampsInfoMapper() {}

    /**
     * Returns null for a null record, otherwise a new StampsInfo; the two flags come from
     * is-getters and go to their setters unchanged.
     */
    @Nullable
    public static StampsInfo from(DbStamp dbItem) {
        StampsInfo item = null;
        if (dbItem != null) {
            item = new StampsInfo();
            item.setApiVersion(dbItem.getApiVersion());
            item.setVersion(dbItem.getVersion());
            item.setStampCardID(dbItem.getStampCardID());
            item.setCardID(dbItem.getCardID());
            item.setRestID(dbItem.getRestID());
            item.setBranchID(dbItem.getBranchID());
            item.setDeviceID(dbItem.getDeviceID());
            item.setServerTime(dbItem.getServerTime());
            item.setStampCardType(dbItem.getStampCardType());
            item.setStampCardOffer(dbItem.getStampCardOffer());
            item.setStampExpireDate(dbItem.getStampExpireDate());
            item.setError(dbItem.getError());
            item.setStampCollected(dbItem.getStampCollected());
            item.setValidForOffer(dbItem.isValidForOffer());
            item.setSuccess(dbItem.isSuccess());
        }

        return item;
    }

    /**
     * Mirror of from with the same field list, so a field added to one method but not the other is
     * lost on the way back.
     */
    @Nullable
    public static DbStamp to(StampsInfo item) {
        DbStamp dbItem = null;
        if (item != null) {
            dbItem = new DbStamp();
            dbItem.setApiVersion(item.getApiVersion());
            dbItem.setVersion(item.getVersion());
            dbItem.setStampCardID(item.getStampCardID());
            dbItem.setCardID(item.getCardID());
            dbItem.setRestID(item.getRestID());
            dbItem.setBranchID(item.getBranchID());
            dbItem.setDeviceID(item.getDeviceID());
            dbItem.setServerTime(item.getServerTime());
            dbItem.setStampCardType(item.getStampCardType());
            dbItem.setStampCardOffer(item.getStampCardOffer());
            dbItem.setStampExpireDate(item.getStampExpireDate());
            dbItem.setError(item.getError());
            dbItem.setStampCollected(item.getStampCollected());
            dbItem.setValidForOffer(item.isValidForOffer());
            dbItem.setSuccess(item.isSuccess());
        }

        return dbItem;
    }
}
