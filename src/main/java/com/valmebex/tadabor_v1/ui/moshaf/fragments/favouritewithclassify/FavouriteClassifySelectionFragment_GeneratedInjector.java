package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify;

/**
 * Fills the injected fields of a fragment the framework has already created.
 */
public interface FavouriteClassifySelectionFragment_GeneratedInjector {
  void injectFavouriteClassifySelectionFragment(
      FavouriteClassifySelectionFragment favouriteClassifySelectionFragment);
}
