/*
 * Dagger module that adds the MyAccountViewModel factory to the ViewModel factory map.
 */
package com.valmebex.tadabor_v1.ui.account;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
public interface MyAccountViewModel_HiltModule {
  /**
   * The map key is the ViewModel's fully qualified class name, so lookups must use exactly that
   * string.
   */
  @Binds
  @IntoMap
  @StringKey("com.valmebex.tadabor_v1.ui.account.MyAccountViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      MyAccountViewModel_AssistedFactory factory);
}
