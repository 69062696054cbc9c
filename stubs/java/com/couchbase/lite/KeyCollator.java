// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Turns a view key into a sort key whose plain byte order (hex text, compared by SQLite as BINARY)
// is Couchbase's key collation: null < false < true < numbers < strings < arrays < maps.
// Numbers compare by value. Strings compare like ICU at its first levels: punctuation and spaces,
// then digits, then letters, case and Latin accents ignored first ("a" < "B" < "b2"); equal
// strings apart from case or accents then order lower case before upper case, unaccented first.
// Arrays compare element by element, a shorter array first; maps as their lists of key/value pairs.
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Map;

final class KeyCollator {
    private static final int END = 0x00;
    private static final int NULL = 0x01, FALSE = 0x02, TRUE = 0x03, NUMBER = 0x04, STRING = 0x05, ARRAY = 0x06, MAP = 0x07;
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private KeyCollator() {
    }

    static String sortKey(Object key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, key);
        byte[] bytes = out.toByteArray();
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(hex);
    }

    private static void write(ByteArrayOutputStream out, Object key) {
        if (key == null) {
            out.write(NULL);
        } else if (key instanceof Boolean) {
            out.write((Boolean) key ? TRUE : FALSE);
        } else if (key instanceof Number) {
            out.write(NUMBER);
            double d = ((Number) key).doubleValue();
            if (d == 0) d = 0.0; // -0.0 equals 0.0
            long bits = Double.doubleToLongBits(d);
            bits = bits < 0 ? ~bits : bits ^ Long.MIN_VALUE;
            for (int shift = 56; shift >= 0; shift -= 8) out.write((int) (bits >>> shift) & 0xff);
        } else if (key instanceof Collection) {
            out.write(ARRAY);
            for (Object item : (Collection<?>) key) write(out, item);
            out.write(END);
        } else if (key instanceof Object[]) {
            out.write(ARRAY);
            for (Object item : (Object[]) key) write(out, item);
            out.write(END);
        } else if (key instanceof Map) {
            out.write(MAP);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) key).entrySet()) {
                write(out, String.valueOf(entry.getKey()));
                write(out, entry.getValue());
            }
            out.write(END);
        } else {
            out.write(STRING);
            writeString(out, key.toString());
        }
    }

    /** Primary weights of all characters, a terminator, then one tie-break weight per character. */
    private static void writeString(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            write3(out, primary(cp));
            i += Character.charCount(cp);
        }
        out.write(END);
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            write3(out, tieBreak(cp));
            i += Character.charCount(cp);
        }
    }

    private static int primary(int cp) {
        if (cp < 0x80) {
            if (cp >= '0' && cp <= '9') return 0x010100 + cp;
            if ((cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z')) return 0x010200 + Character.toLowerCase(cp);
            return 0x010001 + cp;
        }
        String decomposed = Normalizer.normalize(new String(Character.toChars(cp)), Normalizer.Form.NFD);
        int base = decomposed.codePointAt(0);
        if ((base >= 'a' && base <= 'z') || (base >= 'A' && base <= 'Z')) return 0x010200 + Character.toLowerCase(base);
        return 0x020000 + Character.toLowerCase(cp);
    }

    private static int tieBreak(int cp) {
        int lower = Character.toLowerCase(cp);
        return lower == cp ? cp * 2 : lower * 2 + 1;
    }

    private static void write3(ByteArrayOutputStream out, int weight) {
        out.write((weight >> 16) & 0xff);
        out.write((weight >> 8) & 0xff);
        out.write(weight & 0xff);
    }
}
