/*
 * Builds FavouriteClassifySelectionViewModel objects for the Hilt ViewModel lookup. Each create
 * call reads one repository from the injected provider and passes it into a new view model, and
 * the SavedStateHandle parameter is never used.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.renrinex.core.reporistory.DataReporisitory;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class should only be injected by dependency injection.
 */
public final class FavouriteClassifySelectionViewModel_AssistedFactory implements ViewModelAssistedFactory<FavouriteClassifySelectionViewModel> {
  /**
   * Only the provider is stored here, so no repository is requested until create runs.
   */
  private final Provider<DataReporisitory> dataReporisitory;

  @Inject
  FavouriteClassifySelectionViewModel_AssistedFactory(
      Provider<DataReporisitory> dataReporisitory) {
    this.dataReporisitory = dataReporisitory;
  }

  @Override
  public FavouriteClassifySelectionViewModel create(SavedStateHandle handle) {
    // A fresh get happens on every call, so repository sharing between view models follows the
    // provider's scope.
    return new FavouriteClassifySelectionViewModel(dataReporisitory.get());
  }
}
