/*
 * Declares the service for business-process drafts on top of the Long-keyed generic service. It
 * covers creating a draft from request parameters or a process id, submitting it, importing BPMN
 * entries, and paging, adding or removing the draft's data-permission organization rows by draft
 * id.
 */
package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnImportDTO;

/**
 * 描述 : 业务流程草稿 服务定义
 */
public interface CoreBpmnDraftService extends GenericService<CoreBpmnDraftBean, Long> {

    /**
     * Redeclared so a draft insert takes the wrapped request parameters and returns a Long id.
     */
    @Override
    Long insert(RestJsonWrapperBean params);

    Long insertByProcId(Long procId);

    void submit(Long id);

    void importBpmn(List<CoreBpmnImportDTO> bpmnImportBeanList);

    /* 业务流程草稿_数据权限机构 子表维护相关API */
    Page<CoreBpmnDraftOrgBean> selectDraftOrgPagination(Long id, RestJsonWrapperBean params);

    void insertDraftOrg(Long id, RestJsonWrapperBean params);

    void deleteDraftOrg(Long id, RestJsonWrapperBean params);
}
