package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify;

/**
 * Fills the injected fields of an already created ADDClassification instance.
 */
public interface ADDClassification_GeneratedInjector {
  void injectADDClassification(ADDClassification aDDClassification);
}
