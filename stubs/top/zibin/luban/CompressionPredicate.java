// Stand-in for top.zibin.luban.CompressionPredicate of the Luban image-compression library, which
// no registry serves: decides, by path, whether an input is compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    /** True to compress the image at this path; false hands the source file back untouched. */
    boolean apply(String path);
}
