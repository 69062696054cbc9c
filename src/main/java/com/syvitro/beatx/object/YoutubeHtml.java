/*
 * Gathers what is known about one video: its id, name, duration, stream type, an HLS link, a DASH
 * link, two lists of VideoStream and one list of AudioStream. None of the fields carry
 * @SerializedName, and every value arrives through a setter. Each accessor returns or replaces the
 * stored reference directly, so lists handed in stay shared with the caller.
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.utils.parseyoutube.html.stream.AudioStream;
import com.syvitro.beatx.utils.parseyoutube.html.stream.VideoStream;

import java.util.List;

public class YoutubeHtml {
    String hlsLink ;
    String DashLink ;
    String id ;
    long duration ;
    String name ;
    List<VideoStream> lstStream ;
    List<VideoStream> lstOnlyStream ;
    String stream_type ;

    /**
     * Reads the stream_type field; the accessor name differs from the field name.
     */
    public String getStreamType() {
        return stream_type;
    }

    public void setStreamType(String stream_type) {
        this.stream_type = stream_type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<VideoStream> getLstStream() {
        return lstStream;
    }

    public void setLstStream(List<VideoStream> lstStream) {
        this.lstStream = lstStream;
    }

    public List<VideoStream> getLstOnlyStream() {
        return lstOnlyStream;
    }

    public void setLstOnlyStream(List<VideoStream> lstOnlyStream) {
        this.lstOnlyStream = lstOnlyStream;
    }

    public String getHlsLink() {
        return hlsLink;
    }

    public void setHlsLink(String hlsLink) {
        this.hlsLink = hlsLink;
    }

    public String getDashLink() {
        return DashLink;
    }

    /**
     * Assigns the capitalised DashLink field, so the parameter does not shadow it and no this
     * prefix is needed.
     */
    public void setDashLink(String dashLink) {
        DashLink = dashLink;
    }


    public List<AudioStream> getLstAudioStream() {
        return lstAudioStream;
    }

    public void setLstAudioStream(List<AudioStream> lstAudioStream) {
        this.lstAudioStream = lstAudioStream;
    }

    List<AudioStream> lstAudioStream ;
}
