// Stand-in for top.zibin.luban.CompressionPredicate (Luban, which no registry here serves): says whether a path
// is to be compressed; a path it refuses is handed back unchanged.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
