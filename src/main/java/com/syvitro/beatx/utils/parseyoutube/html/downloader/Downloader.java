package com.syvitro.beatx.utils.parseyoutube.html.downloader;

import java.io.IOException;
import java.util.Map;

/**
 * Fetches pages for the extractor. NewPipe.init hands one instance to it.
 */
public abstract class Downloader {

    /**
     * GETs the URL with the given extra headers and returns the response body.
     *
     * @throws IOException on a network failure or a status other than 2xx
     */
    public abstract String get(String url, Map<String, String> headers) throws IOException;
}
