package com.renrinex.tafser.fragments.tafser_page_fragment;

/**
 * Entry point whose single method injects dependencies into the given fragment.
 */
public interface TafserPageOrAyaFragment_GeneratedInjector {
  void injectTafserPageOrAyaFragment(TafserPageOrAyaFragment tafserPageOrAyaFragment);
}
