/*
 * File storage operations addressed either by a CoreFileBean or by a FilePathDTO. Each bean
 * overload converts the bean with CoreFileUtils.toFilePath and delegates to the path form, so an
 * implementer writes only the abstract path-based methods for URLs, uploads, downloads and
 * copying, plus duplicateFile. The id overloads fetch the bean from the CoreFileService in the
 * application context. A download without a target goes to the local path that FilePathManager
 * gives for the file path.
 */
package net.torlenix.module.item.file.manager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.item.file.utils.CoreFileUtils;

import org.springframework.web.multipart.MultipartFile;

public interface CoreFileManager {

	default String getDownloadUrl(Long id) {
		// Fetches the service from the context on every call, because a default method has no
		// injected fields. The null check turns an absent record into a null URL.
		CoreFileBean coreFile = ApplicationContextHelper.getBean(CoreFileService.class).selectByIdIfPresent(id);
		return coreFile == null ? null : getDownloadUrl(coreFile);
	}

	default String getAbsoluteDownloadUrl(Long id) {
		// Same lookup as getDownloadUrl(Long), but it ends in the absolute-URL variant of the path
		// method.
		CoreFileBean coreFile = ApplicationContextHelper.getBean(CoreFileService.class).selectByIdIfPresent(id);
		return coreFile == null ? null : getAbsoluteDownloadUrl(coreFile);
	}

	default String getDownloadUrl(CoreFileBean coreFile) {
		return this.getDownloadUrl(CoreFileUtils.toFilePath(coreFile));
	}

	default String getAbsoluteDownloadUrl(CoreFileBean coreFile) {
		return this.getAbsoluteDownloadUrl(CoreFileUtils.toFilePath(coreFile));
	}

	String getDownloadUrl(FilePathDTO filePath);

	String getAbsoluteDownloadUrl(FilePathDTO filePath);

	default void upload(CoreFileBean coreFile, MultipartFile multipartFile) {
		this.upload(CoreFileUtils.toFilePath(coreFile), multipartFile);
	}

	default void upload(CoreFileBean coreFile, Path path) {
		this.upload(CoreFileUtils.toFilePath(coreFile), path);
	}

	default void upload(CoreFileBean coreFile, File file) {
		this.upload(CoreFileUtils.toFilePath(coreFile), file);
	}

	default void upload(CoreFileBean coreFile, InputStream is) {
		this.upload(CoreFileUtils.toFilePath(coreFile), is);
	}

	void upload(FilePathDTO filePath, MultipartFile multipartFile);

	void upload(FilePathDTO filePath, Path path);

	/**
	 * A File upload is turned into a Path upload, so implementers do not handle File separately; a
	 * null file fails here in toPath.
	 */
	default void upload(FilePathDTO filePath, File file) {
		this.upload(filePath, file.toPath());
	}

	void upload(FilePathDTO filePath, InputStream is);

	void download(FilePathDTO filePath, Path toFile);

	default void download(FilePathDTO filePath) {
		// When no target is given, the file lands at the local path that FilePathManager maps this
		// file path to.
		this.download(filePath, FilePathManager.getLocalPath(filePath));
	}

	default void download(CoreFileBean coreFile, Path toFile) {
		this.download(CoreFileUtils.toFilePath(coreFile), toFile);
	}

	default void download(CoreFileBean coreFile) {
		// The bean is converted to a file path twice, once here to find the local target and again
		// inside the delegated overload.
		this.download(coreFile, FilePathManager.getLocalPath(CoreFileUtils.toFilePath(coreFile)));
	}

	void copyFile(FilePathDTO fromFilePath, FilePathDTO toFilePath);

	default void copyFile(CoreFileBean from, CoreFileBean to) {
		this.copyFile(CoreFileUtils.toFilePath(from), CoreFileUtils.toFilePath(to));
	}

	/**
	 * Unlike copyFile, this takes only the bean and a new name, and no path-based overload exists.
	 */
	void duplicateFile(CoreFileBean coreFile, String newName);
}
