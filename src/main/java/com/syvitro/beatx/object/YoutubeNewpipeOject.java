package com.syvitro.beatx.object;

/**
 * Gson reply model of the NewPipe link server (JsonParsingUtils.parsingYoutubeNewpipe). Present
 * code reads none of its fields.
 */
public class YoutubeNewpipeOject {
}
