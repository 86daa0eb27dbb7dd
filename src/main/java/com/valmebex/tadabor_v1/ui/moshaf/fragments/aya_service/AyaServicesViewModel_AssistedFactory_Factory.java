/*
 * Gives Dagger AyaServicesViewModel_AssistedFactory instances. The static create method stores a
 * repository provider. Every get call forwards that provider to newInstance, which invokes the
 * assisted factory's constructor.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service;

import com.renrinex.core.reporistory.DataReporisitory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AyaServicesViewModel_AssistedFactory_Factory implements Factory<AyaServicesViewModel_AssistedFactory> {
  /**
   * This provider is the one passed on to every assisted factory this object produces.
   */
  private final Provider<DataReporisitory> dataRepoProvider;

  public AyaServicesViewModel_AssistedFactory_Factory(Provider<DataReporisitory> dataRepoProvider) {
    this.dataRepoProvider = dataRepoProvider;
  }

  @Override
  public AyaServicesViewModel_AssistedFactory get() {
    // No instance is cached, so each get call returns a new assisted factory holding the same
    // provider.
    return newInstance(dataRepoProvider);
  }

  public static AyaServicesViewModel_AssistedFactory_Factory create(
      Provider<DataReporisitory> dataRepoProvider) {
    return new AyaServicesViewModel_AssistedFactory_Factory(dataRepoProvider);
  }

  /**
   * Lets callers build the assisted factory straight from a provider, without needing an instance
   * of this class.
   */
  public static AyaServicesViewModel_AssistedFactory newInstance(
      Provider<DataReporisitory> dataRepo) {
    return new AyaServicesViewModel_AssistedFactory(dataRepo);
  }
}
