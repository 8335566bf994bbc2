/*
 * Declares one method through which a NewPhotoEditorFragment instance is handed over for
 * injection.
 */
package ru.renvatra.reload.photos;

public interface NewPhotoEditorFragment_GeneratedInjector {
  void injectNewPhotoEditorFragment(NewPhotoEditorFragment newPhotoEditorFragment);
}
