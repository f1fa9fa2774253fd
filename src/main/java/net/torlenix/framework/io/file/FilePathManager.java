/*
 * Resolves where a stored file lives on local disk. getRootPath reads the root setting from the
 * Spring environment on each call, and getLocalPath appends the scope, an optional timestamp
 * level, the storage name and the file name below that root.
 */
package net.torlenix.framework.io.file;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.utils.StringUtils;

/**
 * 本地文件路径管理
 *
 * <p>文件存放在 {@code <根目录>/<scope>/<timestamp>/<irregularName>/<fileName>}, timestamp为空时省略该级目录。
 * 根目录为设置项{@value #ROOT_PROPERTY}, 未设置时为系统临时目录下的"sino-files"目录</p>
 */
public abstract class FilePathManager {

    /**
     * 根目录的设置项
     */
    public static final String ROOT_PROPERTY = "sino.file.root";

    /**
     * 根目录未设置时, 系统临时目录下的默认目录名
     */
    public static final String DEFAULT_ROOT_FOLDER = "sino-files";

    /**
     * 获取本地文件存放的根目录
     */
    public static Path getRootPath() {
        final String root = ApplicationContextHelper.getEnvironment().getProperty(ROOT_PROPERTY);
        // A blank or whitespace-only setting falls back to the temp directory; any other value is
        // trimmed, so " /data " becomes "/data".
        return StringUtils.isBlank(root) ? Paths.get(System.getProperty("java.io.tmpdir"), DEFAULT_ROOT_FOLDER)
            : Paths.get(root.trim());
    }

    /**
     * 获取文件的本地路径
     *
     * @param filePath 文件路径信息
     * @return 本地路径
     */
    public static Path getLocalPath(FilePathDTO filePath) {
        Path path = getRootPath().resolve(filePath.getScope().name());
        // A null or empty timestamp adds no level: scope S, storage name ab and file a.pdf give
        // <root>/S/ab/a.pdf.
        if (!StringUtils.isEmpty(filePath.getTimestamp())) {
            path = path.resolve(filePath.getTimestamp());
        }
        return path.resolve(filePath.getIrregularName()).resolve(filePath.getFileName());
    }
}
