/*
 * Puts EditNoteViewModel_AssistedFactory into a Dagger map of ViewModel factories, keyed by the
 * view model's fully qualified class name.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface EditNoteViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note.EditNoteViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(EditNoteViewModel_AssistedFactory factory);
}
