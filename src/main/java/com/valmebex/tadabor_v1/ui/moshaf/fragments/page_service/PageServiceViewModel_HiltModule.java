/*
 * Adds PageServiceViewModel_AssistedFactory to a Dagger map of ViewModel factories, keyed by the
 * view model's fully qualified class name.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.page_service;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface PageServiceViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.valmebex.tadabor_v1.ui.moshaf.fragments.page_service.PageServiceViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PageServiceViewModel_AssistedFactory factory);
}
