package ralrara;

public class ReductionPolynomials {
    /**
     * Returns the k1, k2, k3 values of the provided exponents in ascending order. k2 and k3 will be zero
     * if {@code ks} holds a single exponent.
     *
     * @return the sorted exponents
     */
    public static int[] sortExponents(int[] ks) {
        // Unfilled slots keep Java's default 0, so a single exponent {5} gives {5,0,0}.
        int[] result = new int[3];
        if (ks.length == 1) {
            result[0] = ks[0];
        } else if (ks.length == 3) {
            // Picks the smallest exponent first, then orders the other two. For example, {9,3,7}
            // gives {3,7,9}.
            if (ks[0] < ks[1] && ks[0] < ks[2]) {
                result[0] = ks[0];
                if (ks[1] < ks[2]) {
                    result[1] = ks[1];
                    result[2] = ks[2];
                } else {
                    result[1] = ks[2];
                    result[2] = ks[1];
                }
            } else if (ks[1] < ks[2]) {
                result[0] = ks[1];
                if (ks[0] < ks[2]) {
                    result[1] = ks[0];
                    result[2] = ks[2];
                } else {
                    result[1] = ks[2];
                    result[2] = ks[0];
                }
            } else {
                result[0] = ks[2];
                if (ks[0] < ks[1]) {
                    result[1] = ks[0];
                    result[2] = ks[1];
                } else {
                    result[1] = ks[1];
                    result[2] = ks[0];
                }
            }
        } else {
            // Any length other than 1 or 3, including an empty array, is rejected.
            throw new IllegalArgumentException("Only Trinomials and pentanomials supported");
        }

        return result;
    }
}
