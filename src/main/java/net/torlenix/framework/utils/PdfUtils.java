/*
 * Concatenates PDF files into one with PDFBox: the target's directory is prepared, sources are
 * queued in argument order, and a single merge call writes the result, rethrowing any I/O failure
 * as FileException.
 */
package net.torlenix.framework.utils;

import java.io.IOException;
import java.nio.file.Path;

import net.torlenix.framework.exception.FileException;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * PDF工具类(Apache PDFBox)
 */
public abstract class PdfUtils {

    /**
     * 按顺序合并PDF文件
     *
     * @param target 合并后的PDF文件路径(所在目录不存在时创建, 已存在时覆盖)
     * @param sources 被合并的PDF文件
     */
    public static void mergePdfFiles(Path target, Path... sources) {
        FileUtils.makeDirs(target);
        final PDFMergerUtility merger = new PDFMergerUtility();
        merger.setDestinationFileName(target.toString());
        try {
            if (sources != null) {
                for (Path source : sources) {
                    merger.addSource(source.toFile());
                }
            }
            // Temp-file-only buffering keeps document data on disk rather than the heap, so large
            // inputs do not grow memory use.
            merger.mergeDocuments(MemoryUsageSetting.setupTempFileOnly());
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
