package com.belvinor.API.network.RSS.response;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel element of an RSS feed; only its items are read, other nodes are skipped.
 */
@Root(name = "channel", strict = false)
public class ChannelXml {

    @ElementList(entry = "item", inline = true, required = false)
    private List<Item> itemList = new ArrayList<>();

    public List<Item> getItemList() {
        return itemList;
    }
}
