package com.zaldevia.doubleexposuremodule;

import com.photosolutions.editor.R;

/**
 * The resource ids that the double exposure screen reads, taken from the app's R at run time.
 */
public final class ModuleResources {
    public static final class StringIds {
        public static final int main_core_activity;
        public static final int text_common_image_save;
        public static final int text_common_image_save_cancel;
        public static final int text_common_image_save_remove;

        static {
            main_core_activity = R.string.main_core_activity;
            text_common_image_save = R.string.text_common_image_save;
            text_common_image_save_cancel = R.string.text_common_image_save_cancel;
            text_common_image_save_remove = R.string.text_common_image_save_remove;
        }
    }

    public static final class LayoutIds {
        public static final int double_exposure_activity;
        public static final int recycler_view_item;

        static {
            double_exposure_activity = R.layout.double_exposure_activity;
            recycler_view_item = R.layout.recycler_view_item;
        }
    }

    public static final class ViewIds {
        public static final int action_accept_neon;
        public static final int black_and_white_toolbar;
        public static final int crop_progress_bar1;
        public static final int image_view_collage_icon;
        public static final int imageViewCenter;
        public static final int mainImage;
        public static final int rvNeonFilters;

        static {
            action_accept_neon = R.id.action_accept_neon;
            black_and_white_toolbar = R.id.black_and_white_toolbar;
            crop_progress_bar1 = R.id.crop_progress_bar1;
            image_view_collage_icon = R.id.image_view_collage_icon;
            imageViewCenter = R.id.imageViewCenter;
            mainImage = R.id.mainImage;
            rvNeonFilters = R.id.rvNeonFilters;
        }
    }

    public static final class DrawableIds {
        public static final int ic_close_black_24dp;
        public static final int select_rect;
        public static final int select_rect_trans;

        static {
            ic_close_black_24dp = R.drawable.ic_close_black_24dp;
            select_rect = R.drawable.select_rect;
            select_rect_trans = R.drawable.select_rect_trans;
        }
    }

    public static final class MenuIds {
        public static final int accept_double_module_menu_main;

        static {
            accept_double_module_menu_main = R.menu.accept_double_module_menu_main;
        }
    }
}
