/*
 * Plugs the motion effect into the editor's module interface: an icon click hands the editor
 * screen over to MotionEffectActivity, while close and accept clicks do nothing here.
 */
package com.zaldevia.motionmodule;

import com.zaldevia.motionmodule.activity.MotionEffectActivity;

import photosolutions.com.editormodulecommon.IEditorMainPhoto;
import photosolutions.com.editormodulecommon.IEditorModule;

public class MotionEffectEditorModule implements IEditorModule {

    @Override
    public void onIconClick(IEditorMainPhoto target) {
       MotionEffectActivity.launchFromEditor(target);
    }

    @Override
    public void onCloseClick(IEditorMainPhoto target) {

    }

    @Override
    public void onAcceptClick(IEditorMainPhoto target) {

    }
}
