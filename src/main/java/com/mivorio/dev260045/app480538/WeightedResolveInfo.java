/*
 * Pairs a ResolveInfo with a mutable weight, held alongside its ChooserModel owner. The weight
 * alone drives ordering, equality and hashing, while resolveInfo matters only to toString.
 */
package com.mivorio.dev260045.app480538;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * Sorts {@link ResolveInfo} objects by weight, highest first.
 */
public final class WeightedResolveInfo implements Comparable {
  final ChooserModel owner;
  public final ResolveInfo resolveInfo;
  public float weight;

  public WeightedResolveInfo(ChooserModel owner, ResolveInfo resolveInfo) {
    this.owner = owner;
    this.resolveInfo = resolveInfo;
  }

  @Override
  public final int compareTo(Object another) {
    // Subtracts the raw float bits, which grow with the value for non-negative weights. Example:
    // this is 2.0f (1073741824) and the other is 1.0f (1065353216), giving 1065353216 - 1073741824
    // = -8388608, so 2.0f sorts first.
    return Float.floatToIntBits(((WeightedResolveInfo) another).weight)
        - Float.floatToIntBits(weight);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    WeightedResolveInfo other = (WeightedResolveInfo) o;
    // Entries with different ResolveInfo objects but the same weight compare equal, consistent
    // with hashCode, which also uses only the weight bits.
    if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Float.floatToIntBits(weight);
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder out = new StringBuilder();
    out.append("[");
    out.append("resolveInfo:").append(resolveInfo.toString());
    // BigDecimal prints the float's exact binary value; for example, 0.1f shows as
    // 0.100000001490116119384765625.
    out.append("; weight:").append(new BigDecimal(weight));
    out.append("]");

    return out.toString();
  }
}
