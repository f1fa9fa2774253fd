/*
 * Handles process definitions: it finds the latest version of a process code, deletes processes
 * together with their diagrams, exports a process as a downloadable JSON file and pages the org
 * ids linked to a process. The latest-version lookup is cached, and the cache is cleared through a
 * separate method called on the injected service rather than on this, so the cache annotations
 * take effect. The export joins the process row, its diagram row and its org rows into one import
 * DTO, writes it to a local temp file, uploads that file and returns its download URL.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.cache.redis.annotation.SinoCacheEvict;
import net.torlenix.framework.cache.redis.annotation.SinoCacheable;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.module.item.file.manager.CoreFileManager;
import net.torlenix.module.item.file.utils.CoreFileUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnImportDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnProcDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcOrgService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreBpmnProcServiceImpl implements CoreBpmnProcService {

    @Autowired
    private CoreBpmnProcDao procDao;

    @Autowired
    private CoreBpmnDiagramService diagramService;

    @Lazy
    @Autowired
    private CoreBpmnProcOrgService procOrgService;

    /**
     * A lazily injected reference to this service, so calls to cacheEvictLatestProc pass through
     * the Spring bean and its cache eviction annotation runs; a plain this call would skip that
     * advice.
     */
    @Lazy
    @Autowired
    private CoreBpmnProcService proxyInstance;

    @Autowired
    @Lazy
    private CoreFileManager fileManager;

    @Override
    public CoreBpmnProcDao getDao() {
        return procDao;
    }

    @Override
    @SinoCacheable("T_CORE_BPMN_PROC.PROCCODE")
    public CoreBpmnProcBean selectLatestProc(String procCode) {
        CoreBpmnProcBean filter = new CoreBpmnProcBean();
        filter.setProcCode(procCode);
        // Sorting PROCVERSION descending makes the first match the newest version; with versions
        // 1, 2 and 3 stored for a code, version 3 is returned and cached.
        return this.getDao().selectFirst(filter, Order.desc("PROCVERSION"));
    }

    @Override
    @SinoCacheEvict("T_CORE_BPMN_PROC.PROCCODE")
    public void cacheEvictLatestProc(String procCode) {
        // 缓存由注解清除
    }
    
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit("AUDIT.DELETE")
    public void delete(RestJsonWrapperBean wrapper) {
        List<Long> procIdList = wrapper.parseId(Long.class);
        // The processes are loaded before they are deleted, because their diagram ids and codes
        // can no longer be read once the rows are gone.
        List<CoreBpmnProcBean> procList = this.getDao().selectListByIds(procIdList);
        CoreBpmnProcService.super.delete(wrapper);
        // The diagram rows of the deleted processes go in the same transaction, so a failure here
        // also undoes the process delete.
        this.diagramService.getDao()
                .deleteByIdList(procList.stream().map(CoreBpmnProcBean::getDiagramId).collect(Collectors.toList()));
        // Each deleted code's cached latest version is evicted, so selectLatestProc does not
        // return a removed process.
        procList.forEach(p -> this.proxyInstance.cacheEvictLatestProc(p.getProcCode()));
    }

    @Override
    public String getBpmnInputTextUrl(Long id) {
        CoreBpmnProcBean proc = this.getDao().selectById(id);
        // The diagram XML and SVG come from a separate diagram row referenced by the process.
        CoreBpmnDiagramBean diagram = this.diagramService.selectById(proc.getDiagramId());

        CoreBpmnImportDTO bpmnImport = new CoreBpmnImportDTO();
        bpmnImport.setServiceId(proc.getServiceId());
        bpmnImport.setProcCode(proc.getProcCode());
        bpmnImport.setExpression(proc.getExpression());
        bpmnImport.setExt$(proc.getExt$());
        bpmnImport.setDiagram(diagram.getDiagram());
        bpmnImport.setSvg(diagram.getSvg());

        CoreBpmnProcOrgBean procOrgFilter = new CoreBpmnProcOrgBean();
        procOrgFilter.setProcId(id);

        // Orgs are read in ascending ID order, so the exported usedOrgIdList keeps a stable order
        // between exports.
        List<CoreBpmnProcOrgBean> procOrgList = this.procOrgService.selectList(procOrgFilter,
                Order.asc("ID"));
        bpmnImport.setUsedOrgIdList(procOrgList.stream().map(o -> o.getUsedOrgId()).collect(Collectors.toList()));

        // 存至临时文件
        FilePathDTO filePath = CoreFileUtils.toFilePath(FileScope.temp, "bpmn.json");
        // The JSON is written to the local path first, because the upload that follows reads from
        // that local file.
        FileUtils.write(FilePathManager.getLocalPath(filePath), JSON.toJSONString(bpmnImport));

        // 上传文件
        this.fileManager.upload(filePath, FilePathManager.getLocalPath(filePath));

        // 获取文件下载地址
        return this.fileManager.getDownloadUrl(filePath);
    }

    @Override
    public Page<CoreBpmnProcOrgBean> selectProcOrgPagination(Long id, RestJsonWrapperBean wrapper) {
        // Returns a page of process org rows whose PROCID equals id, with the wrapper passed on
        // for the rest of the query.
        return this.procOrgService.selectPaginationByFilter(SearchFilter.instance().match("PROCID", id)
                .filter(MatchPattern.EQ), wrapper);
    }

    @Override
    public List<CoreBpmnProcBean> selectRuntimeBpmnProcList(String tableName, String usedOrgId) {
        // Passes the table name and org id straight to the DAO query.
        return this.getDao().selectRuntimeBpmnProcList(tableName, usedOrgId);
    }

    @Override
    public List<CoreBpmnProcBean> selectBpmnProcListByServiceId(String serviceId) {
        return this.getDao().selectBpmnProcListByServiceId(serviceId);
    }

}
