/*
 * Stand-in for Glide's DiskCacheStrategy (obfuscated); a is its first constant, ALL. The stand-in keeps no disk
 * cache, so a request only records the strategy it was given.
 */
package k1;

public class l_2 {
    public static final l_2 a = new l_2();
}
