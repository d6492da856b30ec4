/*
 * Converts a freestyle screen definition between the network FreestyleInfo and the stored
 * DbFreestyleInfo. The template, API version, version, background colour, home image, home image
 * date and swiping flag are copied directly. Each item of the asset list is converted through
 * FreestyleMapper. The result always holds a non-null asset list, which may be empty, and null
 * items are dropped. Null input gives null output.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.data.model.DbFreestyle;
import com.belvinor.data.model.DbFreestyleInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FreestyleInfoMapper {
    private FreestyleInfoMapper() {
        //do nothing
    }

    @Nullable
    public static FreestyleInfo from(DbFreestyleInfo dbFreestyleInfo) {
        if (dbFreestyleInfo == null) {
            return null;
        }

        FreestyleInfo freestyleInfo = new FreestyleInfo();

        freestyleInfo.setTemplate(dbFreestyleInfo.getTemplate());
        // Storage's getApiVersion feeds the network setter named setAPI_Version, and getBgColor
        // feeds setBGColor. These pairs must be kept in step when either type changes.
        freestyleInfo.setAPI_Version(dbFreestyleInfo.getApiVersion());
        freestyleInfo.setVersion(dbFreestyleInfo.getVersion());
        freestyleInfo.setBGColor(dbFreestyleInfo.getBgColor());
        freestyleInfo.setHomeImg(dbFreestyleInfo.getHomeImg());
        freestyleInfo.setHomeImgDate(dbFreestyleInfo.getHomeImgDate());
        freestyleInfo.setSwiping(dbFreestyleInfo.isSwiping());

        // Created before the loop so that a record without stored assets still yields an empty
        // list.
        List<Freestyle> freestyleList = new ArrayList<>();
        Collection<DbFreestyle> dbFreestyles = dbFreestyleInfo.getAssetList();
        if (dbFreestyles != null) {
            for (DbFreestyle dbFreestyle : dbFreestyles) {
                // FreestyleMapper.from returns null only for a null item, so null entries are
                // skipped. For example, [x, null, y] maps to two assets in the same order.
                Freestyle freestyle = FreestyleMapper.from(dbFreestyle);
                if (freestyle != null) {
                    freestyleList.add(freestyle);
                }
            }
        }

        freestyleInfo.setAssetList(freestyleList);

        return freestyleInfo;
    }

    @Nullable
    public static DbFreestyleInfo to(FreestyleInfo freestyleInfo) {
        if (freestyleInfo == null) {
            return null;
        }

        DbFreestyleInfo dbFreestyleInfo = new DbFreestyleInfo();

        dbFreestyleInfo.setTemplate(freestyleInfo.getTemplate());
        dbFreestyleInfo.setApiVersion(freestyleInfo.getAPI_Version());
        dbFreestyleInfo.setVersion(freestyleInfo.getVersion());
        dbFreestyleInfo.setBgColor(freestyleInfo.getBGColor());
        dbFreestyleInfo.setHomeImg(freestyleInfo.getHomeImg());
        dbFreestyleInfo.setHomeImgDate(freestyleInfo.getHomeImgDate());
        dbFreestyleInfo.setSwiping(freestyleInfo.isSwiping());

        Collection<DbFreestyle> dbFreestyles = new ArrayList<>();
        Collection<Freestyle> freestyles = freestyleInfo.getAssetList();
        if (freestyles != null) {
            for (Freestyle freestyle : freestyles) {
                DbFreestyle dbFreestyle = FreestyleMapper.to(freestyle);
                if (dbFreestyle != null) {
                    dbFreestyles.add(dbFreestyle);
                }
            }
        }

        dbFreestyleInfo.setAssetList(dbFreestyles);

        return dbFreestyleInfo;
    }
}
