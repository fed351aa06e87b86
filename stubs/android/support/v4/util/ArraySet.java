/*
 * Stand-in for the support library's ArraySet, which support-v4 r7 lacks: a set.
 */
package android.support.v4.util;

import java.util.HashSet;

public class ArraySet<E> extends HashSet<E> {
}
