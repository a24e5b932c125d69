/*
 * Glide transformation that returns each resource unchanged, shared as one instance for every
 * type.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation<T> implements Transformation<T> {

  /**
   * One instance serves every T because it holds no state and never touches the resource's value.
   */
  private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

  private IdentityTransformation() { }

  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    return (IdentityTransformation<T>) INSTANCE;
  }

  @Override
  public Resource<T> transform(Context context, Resource<T> resource, int outWidth,
                                    int outHeight) {
    return resource;
  }

  /**
   * Writes nothing, so it adds nothing to the disk cache key.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {}
}
