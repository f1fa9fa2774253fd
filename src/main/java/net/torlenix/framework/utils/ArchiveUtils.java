/*
 * Builds one zip archive from a mix of files and directories, writing each entry through a
 * ZipOutputStream over the target file. A set of entry names shared by all sources lets uniqueName
 * rename colliding file entries, while a repeated directory entry is skipped. Any IOException ends
 * the call as a FileException.
 */
package net.torlenix.framework.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.torlenix.framework.exception.FileException;

/**
 * 压缩工具类
 */
public abstract class ArchiveUtils {

    /**
     * 将文件或目录压缩为zip文件(UTF-8文件名)
     *
     * <p>文件以其文件名放在zip根目录, 目录以目录名为根并包含其全部内容;
     * 重名的文件依次加上"(1)"、"(2)"等序号</p>
     *
     * @param target zip文件路径(所在目录不存在时创建, 已存在时覆盖)
     * @param sources 被压缩的文件或目录
     */
    public static void zip(Path target, Path... sources) {
        // Runs before the stream is opened, which fails when the parent directory does not exist.
        FileUtils.makeDirs(target);
        final Set<String> entryNames = new HashSet<>();
        // Opening with no options truncates an existing file; ZipOutputStream writes entry names
        // in UTF-8 by default.
        try (OutputStream os = Files.newOutputStream(target); ZipOutputStream zos = new ZipOutputStream(os)) {
            // A null source array yields an empty but valid zip.
            if (sources != null) {
                for (Path source : sources) {
                    if (Files.isDirectory(source)) {
                        // Names are relative to the directory's parent so the directory's own name
                        // becomes the top folder; a root has no parent, and then the walked path
                        // string is used unchanged.
                        final Path base = source.toAbsolutePath().getParent();
                        try (Stream<Path> stream = Files.walk(source)) {
                            // Sorting makes entry order repeatable and puts each directory before
                            // its contents, because a parent path sorts before its children.
                            for (Path path : (Iterable<Path>) stream.sorted()::iterator) {
                                // Backslashes become slashes so entries separate folders with '/'
                                // on Windows too. Example: source C:\d\docs and file
                                // C:\d\docs\a.txt give docs/a.txt.
                                final String name = (base == null ? path : base.relativize(path.toAbsolutePath())).toString().replace('\\', '/');
                                if (Files.isDirectory(path)) {
                                    // add returns false for a folder name already written, which
                                    // skips it instead of hitting ZipException for a duplicate
                                    // entry.
                                    if (entryNames.add(name + "/")) {
                                        zos.putNextEntry(new ZipEntry(name + "/"));
                                        zos.closeEntry();
                                    }
                                } else {
                                    putFile(zos, path, uniqueName(entryNames, name));
                                }
                            }
                        }
                    } else {
                        // A single file goes at the zip root under its own name.
                        putFile(zos, source, uniqueName(entryNames, source.getFileName().toString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    private static void putFile(ZipOutputStream zos, Path file, String name) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        // Copies the whole file into the current entry; zos stays open for the next one.
        Files.copy(file, zos);
        zos.closeEntry();
    }

    private static String uniqueName(Set<String> entryNames, String name) {
        String uniqueName = name;
        final int dot = name.lastIndexOf('.');
        final int slash = name.lastIndexOf('/');
        // add both tests and reserves the name, so the loop stops at the first free number.
        // Example: with a.txt and a(1).txt taken, a.txt becomes a(2).txt.
        for (int i = 1; !entryNames.add(uniqueName); i++) {
            uniqueName = dot > slash ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot) : name + "(" + i + ")";
        }
        return uniqueName;
    }
}
