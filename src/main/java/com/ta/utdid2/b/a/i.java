package com.ta.utdid2.b.a;

public class i {

    /**
     * The empty check: true for null or "".
     */
    public static boolean a(String str) {
        return str == null || str.length() == 0;
    }
}
