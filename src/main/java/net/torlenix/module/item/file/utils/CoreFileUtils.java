/*
 * Converts stored file records (CoreFileBean) into path descriptors (FilePathDTO) and upload
 * descriptors (CoreFileUploadDTO), builds path descriptors for new files, and resolves a record to
 * a local path, downloading the file through CoreFileManager when it is absent. The "irregular
 * name" slot holds the file extension for the finereport scope and the MD5 name for every other
 * scope. toFilePath(CoreFileBean) and toFileUpload(CoreFileBean) each make that same choice, so
 * they must change together. All methods are static and the class keeps no state.
 */
package net.torlenix.module.item.file.utils;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.UUID;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.utils.DateTimeUtils;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileUploadDTO;
import net.torlenix.module.item.file.manager.CoreFileManager;

/**
 * 应用级别的文件工具集
 */
public abstract class CoreFileUtils {

    /**
     * 获取目标实体ID
     *
     * @param table  实体表名
     * @param itemId 实体ID
     * @return 返回目标实体ID
     */
    public static final <ID extends Serializable> String getTargetId(String table, ID itemId) {
        // Example: table "core_user" with itemId 42 gives "CORE_USER$42"; a null table throws
        // NullPointerException.
        return table.toUpperCase() + "$" + itemId;
    }

    /**
     * 获得本地文件路径
     *
     * @param coreFile 文件信息
     * @return 返回文件本地路径，如果本地不存在则从远程获取。
     */
    public static final Path getLocalPath(CoreFileBean coreFile) {
        // The path is computed before the existence check, so the same path is returned whether or
        // not a download happens.
        Path path = FilePathManager.getLocalPath(toFilePath(coreFile));
        if (!Files.exists(path)) {
            // The manager is fetched from the application context on each miss, because the class
            // has no injected fields.
            CoreFileManager fileManager = ApplicationContextHelper.getBean(CoreFileManager.class);
            // Nothing returned by download is used; the caller still gets the path computed above.
            fileManager.download(coreFile);
        }
        return path;
    }

    /**
     * 文件信息转文件路径
     *
     * @param coreFile 文件信息
     * @return 返回文件路径信息
     */
    public static final FilePathDTO toFilePath(CoreFileBean coreFile) {
        // FileScope.valueOf throws IllegalArgumentException when the stored scope is not a
        // constant name, and NullPointerException when it is null.
        String irregularName = FileScope.finereport.equals(FileScope.valueOf(coreFile.getScope()))
            ? coreFile.getExt() : coreFile.getMd5Name();

        // The record's created time, not the current time, is passed, so the same record maps to
        // the same path on every call.
        return FilePathDTO.of(coreFile.getScope(), coreFile.getCreatedTime(), irregularName, coreFile.getName());
    }

    /**
     * 根据区域及文件名生成文件路径
     *
     * @param scope    区域或表描述
     * @param fileName 文件名
     * @return 返回文件路径
     */
    public static final FilePathDTO toFilePath(FileScope scope, String fileName) {
        // 创建分区路径
        return FilePathDTO.of(scope.name(), LocalDateTime.now(), UUID.randomUUID().toString(), fileName);
    }

    /**
     * 文件信息转文件上传信息
     *
     * @param coreFile 文件信息
     * @return 返回文件上传信息
     */
    public static final CoreFileUploadDTO toFileUpload(CoreFileBean coreFile) {
        CoreFileUploadDTO fileUpload = new CoreFileUploadDTO();
        fileUpload.setId(coreFile.getId());
        fileUpload.setScope(coreFile.getScope());
        // requireNonNull makes a record with no created time fail here with NullPointerException,
        // rather than yield an upload with no timestamp.
        fileUpload.setTimestamp(DateTimeUtils.getDateSerialNumber(Objects.requireNonNull(coreFile.getCreatedTime())));
        // This is the same extension-or-MD5 choice as toFilePath, so the upload and path
        // descriptors name the same stored file.
        fileUpload.setIrregularName(FileScope.finereport.equals(FileScope.valueOf(coreFile.getScope()))
            ? coreFile.getExt() : coreFile.getMd5Name());
        fileUpload.setFileName(coreFile.getName());
        return fileUpload;
    }

    /**
     * 文件路径转文件上传信息
     *
     * @param filePath 文件路径
     * @return 返回文件上传信息
     */
    public static final CoreFileUploadDTO toFileUpload(FilePathDTO filePath) {
        CoreFileUploadDTO fileUpload = new CoreFileUploadDTO();
        // Unlike the record overload, no id is set here; the scope enum is turned back into its
        // constant name.
        fileUpload.setScope(filePath.getScope().name());
        fileUpload.setTimestamp(filePath.getTimestamp());
        fileUpload.setIrregularName(filePath.getIrregularName());
        fileUpload.setFileName(filePath.getFileName());
        return fileUpload;
    }
}
