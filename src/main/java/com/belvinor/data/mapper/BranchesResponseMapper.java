/*
 * Converts a list of stamp branches between the network BranchesResponse and the stored
 * DbBranchesResponse. Version and API version are copied as they are, and each branch is converted
 * through BranchMapper. The result always carries a non-null branch collection, which may be
 * empty, and null elements are dropped in both directions.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.data.model.DbBranchesResponse;
import com.belvinor.data.model.DbStampBranch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BranchesResponseMapper {
    private BranchesResponseMapper() {
        //do nothing
    }

    @Nullable
    public static BranchesResponse from(DbBranchesResponse dbBranchesResponse) {
        if (dbBranchesResponse == null) {
            return null;
        }

        BranchesResponse response = new BranchesResponse();
        response.setVersion(dbBranchesResponse.getVersion());
        response.setApiVersion(dbBranchesResponse.getApiVersion());

        // Built up front so that a stored record with no branch collection still produces an empty
        // list rather than null.
        List<Branch> branches = new ArrayList<>();
        Collection<DbStampBranch> dbStampBranches = dbBranchesResponse.getDbStampBranches();
        if (dbStampBranches != null) {
            for (DbStampBranch dbStampBranch : dbStampBranches) {
                // BranchMapper.from gives null only for a null element, so the check drops null
                // entries. For example, three stored entries, one of them null, give a list of two
                // branches in the same order.
                Branch branch = BranchMapper.from(dbStampBranch);

                if (branch != null) {
                    branches.add(branch);
                }
            }
        }

        response.setBranches(branches);

        return response;
    }

    @Nullable
    public static DbBranchesResponse to(BranchesResponse branchesResponse) {
        if (branchesResponse == null) {
            return null;
        }

        DbBranchesResponse dbResponse = new DbBranchesResponse();
        dbResponse.setVersion(branchesResponse.getVersion());
        dbResponse.setApiVersion(branchesResponse.getApiVersion());

        Collection<DbStampBranch> dbStampBranches = new ArrayList<>();
        Collection<Branch> branches = branchesResponse.getBranches();
        if (branches != null) {
            for (Branch branch : branches) {
                DbStampBranch dbStampBranch = BranchMapper.to(branch);

                if (dbStampBranch != null) {
                    dbStampBranches.add(dbStampBranch);
                }
            }
        }

        dbResponse.setDbStampBranches(dbStampBranches);

        return dbResponse;
    }
}
