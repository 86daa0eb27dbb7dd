package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service;

/**
 * Fills the injected fields of a fragment the framework has already created.
 */
public interface AyaServicesFragment_GeneratedInjector {
  void injectAyaServicesFragment(AyaServicesFragment ayaServicesFragment);
}
