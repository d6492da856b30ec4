/*
 * Parses the articles root element with Simple XML into the request fields it echoes back, a page
 * count, the error fields and two lists. Categories come inside a categories wrapper element,
 * while article elements sit directly under the root. isSuccess reads only the error text.
 * Category and Article are Serializable too, so Java serialization of a parsed page covers the
 * elements of its lists.
 */
package com.belvinor.API.network.wordpress.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of WordPress articles (XML): the articles, the categories, the page count, and the
 * category id (cid) or search keyword asked for. An error of "0" means the request failed, as for
 * PostCommentResponse.
 */
@Root(name = "articles", strict = false)
public class WPArticlesResponse implements Serializable {
    @Element(name = "api_version", required = false)
    private String apiVersion;

    @Element(name = "cid", required = false)
    private String cid;

    @Element(name = "keyWord", required = false)
    private String keyWord;

    /**
     * An int, so a missing max_num_pages element leaves 0.
     */
    @Element(name = "max_num_pages", required = false)
    private int maxNumPages;

    @Element(name = "error", required = false)
    private String error;

    @Element(name = "errorMessage", required = false)
    private String errorMessage;

    /**
     * Not inline: the parser expects the category entries inside one categories element.
     */
    @ElementList(name = "categories", entry = "category", required = false)
    private List<Category> categories = new ArrayList<>();

    /**
     * Inline: article entries are read straight from the root, and with none the list stays empty.
     */
    @ElementList(entry = "article", inline = true, required = false)
    private List<Article> articleList = new ArrayList<>();

    public WPArticlesResponse() {
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getMaxNumPages() {
        return maxNumPages;
    }

    public void setMaxNumPages(int maxNumPages) {
        this.maxNumPages = maxNumPages;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    /**
     * Same test as in CommentInfoResponse: null, or any text other than "0" such as "1", counts as
     * success.
     */
    public boolean isSuccess() {
        return !"0".equals(error);
    }
}
