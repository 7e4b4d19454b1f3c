package com.bumptech.glide.r.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.t.k;

/**
 * A base {@link com.bumptech.glide.r.j.h} implementation with a fixed size that does not do anything in its
 * lifecycle methods.
 *
 * @param <T> Any resource class.
 */
public abstract class c_2<T> implements h<T> {

  private final int c;
  private final int d;

  private com.bumptech.glide.r.c_2 e;

  public c_2() {
    // Integer.MIN_VALUE stands for the original size
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public c_2(int width, int height) {
    // The size is checked before either field is set, so a rejected size throws and no instance is
    // created.
    if (!k.b(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
          + width + " and height: " + height);
    }
    this.c = width;
    this.d = height;
  }

  @Override
  public final void a(com.bumptech.glide.r.c_2 request) {
    this.e = request;
  }

  @Override
  public final com.bumptech.glide.r.c_2 a() {
    return e;
  }

  @Override
  public final void b(g cb) {
    // Answered at once with the size fixed at construction; the callback is never kept, so the
    // removal below has nothing to undo.
    cb.a(c, d);
  }

  @Override
  public final void a(g cb) {
    // Do nothing, we don't retain a reference to our callback.
  }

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
}
