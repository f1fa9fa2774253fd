package net.torlenix.module.sys.bpmn.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnImportDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnDraftDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftOrgService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcOrgService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Drafts of process definitions. A draft owns its diagram row; submitting it publishes a process
 * (the next version of its process code) that takes the diagram over, and removes the draft.
 */
@Repository
public class CoreBpmnDraftServiceImpl implements CoreBpmnDraftService {

    /**
     * ext$ keys of a draft row that carry the diagram XML and SVG when no diagramId is given.
     */
    private static final String DIAGRAM_KEY = "diagram";
    private static final String SVG_KEY = "svg";

    @Autowired
    private CoreBpmnDraftDao draftDao;

    @Autowired
    private CoreBpmnDraftOrgService draftOrgService;

    @Autowired
    private CoreBpmnDiagramService diagramService;

    @Autowired
    private CoreBpmnProcService procService;

    @Autowired
    private CoreBpmnProcOrgService procOrgService;

    @Override
    public CoreBpmnDraftDao getDao() {
        return draftDao;
    }

    /**
     * The draft row is the single row of the body. Without a diagramId, its "diagram" and "svg"
     * values become a new diagram row. The version is the next one of its process code.
     */
    @Override
    @Transactional
    public Long insert(RestJsonWrapperBean wrapper) {
        CoreBpmnDraftBean draft = wrapper.parseUnique(CoreBpmnDraftBean.class);
        if (draft.getDiagramId() == null) {
            draft.setDiagramId(this.insertDiagram(draft.getExt$Item(DIAGRAM_KEY), draft.getExt$Item(SVG_KEY)));
        }
        draft.setId(ApplicationContextHelper.getNextIdentity());
        draft.setProcVersion(this.getNextProcVersion(draft.getProcCode()));
        this.getDao().insert(draft);
        return draft.getId();
    }

    /**
     * Copies the process, its diagram (as a new row) and its orgs into a new draft of the next
     * version.
     */
    @Override
    @Transactional
    public Long insertByProcId(Long procId) {
        CoreBpmnProcBean proc = this.procService.selectById(procId);
        CoreBpmnDiagramBean diagram = this.diagramService.selectById(proc.getDiagramId());

        CoreBpmnDraftBean draft = new CoreBpmnDraftBean();
        draft.setId(ApplicationContextHelper.getNextIdentity());
        draft.setServiceId(proc.getServiceId());
        draft.setProcCode(proc.getProcCode());
        draft.setExpression(proc.getExpression());
        draft.setProcVersion(this.getNextProcVersion(proc.getProcCode()));
        draft.setDiagramId(this.insertDiagram(diagram.getDiagram(), diagram.getSvg()));
        this.getDao().insert(draft);

        List<CoreBpmnProcOrgBean> procOrgList = this.procOrgService.getDao().selectListByOneColumnValue(procId, "PROCID", Order.asc("ID"));
        this.insertDraftOrgList(draft.getId(), procOrgList.stream().map(CoreBpmnProcOrgBean::getUsedOrgId).collect(Collectors.toList()));

        return draft.getId();
    }

    /**
     * The process gets the draft's version, or the next free one when that version is taken by now.
     */
    @Override
    @Transactional
    public void submit(Long id) {
        CoreBpmnDraftBean draft = this.getDao().selectById(id);

        CoreBpmnProcBean proc = new CoreBpmnProcBean();
        proc.setId(ApplicationContextHelper.getNextIdentity());
        proc.setServiceId(draft.getServiceId());
        proc.setProcCode(draft.getProcCode());
        proc.setExpression(draft.getExpression());
        proc.setDiagramId(draft.getDiagramId());
        Long nextVersion = this.getNextProcVersion(draft.getProcCode());
        proc.setProcVersion(draft.getProcVersion() == null || draft.getProcVersion() < nextVersion ? nextVersion : draft.getProcVersion());
        this.procService.getDao().insert(proc);

        List<CoreBpmnDraftOrgBean> draftOrgList = this.draftOrgService.getDao().selectListByOneColumnValue(id, "DRAFTID", Order.asc("ID"));
        if (!draftOrgList.isEmpty()) {
            List<CoreBpmnProcOrgBean> procOrgList = draftOrgList.stream().map(d -> {
                CoreBpmnProcOrgBean procOrg = new CoreBpmnProcOrgBean();
                procOrg.setId(ApplicationContextHelper.getNextIdentity());
                procOrg.setProcId(proc.getId());
                procOrg.setUsedOrgId(d.getUsedOrgId());
                return procOrg;
            }).collect(Collectors.toList());
            this.procOrgService.getDao().insert(procOrgList);
            this.draftOrgService.getDao().deleteBy(draftOrgList);
        }

        // the diagram now belongs to the process
        this.getDao().delete(id);

        this.procService.cacheEvictLatestProc(proc.getProcCode());
    }

    /**
     * Each entry becomes a diagram, a draft of the next version of its process code and the
     * draft's orgs.
     */
    @Override
    @Transactional
    public void importBpmn(List<CoreBpmnImportDTO> bpmnImportBeanList) {
        for (CoreBpmnImportDTO bpmnImport : bpmnImportBeanList) {
            CoreBpmnDraftBean draft = new CoreBpmnDraftBean();
            draft.setId(ApplicationContextHelper.getNextIdentity());
            draft.setServiceId(bpmnImport.getServiceId());
            draft.setProcCode(bpmnImport.getProcCode());
            draft.setExpression(bpmnImport.getExpression());
            draft.setExt$(bpmnImport.getExt$());
            draft.setProcVersion(this.getNextProcVersion(bpmnImport.getProcCode()));
            draft.setDiagramId(this.insertDiagram(bpmnImport.getDiagram(), bpmnImport.getSvg()));
            this.getDao().insert(draft);

            if (bpmnImport.getUsedOrgIdList() != null) {
                this.insertDraftOrgList(draft.getId(), bpmnImport.getUsedOrgIdList());
            }
        }
    }

    @Override
    public Page<CoreBpmnDraftOrgBean> selectDraftOrgPagination(Long id, RestJsonWrapperBean wrapper) {
        return this.draftOrgService.selectPaginationByFilter(SearchFilter.instance().match("DRAFTID", id)
                .filter(MatchPattern.EQ), wrapper);
    }

    @Override
    @Transactional
    public void insertDraftOrg(Long id, RestJsonWrapperBean wrapper) {
        List<CoreBpmnDraftOrgBean> draftOrgList = wrapper.parse(CoreBpmnDraftOrgBean.class);
        // Any id or draftId sent by the client is overwritten, so new rows always belong to this draft.
        draftOrgList.forEach(d -> {
            d.setId(ApplicationContextHelper.getNextIdentity());
            d.setDraftId(id);
        });
        this.draftOrgService.getDao().insert(draftOrgList);
    }

    @Override
    @Transactional
    public void deleteDraftOrg(Long id, RestJsonWrapperBean wrapper) {
        List<CoreBpmnDraftOrgBean> draftOrgList = wrapper.parse(CoreBpmnDraftOrgBean.class);
        // Rows to delete are matched by the ids of the parsed beans.
        this.draftOrgService.getDao().deleteBy(draftOrgList);
    }

    private Long insertDiagram(String diagramXml, String svg) {
        CoreBpmnDiagramBean diagram = new CoreBpmnDiagramBean();
        diagram.setId(ApplicationContextHelper.getNextIdentity());
        diagram.setDiagram(diagramXml);
        diagram.setSvg(svg);
        this.diagramService.getDao().insert(diagram);
        return diagram.getId();
    }

    private void insertDraftOrgList(Long draftId, List<String> usedOrgIdList) {
        if (usedOrgIdList.isEmpty()) {
            return;
        }
        List<CoreBpmnDraftOrgBean> draftOrgList = usedOrgIdList.stream().map(o -> {
            CoreBpmnDraftOrgBean draftOrg = new CoreBpmnDraftOrgBean();
            draftOrg.setId(ApplicationContextHelper.getNextIdentity());
            draftOrg.setDraftId(draftId);
            draftOrg.setUsedOrgId(o);
            return draftOrg;
        }).collect(Collectors.toList());
        this.draftOrgService.getDao().insert(draftOrgList);
    }

    /**
     * 1 for a new process code, else the highest published version plus one.
     */
    private Long getNextProcVersion(String procCode) {
        CoreBpmnProcBean filter = new CoreBpmnProcBean();
        filter.setProcCode(procCode);
        CoreBpmnProcBean latestProc = procCode == null ? null : this.procService.getDao().selectFirstIfPresent(filter, Order.desc("PROCVERSION"));
        return latestProc == null || latestProc.getProcVersion() == null ? 1L : latestProc.getProcVersion() + 1;
    }
}
