/*
 * File helpers over java.nio that rethrow IOException as FileException: extension extraction,
 * parent-directory creation, UTF-8 whole-file write and read, a jar-style URL protocol check, and
 * temp file creation. write calls makeDirs first, so a path under directories that do not exist
 * yet can be written in one call.
 */
package net.torlenix.framework.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.torlenix.framework.exception.FileException;

/**
 * 文件工具类, IO异常包装为{@link FileException}
 */
public abstract class FileUtils {

    /**
     * 获取文件扩展名(不含"."), 例: "a/b.tar.gz" 为 "gz"
     *
     * @param fileName 文件名或路径
     * @return 扩展名, 没有扩展名时为空字符串, fileName为null时为null
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only a dot after the last slash or backslash counts. "a.b/c" has its separator at 3 and
        // its dot at 1, so it gives "". "file." gives "", and ".gitignore" gives "gitignore".
        final int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        final int dot = fileName.lastIndexOf('.');
        return dot > separator ? fileName.substring(dot + 1) : "";
    }

    /**
     * 创建文件所在的目录(包括所有不存在的上级目录)
     *
     * @param file 文件路径
     */
    public static void makeDirs(Path file) {
        // The path is made absolute so that a bare name like "x.txt" gets the working directory as
        // its parent instead of null. Only a root path has no parent.
        final Path parent = file.toAbsolutePath().getParent();
        if (parent == null) {
            return;
        }
        try {
            // createDirectories does nothing for directories that already exist, so repeated calls
            // are harmless.
            Files.createDirectories(parent);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * 以UTF-8写入文本(创建所在目录, 覆盖已有文件)
     *
     * @param file 文件路径
     * @param content 文本
     */
    public static void write(Path file, String content) {
        makeDirs(file);
        try {
            // With no open options, Files.write creates the file or truncates an existing one.
            // Null content writes an empty file.
            Files.write(file, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * 以UTF-8读取全部行
     *
     * @param file 文件
     * @return 行列表
     */
    public static List<String> readAllLines(File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * URL是否指向jar(或war/zip)包中的资源; null视为无法以文件访问, 返回true
     */
    public static boolean isInJarURL(URL url) {
        if (url == null) {
            // Returning true for null makes callers treat the resource as not readable as a plain
            // file.
            return true;
        }
        final String protocol = url.getProtocol();
        return "jar".equals(protocol) || "war".equals(protocol) || "zip".equals(protocol)
            || "vfszip".equals(protocol) || "wsjar".equals(protocol);
    }

    /**
     * 在系统临时目录中创建一个新的空临时文件
     *
     * @return 临时文件
     */
    public static File createTempFile() {
        try {
            // The temp file is created with a generated random middle part between this prefix and
            // suffix.
            return Files.createTempFile("sino", ".tmp").toFile();
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
