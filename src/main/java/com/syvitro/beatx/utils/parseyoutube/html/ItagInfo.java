/*
 * Pairs a stream's content string with its ItagItem metadata, both fixed at construction. It also
 * has an isUrl flag that starts false and can change only through setIsUrl. All members are
 * package-private, so only code in this package can build or read it.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import com.syvitro.beatx.utils.parseyoutube.html.service.ItagItem;

import java.io.Serializable;

final class ItagInfo implements Serializable {

    private final String content;

    private final ItagItem itagItem;

    private boolean isUrl;

    ItagInfo(String content, ItagItem itagItem) {
        this.content = content;
        this.itagItem = itagItem;
    }

    void setIsUrl(boolean isUrl) {
        this.isUrl = isUrl;

    }

    String getContent() {
        return content;
    }

    ItagItem getItagItem() {
        return itagItem;
    }

    boolean getIsUrl() {
        return isUrl;
    }
}
