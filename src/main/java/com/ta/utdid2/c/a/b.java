/*
 * Keeps a map of typed values loaded from a Properties file and writes the whole map back on each
 * commit. The constructor reads the file, records its modification time and length, and decodes
 * each entry by its first character. The editor collects puts, removals and a clear, and commit
 * applies them to the shared map under the store's lock. It then rewrites the file and records the
 * stamp again, which a_5 compares with the file on disk.
 */
package com.ta.utdid2.c.a;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A store kept in one file. Each value is written as a type letter, ':' and its text, so the
 * String, int, long, float and boolean types stay as put.
 */
public class b {
    private File file;
    private Map<String, Object> values = new HashMap<>();
    private long fileTime;
    private long fileLength;

    b(File file) {
        this.file = file;
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
            // Runs only after a successful load, so for a missing or unreadable file fileTime and
            // fileLength stay 0 until a commit succeeds.
            stamp();
        } catch (Exception e) {
        }
        close(in);
        for (String key : props.stringPropertyNames()) {
            String text = props.getProperty(key);
            // Skips the type letter and ':'; for example "l:42" gives type 'l' and text "42".
            String value = text.substring(2);
            switch (text.charAt(0)) {
                case 'i': values.put(key, Integer.valueOf(value)); break;
                case 'l': values.put(key, Long.valueOf(value)); break;
                case 'f': values.put(key, Float.valueOf(value)); break;
                case 'b': values.put(key, Boolean.valueOf(value)); break;
                // Takes 's' and any other letter, keeping the text as a String.
                default: values.put(key, value);
            }
        }
    }

    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    private void stamp() {
        fileTime = file.lastModified();
        fileLength = file.length();
    }

    public long getLong(String key, long dflt) {
        Object value = values.get(key);
        // A value of another type under the key, such as an Integer, gives dflt rather than a
        // conversion.
        return value instanceof Long ? (Long) value : dflt;
    }

    public String getString(String key, String dflt) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : dflt;
    }

    public Map<String, ?> getAll() {
        // A copy of the map, so changes to it leave the store unchanged.
        return new HashMap<>(values);
    }

    public a_2 a() {
        return new a_2();
    }

    /**
     * Whether the store is still in step with its file: false once the file is gone or was
     * rewritten by another writer.
     */
    public boolean a_5() {
        return file.exists() && file.lastModified() == fileTime && file.length() == fileLength;
    }

    /**
     * The editor: edits are kept until commit() writes them to the file.
     */
    public class a_2 {
        private Map<String, Object> puts = new HashMap<>();
        private boolean clear = false;

        public a_2 a(String key, Object value) {
            puts.put(key, value);
            return this;
        }

        public a_2 a(String key) {
            // The editor itself marks a removal, which commit detects by identity.
            puts.put(key, this);
            return this;
        }

        public a_2 b() {
            clear = true;
            // Drops this editor's earlier puts; puts made after b() still apply on top of the
            // clear in commit.
            puts.clear();
            return this;
        }

        public boolean commit() {
            // Locks the store, so commits from several editors change the map and write the file
            // one at a time.
            synchronized (b.this) {
                if (clear) {
                    values.clear();
                }
                for (Map.Entry<String, Object> entry : puts.entrySet()) {
                    if (entry.getValue() == this) {
                        values.remove(entry.getKey());
                    } else {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
                clear = false;
                puts.clear();
                Properties props = new Properties();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Object value = entry.getValue();
                    // Matches the constructor's decoding; any other object, such as a Double, is
                    // written as 's' and reads back as its text.
                    char type = value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                            : value instanceof Float ? 'f' : value instanceof Boolean ? 'b' : 's';
                    props.setProperty(entry.getKey(), type + ":" + value);
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Writes every entry, replacing the whole file.
                    props.store(out, null);
                    out.close();
                } catch (Exception e) {
                    close(out);
                    // The map already holds the edits here, while the stamp keeps its old values.
                    return false;
                }
                // Records this write, so a_5 does not count the store's own write as an outside
                // change.
                stamp();
                return true;
            }
        }
    }
}
