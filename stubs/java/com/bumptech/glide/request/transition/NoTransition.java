/*
 * Stand-in for Glide's NoTransition, with its NoAnimationFactory: the factory of "no transition".
 */
package com.bumptech.glide.request.transition;

public class NoTransition<R> {
    public static class NoAnimationFactory<R> {
    }
}
