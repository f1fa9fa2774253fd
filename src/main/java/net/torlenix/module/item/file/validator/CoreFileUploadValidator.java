/*
 * Rejects an upload at the first failing check, recording that check's message key: the file is
 * missing or empty, has no extension, has an extension outside the configured list, or is larger
 * than the size limit.
 */
package net.torlenix.module.item.file.validator;

import java.util.Arrays;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.framework.utils.NumberUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.validator.data.DataValidator;

import org.springframework.stereotype.Repository;
import org.springframework.web.multipart.MultipartFile;

/**
 * Checks a general upload (args: the CoreFileBean, the MultipartFile) the way
 * CoreFileCKEditorUploadValidator checks a CKEditor one. The permitted extensions are the comma
 * list of constant FILE-EXTENSIONS (lower case); when that constant is unset every extension is
 * permitted.
 */
@Repository
public class CoreFileUploadValidator implements DataValidator {

    @Override
    public boolean doValid(Object... args) {
        // args[1] must be the MultipartFile; any other type there throws ClassCastException.
        MultipartFile file = (MultipartFile) args[1];

        // 验证文件是否非空
        if (file == null || file.isEmpty()) {
            addConstraintViolation("SINO.FILE.TIP.NO_FILE");
            return false;
        }

        // 验证文件扩展名
        String fileExt = FileUtils.getFileExtension(file.getOriginalFilename());
        if (StringUtils.isEmpty(fileExt)) {
            addConstraintViolation("SINO.FILE.TIP.NOT_PERMITTED_EXTENSION");
            return false;
        }

        // 验证是否为允许的文件扩展
        String validFileExtensions = ApplicationContextHelper.getConstantValue("FILE-EXTENSIONS");
        // The upload's extension is lower-cased and spaces are stripped from the list, so 'PDF'
        // matches a list of 'pdf, png'; the list entries themselves are not lower-cased.
        if (!StringUtils.isBlank(validFileExtensions)
                && !Arrays.asList(StringUtils.split(validFileExtensions.replace(" ", ""), ",")).contains(fileExt.toLowerCase())) {
            addConstraintViolation("SINO.FILE.TIP.UNSUPPORTED_EXTENSION");
            return false;
        }

        // 验证文件大小是否超出限制（单位MB，未配置时默认100MB）
        String spaceLimitValue = ApplicationContextHelper.getConstantValue("FILE-SPACELIMIT");
        // A blank or non-positive FILE-SPACELIMIT falls back to 100 MB; a value of '20' allows up
        // to 20*1024*1024 = 20971520 bytes, and a file of exactly that size passes because the
        // test is strictly greater.
        final long spaceLimit = StringUtils.isBlank(spaceLimitValue) ? 0L : NumberUtils.parseNumber(spaceLimitValue.trim(), Long.class);
        if (file.getSize() > (spaceLimit > 0 ? spaceLimit : 100L) * 1024L * 1024L) {
            addConstraintViolation("SINO.FILE.TIP.SIZE_LIMIT_EXCEEDED");
            return false;
        }

        return true;
    }
}
