/*
 * Copies a named spreadsheet template into a new temporary file, lets an implementation fill it,
 * uploads it and returns its download URL. Implementations supply the available templates as code
 * and name pairs. getDownloadUrl finds the name for a code and builds a temp-scope path from the
 * current time and a random UUID. It copies the template from the "templates" folder beside the
 * implementing class, calls initTemplateData on the copy, then uploads it. The template file and
 * the output file both take the extension from getTemplateExtension.
 */
package net.torlenix.framework.support.base.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.exception.FileException;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.module.item.file.manager.CoreFileManager;

public interface GenericTemplateService<ID extends Serializable> {

    /**
     * Looks the implementation up by bean name in the application context; the caller's ID type is
     * not checked against the bean.
     */
    public static <ID extends Serializable> GenericTemplateService<ID> getInstance(String service) {
        return ApplicationContextHelper.getBean(service);
    }

    /**
     * 获取所有可用的模板(二元组 code name)集合
     *
     * @return
     * @see net.torlenix.framework.data.Pair
     */
    public List<Pair<String, String>> getTemplatePairList();

    public default String getTemplateExtension() {
        return "xls";
    }

    /**
     * 获取指定的模板或者Excel的下载URL
     *
     * @param templateCode
     * @param id
     * @return
     */
    public default String getDownloadUrl(String templateCode, ID id) {
        List<Pair<String, String>> templatePairList = this.getTemplatePairList();
        // An unknown template code fails here with a NullPointerException, before any directory or
        // file is created.
        Pair<String, String> templatePair = Objects.requireNonNull(
            templatePairList
                .stream()
                .filter(t -> t.getFirst().equals(templateCode))
                .findFirst()
                .orElse(null));
        // The time and random UUID segments give each call its own directory, and the file is
        // named after the template's display name, e.g. name "Orders" with the default extension
        // gives "Orders.xls".
        FilePathDTO filePath = FilePathDTO.of(
            FileScope.temp.name(),
            "" + System.currentTimeMillis(),
            UUID.randomUUID().toString(),
            templatePair.getSecond() + "." + this.getTemplateExtension());
        Path path = FilePathManager.getLocalPath(filePath);
        CoreFileManager fileManager = ApplicationContextHelper.getBean(CoreFileManager.class);
        try {
            FileUtils.makeDirs(path);

            // Resolved against the runtime implementation class, so its templates must sit in a
            // "templates" folder in that class's own package, whether read from a jar or from the
            // file system.
            URL resource = this.getClass().getResource("");
            if (FileUtils.isInJarURL(resource)) {
                try (InputStream is = this.getClass().getResourceAsStream("templates/" + templateCode + "." + this.getTemplateExtension())) {
                    Files.copy(is, path, StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                Path templatePath = new File(resource.getPath())
                    .toPath()
                    .resolve("templates")
                    .resolve(templateCode + "." + this.getTemplateExtension());
                Files.copy(templatePath, path, StandardCopyOption.REPLACE_EXISTING);
            }

            // Runs after the copy and before the upload, so whatever an override writes to path is
            // what gets uploaded.
            this.initTemplateData(path, id);

            fileManager.upload(filePath, path);
        } catch (IOException e) {
            // Checked IO failures from copying, directory creation or upload surface as the
            // unchecked FileException.
            throw new FileException(e);
        }

        return fileManager.getDownloadUrl(filePath);
    }

    /**
     * 模板默认是没有提供任何修改的, 子类有需求可以重写本方法来提供初始化的初始数据
     *
     * @param path
     * @param id
     */
    public default void initTemplateData(Path path, ID id) {
        // The default leaves the copied template unchanged.
        return;
    }

}
