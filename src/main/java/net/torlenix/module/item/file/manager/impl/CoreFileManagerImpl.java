package net.torlenix.module.item.file.manager.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.manager.CoreFileManager;
import net.torlenix.module.item.file.utils.CoreFileUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriUtils;

/**
 * 本机磁盘文件存储
 * <p>
 * Stored files live at the local path FilePathManager gives for their FilePathDTO (root: setting
 * sino.file.root); they are served by CoreFileStoreResourceImpl under /files/, so a download URL
 * is [context path]/files/{scope}[/{timestamp}]/{irregularName}/{fileName}, each segment
 * URL-encoded.
 */
@Component
public class CoreFileManagerImpl implements CoreFileManager {

    /** 下载地址前缀 */
    public static final String DOWNLOAD_URL_PREFIX = "/files";

    @Autowired
    private Environment environment;

    @Override
    public String getDownloadUrl(FilePathDTO filePath) {
        StringBuilder url = new StringBuilder(environment.getProperty("server.servlet.context-path", ""));
        url.append(DOWNLOAD_URL_PREFIX).append('/').append(encode(filePath.getScope().name()));
        if (filePath.getTimestamp() != null && !filePath.getTimestamp().isEmpty()) {
            url.append('/').append(encode(filePath.getTimestamp()));
        }
        url.append('/').append(encode(filePath.getIrregularName()));
        url.append('/').append(encode(filePath.getFileName()));
        return url.toString();
    }

    @Override
    public String getAbsoluteDownloadUrl(FilePathDTO filePath) {
        String appUrl = environment.getProperty("sino.app.url", "");
        if (appUrl.endsWith("/")) {
            appUrl = appUrl.substring(0, appUrl.length() - 1);
        }
        return appUrl + getDownloadUrl(filePath);
    }

    @Override
    public void upload(FilePathDTO filePath, MultipartFile multipartFile) {
        try (InputStream is = multipartFile.getInputStream()) {
            this.upload(filePath, is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void upload(FilePathDTO filePath, Path path) {
        copy(path, FilePathManager.getLocalPath(filePath));
    }

    @Override
    public void upload(FilePathDTO filePath, InputStream is) {
        Path target = FilePathManager.getLocalPath(filePath);
        try {
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.copy(is, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void download(FilePathDTO filePath, Path toFile) {
        copy(FilePathManager.getLocalPath(filePath), toFile);
    }

    @Override
    public void copyFile(FilePathDTO fromFilePath, FilePathDTO toFilePath) {
        copy(FilePathManager.getLocalPath(fromFilePath), FilePathManager.getLocalPath(toFilePath));
    }

    /**
     * Copies the stored file of coreFile beside itself (same scope, timestamp and irregular name)
     * under newName.
     */
    @Override
    public void duplicateFile(CoreFileBean coreFile, String newName) {
        FilePathDTO from = CoreFileUtils.toFilePath(coreFile);
        FilePathDTO to = FilePathDTO.of(from.getScope().name(), from.getTimestamp(), from.getIrregularName(), newName);
        this.copyFile(from, to);
    }

    /**
     * Callers often upload from, or download to, the very local path of the stored file: the
     * store is this disk, so a copy onto itself does nothing.
     */
    private void copy(Path source, Path target) {
        if (source.toAbsolutePath().normalize().equals(target.toAbsolutePath().normalize())) {
            return;
        }
        try {
            if (!Files.exists(source)) {
                throw new NoSuchFileException(source.toString());
            }
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every reserved character is encoded (also ';' and '$', which a path segment would allow),
     * so CoreFileStoreResourceImpl reads each segment back exactly.
     */
    private static String encode(String segment) {
        return UriUtils.encode(segment, StandardCharsets.UTF_8);
    }
}
