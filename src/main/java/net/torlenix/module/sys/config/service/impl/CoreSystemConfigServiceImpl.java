/*
 * Builds the system config handed to callers. It copies the first stored config row into a DTO
 * and, when one exists, attaches a help manual made from a file found through the file service.
 * The download address for that file comes from the file manager.
 */
package net.torlenix.module.sys.config.service.impl;

import java.util.List;

import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.manager.CoreFileManager;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.item.file.utils.CoreFileUtils;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.bean.CoreSystemConfigDTO;
import net.torlenix.module.sys.config.bean.CoreSystemConfigHelpManualDTO;
import net.torlenix.module.sys.config.dao.CoreSystemConfigDao;
import net.torlenix.module.sys.config.service.CoreSystemConfigService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 系统配置项 - 服务层实现
 *
 */
@Repository
public class CoreSystemConfigServiceImpl implements CoreSystemConfigService {

    @Autowired
    private CoreSystemConfigDao coreSystemConfigDao;

    /**
     * Both file beans are injected lazily: Spring supplies a proxy that looks up the real bean on
     * its first call.
     */
    @Lazy
    @Autowired
    private CoreFileService coreFileService;

    @Lazy
    @Autowired
    private CoreFileManager fileManager;

    @Override
    public CoreSystemConfigDao getDao() {
        return coreSystemConfigDao;
    }

    /**
     * Reads the row from the database on every call (no cache); with several rows the one with the
     * lowest id wins, with none the result is null. The help manual is the newest file attached to
     * the row (target "T_CORE_SYSTEM_CONFIG$&lt;id&gt;"), or null.
     */
    @Override
    public CoreSystemConfigDTO selectSystemConfig() {
        // All rows are loaded, in ascending ID order, only to take the first one.
        List<CoreSystemConfigBean> configList = getDao().selectAll(Order.asc("ID"));
        if (configList.isEmpty()) {
            return null;
        }
        CoreSystemConfigDTO systemConfig = new CoreSystemConfigDTO();
        // Copies the properties the two types share. helpManual stays unset unless a matching file
        // is found below.
        BeanUtils.copyProperties(configList.get(0), systemConfig);

        // Exact match on the target id built from this row's table and id. With descending ID
        // order, the first result is the file with the highest id.
        CoreFileBean helpManualFile = coreFileService.selectFirstByFilter(SearchFilter.instance()
                .match("TARGETID", CoreFileUtils.getTargetId(getDao().getTable(), systemConfig.getId())).filter(MatchPattern.EQ),
                Order.desc("ID"));
        if (helpManualFile != null) {
            CoreSystemConfigHelpManualDTO helpManual = new CoreSystemConfigHelpManualDTO();
            helpManual.setFileId(helpManualFile.getId());
            helpManual.setFileName(helpManualFile.getName());
            // The address comes from the file manager for the selected file row, so it always
            // matches the fileId set above.
            helpManual.setDownloadUrl(fileManager.getDownloadUrl(helpManualFile));
            systemConfig.setHelpManual(helpManual);
        }
        return systemConfig;
    }
}
