/*
 * Validates a CKEditor multipart upload in a fixed order: the file is present, it has an
 * extension, the extension is in the configured list, and its size is within the configured MB
 * limit. Each failure records one message key and returns false at once, so only the first failure
 * is reported.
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

@Repository
public class CoreFileCKEditorUploadValidator implements DataValidator {

    @Override
    public boolean doValid(Object... args) {
        // Only the second argument is read; a caller must pass the MultipartFile at index 1, or
        // this throws ArrayIndexOutOfBoundsException or ClassCastException.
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

        // 验证是否为支持的文件扩展
        String validFileExtensions = ApplicationContextHelper.getConstantValue("FILE-CKEDITOR-EXTENSIONS");
        // Only the uploaded extension is lowercased, so the configured entries must be lowercase:
        // "jpg,png" accepts "PHOTO.JPG", but "JPG,PNG" rejects it.
        if (!Arrays.asList(StringUtils.split(validFileExtensions, ",")).contains(fileExt.toLowerCase())) {
            addConstraintViolation("SINO.FILE.TIP.UNSUPPORTED_EXTENSION");
            return false;
        }

        // 验证文件大小是否超出限制（单位MB，未配置时默认100MB）
        final int spaceLimit = NumberUtils.parseNumber(ApplicationContextHelper.getConstantValue("FILE-SPACELIMIT"),
            int.class).intValue();
        // A configured value of zero falls through to the 100 MB default. Example: a value of 5
        // allows up to 5 × 1024 × 1024 = 5,242,880 bytes.
        if (spaceLimit != 0) {
            // The long factors keep the product from overflowing int, which plain int arithmetic
            // would do for limits of 2048 MB and above.
            if (!file.isEmpty() && file.getSize() > spaceLimit * 1024L * 1024L) {
                addConstraintViolation("SINO.FILE.TIP.SIZE_LIMIT_EXCEEDED");
                return false;
            }
        } else {
            // 100 × 1024 × 1024 = 104,857,600 bytes, which fits in int.
            if (!file.isEmpty() && file.getSize() > 100 * 1024 * 1024) {
                addConstraintViolation("SINO.FILE.TIP.SIZE_LIMIT_EXCEEDED");
                return false;
            }
        }

        return true;
    }
}
