/*
 * Converts a WordPress article-list response between the stored DbWPArticlesResponse and the
 * network WPArticlesResponse, in either direction. Each method returns null for null input. It
 * then copies six scalar fields: API version, Cid, MaxNumPages, error, error message and KeyWord.
 * Next it rebuilds the article list through ArticleMapper and the category list through
 * CategoryMapper. Both lists follow one rule: a null source collection becomes an empty list, and
 * any element that maps to null is dropped. The lists can therefore end up shorter than their
 * sources, but they are never null when set.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.data.model.DbWPArticle;
import com.belvinor.data.model.DbWPArticlesResponse;
import com.belvinor.data.model.DbWPCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps a {@link DbWPArticlesResponse} to a {@link WPArticlesResponse} and vice versa
 */
public class WPArticlesResponseMapper {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private WPArticlesResponseMapper() {

    }


    /**
     * Convert a {@link DbWPArticlesResponse} into a {@link WPArticlesResponse}
     * @param dbWPArticlesResponse the {@link DbWPArticlesResponse}
     * @return the equivalent {@link WPArticlesResponse}
     */
    @Nullable
    public static WPArticlesResponse from(DbWPArticlesResponse dbWPArticlesResponse) {

        if(dbWPArticlesResponse == null) {

            return null;
        }

        WPArticlesResponse wpArticlesResponse = new WPArticlesResponse();

        wpArticlesResponse.setApiVersion(dbWPArticlesResponse.getApiVersion());

        wpArticlesResponse.setCid(dbWPArticlesResponse.getCid());

        wpArticlesResponse.setMaxNumPages(dbWPArticlesResponse.getMaxNumPages());

        wpArticlesResponse.setError(dbWPArticlesResponse.getError());

        wpArticlesResponse.setErrorMessage(dbWPArticlesResponse.getErrorMessage());

        wpArticlesResponse.setKeyWord(dbWPArticlesResponse.getKeyWord());

        // Starts empty, so the response gets an empty article list, not null, when the stored
        // response has none.
        List<Article> articles = new ArrayList<>();

        Collection<DbWPArticle> dbWPArticles = dbWPArticlesResponse.getArticles();

        if(dbWPArticles != null) {

            for (DbWPArticle dbWPArticle : dbWPArticles) {

                Article article = ArticleMapper.from(dbWPArticle);

                // Filters out any null result from ArticleMapper.from, so callers never see null
                // articles; for example, three stored articles where one maps to null give a list
                // of two.
                if (article != null) {

                    articles.add(article);
                }
            }
        }

        wpArticlesResponse.setArticleList(articles);

        // Categories are mapped after articles and independently of them; a null categories
        // collection only empties this list and does not affect the articles.
        List<Category> categories = new ArrayList<>();

        Collection<DbWPCategory> dbWPCategories = dbWPArticlesResponse.getCategories();

        if(dbWPCategories != null) {

            for (DbWPCategory dbWPCategory : dbWPCategories) {

                Category category = CategoryMapper.from(dbWPCategory);

                if (category != null) {

                    categories.add(category);
                }
            }
        }

        wpArticlesResponse.setCategories(categories);

        return wpArticlesResponse;
    }



    /**
     * Converts a {@link WPArticlesResponse} into a {@link DbWPArticlesResponse}
     * @param wpArticlesResponse the {@link WPArticlesResponse}
     * @return the equivalent {@link DbWPArticlesResponse}
     */
    @Nullable
    public static DbWPArticlesResponse to(WPArticlesResponse wpArticlesResponse) {

        if(wpArticlesResponse == null) {

            return null;
        }

        DbWPArticlesResponse dbWPArticlesResponse = new DbWPArticlesResponse();

        dbWPArticlesResponse.setApiVersion(wpArticlesResponse.getApiVersion());

        dbWPArticlesResponse.setCid(wpArticlesResponse.getCid());

        dbWPArticlesResponse.setMaxNumPages(wpArticlesResponse.getMaxNumPages());

        dbWPArticlesResponse.setError(wpArticlesResponse.getError());

        dbWPArticlesResponse.setErrorMessage(wpArticlesResponse.getErrorMessage());

        dbWPArticlesResponse.setKeyWord(wpArticlesResponse.getKeyWord());

        Collection<DbWPArticle> dbWPArticles = new ArrayList<>();

        // The network side exposes the list as ArticleList while the stored side uses Articles;
        // here both hold the same set of articles.
        Collection<Article> articles = wpArticlesResponse.getArticleList();

        if(articles!= null) {

            for (Article article : articles) {

                DbWPArticle dbWPArticle = ArticleMapper.to(article);

                if (dbWPArticle != null) {

                    dbWPArticles.add(dbWPArticle);
                }
            }
        }

        dbWPArticlesResponse.setArticles(dbWPArticles);

        Collection<DbWPCategory> dbWPCategories = new ArrayList<>();

        Collection<Category> categories = wpArticlesResponse.getCategories();

        if(categories != null) {

            for (Category category : categories) {

                DbWPCategory dbWPCategory = CategoryMapper.to(category);

                // Same null filtering as from(), so the stored categories never include null
                // entries produced by CategoryMapper.to.
                if (dbWPCategory != null) {

                    dbWPCategories.add(dbWPCategory);
                }
            }
        }

        dbWPArticlesResponse.setCategories(dbWPCategories);


        return dbWPArticlesResponse;
    }


}
