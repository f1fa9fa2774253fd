package net.torlenix.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.torlenix.framework.exception.FileException;

/**
 * HTML转PDF工具类, 调用PATH中的wkhtmltopdf程序
 */
public abstract class WkHtmlToPdfUtils {

    /**
     * wkhtmltopdf程序名(在PATH中查找)
     */
    private static final String EXECUTABLE = "wkhtmltopdf";

    /**
     * 等待转换完成的最长时间(秒)
     */
    private static final long TIMEOUT_SECONDS = 300;

    /**
     * 将HTML文本转换为PDF文件
     *
     * <p>HTML以UTF-8从标准输入传给wkhtmltopdf, 页面中的外部资源按wkhtmltopdf的规则加载</p>
     *
     * @param pdf PDF文件路径(所在目录不存在时创建, 已存在时覆盖)
     * @param html HTML文本
     */
    public static void createPdf(Path pdf, String html) {
        FileUtils.makeDirs(pdf);
        final List<String> command = Arrays.asList(EXECUTABLE, "--quiet", "--encoding", "utf-8", "-", pdf.toAbsolutePath().toString());
        final Process process;
        try {
            // removed first, so that a file left from before is never taken for the result
            Files.deleteIfExists(pdf);
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new FileException(e);
        }
        try {
            // The output is drained on its own thread so that a full pipe cannot block the
            // process while its input is still being written.
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final Thread drainer = new Thread(() -> {
                try (InputStream is = process.getInputStream()) {
                    is.transferTo(output);
                } catch (IOException e) {
                    // the process ended; whatever was read is kept
                }
            }, "wkhtmltopdf-output");
            drainer.setDaemon(true);
            drainer.start();
            try (OutputStream os = process.getOutputStream()) {
                os.write((html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            }
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new FileException("wkhtmltopdf timed out after " + TIMEOUT_SECONDS + " seconds");
            }
            drainer.join(TimeUnit.SECONDS.toMillis(10));
            // Exit code 1 with a written file means the page loaded with errors (e.g. a missing
            // image); anything else without a file is a failure.
            final int exitCode = process.exitValue();
            if ((exitCode != 0 && exitCode != 1) || !Files.isRegularFile(pdf) || Files.size(pdf) == 0) {
                throw new FileException("wkhtmltopdf failed with exit code " + exitCode + ": "
                    + new String(output.toByteArray(), StandardCharsets.UTF_8).trim());
            }
        } catch (IOException e) {
            throw new FileException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FileException(e);
        } finally {
            if (process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }
}
