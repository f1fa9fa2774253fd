package net.torlenix.module.item.file.function;

import java.util.function.Function;

import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;

/**
 * 文件导入功能
 * <p>
 * A bean of this type is named by the {service} segment of
 * POST /core/module/item/files/{id}/action/import/{service}; CoreFileImportServiceImpl applies it to
 * the uploaded file when test accepts the file.
 */
public interface CoreFileImportFunction extends Function<CoreFileBean, CoreFileImportResultDTO> {

    /**
     * 判断文件是否与所选导入模板相符
     *
     * @param file    上传的文件
     * @param service 导入服务(本功能的bean名)
     * @return 相符时返回true, 此时才执行导入
     */
    boolean test(CoreFileBean file, String service);

    /**
     * 导入文件数据
     *
     * @param coreFile 上传的文件
     * @return 导入结果
     */
    @Override
    CoreFileImportResultDTO apply(CoreFileBean coreFile);

}
