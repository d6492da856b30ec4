/*
 * Copies one branch between the database model and the network response model. The copied fields
 * are name, latitude, longitude, address, email, phone, hours and mobile. Both methods create a
 * new object on each call and return null for null input. LocationBranchInfoMapper relies on that
 * null result to skip null entries in a branch list.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.data.model.DbLocationBranch;

public class LocationBranchMapper {

    /**
     * Produces a fresh response object. All eight fields are copied as they are, with no
     * conversion of coordinates or contact values.
     */
    @Nullable
    public static LocationBranch from(DbLocationBranch dbLocationBranch){
        if(dbLocationBranch == null){
            return null;
        }else{
            LocationBranch locationBranch = new LocationBranch();
            locationBranch.setName(dbLocationBranch.getName());
            locationBranch.setLatitude(dbLocationBranch.getLatitude());
            locationBranch.setLongitude(dbLocationBranch.getLongitude());
            locationBranch.setAddress(dbLocationBranch.getAddress());
            locationBranch.setEmail(dbLocationBranch.getEmail());
            locationBranch.setPhone(dbLocationBranch.getPhone());
            locationBranch.setHours(dbLocationBranch.getHours());
            locationBranch.setMobile(dbLocationBranch.getMobile());
            return locationBranch;
        }
    }

    /**
     * Inverse of from over the same eight fields. A null branch yields null instead of an empty
     * row.
     */
    @Nullable
    public static DbLocationBranch to(LocationBranch locationBranch){
        if(locationBranch == null){
            return null;
        }else{
            DbLocationBranch dbLocationBranch = new DbLocationBranch();
            dbLocationBranch.setName(locationBranch.getName());
            dbLocationBranch.setLatitude(locationBranch.getLatitude());
            dbLocationBranch.setLongitude(locationBranch.getLongitude());
            dbLocationBranch.setAddress(locationBranch.getAddress());
            dbLocationBranch.setEmail(locationBranch.getEmail());
            dbLocationBranch.setPhone(locationBranch.getPhone());
            dbLocationBranch.setHours(locationBranch.getHours());
            dbLocationBranch.setMobile(locationBranch.getMobile());
            return dbLocationBranch;
        }
    }

    /**
     * Prevents instantiation of this static-only helper.
     */
    private LocationBranchMapper(){}
}
