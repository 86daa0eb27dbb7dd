package com.valmebex.tadabor_v1.ui.account;

/**
 * Injection entry point for MyAccountActivity's injected members.
 */
public interface MyAccountActivity_GeneratedInjector {
  void injectMyAccountActivity(MyAccountActivity myAccountActivity);
}
