/*
 * Supplies EditNoteViewModel_AssistedFactory objects to Dagger. The static create method wraps a
 * repository provider in this factory. Each get call then hands that same provider to newInstance,
 * which calls the package-private constructor.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note;

import com.renrinex.core.reporistory.DataReporisitory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditNoteViewModel_AssistedFactory_Factory implements Factory<EditNoteViewModel_AssistedFactory> {
  /**
   * Held for this factory's whole life and passed unchanged to every assisted factory it builds.
   */
  private final Provider<DataReporisitory> dataReporisitoryProvider;

  public EditNoteViewModel_AssistedFactory_Factory(
      Provider<DataReporisitory> dataReporisitoryProvider) {
    this.dataReporisitoryProvider = dataReporisitoryProvider;
  }

  @Override
  public EditNoteViewModel_AssistedFactory get() {
    // Nothing is cached, so two get calls return two separate assisted factories that share one
    // provider.
    return newInstance(dataReporisitoryProvider);
  }

  public static EditNoteViewModel_AssistedFactory_Factory create(
      Provider<DataReporisitory> dataReporisitoryProvider) {
    return new EditNoteViewModel_AssistedFactory_Factory(dataReporisitoryProvider);
  }

  /**
   * Static so that callers can build an assisted factory directly from a provider, without first
   * creating this factory.
   */
  public static EditNoteViewModel_AssistedFactory newInstance(
      Provider<DataReporisitory> dataReporisitory) {
    return new EditNoteViewModel_AssistedFactory(dataReporisitory);
  }
}
