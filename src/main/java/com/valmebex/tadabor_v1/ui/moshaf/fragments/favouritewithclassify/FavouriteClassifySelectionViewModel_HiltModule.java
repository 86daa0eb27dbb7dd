/*
 * Registers FavouriteClassifySelectionViewModel_AssistedFactory in a Dagger map of ViewModel
 * factories. The entry's key is the view model's fully qualified class name.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface FavouriteClassifySelectionViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify.FavouriteClassifySelectionViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      FavouriteClassifySelectionViewModel_AssistedFactory factory);
}
