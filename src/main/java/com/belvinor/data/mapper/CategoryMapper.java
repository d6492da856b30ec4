/*
 * Converts a WordPress category between the network Category and the stored DbWPCategory, copying
 * id, name and description. Null input gives null output.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.data.model.DbWPCategory;

public class CategoryMapper {
    private CategoryMapper() {
        //do nothing
    }

    @Nullable
    public static Category from(DbWPCategory dbWPCategory) {
        if (dbWPCategory == null) {
            return null;
        }

        Category category = new Category();
        category.setCategoryID(dbWPCategory.getCategoryId());
        category.setCategoryName(dbWPCategory.getName());
        category.setCategoryDescription(dbWPCategory.getDescription());

        return category;
    }

    @Nullable
    public static DbWPCategory to(Category category) {
        if (category == null) {
            return null;
        }

        DbWPCategory dbWPCategory = new DbWPCategory();
        dbWPCategory.setCategoryId(category.getCategoryID());
        dbWPCategory.setName(category.getCategoryName());
        dbWPCategory.setDescription(category.getCategoryDescription());

        return dbWPCategory;
    }
}
