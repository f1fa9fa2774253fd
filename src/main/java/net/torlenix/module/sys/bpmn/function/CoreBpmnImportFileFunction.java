/*
 * Imports BPMN definitions from an uploaded file: apply reads the file's local copy line by line,
 * parses each non-blank line as a JSON CoreBpmnImportDTO and passes the whole list to the draft
 * service in one call.
 */
package net.torlenix.module.sys.bpmn.function;

import com.alibaba.fastjson.JSON;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.utils.FileUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;
import net.torlenix.module.item.file.function.CoreFileImportFunction;
import net.torlenix.module.item.file.utils.CoreFileUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnImportDTO;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * <p>
 *     Imports BPMN drafts from a file holding one JSON object per line.
 * </p>
 *
 */
@Repository("coreBpmnImportFileFunction")
public class CoreBpmnImportFileFunction implements CoreFileImportFunction {

    @Autowired
    private CoreBpmnDraftService draftService;

    @Override
    public boolean test(CoreFileBean file, String service) {
        // Accepts every file and service, so this function claims any import it is asked about.
        return true;
    }

    @Override
    public CoreFileImportResultDTO apply(CoreFileBean coreFile) {
        Path path = CoreFileUtils.getLocalPath(coreFile);
        List<String> lineList = FileUtils.readAllLines(path.toFile());
        // Blank lines are skipped, and all lines are parsed before importing, so one malformed
        // line makes fastjson throw and nothing reaches importBpmn.
        List<CoreBpmnImportDTO> bpmnImportList = lineList.stream().filter(l -> !StringUtils.isBlank(l))
                .map(l -> JSON.parseObject(l, CoreBpmnImportDTO.class)).collect(Collectors.toList());
        this.draftService.importBpmn(bpmnImportList);
        // An empty result DTO is returned whatever was imported.
        return new CoreFileImportResultDTO();
    }
}
