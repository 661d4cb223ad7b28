// Replaces Luban 1.1 (top.zibin.luban): CompressionPredicate.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
