/*
 * Kinds of file operation; CoreFileEvent takes one as its event source.
 */
package net.torlenix.module.item.file.constant;

public enum CoreFileOperation {

	INSERT,
	UPDATE,
	DELETE,
	DOWNLOAD,
	PRINT

	;
}
