package net.torlenix.module.sys.constant.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;

/**
 * 系统参数 - 服务层接口
 *
 */
public interface CoreConstantService extends GenericService<CoreConstantBean, String> {

}
