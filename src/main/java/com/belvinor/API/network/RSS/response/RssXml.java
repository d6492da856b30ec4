/*
 * Simple XML model for an rss root element whose required channel child is parsed; strict = false
 * skips other unknown content.
 */
package com.belvinor.API.network.RSS.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss",strict = false)
public class RssXml {

    @Element
    private ChannelXml channel;

    public ChannelXml getChannel() {
        return channel;
    }

    public void setChannel(ChannelXml channel) {
        this.channel = channel;
    }
}
