/*
 * Builds EditNoteViewModel objects for the Hilt ViewModel lookup. Each create call takes a
 * repository from the injected provider and passes it to a new view model, and the
 * SavedStateHandle argument goes unused.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.renrinex.core.reporistory.DataReporisitory;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class should only be injected by dependency injection.
 */
public final class EditNoteViewModel_AssistedFactory implements ViewModelAssistedFactory<EditNoteViewModel> {
  /**
   * The provider is kept rather than one repository, so a repository is only fetched when a view
   * model is created.
   */
  private final Provider<DataReporisitory> dataReporisitory;

  @Inject
  EditNoteViewModel_AssistedFactory(Provider<DataReporisitory> dataReporisitory) {
    this.dataReporisitory = dataReporisitory;
  }

  @Override
  public EditNoteViewModel create(SavedStateHandle handle) {
    // Calls get on every creation, so whether view models share one repository depends on how the
    // provider is scoped.
    return new EditNoteViewModel(dataReporisitory.get());
  }
}
