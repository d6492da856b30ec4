/*
 * Converts a stamp branch between the network Branch and the stored DbStampBranch. The one
 * non-trivial field is the stamp card flag, which is a boolean in storage and a text value on the
 * network object. Null input gives null output.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.data.model.DbStampBranch;

public class BranchMapper {
    private BranchMapper() {
        //do nothing
    }

    @Nullable
    public static Branch from(DbStampBranch dbStampBranch) {
        if (dbStampBranch == null) {
            return null;
        }

        Branch branch = new Branch();
        branch.setBranchID(dbStampBranch.getBranchID());
        branch.setBranchName(dbStampBranch.getBranchName());
        // A stored true becomes "YES" and false becomes "NO", so exactly those two strings reach
        // the network object.
        branch.setUsingStampCard(dbStampBranch.isUsingStampCard() ? "YES" : "NO");
        branch.setStampCardID(dbStampBranch.getStampCardID());

        return branch;
    }

    @Nullable
    public static DbStampBranch to(Branch branch) {
        if (branch == null) {
            return null;
        }

        DbStampBranch dbStampBranch = new DbStampBranch();
        dbStampBranch.setBranchID(branch.getBranchID());
        dbStampBranch.setBranchName(branch.getBranchName());
        dbStampBranch.setUsingStampCard(branch.isUsingStampCard());
        dbStampBranch.setStampCardID(branch.getStampCardID());

        return dbStampBranch;
    }
}
