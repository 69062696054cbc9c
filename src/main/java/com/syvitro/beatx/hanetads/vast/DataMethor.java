/*
 * Static helpers read text out of parsed XML DOM nodes by tag name. getLink walks element nodes
 * and asks getValue for each one. getValue uses getMaxValueBitrate to find the largest video/mp4
 * height below 6000, then returns the text of the first matching entry. getLinkVASTURI follows the
 * same walk but takes the first tag's text with no filtering. In the link helpers, exceptions are
 * printed and turned into null.
 */
package com.syvitro.beatx.hanetads.vast;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataMethor {

    /**
     * Returns the largest height attribute among video/mp4 entries below 6000. The starting value
     * is Integer.MIN_VALUE, which is returned when no entry qualifies, including for an empty
     * list. Any item without type or height throws.
     */
    public static int getMaxValueBitrate(NodeList deviceList) {

        //////////////////Find Max Value/////////////////////
        int maxBitrateValue;
        maxBitrateValue = Integer.MIN_VALUE;

        for (int i = 0; i < deviceList.getLength(); i++) {

            Log.e("TAG", deviceList.item(i).getAttributes().getNamedItem("height").getNodeValue());
            // Example: mp4 heights 480, 1080 and 6000 give 1080, because 6000 fails the strict
            // below-6000 check; a 2000 entry of another type is skipped.
            if (deviceList.item(i).getAttributes().getNamedItem("type").getNodeValue().equals("video/mp4") && Integer.parseInt(deviceList.item(i).getAttributes().getNamedItem("height").getNodeValue()) > maxBitrateValue && Integer.parseInt(deviceList.item(i).getAttributes().getNamedItem("height").getNodeValue()) <6000) {
                maxBitrateValue = Integer.parseInt(deviceList.item(i).getAttributes().getNamedItem("height").getNodeValue());
                Log.e("TAG_Bitrate", "bitrate" + maxBitrateValue);
            }
        }
        return maxBitrateValue;
    }


    /**
     * The first video/mp4 entry in document order whose height equals the maximum wins, so ties go
     * to the earliest entry. If no entry qualified, the maximum stays Integer.MIN_VALUE, nothing
     * matches and null is returned. A missing attribute or a non-numeric height throws, is caught,
     * and also yields null.
     */
    public static String getValue(String tag, Element element) {
        if (element == null) return null;
        try {


            // An empty tag list leaves the loop below with nothing to match, so null is
            // returned.
            int maxCheckMediaFiles = getMaxValueBitrate(element.getElementsByTagName(tag));
            for (int i = 0; i < element.getElementsByTagName(tag).getLength(); i++) {

                ///////////////////////////////////////Filter Type/////////////////////////////////////
                Log.e("TAG", element.getElementsByTagName(tag).item(i).getAttributes().getNamedItem("type").getNodeValue());
                if (element.getElementsByTagName(tag).item(i).getAttributes().getNamedItem("type").getNodeValue().equals("video/mp4") && Integer.parseInt(element.getElementsByTagName(tag).item(i).getAttributes().getNamedItem("height").getNodeValue()) == maxCheckMediaFiles) {
                    // The link comes from the entry's first child node, so whitespace around the
                    // URL in the XML stays in the returned string.
                    Node node = element.getElementsByTagName(tag).item(i).getChildNodes().item(0);
                    Log.e("TAG_link", node.getNodeValue());
                    return node.getNodeValue();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    public static String getLink(NodeList nodeList, String tag) {
        if (nodeList == null) return null;
        try {
            String link = null;
            int count = nodeList.getLength();
            // An empty list skips the loop and falls through to null.
            if (count > 0) {

                // Each element node overwrites link, so the result reflects the last element in
                // the list even when an earlier one produced a value.
                for (int j = 0; j < count; j++) {
                    Node impNode = nodeList.item(j);
                    if (impNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element elem = (Element) impNode;

                        link = getValue(tag, elem);

                    }
                }
                return link;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getTextContent(NodeList nodeList) {
        if (nodeList == null) return null;

        // Reads only the first node, and getTextContent joins the text of all its descendants.
        return nodeList.item(0).getTextContent();
    }

    /**
     * Same last-element-wins walk as getLink, but each element goes to getValueVASTURI, so no type
     * or height filtering applies.
     */
    public static String getLinkVASTURI(NodeList nodeList, String tag) {
        if (nodeList == null) return null;
        try {
            String link = null;
            int count = nodeList.getLength();
            if (count > 0) {

                for (int j = 0; j < count; j++) {
                    Node impNode = nodeList.item(j);
                    if (impNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element elem = (Element) impNode;

                        link = getValueVASTURI(tag, elem);

                    }
                }
                return link;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static String getValueVASTURI(String tag, Element element) {
        if (element == null) return null;
        String link = null;
        try {
            // Takes the first occurrence of the tag and its first child's value. A missing tag or
            // an element with no children throws inside this chain; the exception is printed and
            // null is returned.
            link = element.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return link;
    }

}
