// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// JSON text <-> Map/List/String/Number/Boolean/null, as document bodies and view rows are stored.
// Whole numbers read back as Integer (or Long), others as Double, like Couchbase's own JSON reader.
package com.couchbase.lite;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JsonCodec {
    private JsonCodec() {
    }

    static String write(Object value) {
        try {
            StringWriter out = new StringWriter();
            JsonWriter writer = new JsonWriter(out);
            writer.setLenient(true);
            writer.setSerializeNulls(true);
            writeValue(writer, value);
            writer.flush();
            return out.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object read(String json) {
        if (json == null) return null;
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return readValue(reader);
        } catch (IOException e) {
            throw new IllegalStateException("bad JSON: " + json, e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readMap(String json) {
        Object value = read(json);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    private static void writeValue(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            writer.value(((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            writer.value(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writer.name(String.valueOf(entry.getKey()));
                writeValue(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) writeValue(writer, item);
            writer.endArray();
        } else if (value instanceof Object[]) {
            writer.beginArray();
            for (Object item : (Object[]) value) writeValue(writer, item);
            writer.endArray();
        } else {
            writer.value(String.valueOf(value));
        }
    }

    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    map.put(name, readValue(reader));
                }
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<Object>();
                reader.beginArray();
                while (reader.hasNext()) list.add(readValue(reader));
                reader.endArray();
                return list;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                return parseNumber(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new IOException("unexpected JSON token " + token);
        }
    }

    private static Number parseNumber(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long l = Long.parseLong(text);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return (int) l;
                return l;
            } catch (NumberFormatException e) {
                // too large for a long: fall through to double
            }
        }
        // An integer too large for a long becomes a Double here, whereas the Jackson mapper that
        // Couchbase Lite reads JSON with gives a BigInteger.
        return Double.parseDouble(text);
    }
}
