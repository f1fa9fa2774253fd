/*
 * Serializable transfer object for a PDF merge that holds a list of source file paths and one
 * target path. The setters store the given references without copying, so later changes to the
 * caller's list are visible through this object.
 */
package net.torlenix.module.item.file.bean;

import java.io.Serializable;
import java.util.List;

import net.torlenix.framework.io.file.FilePathDTO;

public class CoreFileMergePdfDTO implements Serializable {

	private static final long serialVersionUID = -7875290401868027254L;

	private List<FilePathDTO> sourceFilePathList;

	private FilePathDTO targetFilePath;

	public List<FilePathDTO> getSourceFilePathList() {
		return sourceFilePathList;
	}

	public void setSourceFilePathList(List<FilePathDTO> sourceFilePathList) {
		this.sourceFilePathList = sourceFilePathList;
	}

	public FilePathDTO getTargetFilePath() {
		return targetFilePath;
	}

	public void setTargetFilePath(FilePathDTO targetFilePath) {
		this.targetFilePath = targetFilePath;
	}
}
