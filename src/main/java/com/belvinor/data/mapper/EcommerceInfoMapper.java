/*
 * Stores the whole e-commerce product list info as one JSON string instead of mapping its fields.
 * Gson serializes on the way in and parses on the way out, so new fields carry through as long as
 * Gson can read them.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.data.model.DbEcommerceInfo;
import com.google.gson.Gson;

public class EcommerceInfoMapper {
    @Nullable
    public static EcommerceProductListInfo from(DbEcommerceInfo dbEcommerceInfo) {
        if (dbEcommerceInfo == null) {
            return null;
        }

        EcommerceProductListInfo response = new EcommerceProductListInfo();

        Gson gson = new Gson();
        response = gson.fromJson(dbEcommerceInfo.getEcommerceInfoJsonString(), EcommerceProductListInfo.class);

        return response;
    }

    @Nullable
    public static DbEcommerceInfo to(EcommerceProductListInfo ecommerceProductListInfo) {
        if (ecommerceProductListInfo == null) {
            return null;
        }

        DbEcommerceInfo dbResponse = new DbEcommerceInfo();

        final Gson gson = new Gson();
        String ecommerceInfoJson = gson.toJson(ecommerceProductListInfo);

        dbResponse.setEcommerceInfoJsonString(ecommerceInfoJson);

        return dbResponse;
    }
}
