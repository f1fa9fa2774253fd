/*
 * Stored-file categories; FilePathDTO.of matches scope strings to these names exactly.
 */
package net.torlenix.framework.io.file;

public enum FileScope {
    secure,
    open,
    temp,
    imp,
    export,
    view,
    equipt,
    finereport,
    avatar,
}
