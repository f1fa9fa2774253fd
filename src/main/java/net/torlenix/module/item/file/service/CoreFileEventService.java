package net.torlenix.module.item.file.service;

import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.constant.CoreFileOperation;

/**
 * 文件事件服务接口
 */
public interface CoreFileEventService {

    /**
     * 发布文件事件
     *
     * @param operation 文件操作
     * @param coreFile  文件Bean对象
     */
    void publishFileEvent(CoreFileOperation operation, CoreFileBean coreFile);

}
