package app.showcase;

/**
 * These ids are static finals assigned in static blocks. That means they are not compile-time
 * constants, and every reader loads them at run time.
 */
public final class R {
    public static final class layout {
        public static final int showcase_content;

        static {
            showcase_content = 2131493011;
        }
    }

    public static final class id {
        public static final int content_box;
        public static final int tv_content;
        public static final int tv_dismiss;
        public static final int tv_skip;
        public static final int tv_title;

        static {
            content_box = 2131296414;
            tv_content = 2131296881;
            tv_dismiss = 2131296882;
            tv_skip = 2131296883;
            tv_title = 2131296884;
        }
    }
}
