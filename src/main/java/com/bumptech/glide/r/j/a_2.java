package com.bumptech.glide.r.j;

import android.graphics.drawable.Drawable;

/**
 * A {@link com.bumptech.glide.r.j.h} implementation whose lifecycle and drawable callbacks do nothing.
 *
 * @param <Z> The type of resource.
 */
@Deprecated
public abstract class a_2<Z> implements h<Z> {

  /**
   * Every callback in this class is empty, so subclasses override only the ones they need.
   */
  @Override
  public void q() { }

  @Override
  public void u() { }

  @Override
  public void onDestroy() { }

  @Override
  public void a(Drawable drawable) { }

  @Override
  public void b(Drawable drawable) { }

  @Override
  public void c(Drawable drawable) { }
}
