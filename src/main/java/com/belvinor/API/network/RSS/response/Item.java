package com.belvinor.API.network.RSS.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * One item element of an RSS feed. Element names are matched without their namespace prefix, so
 * "link" also takes atom:link elements (which have no text) and "content" takes media:content.
 */
@Root(name = "item", strict = false)
public class Item {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "pubDate", required = false)
    private String pubDate;

    @Element(name = "creator", required = false)
    private String author;

    @ElementList(entry = "link", inline = true, required = false)
    private List<Link> links = new ArrayList<>();

    @ElementList(entry = "description", inline = true, required = false)
    private List<Media> medias = new ArrayList<>();

    @ElementList(entry = "content", inline = true, required = false)
    private List<Content> contents = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getAuthor() {
        return author;
    }

    public List<Link> getLinks() {
        return links;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public List<Content> getContents() {
        return contents;
    }

    /**
     * A link element; link is its text, null for an empty element such as atom:link.
     */
    @Root(name = "link", strict = false)
    public static class Link {
        @Text(required = false)
        public String link;
    }

    /**
     * The description text of the item.
     */
    @Root(name = "description", strict = false)
    public static class Media {
        @Text(required = false)
        public String description;
    }

    /**
     * A media content element; url is the address of the image.
     */
    @Root(name = "content", strict = false)
    public static class Content {
        @Attribute(name = "url", required = false)
        public String url;
    }
}
