package net.torlenix.module.item.file.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.item.file.bean.CoreFileLogBean;

/**
 * Operation-log service. Both insert overloads return a single Long, even the one that takes a
 * list of file ids.
 */
public interface CoreFileLogService extends GenericService<CoreFileLogBean, Long> {

    /**
     * 保存文件操作历史记录
     *
     * @param id                 文件编码
     * @param operationCategory  操作类别
     * @return  插入的CoreFileLog表的id
     */
    Long insert(Long id, String operationCategory);

    /**
     * 批量保存文件操作历史记录
     *
     * @param ids                文件编码列表
     * @param operationCategory  操作类别
     * @return  插入的CoreFileLog表的id
     */
    Long insert(List<Long> ids, String operationCategory);

}
