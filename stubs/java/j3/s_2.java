/*
 * Stand-in for Gson's ObjectConstructor (obfuscated): f() = construct(), a new instance on each call.
 */
package j3;

public interface s_2 {
    Object f();
}
