package com.bumptech.glide.t;

/**
 * A simple {@link b.e.a_2} implementation that caches its hash code calculation when possible.
 *
 * @param <K> The type of keys in the map.
 * @param <V> The type of values in the map.
 */
public final class b_2<K, V> extends b.e.a_2<K, V> {

  private int k;

  @Override
  public V a(int index, V object) {
    k = 0;
    return super.a(index, object);
  }

  @Override
  public V put(K key, V value) {
    k = 0;
    return super.put(key, value);
  }

  @Override
  public V c(int index) {
    k = 0;
    return super.c(index);
  }

  @Override
  public void clear() {
    k = 0;
    super.clear();
  }

  @Override
  public void a(b.e.g<? extends K, ? extends V> array) {
    k = 0;
    super.a(array);
  }

  @Override
  public int hashCode() {
    // Zero means "not computed", so every mutator above resets k; a map whose real hash is 0
    // recomputes on each call.
    if (k == 0) {
      k = super.hashCode();
    }
    return k;
  }
}
