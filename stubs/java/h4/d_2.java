/*
 * Stand-in for Glide's CustomTarget (obfuscated) as the app's requests take it: a target of width x height;
 * j(resource) = onResourceReady, c() = onLoadFailed.
 */
package h4;

public abstract class d_2<T> {
    public final int width;
    public final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void j(T resource);

    public abstract void c();
}
