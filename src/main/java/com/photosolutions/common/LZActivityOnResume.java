package com.photosolutions.common;

/**
 * Marks the editor's module activities.
 */
public interface LZActivityOnResume {
}
