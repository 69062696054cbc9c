/*
 * Static string helpers for input checks, search keys, hashing and transport. The matching checks
 * share precompiled patterns. Both name helpers go through removeAccent, which decomposes the text
 * and strips combining marks before spaces are dropped or initials are taken. Both hashes run
 * through digestHex and toHex over UTF-8 bytes, and compress and decompress are inverse steps of
 * GZIP plus Base64. Every public method handles null input by returning null, false or true
 * instead of throwing.
 */
package com.syvitro.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtils {
    /**
     * A fixed charset object lets getBytes and new String skip the checked
     * UnsupportedEncodingException and ignore the platform default charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * "Special" is anything other than ASCII letters, digits and whitespace, e.g. Vietnamese
     * letters with diacritics, CJK text or punctuation.
     */
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^A-Za-z0-9\\s]");
    /**
     * Matches a single whitespace character; find() answers whether any exists, and replaceAll in
     * getNameForSearch removes every one.
     */
    private static final Pattern SPACE_CHARACTER = Pattern.compile("\\s");
    /**
     * Characters that may not appear in an imported file name: path separators, the characters
     * reserved on FAT/NTFS volumes, and the '|' used as field separator in the search data.
     */
    private static final Pattern NOT_ALLOW_CHARACTER = Pattern.compile("[\\\\/:*?\"<>|]");
    /**
     * With trim and matches(), " -12 " passes while "+5", "1.5" and "" fail; length is not
     * limited, so a match may not fit in an int or long.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern IP_ADDRESS = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * After NFD an accented letter becomes a base letter plus marks from this block, e.g. Ơ
     * becomes O plus a combining horn, so removing these runs leaves the base letter.
     */
    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * True for null, "" and strings made only of whitespace.
     */
    public static boolean isEmptyString(String str) {
        // trim() drops every char up to U+0020, so a string made only of control characters also
        // counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * UTF-8 URL decoding. A string that cannot be decoded is returned unchanged; null stays null.
     */
    public static String urlDecodeString(String str) {
        if (str == null) {
            return null;
        }
        // decode throws IllegalArgumentException on a malformed escape such as "%zz" or a trailing
        // "%", and the catch returns the raw text.
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        } catch (IllegalArgumentException e) {
            return str;
        }
    }

    /**
     * UTF-8 URL encoding (form encoding: a space becomes '+'). null stays null.
     */
    public static String urlEncodeString(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static boolean isContainsSpecialCharacter(String str) {
        // "Hello world" gives false, while "Hi!" and "Đà" give true.
        return str != null && SPECIAL_CHARACTER.matcher(str).find();
    }

    public static boolean isContainsSpaceCharacter(String str) {
        return str != null && SPACE_CHARACTER.matcher(str).find();
    }

    public static boolean isContainsNotAllowCharacter(String str) {
        // "song:1.mp4" gives true because of the colon.
        return str != null && NOT_ALLOW_CHARACTER.matcher(str).find();
    }

    /**
     * True if any code point belongs to the Han script (Chinese characters, Japanese kanji).
     */
    public static boolean containsHanScript(String str) {
        if (str == null) {
            return false;
        }
        // Stepping by code point keeps a supplementary-plane Han character, stored as a surrogate
        // pair, whole; a lone surrogate never reports HAN.
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * An optional minus sign followed by decimal digits only.
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    /**
     * Dotted-quad IPv4 address, each part 0-255 without leading zeros.
     */
    public static boolean validateIPAddress(String ip) {
        return ip != null && IP_ADDRESS.matcher(ip.trim()).matches();
    }

    /**
     * The search form of a name: diacritics removed (Vietnamese đ becomes D), whitespace removed,
     * upper case. "Anh Ơi" gives "ANHOI".
     */
    public static String getNameForSearch(String name) {
        if (name == null) {
            return null;
        }
        // Accents are stripped before spaces are removed and before upper-casing; Locale.US keeps
        // the case mapping fixed instead of locale-specific, e.g. no Turkish dotted capital I.
        return SPACE_CHARACTER.matcher(removeAccent(name)).replaceAll("").toUpperCase(Locale.US);
    }

    /**
     * The initials of a name's words, diacritics removed, upper case. "Anh Ơi" gives "AO".
     */
    public static String getShortName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Trimming first stops a leading space from producing an empty first word; an empty or
        // all-space name still splits into [""], which the length check skips, giving "".
        for (String word : removeAccent(name).trim().split("\\s+")) {
            if (word.length() > 0) {
                // appendCodePoint keeps an initial that needs two chars whole.
                builder.appendCodePoint(word.codePointAt(0));
            }
        }
        return builder.toString().toUpperCase(Locale.US);
    }

    private static String removeAccent(String str) {
        String normalized = Normalizer.normalize(str, Normalizer.Form.NFD);
        normalized = COMBINING_MARKS.matcher(normalized).replaceAll("");
        // đ and Đ have no decomposition, so NFD and the mark removal leave them; they are mapped
        // to d and D by hand.
        return normalized.replace('\u0111', 'd').replace('\u0110', 'D');
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes (32 characters), or "" if MD5 is unavailable.
     */
    public static String getMD5(String str) {
        return digestHex("MD5", str);
    }

    /**
     * Lower-case hex SHA-256 of the string's UTF-8 bytes (64 characters).
     */
    public static String SHA256(String str) {
        return digestHex("SHA-256", str);
    }

    private static String digestHex(String algorithm, String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Hashing fixed UTF-8 bytes gives the same digest on every device whatever its default
            // charset; "" still yields a full-length digest.
            return toHex(digest.digest(str.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Two hex digits per byte, high nibble first. The mask after the shift is needed because bytes
     * are signed: 0xAB is -85, >> 4 sign-extends to 0xFFFFFFFA, and & 0xF leaves 0xA, so the byte
     * becomes "ab"; forDigit gives lower-case letters.
     */
    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    /**
     * GZIP of the UTF-8 bytes, as Base64 without line breaks, so the result can travel inside a
     * '|'-separated socket message. null or "" is returned as is.
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GZIP trailer is only written on close, so out is read after the finally block has
        // closed the stream; close also runs if write throws.
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(str.getBytes(UTF_8));
        } finally {
            gzip.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reverse of compress. Returns null if the input is not Base64 GZIP data.
     */
    public static String decompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        try {
            // DEFAULT decoding also accepts line-broken Base64. Bad Base64 throws
            // IllegalArgumentException, and bytes that are not GZIP throw an IOException from the
            // constructor or from read; both become null.
            byte[] compressed = Base64.decode(str, Base64.DEFAULT);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 only at end of stream; all chunks are collected before decoding,
                // so a UTF-8 character split across two 4096-byte reads is still decoded whole.
                while ((read = gzip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), UTF_8);
            } finally {
                gzip.close();
            }
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Joins the non-null elements with the separator: {"1","2"} and "|" give "1|2".
     */
    public static String appendStringArrays(String[] array, String separator) {
        // A null array gives null; an empty array or one with only null elements gives "".
        if (array == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String item : array) {
            if (item == null) {
                continue;
            }
            // The separator depends on text already written: {"", "a"} gives "a" and {"a", ""}
            // gives "a|".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
