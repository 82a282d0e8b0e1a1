package com.zaldevia.motionmodule;

import com.photosolutions.editor.R;

/**
 * The resource ids that the motion effect screen reads, taken from the app's R at run time.
 */
public final class MotionResources {
    public static final class StringRes {
        public static final int main_core_activity;
        public static final int text_module_image_save;
        public static final int text_module_image_save_cancel;
        public static final int text_module_image_save_remove;

        static {
            main_core_activity = R.string.main_core_activity;
            text_module_image_save = R.string.text_module_image_save;
            text_module_image_save_cancel = R.string.text_module_image_save_cancel;
            text_module_image_save_remove = R.string.text_module_image_save_remove;
        }
    }

    public static final class LayoutRes {
        public static final int motion_effect_layout;

        static {
            motion_effect_layout = R.layout.motion_effect_layout;
        }
    }

    public static final class IdRes {
        public static final int action_accept;
        public static final int crop_progress_bar;
        public static final int drip_effect_toolbar;
        public static final int imageViewCenter;
        public static final int mainImage;
        public static final int progressDensity;
        public static final int progressOpacity;
        public static final int progressRotate;
        public static final int rSliderDensity;
        public static final int rSliderOpacity;
        public static final int rSliderRotate;
        public static final int sliderDensity;
        public static final int sliderOpacity;
        public static final int sliderRotate;

        static {
            action_accept = R.id.action_accept;
            crop_progress_bar = R.id.crop_progress_bar;
            drip_effect_toolbar = R.id.drip_effect_toolbar;
            imageViewCenter = R.id.imageViewCenter;
            mainImage = R.id.mainImage;
            progressDensity = R.id.progressDensity;
            progressOpacity = R.id.progressOpacity;
            progressRotate = R.id.progressRotate;
            rSliderDensity = R.id.rSliderDensity;
            rSliderOpacity = R.id.rSliderOpacity;
            rSliderRotate = R.id.rSliderRotate;
            sliderDensity = R.id.sliderDensity;
            sliderOpacity = R.id.sliderOpacity;
            sliderRotate = R.id.sliderRotate;
        }
    }

    public static final class DrawableRes {
        public static final int ic_close_black_24dp;

        static {
            ic_close_black_24dp = R.drawable.ic_close_black_24dp;
        }
    }

    public static final class MenuRes {
        public static final int accept_motion_menu_main;

        static {
            accept_motion_menu_main = R.menu.accept_motion_menu_main;
        }
    }
}
