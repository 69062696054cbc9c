/*
 * Declares read access to a listed item's name, URL and thumbnail images, each of which may throw
 * ParsingException.
 */
package com.syvitro.beatx.utils.parseyoutube.html;

import com.syvitro.beatx.utils.parseyoutube.html.exceptions.ParsingException;

import java.util.List;

public interface InfoItemExtractor {
    String getName() throws ParsingException;

    String getUrl() throws ParsingException;

    List<Image> getThumbnails() throws ParsingException;
}
