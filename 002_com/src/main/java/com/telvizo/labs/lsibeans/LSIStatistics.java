package com.telvizo.labs.lsibeans;

public class LSIStatistics {
    /**
     * Binomial Distribution Function
     * @param n number of trials
     * @param x number of successes [0-n]
     * @param p probability of success
     * @return probability of at most x successes
     */
    public static double binomialDistributionFunction(int n, int x, double p) {
        // Sums P(k) for k = 0 to x. Example: n=2, x=1, p=0.5 gives 0.25 + 0.5 = 0.75.
        double bdf = 0.0;
        for (int k = 0; k <= x; k++) {
            bdf += combinations(n, k) * Math.pow(p, k) * Math.pow(1.0 - p, n - k);
        }
        return bdf;
    }

    /**
     * Uses C(n,m) = C(n,n-m) to shorten the loop. Each step is the exact C(n0,i); for example
     * C(5,3) runs as m=2: 5/1 = 5, then 5*4/2 = 10.
     */
    public static double combinations(long n, long m) {
        double cnm = 1.0;
        if (m * 2 > n)
            m = n - m;
        for (int i = 1; i <= m; i++) {
            cnm = (cnm * n) / i;
            n--;
        }
        return cnm;
    }

    /**
     * log (natural) of number of combinations; useful for large numbers of combos
     * @param n sample size
     * @param m number of things chosen
     * @return log of number of combinations of m things chosen from n
     */
    public static double logCombinations(long n, long m) {
        // Adds logarithms instead of multiplying, so large n does not overflow a double. Example:
        // logCombinations(5,2) = ln 10.
        if ((m > n) || (m < 0))
            return Double.NEGATIVE_INFINITY;
        double cnm = 0.0;
        if (m * 2 > n)
            m = n - m;
        for (int i = 1; i <= m; i++) {
            cnm += Math.log((double) n) - Math.log((double) i);
            n--;
        }
        return cnm;
    }

    /**
     * Factorial; just the permutations for n taken n at a time
     * @param k
     * @return factorial of k
     */
    public static double factorial(int k) {
        // k! is k taken k at a time. Example: permutations(4,4) = 4*3*2*1 = 24.
        return permutations((double) k, k);
    }

    /**
     * Hypergeometric Distribution Function
     * n = sample size
     * D = number of items in population belonging to interesting subset
     * N = total number of items in population
     * k = number of items in sample in interesting subset
     * @return double hypergeometric distribution function
     */
    public static double hypergeometricDistributionFunction(int k, int n, int D, int N) {
        double result = 0.0;
        for (int i = 0; i <= k; i++) {
            // Each term is C(D,i)*C(N-D,n-i)/C(N,n), worked in logs and raised back with exp; the
            // sum gives P(X <= k).
            result += Math.exp((logCombinations(D, i) + logCombinations(N - D, n - i)) - logCombinations(N, n));
        }
        return result;
    }

    /**
     * Falling product n(n-1)...(n-k+1), or 0 when k is negative or greater than n. Example:
     * permutations(5,2) = 20.
     */
    public static double permutations(double n, int k) {
        if ((k > n) || (k < 0))
            return 0.0D;
        double prod = 1.0D;
        for (int i = 0; i < k; i++) {
            prod = prod * (n - i);
        }
        return prod;
    }
}
