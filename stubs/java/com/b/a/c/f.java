/*
 * Stand-in for the obfuscated HTTP client's request parameters (com.b.a, not served on any
 * registry): the text fields and files of a multipart form, in the order they are added.
 */
package com.b.a.c;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void a(String name, String value) {
        fields.put(name, value);
    }

    public void a(String name, File file) {
        files.put(name, file);
    }

    /** The text fields (for a_2, which sends them). */
    public Map<String, String> fields() {
        return fields;
    }

    /** The files (for a_2, which sends them). */
    public Map<String, File> files() {
        return files;
    }
}
