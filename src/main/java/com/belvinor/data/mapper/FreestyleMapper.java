/*
 * Converts one freestyle asset between the network Freestyle and the stored DbFreestyle, copying
 * asset id, image URL, image date, position and image path. Null input gives null output.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.data.model.DbFreestyle;

public class FreestyleMapper {
    private FreestyleMapper() {
        //do nothing
    }

    @Nullable
    public static Freestyle from(DbFreestyle dbFreestyle) {
        if (dbFreestyle == null) {
            return null;
        }

        Freestyle freestyle = new Freestyle();

        freestyle.setAsssetId(dbFreestyle.getAssetId());
        freestyle.setUrl(dbFreestyle.getImageUrl());
        freestyle.setImageDate(dbFreestyle.getImageDate());
        freestyle.setPosition(dbFreestyle.getPosition());
        freestyle.setImagePath(dbFreestyle.getImagePath());

        return freestyle;
    }

    @Nullable
    public static DbFreestyle to(Freestyle freestyle) {
        if (freestyle == null) {
            return null;
        }

        DbFreestyle dbFreestyle = new DbFreestyle();

        dbFreestyle.setAssetId(freestyle.getAsssetId());
        dbFreestyle.setImageUrl(freestyle.getUrl());
        dbFreestyle.setImageDate(freestyle.getImageDate());
        dbFreestyle.setPosition(freestyle.getPosition());
        dbFreestyle.setImagePath(freestyle.getImagePath());

        return dbFreestyle;
    }
}
