package net.torlenix.module.item.file.service;

import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;

/**
 * Imports the contents of a stored file into the business service named by code.
 */
public interface CoreFileImportService {

    /**
     * 通过文件编码导入数据到指定业务服务
     *
     * @param id      文件编码
     * @param service 业务编码
     * @return 导入结果
     */
    CoreFileImportResultDTO importData(Long id, String service);
    
}
