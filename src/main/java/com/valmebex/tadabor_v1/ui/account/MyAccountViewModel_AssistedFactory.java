/*
 * Hilt ViewModel factory that builds MyAccountViewModel from a provided data repository.
 */
package com.valmebex.tadabor_v1.ui.account;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.renrinex.core.reporistory.DataReporisitory;

import javax.inject.Inject;
import javax.inject.Provider;

public final class MyAccountViewModel_AssistedFactory implements ViewModelAssistedFactory<MyAccountViewModel> {
  private final Provider<DataReporisitory> dataRepo;

  @Inject
  MyAccountViewModel_AssistedFactory(
      Provider<DataReporisitory> dataRepo) {
    this.dataRepo = dataRepo;
  }

  @Override
  public MyAccountViewModel create(SavedStateHandle handle) {
    // Asks the provider for a repository on each call, and does not pass the SavedStateHandle to
    // the ViewModel.
    return new MyAccountViewModel(dataRepo.get());
  }
}
