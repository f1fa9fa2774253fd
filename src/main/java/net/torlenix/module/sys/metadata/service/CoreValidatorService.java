/*
 * Validates a persistable bean into a list of message strings, and lists the validators enabled
 * for a table.
 */
package net.torlenix.module.sys.metadata.service;

import java.util.List;

import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.module.sys.metadata.bean.CoreValidatorBean;

public interface CoreValidatorService {

    <T extends Persistable<?>> List<String> validate(T bean);

    List<CoreValidatorBean> selectEnabledValidatorByTable(String table);

}
