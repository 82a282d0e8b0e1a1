/*
 * Holds seven int constants in a nested class. They are assigned in a static initializer rather
 * than at their declarations, so they are not compile-time constants and are read only after the
 * class is initialized.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
    public static final class a_3 {
        public static final int s1;
        public static final int s2;
        public static final int s3;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;

        static {
            s1 = 2131821871;
            s2 = 2131821872;
            s3 = 2131821873;
            s4 = 2131821874;
            s5 = 2131821875;
            s6 = 2131821876;
            s7 = 2131821877;
        }
    }
}
