/*
 * Adds each accepted URI to a shared set instead of notifying, and applyBatch later notifies every
 * URI in that set.
 */
package com.mirotec.fitnessbuilder.db;

import android.net.Uri;

import com.mirotec.fitnessbuilder.callback.Consumer;

import java.util.HashSet;

final class UriSetCollector implements Consumer {

  private final HashSet uris;

  private UriSetCollector(HashSet uris) {
    this.uris = uris;
  }

  public static Consumer of(HashSet uris) {
    return new UriSetCollector(uris);
  }

  @Override public void accept(Object t) {
    // A HashSet keeps a repeated URI once, so a batch notifies it only once.
    uris.add((Uri)t);
  }
}
