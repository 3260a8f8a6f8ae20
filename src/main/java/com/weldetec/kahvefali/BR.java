/*
 * Fixed integer ids for binding variables; _all, zero, means every variable changed.
 */
package com.weldetec.kahvefali;

/** What the data binding compiler would generate: the ids of the layouts' binding variables. */
public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int viewModel = 2;
}
