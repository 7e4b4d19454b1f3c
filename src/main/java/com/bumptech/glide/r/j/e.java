package com.bumptech.glide.r.j;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.r.k.b_2;

/**
 * A base {@link com.bumptech.glide.r.j.i} for {@link android.widget.ImageView}s that
 * starts {@link android.graphics.drawable.Animatable} resources once they are set.
 *
 * @param <Z> The type of resource that will be loaded into the {@link android.widget.ImageView}.
 */
public abstract class e<Z> extends i<ImageView, Z> implements b_2.a_2 {
  /**
   * Holds the last resource only while it is Animatable, otherwise null; q and u start and stop
   * it.
   */
  private Animatable i;

  public e(ImageView view) {
    super(view);
  }

  /**
   * Sets the given resource on the view.
   *
   * @param resource The resource to display, or null to clear it.
   */
  protected abstract void a(Z resource);

  /**
   * Sets the drawable on the view using
   * {@link android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
   *
   * @param drawable The {@link android.graphics.drawable.Drawable} to display in the view hosted by this target.
   */
  public void d(Drawable drawable) {
    ((ImageView) this.c).setImageDrawable(drawable);
  }

  /**
   * Sets the given resource on the view and starts it if it is animatable.
   *
   * @param resource The resource to display in the view hosted by this target.
   */
  private void c(Z resource) {
    a(resource);
    b(resource);
  }

  private void b(Z resource) {
    if (resource instanceof Animatable) {
      i = (Animatable) resource;
      i.start();
    } else {
      i = null;
    }
  }

  @Override
  public void a(Drawable placeholder) {
    super.a(placeholder);
    // Clearing the resource also drops the Animatable reference before the drawable replaces the
    // view's content.
    c((Z) null);
    d(placeholder);
  }

  @Override
  public void b(Drawable errorDrawable) {
    super.b(errorDrawable);
    c((Z) null);
    d(errorDrawable);
  }

  @Override
  public void c(Drawable placeholder) {
    super.c(placeholder);
    // Stop the animation before c(null) below sets i to null, after which it could no longer be
    // stopped.
    if (i != null) {
      i.stop();
    }
    c((Z) null);
    d(placeholder);
  }

  @Override
  public void a(Z resource, b_2<? super Z> transition) {
    // With no transition, or one that declines, the resource is set directly; otherwise only the
    // Animatable handling runs.
    if (transition == null || !transition.a(resource, this)) {
      c(resource);
    } else {
      b(resource);
    }
  }

  @Override
  public void q() {
    if (i != null) {
      i.start();
    }
  }

  @Override
  public void u() {
    if (i != null) {
      i.stop();
    }
  }
}
