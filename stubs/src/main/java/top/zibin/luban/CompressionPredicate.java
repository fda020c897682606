// Stand-in for Luban 1.1 (top.zibin.luban.CompressionPredicate): says which paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    /** True to compress the image at path, false to hand it back as it is. */
    boolean apply(String path);
}
