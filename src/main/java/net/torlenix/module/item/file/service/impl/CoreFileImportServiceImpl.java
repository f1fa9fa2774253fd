/*
 * Runs a data import for a stored file: the service string names the CoreFileImportFunction bean
 * to use, the file is loaded by id, and that bean's test decides whether its apply performs the
 * import.
 */
package net.torlenix.module.item.file.service.impl;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;
import net.torlenix.module.item.file.function.CoreFileImportFunction;
import net.torlenix.module.item.file.service.CoreFileImportService;
import net.torlenix.module.item.file.service.CoreFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreFileImportServiceImpl implements CoreFileImportService {

	@Autowired
	private CoreFileService fileService;
	
	@Override
	public CoreFileImportResultDTO importData(Long id, String service) {
		// 获取中间件，判断文件数据和用户选择的模板是否相同
		CoreFileImportFunction fileImportFunction = ApplicationContextHelper.getBean(service);
		
		CoreFileBean coreFile = this.fileService.selectDetail(id);
		
		// The service name is passed to test as well as being used for the bean lookup.
		if(fileImportFunction.test(coreFile, service)) {
			return fileImportFunction.apply(coreFile);
		} else {
			// 获取到的上传的文本与用户选择的模板不同即返回
			CoreFileImportResultDTO importResult = new CoreFileImportResultDTO();
			// The returned result carries only this message key.
			importResult.setMessage("SINO.FILE.IMPORT.TEMPLATE-MISMATCH");
			return importResult;
		}
	}
}
