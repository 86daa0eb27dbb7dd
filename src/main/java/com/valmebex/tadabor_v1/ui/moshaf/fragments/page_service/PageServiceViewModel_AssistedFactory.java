/*
 * Builds PageServiceViewModel objects for the Hilt ViewModel lookup. Each create call takes a
 * repository from the provider and passes it to a new view model, and the SavedStateHandle is not
 * read.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.page_service;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.renrinex.core.reporistory.DataReporisitory;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class should only be injected by dependency injection.
 */
public final class PageServiceViewModel_AssistedFactory implements ViewModelAssistedFactory<PageServiceViewModel> {
  /**
   * The provider is kept instead of a repository, so the repository is only fetched when a view
   * model is built.
   */
  private final Provider<DataReporisitory> dataRepo;

  @Inject
  PageServiceViewModel_AssistedFactory(Provider<DataReporisitory> dataRepo) {
    this.dataRepo = dataRepo;
  }

  @Override
  public PageServiceViewModel create(SavedStateHandle handle) {
    // The repository is fetched anew on each call, so whether view models share it depends on the
    // provider's scope.
    return new PageServiceViewModel(dataRepo.get());
  }
}
