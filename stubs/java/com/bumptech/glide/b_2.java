/*
 * Stand-in for Glide's TransitionOptions (obfuscated, as GenericTransitionOptions): b is the transition factory.
 * The stand-in draws no transition; it delivers each result as it is.
 */
package com.bumptech.glide;

public class b_2<T> {
    public c2.d_2<? super T> b;
}
