/*
 * Holds one helper that treats a null array as empty.
 */
package util;

/**
 * Array helpers for the reflection utilities.
 */
public class ArrayUtils {

    /**
     * Length of an array, 0 for null.
     *
     * @param array the array
     * @return its length
     */
    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
