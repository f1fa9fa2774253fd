/*
 * Force-ends the process instance for a batch of records from whatever task they are on.
 * doValidate locks each target and queues the current task's pass validator SQL, its pass callback
 * and the end event's callback. doProcess then queues deletion of the instance and of the record's
 * target mapping, writes an END comment and reports each record as DONE. No task status is updated
 * here; the instance is removed as a whole.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;

import org.dom4j.Document;
import org.dom4j.Element;

public class CoreBpmnRuntimeEndProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (int i = 0, size = sourceList.size(); i < size; i++) {
            // 获取当前需要处理的单据
            CoreBpmnRuntimeSource<T, ID> source = sourceList.get(i);

            // Takes the concurrency isolation for this target id before the diagram or task
            // element is read.
            SinoConcurrentLocker.isolated(source.getTargetId());

            // 获取流程图XML
            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);

            // 获取节点XML元素
            org.dom4j.Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            // 获取【通过】前查询SQL
            String passValidatorSql = BpmnDiagramHelper.getPassValidatorSql(taskElement);

            // 如果存在查询SQL，则构建查询语句
            if (!StringUtils.isBlank(passValidatorSql)) {
                // The index passed is 1-based, so the first record is prepared as 1.
                prepareValidateSql(i + 1, passValidatorSql, source.getId());
            }

            // 构建【通过】扩展回调
            prepareCallback(CallbackCategory.pass, taskElement, source.getId());

            // 获取结束事件XML元素，构建【结束】扩展回调
            org.dom4j.Element endEventElement = BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.END_EVENT);
            // The end callback is prepared here during validation because ending always reaches
            // the end event, whatever the current task is.
            prepareEndCallback(CallbackCategory.end, endEventElement, source.getId());

        }

    }

    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();

        for (final CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            // 获取当前流程实例信息
            CoreBpmnInstanceBean instance = BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source);

            // 设置流程发起人
            source.setRuntimeInitiator(instance.getInitiator());

            // 设置当前流程id
            source.setRuntimeProcId(instance.getProcId());

            // 获取当前可处理的任务列表
            List<CoreBpmnInstanceTaskBean> instanceTaskList = BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTaskList(source);

            // 获取节点XML元素
            Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            // 删除流程实例
            BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
            // Status is always DONE. There is no comment-required check in doValidate, so the
            // default END comment below can fill any empty comment.
            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            instanceStatus.setProcessStatus(ProcessStatus.DONE);

            StringBuilder sb = new StringBuilder();
            // statusCode lists every open task's code, comma-separated, since several tasks can be
            // open at once. Tasks with codes A and B give "A,B", and an empty task list gives an
            // empty string.
            for (CoreBpmnInstanceTaskBean instanceTask : instanceTaskList) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(instanceTask.getStatusCode());
            }

            instanceStatus.setStatusCode(sb.toString());
            instanceStatusList.add(instanceStatus);

            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.END"));
            }

            // 记录审批意见
            String sourceName = XmlUtils.getAttributeValue(taskElement, "name");
            // The route always runs from the current task element to the end label, whichever of
            // the open tasks that element belongs to.
            String targetName = I18nHelper.getMessage("SINO.BPMN.TASK.END");
            insertComment(instance.getTargetId(), taskElement, CommentStatus.END, source, getRoute(sourceName, targetName));

            // 清除单据对照列表
            BpmnRuntimeCacheProvider.getProcessData().addDeleteBpmnTargetIdList(source.getTargetId());

        }

        return instanceStatusList;
    }

}
