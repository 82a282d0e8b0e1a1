package photosolutions.com.editormodulecommon;

/**
 * The editor activity that opens the modules; it must be an Activity.
 */
public interface IEditorMainPhoto {
}
