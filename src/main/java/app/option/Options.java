package app.option;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * A set of option values that can be written into a message digest.
 */
public final class Options implements Key {

  private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  /**
   * The cast relies on set(), which only stores a T against an Option<T>.
   */
  @SuppressWarnings("unchecked")
  private static <T> void updateEntry(
      Option<T> option, Object o, MessageDigest messageDigest) {
    option.updateDigest((T) o, messageDigest);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Each entry is written to the digest in the map's index order.
    for (int i = 0; i < values.size(); i++) {
      Option<?> o = values.keyAt(i);
      Object v = values.valueAt(i);
      updateEntry(o, v, messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  /**
   * get option value, return option default value if not set
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> option) {
    // containsKey is checked first, so a value explicitly set to null is returned instead of the
    // default.
    return values.containsKey(option) ? (T) values.get(option) : option.getValue();
  }

  /** Sets the value for the given option. */
  public <T> Options set(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  /** Adds the given options, overwriting existing values if any. */
  public void putAll(Options options) {
    // The cast selects the SimpleArrayMap overload of putAll.
    values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
  }

  @Override
  public String toString() {
    return (new StringBuilder("Options{values=")).append(values).append('}').toString();
  }
}
