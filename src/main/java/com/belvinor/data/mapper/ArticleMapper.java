/*
 * Converts between the network Article and the stored DbWPArticle by copying six fields one to
 * one. Null input gives null output. The static methods are the only entry points, because the
 * constructor is private.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.data.model.DbWPArticle;

public class ArticleMapper {
    private ArticleMapper() {
        //do nothing
    }

    @Nullable
    public static Article from(DbWPArticle dbWPArticle) {
        if (dbWPArticle == null) {
            return null;
        }

        Article article = new Article();
        article.setGuid(dbWPArticle.getGuid());
        article.setTitle(dbWPArticle.getTitle());
        article.setWebLink(dbWPArticle.getWebLink());
        article.setDescription(dbWPArticle.getDescription());
        article.setPubDate(dbWPArticle.getPubDate());
        article.setFeatureImage(dbWPArticle.getFeatureImageUrl());

        return article;
    }

    @Nullable
    public static DbWPArticle to(Article article) {
        if (article == null) {
            return null;
        }

        DbWPArticle wpArticle = new DbWPArticle();

        wpArticle.setGuid(article.getGuid());
        wpArticle.setTitle(article.getTitle());
        wpArticle.setWebLink(article.getWebLink());
        wpArticle.setDescription(article.getDescription());
        wpArticle.setPubDate(article.getPubDate());
        wpArticle.setFeatureImageUrl(article.getFeatureImage());

        return wpArticle;
    }
}
