/*
 * Holds the parts that locate a stored file: a FileScope, a timestamp string, an irregular name
 * and a file name. Instances come only from the of factories, which check their inputs; the
 * setters change fields afterwards without any checks.
 */
package net.torlenix.framework.io.file;

import java.time.LocalDateTime;
import java.util.Objects;

import net.torlenix.framework.utils.DateTimeUtils;

public class FilePathDTO {

    private FileScope scope;
    private String timestamp;
    private String irregularName;
    private String fileName;

    private FilePathDTO() {
    }

    public static final FilePathDTO of(String scope, String irregularName, String fileName) {
        // Delegates with an empty timestamp.
        return of(scope, "", irregularName, fileName);
    }

    public static final FilePathDTO of(String scope, LocalDateTime timestamp, String irregularName, String fileName) {
        // A null timestamp throws NullPointerException before DateTimeUtils turns it into a
        // string.
        return of(scope, DateTimeUtils.getDateSerialNumber(Objects.requireNonNull(timestamp)), irregularName, fileName);
    }

    public static final FilePathDTO of(String scope, String timestamp, String irregularName, String fileName) {
        FilePathDTO fileRepresentation = new FilePathDTO();
        // valueOf needs the exact constant name, so "Temp" or an unknown scope throws
        // IllegalArgumentException and null throws NullPointerException.
        fileRepresentation.scope = Objects.requireNonNull(FileScope.valueOf(scope));
        // The timestamp is stored unchecked, so this overload accepts null.
        fileRepresentation.timestamp = timestamp;
        fileRepresentation.irregularName = Objects.requireNonNull(irregularName);
        fileRepresentation.fileName = Objects.requireNonNull(fileName);
        return fileRepresentation;
    }

    public FileScope getScope() {
        return scope;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIrregularName() {
        return irregularName;
    }

    public void setScope(FileScope scope) {
        this.scope = scope;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIrregularName(String irregularName) {
        this.irregularName = irregularName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
