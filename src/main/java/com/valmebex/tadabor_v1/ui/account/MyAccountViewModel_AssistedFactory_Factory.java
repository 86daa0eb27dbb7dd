/*
 * Dagger factory that hands out MyAccountViewModel_AssistedFactory instances, each built around
 * the same repository provider.
 */
package com.valmebex.tadabor_v1.ui.account;

import com.renrinex.core.reporistory.DataReporisitory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyAccountViewModel_AssistedFactory_Factory implements Factory<MyAccountViewModel_AssistedFactory> {
  private final Provider<DataReporisitory> dataRepoProvider;

  public MyAccountViewModel_AssistedFactory_Factory(Provider<DataReporisitory> dataRepoProvider) {
    this.dataRepoProvider = dataRepoProvider;
  }

  @Override
  public MyAccountViewModel_AssistedFactory get() {
    // Makes a new assisted factory on every get. The provider itself is passed in, not a
    // repository, so repositories are fetched only later, when create runs.
    return newInstance(dataRepoProvider);
  }

  public static MyAccountViewModel_AssistedFactory_Factory create(
      Provider<DataReporisitory> dataRepoProvider) {
    return new MyAccountViewModel_AssistedFactory_Factory(dataRepoProvider);
  }

  /**
   * Builds the assisted factory directly from a given provider, without going through a Factory
   * instance.
   */
  public static MyAccountViewModel_AssistedFactory newInstance(Provider<DataReporisitory> dataRepo) {
    return new MyAccountViewModel_AssistedFactory(dataRepo);
  }
}
