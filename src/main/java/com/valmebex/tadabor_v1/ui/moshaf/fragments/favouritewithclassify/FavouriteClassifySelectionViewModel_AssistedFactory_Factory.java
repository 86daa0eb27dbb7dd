/*
 * Supplies FavouriteClassifySelectionViewModel_AssistedFactory objects to Dagger. The static
 * create method captures a repository provider. Each get call passes that provider to newInstance,
 * which builds a new assisted factory through its package-private constructor.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify;

import com.renrinex.core.reporistory.DataReporisitory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouriteClassifySelectionViewModel_AssistedFactory_Factory implements Factory<FavouriteClassifySelectionViewModel_AssistedFactory> {
  /**
   * This field is set once and given unchanged to every assisted factory this factory creates.
   */
  private final Provider<DataReporisitory> dataReporisitoryProvider;

  public FavouriteClassifySelectionViewModel_AssistedFactory_Factory(
      Provider<DataReporisitory> dataReporisitoryProvider) {
    this.dataReporisitoryProvider = dataReporisitoryProvider;
  }

  @Override
  public FavouriteClassifySelectionViewModel_AssistedFactory get() {
    // Nothing is memoized here, so repeated get calls produce distinct assisted factories that all
    // wrap one provider.
    return newInstance(dataReporisitoryProvider);
  }

  public static FavouriteClassifySelectionViewModel_AssistedFactory_Factory create(
      Provider<DataReporisitory> dataReporisitoryProvider) {
    return new FavouriteClassifySelectionViewModel_AssistedFactory_Factory(dataReporisitoryProvider);
  }

  /**
   * Static so that code can build the assisted factory from a provider alone, without an instance
   * of this factory.
   */
  public static FavouriteClassifySelectionViewModel_AssistedFactory newInstance(
      Provider<DataReporisitory> dataReporisitory) {
    return new FavouriteClassifySelectionViewModel_AssistedFactory(dataReporisitory);
  }
}
