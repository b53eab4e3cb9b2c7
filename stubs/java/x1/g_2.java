/*
 * Stand-in for a library callback interface whose one method d() the code implements, empty.
 */
package x1;

public interface g_2 {
    void d();
}
