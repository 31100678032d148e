package com.elnezo.cuebiqsdk.sdk2;

import org.jetbrains.annotations.Nullable;

/**
 * Define some utility functions
 */

public final class MathUtils {
    /**
     * Equatorial radius of the WGS 84 ellipsoid, in meters.
     */
    public static final int EARTH_RADIUS_IN_METERS = 6378137;
    public static final MathUtils INSTANCE = new MathUtils();

    private MathUtils() {
    }

    /**
     * Calculate the percentage
     * @param n number of elements
     * @param total total of elements
     * @return Float percentage, or null if it can't be calculated
     */
    @Nullable
    public final Float calculatePercentage(int n, int total) {
        Object result;
        try {
            // A zero total yields null
            if (total == 0) {
                // Float division by zero would give Infinity or NaN instead of throwing, so this
                // case is thrown explicitly.
                throw new ArithmeticException("/ by zero");
            }
            // Cast before dividing to avoid integer truncation: n=1, total=4 gives 25.0, not 0. n
            // above total gives more than 100.
            float percentCalculated = (float) n / total * 100.0F;
            result = percentCalculated;
        } catch (Throwable e) {
            result = null;
        }

        return (Float) result;
    }

    /**
     * Calculate the cosine of an angle
     * @param angle angle in radians
     * @return cosine of the angle
     */
    public final double cos(double angle) {
        return Math.cos(angle);
    }

    /**
     * Haversine function
     * @param angle angle in radians
     * @return (1 - cos(angle)) / 2
     */

    public final double hav(double angle) {
        // Ranges from 0 to 1: hav(0) = 0, hav(π) = 1.
        return (double) (1.0D - cos(angle)) / 2;
    }
}
