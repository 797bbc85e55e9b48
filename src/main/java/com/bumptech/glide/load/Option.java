/*
 * Describes a named option whose identity is its string key alone, holding a default value and an
 * updater that feeds the key's encoded bytes and a given value into a MessageDigest. The factories
 * use the shared default updater unless one is supplied, and update() encodes the key lazily
 * before handing it to that updater.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

import unnamed.Checks;

public final class Option<T> {
  private static final Updater<Object> DEFAULT_UPDATER = new g();

  private final T value;
  private final Updater<T> updater;
  /**
   * Filled lazily by getKeyBytes; volatile so a stored array is seen by other threads, though two
   * racing threads may each encode the key once.
   */
  private volatile byte[] keyBytes;
  private final String key;

  public static <T> Option<T> of(String key) {
    return new Option<T>(key, null, Option.<T>defaultUpdater());
  }

  public static <T> Option<T> of(String key, T defaultValue) {
    return new Option<T>(key, defaultValue, Option.<T>defaultUpdater());
  }

  public static <T> Option<T> of(String key, T defaultValue, Updater<T> updater) {
    return new Option<T>(key, defaultValue, updater);
  }

  private static <T> Updater<T> defaultUpdater() {
    return (Updater<T>) DEFAULT_UPDATER;
  }

  private Option(String key, T value, Updater<T> updater) {
    Checks.checkNotNull(key);
    this.key = key;
    this.value = value;
    Checks.checkNotNull(updater);
    this.updater = updater;
  }
  /**
   * Returns the encoded bytes of the key, computed once and then reused.
   */
  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(f.a);
    }
    return keyBytes;
  }

  public T getValue() {
    return value;
  }

  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    // Only keys are compared, so two options with the same key but different defaults or updaters
    // are equal, in line with hashCode below.
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{"
        + "key='" + key + '\''
        + '}';
  }

  /** Updates a digest with the option's key bytes and a value. */
  public interface Updater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }
}
