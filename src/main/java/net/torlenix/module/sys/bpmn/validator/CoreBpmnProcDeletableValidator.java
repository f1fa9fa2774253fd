package net.torlenix.module.sys.bpmn.validator;

import java.util.List;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.data.DataValidator;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Refuses to delete processes that a running instance still uses (T_CORE_BPMN_INST.PROCID).
 */
@Repository
public class CoreBpmnProcDeletableValidator implements DataValidator {

    @Autowired
    @Lazy
    private CoreBpmnInstanceService instanceService;

    @Override
    public boolean doValid(Object... args) {
        RestJsonWrapperBean wrapper = (RestJsonWrapperBean) args[0];

        List<Long> idList = wrapper.parseId(Long.class);
        if (idList.isEmpty()) {
            return true;
        }

        // One query covers every process in the request, so a single running instance fails the
        // whole batch.
        List<CoreBpmnInstanceBean> instanceList = instanceService.getDao().selectListByOneColumnValues(idList, "PROCID");
        if (!instanceList.isEmpty()) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_PROC.VALIDATOR.PROCESS_IN_USE");
            return false;
        }
        return true;
    }
}
