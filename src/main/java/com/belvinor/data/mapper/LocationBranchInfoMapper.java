/*
 * Converts a location listing between its database form and its network response form. The listing
 * holds two version fields, a distance unit and a collection of branches. Each direction copies
 * the three scalar fields, then sends every branch to LocationBranchMapper and keeps only the
 * results that are not null. A null listing maps to null, and a null or empty branch collection
 * maps to an empty one. The private constructor limits the class to static use.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.data.model.DbLocationBranch;
import com.belvinor.data.model.DbLocationBranchInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocationBranchInfoMapper {

    /**
     * Branch order follows the iteration order of the stored collection. LocationBranchMapper.from
     * returns null for a null entry, so five stored branches with one null give a list of four.
     */
    @Nullable
    public static LocationBranchInfo from(DbLocationBranchInfo dbLocationBranchInfo){
        if(dbLocationBranchInfo == null){
            return null;
        }else{
            LocationBranchInfo locationBranchInfo = new LocationBranchInfo();
            locationBranchInfo.setApiVersion(dbLocationBranchInfo.getApiVersion());
            locationBranchInfo.setVersion(dbLocationBranchInfo.getVersion());
            locationBranchInfo.setDistanceUnit(dbLocationBranchInfo.getDistanceUnit());

            // Created before the null check so that the result always carries a list, which is
            // empty when there are no stored branches.
            List<LocationBranch> branchList = new ArrayList<>();
            Collection<DbLocationBranch> dbLocationBranches = dbLocationBranchInfo.getBranches();
            if(dbLocationBranches != null
                    && !dbLocationBranches.isEmpty()){
                LocationBranch locationBranch = null;
                for(DbLocationBranch branch : dbLocationBranches){
                    locationBranch = LocationBranchMapper.from(branch);
                    if(locationBranch != null){
                        branchList.add(locationBranch);
                    }
                }
            }
            locationBranchInfo.setBranchList(branchList);
            return locationBranchInfo;
        }
    }

    /**
     * Same steps in reverse. Null entries in the response's branch list are dropped, because
     * LocationBranchMapper.to returns null for them.
     */
    @Nullable
    public static DbLocationBranchInfo to(LocationBranchInfo locationBranchInfo){
        if(locationBranchInfo == null){
            return null;
        }else{
            DbLocationBranchInfo dbLocationBranchInfo = new DbLocationBranchInfo();
            dbLocationBranchInfo.setApiVersion(locationBranchInfo.getApiVersion());
            dbLocationBranchInfo.setVersion(locationBranchInfo.getVersion());
            dbLocationBranchInfo.setDistanceUnit(locationBranchInfo.getDistanceUnit());

            Collection<DbLocationBranch> dbLocationBranches = new ArrayList<>();
            Collection<LocationBranch> branchList = locationBranchInfo.getBranchList();
            if(branchList != null
                    && !branchList.isEmpty()){
                DbLocationBranch dbLocationBranch = null;
                for(LocationBranch branch : branchList){
                    dbLocationBranch = LocationBranchMapper.to(branch);
                    if(dbLocationBranch != null){
                        dbLocationBranches.add(dbLocationBranch);
                    }
                }
            }
            // Always set, so the database object holds an empty collection rather than null when
            // no branches were sent.
            dbLocationBranchInfo.setBranches(dbLocationBranches);

            return dbLocationBranchInfo;
        }
    }

    /**
     * Blocks instantiation, since every member is static.
     */
    private LocationBranchInfoMapper(){}
}
