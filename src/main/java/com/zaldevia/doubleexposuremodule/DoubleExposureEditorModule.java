/*
 * Connects the double-exposure editor to the host editor. Clicking its icon passes the host photo
 * object to the activity's launchFrom, while the accept and close callbacks do nothing here.
 */
package com.zaldevia.doubleexposuremodule;

import com.zaldevia.doubleexposuremodule.activity.DoubleExposureActivity;

import photosolutions.com.editormodulecommon.IEditorMainPhoto;
import photosolutions.com.editormodulecommon.IEditorModule;

public class DoubleExposureEditorModule implements IEditorModule {
    @Override
    public void onIconClick(IEditorMainPhoto main) {
        DoubleExposureActivity.launchFrom(main);
    }

    @Override
    public void onAcceptClick(IEditorMainPhoto main) {

    }

    @Override
    public void onCloseClick(IEditorMainPhoto main) {

    }
}
