package resource;

import android.content.Context;

import option.ResourceTransformation;

import java.security.MessageDigest;

import engine.PlaylistHolder;

public final class IdentityTransformation<T> implements ResourceTransformation<T> {

  /**
   * One stateless instance is shared across every T because transform returns its input unchanged.
   */
  private static final ResourceTransformation<?> INSTANCE = new IdentityTransformation<>();

  private IdentityTransformation() { }

  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    return (IdentityTransformation<T>) INSTANCE;
  }

  @Override
  public PlaylistHolder<T> transform(Context context, PlaylistHolder<T> resource, int outWidth,
                                    int outHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {}
}
