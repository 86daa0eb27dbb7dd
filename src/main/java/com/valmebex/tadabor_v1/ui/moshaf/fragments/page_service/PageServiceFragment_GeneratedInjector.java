package com.valmebex.tadabor_v1.ui.moshaf.fragments.page_service;

/**
 * Fills the injected fields of a fragment the framework has already created.
 */
public interface PageServiceFragment_GeneratedInjector {
  void injectPageServiceFragment(PageServiceFragment pageServiceFragment);
}
