/*
 * Stand-in for Glide's NoTransition.NoAnimationFactory (obfuscated): the factory of "no transition".
 */
package c2;

public class d_2<R> {
}
