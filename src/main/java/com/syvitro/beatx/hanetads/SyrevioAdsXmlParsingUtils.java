/*
 * Turns a link into a media URL by fetching the XML behind it and searching it. Both public
 * methods go through download, which fetches the text and moves the request to a helper thread
 * when called on the main thread. The text then goes to parseXml, which returns a DOM Document or
 * null on any failure. Ad links loop over VAST documents, where each round either returns a
 * MediaFile link or follows the Wrapper's VASTAdTagURI; YouTube manifests are scanned in
 * findVideoStream. Failures end in null for ads and in the unchanged manifest link for YouTube.
 */
package com.syvitro.beatx.hanetads;

import android.content.Context;
import android.os.Looper;

import com.syvitro.beatx.hanetads.vast.DataMethor;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML documents behind media links: VAST ad responses (the ad's video file) and YouTube DASH
 * manifests (the video stream to play).
 */
public class SyrevioAdsXmlParsingUtils implements ISyrevioAdsConstants {
    public static final String TAG = SyrevioAdsXmlParsingUtils.class.getSimpleName();

    /**
     * VAST wrappers followed at most this many times.
     */
    private static final int MAX_WRAPPER_DEPTH = 5;
    /**
     * Longest wait for a download started from the main thread, in milliseconds.
     */
    private static final long MAIN_THREAD_WAIT = 15000;
    /**
     * Streams at least this tall are skipped, as DataMethor does for ads.
     */
    private static final int MAX_HEIGHT = 6000;

    /**
     * Resolves an ad link to its video file. A link that already names an .mp4 file is returned
     * as it is; otherwise the VAST document behind it is read (following wrappers) and the
     * video/mp4 MediaFile of the largest height is returned. Null when no video is found.
     *
     * @param kind "pre" for a pre-roll ad, "ads" for an ad during the song
     */
    public static String parseStringLinkMediaObject(Context context, String url, String kind) {
        String link = url;
        // depth runs from 0 to 5 inclusive, so at most six documents are fetched: the first one
        // and five wrappers. A null or empty link ends the loop, for example a wrapper without
        // VASTAdTagURI.
        for (int depth = 0; depth <= MAX_WRAPPER_DEPTH && !StringUtils.isEmptyString(link); depth++) {
            // Trimmed each round because links taken from XML text can carry surrounding
            // whitespace.
            link = link.trim();
            // Tested before any download, so a direct .mp4 link costs no request.
            if (isMediaFile(link)) {
                return link;
            }
            Document document = parseXml(download(link));
            // A failed download or parse ends the whole search; the wrapper chain is not retried.
            if (document == null) {
                DBLog.e(TAG, "parseStringLinkMediaObject(" + kind + "): no VAST document at " + link);
                return null;
            }
            // MediaFiles is read before Wrapper, so a document that has both returns its own
            // media.
            String media = trim(DataMethor.getLink(document.getElementsByTagName(VAST_MEDIA_FILES), VAST_MEDIA_FILE));
            if (!StringUtils.isEmptyString(media)) {
                DBLog.d(TAG, "parseStringLinkMediaObject(" + kind + "): " + media);
                return media;
            }
            // a wrapper points at another VAST document
            link = trim(DataMethor.getLinkVASTURI(document.getElementsByTagName(VAST_WRAPPER), VAST_AD_TAG_URI));
        }
        // Reached once the wrapper depth is used up.
        return null;
    }

    /**
     * Reads a YouTube DASH manifest and returns a song whose video path is the stream to play: the
     * tallest video/mp4 representation (H.264 preferred). When the manifest cannot be read the
     * video path stays the manifest link itself. Never null.
     */
    public static SongObject parseStringLinkYoutube(Context context, String videoPath) {
        // The song starts out with the manifest link, so every early return still carries a video
        // path.
        SongObject songObject = new SongObject();
        songObject.setVideoPath(videoPath);
        if (StringUtils.isEmptyString(videoPath)) {
            return songObject;
        }
        Document document = parseXml(download(videoPath));
        if (document == null) {
            DBLog.e(TAG, "parseStringLinkYoutube: no manifest at " + videoPath);
            return songObject;
        }
        String stream = findVideoStream(document);
        if (!StringUtils.isEmptyString(stream)) {
            songObject.setVideoPath(stream);
        }
        return songObject;
    }

    /**
     * Keeps one best candidate over all sets: any avc1 stream beats any non-avc1 stream, a taller
     * stream wins only against one of the same kind, and ties keep the first one seen. Example:
     * 720 vp9, then 480 avc1, then 1080 avc1, then 2160 vp9 gives 720, then 480 (avc1 wins), then
     * 1080 (taller), and the 2160 stream is skipped because it is not avc1.
     */
    private static String findVideoStream(Document document) {
        String bestUrl = null;
        // Starting at -1 lets the first accepted stream win even with height 0.
        int bestHeight = -1;
        boolean bestAvc = false;
        NodeList sets = document.getElementsByTagName("AdaptationSet");
        for (int i = 0; i < sets.getLength(); i++) {
            Element set = (Element) sets.item(i);
            NodeList representations = set.getElementsByTagName("Representation");
            for (int j = 0; j < representations.getLength(); j++) {
                Element representation = (Element) representations.item(j);
                // An attribute missing on a Representation is taken from its AdaptationSet, since
                // DASH allows it to be declared on either.
                String mimeType = attribute(representation, set, "mimeType");
                if (!VIDEO_MP4.equals(mimeType)) {
                    continue;
                }
                // Only the first BaseURL under the representation counts; a representation without
                // one is skipped.
                String url = trim(childText(representation, "BaseURL"));
                if (StringUtils.isEmptyString(url)) {
                    continue;
                }
                int height = toInt(attribute(representation, set, "height"));
                if (height >= MAX_HEIGHT) {
                    continue;
                }
                String codecs = attribute(representation, set, "codecs");
                boolean avc = codecs != null && codecs.startsWith("avc1");
                if ((avc && !bestAvc) || (avc == bestAvc && height > bestHeight)) {
                    bestUrl = url;
                    bestHeight = height;
                    bestAvc = avc;
                }
            }
        }
        return bestUrl;
    }

    private static boolean isMediaFile(String link) {
        String path = link;
        // The query string is cut before the extension test: "a/b.MP4?x=1" becomes "a/b.MP4", and
        // after lower-casing it matches.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase().endsWith(EXTENSION_MEDIA);
    }

    /**
     * The body of a GET, or null. From the main thread the request runs on a helper thread that
     * is awaited, since Android refuses network use on the main thread.
     */
    private static String download(final String url) {
        // Off the main thread the request simply blocks the caller.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return DownloadUtils.downloadString(url);
        }
        // A one-element array lets the anonymous Runnable hand back its result, since captured
        // locals must be final.
        final String[] result = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = DownloadUtils.downloadString(url);
            }
        }, TAG);
        thread.start();
        try {
            // Waits until the thread ends or 15000 ms pass; a result that arrives later is not
            // seen by this caller. On interrupt the flag is restored and whatever result[0] holds
            // is returned.
            thread.join(MAIN_THREAD_WAIT);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    private static Document parseXml(String xml) {
        if (StringUtils.isEmptyString(xml)) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // CDATA links become plain text next to the surrounding whitespace
            factory.setCoalescing(true);
            // Trimmed first because whitespace before an XML declaration makes the parser fail;
            // the text is encoded as UTF-8.
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        } catch (Exception e) {
            // Any configuration or parse error is logged and becomes null.
            DBLog.e(TAG, "parseXml: " + e.getMessage());
            return null;
        }
    }

    /**
     * The attribute of the element, or of its AdaptationSet when the element lacks it.
     */
    private static String attribute(Element element, Element parent, String name) {
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        // Null when neither element has the attribute; callers treat null as no match or as height
        // 0.
        return parent.hasAttribute(name) ? parent.getAttribute(name) : null;
    }

    private static String childText(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        // getTextContent joins all text under the node; with coalescing on, CDATA content is
        // included.
        return node.getTextContent();
    }

    private static int toInt(String value) {
        try {
            // Null, blank or non-numeric text gives 0, for example " " trims to "" and parseInt
            // throws.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
