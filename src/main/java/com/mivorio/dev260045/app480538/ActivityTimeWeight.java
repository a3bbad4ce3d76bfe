/*
 * Holds one immutable record of an activity component, a time in milliseconds and a float weight.
 * Equality and hashing compare all three fields by value, so equal records can act as the same
 * hash key.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight {

    public final ComponentName activity;
    public final long time;
    public final float weight;

    public ActivityTimeWeight(final ComponentName componentName, final long timeInMillis, final float weighting) {
        activity = componentName;
        time = timeInMillis;
        weight = weighting;
    }

    public ActivityTimeWeight(final String componentName, final long timeInMillis, final float weighting) {
        // unflattenFromString returns null for a string with no '/', which leaves activity null;
        // equals and hashCode both allow for that.
        this(ComponentName.unflattenFromString(componentName), timeInMillis, weighting);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActivityTimeWeight other = (ActivityTimeWeight) obj;
        if (activity == null) {
            if (other.activity != null) {
                return false;
            }
        } else if (!activity.equals(other.activity)) {
            return false;
        }
        if (time != other.time) {
            return false;
        }
        // Comparing raw bits makes NaN equal to itself and keeps 0.0f and -0.0f apart, which
        // matches what hashCode uses.
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activity == null) ? 0 : activity.hashCode());
        // XOR of the upper and lower 32 bits folds the long into an int, the same way
        // Long.hashCode does.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + Float.floatToIntBits(weight);
        return result;
    }

    @Override
    public String toString() {
        // Output the fields
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(activity);
        builder.append("; time:").append(time);
        // BigDecimal shows the float's exact binary value, so 0.1f prints as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");

        return builder.toString();
    }
}
