package photosolutions.com.editormodulecommon;

/**
 * One effect module of the editor.
 */
public interface IEditorModule {
    void onIconClick(IEditorMainPhoto main);

    void onAcceptClick(IEditorMainPhoto main);

    void onCloseClick(IEditorMainPhoto main);
}
