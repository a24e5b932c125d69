package app.option;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/**
 * A keyed option whose value can be written into a message digest.
 *
 * @param <T> The type of the value this Option saves into.
 */
public final class Option<T> {
  // Updater that leaves the digest unchanged.
  private static final KeyUpdater<Object> EMPTY_UPDATER = new KeyUpdater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
  };

  private final String key;
  private final T value;
  private final KeyUpdater<T> updater;
  /**
   * Filled lazily from key. If two threads race, each computes equal bytes, so either write leaves
   * the same content.
   */
  private volatile byte[] keyBytes;

  private Option(String key, T value, KeyUpdater<T> updater) {
    this.key = Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = Preconditions.checkNotNull(updater);
  }

  /**
   * Creates an option with a default value and its own digest updater.
   *
   * @param <T> The type of the option's value.
   * @param key A String that identifies this option.
   */
  public static <T> Option<T> of(String key, T defaultValue, KeyUpdater<T> updater) {
    return new Option<T>(key, defaultValue, updater);
  }

  /**
   * Casting the shared no-op updater works for any T because it accepts any Object and ignores it.
   */
  private static <T> KeyUpdater<T> emptyUpdater() {
    //noinspection unchecked
    return (KeyUpdater<T>) EMPTY_UPDATER;
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null)
      keyBytes = key.getBytes(Key.CHARSET);
    return keyBytes;
  }

  /**
   * Options built here and by keyWithValue add nothing to a digest, because their updater is a
   * no-op.
   */
  public static <T> Option<T> keyOnly(String key) {
    return new Option<>(key, null, emptyUpdater());
  }

  public static <T> Option<T> keyWithValue(String key, T defaultValue) {
    return new Option<>(key, defaultValue, emptyUpdater());
  }

  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // Only the key decides equality; the default value and updater are ignored, which matches
    // hashCode.
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  /**
   * The updater sees the value passed in, not the option's default.
   */
  public void updateDigest(T t, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), t, messageDigest);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{key='" + key + "'}";
  }

  /**
   * Writes an option's key and value into a message digest.
   *
   * @param <T> The type of the option's value.
   */
  public interface KeyUpdater<T> {

    /**
     * @param keyBytes        The bytes of this option's key.
     * @param value           The option's value.
     * @param messageDigest   The digest to update.
     */
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }
}
