package com.ta.utdid2.c.a;

import java.io.File;

/**
 * Opens the file-backed stores kept in one folder on external storage.
 */
public class d {
    private String dir;

    public d(String dir) {
        this.dir = dir;
    }

    /**
     * The store kept in the file of that name in this folder, holding what the file already has.
     */
    public b a(String name, int mode) {
        return new b(new File(dir, name));
    }
}
