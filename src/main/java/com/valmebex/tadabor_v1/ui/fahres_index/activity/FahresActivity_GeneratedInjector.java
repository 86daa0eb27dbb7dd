package com.valmebex.tadabor_v1.ui.fahres_index.activity;

/**
 * Injection entry point for FahresActivity's injected members.
 */
public interface FahresActivity_GeneratedInjector {
  void injectFahresActivity(FahresActivity fahresActivity);
}
