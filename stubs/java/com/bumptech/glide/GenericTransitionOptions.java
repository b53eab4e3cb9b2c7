/*
 * Stand-in for Glide's GenericTransitionOptions: transitionFactory is the transition factory. The stand-in draws
 * no transition; it delivers each result as it is.
 */
package com.bumptech.glide;

import com.bumptech.glide.request.transition.NoTransition;

public class GenericTransitionOptions<T> {
    public NoTransition.NoAnimationFactory<? super T> transitionFactory;
}
