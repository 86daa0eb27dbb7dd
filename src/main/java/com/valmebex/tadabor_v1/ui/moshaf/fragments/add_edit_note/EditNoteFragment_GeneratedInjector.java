package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note;

/**
 * Fills the injected fields of a fragment the framework has already created.
 */
public interface EditNoteFragment_GeneratedInjector {
  void injectEditNoteFragment(EditNoteFragment editNoteFragment);
}
