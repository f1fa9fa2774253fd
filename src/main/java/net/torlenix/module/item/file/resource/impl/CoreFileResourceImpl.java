/*
 * REST endpoints for stored files, each tagged with an @Log operation label and type. Most calls
 * pass straight to CoreFileService through getService(). Data import goes to
 * CoreFileImportService, operation-history inserts go to CoreFileLogService, and template URLs
 * come from a GenericTemplateService looked up by name. Direct insert is refused, so new records
 * come only through the two upload endpoints, each checked by its @ValidateDataWith validator
 * class. The deprecated endpoints repeat the behaviour of their newer counterparts.
 */
package net.torlenix.module.item.file.resource.impl;

import java.io.Serializable;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.exception.UnsupportedException;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericTemplateService;
import net.torlenix.framework.validator.data.annotation.ValidateDataWith;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileCkeditorUploadResultDTO;
import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.bean.CoreFileOfficeResultDTO;
import net.torlenix.module.item.file.resource.CoreFileResource;
import net.torlenix.module.item.file.service.CoreFileImportService;
import net.torlenix.module.item.file.service.CoreFileLogService;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.item.file.validator.CoreFileCKEditorUploadValidator;
import net.torlenix.module.item.file.validator.CoreFileUploadValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@LogModule("文件")
@RestController
public class CoreFileResourceImpl implements CoreFileResource {

    @Autowired
    private CoreFileService fileService;

    @Autowired
    private CoreFileLogService fileLogService;

    @Autowired
    private CoreFileImportService fileImportService;

    /**
     * Returns the injected fileService. All endpoints except importData, getTemplateUrl, log and
     * oldLog reach the file service through this method rather than the field.
     */
    @Override
    public CoreFileService getService() {
        return fileService;
    }

    /**
     * Always throws UnsupportedException, whatever the wrapper holds, so nothing is ever written
     * by this method.
     */
    @Override
    @RequestMapping(method = RequestMethod.TRACE)
    public Long insert(RestJsonWrapperBean wrapper) {
        // 文件只能通过上传方法新增
        throw new UnsupportedException();
    }

    /**
     * CoreFileUploadValidator is the validator named for this request. The returned Long is the
     * new file id taken from the service's upload.
     */
    @Override
    @Log(value = "上传", type = LogType.INSERT)
    @ValidateDataWith(CoreFileUploadValidator.class)
    public Long upload(CoreFileBean coreFile, MultipartFile file) {
        // 调用服务方法上传文件
        return getService().upload(coreFile, file);
    }

    /**
     * Uses the service's searchable pagination, passing the wrapper through unchanged.
     */
    @Override
    @Log(value = "查询", type = LogType.SELECT)
    public Page<CoreFileBean> selectPagination(RestJsonWrapperBean wrapper) {
        return getService().selectSearchablePagination(wrapper);
    }

    @Override
    @Log(value = "保存", type = LogType.UPDATE)
    @ResponseStatus(HttpStatus.OK)
    public void save(RestJsonWrapperBean jsonWrapper) {
        // 调用服务方法保存文件
        getService().save(jsonWrapper);
    }

    /**
     * The wrapper is handed to the service whole, and the response status is fixed at 200 OK.
     */
    @Override
    @Log(value = "删除", type = LogType.DELETE)
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public void delete(RestJsonWrapperBean jsonWrapper) {
        // 调用服务方法删除文件
        getService().delete(jsonWrapper);
    }

    /**
     * func is an optional path variable, so it reaches the service as null when absent. This
     * overload packs the attachments of a single form, identified by table and itemId, and returns
     * the archive's download path.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    @Log(value = "打包指定表下表单的附件，并返回下载的路径", type = LogType.EXPORT)
    public String pack(@PathVariable String table, @PathVariable String itemId, @PathVariable(required = false) String func) {
        return getService().pack(table, itemId, func);
    }

    /**
     * Packs the attachments of one or more forms of the given table, chosen by the wrapper.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    @Log(value = "打包指定表的一个或多个表单的附件，并返回下载的路径", type = LogType.EXPORT)
    public String pack(@PathVariable String table, RestJsonWrapperBean jsonWrapper) {
        return getService().pack(table, jsonWrapper);
    }

    /**
     * Packs the attachments listed in the wrapper, with no table scope.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    @Log(value = "打包指定的一个或多个附件，并返回下载的路径", type = LogType.EXPORT)
    public String pack(RestJsonWrapperBean jsonWrapper) {
        return getService().pack(jsonWrapper);
    }

    /**
     * Uses CoreFileCKEditorUploadValidator rather than the general upload validator, and returns a
     * CKEditor-specific result object instead of a bare id.
     */
    @Override
    @Log(value = "CKEDITOR上传图片", type = LogType.INSERT)
    @ValidateDataWith(CoreFileCKEditorUploadValidator.class)
    public CoreFileCkeditorUploadResultDTO ckeditorUpload(CoreFileBean coreFile, MultipartFile file) {
        // 调用服务方法上传文件
        return getService().ckeditorUpload(coreFile, file);
    }

    /**
     * Uses the separate import service, with id as the file id and service as the business code
     * that receives the data.
     */
    @Override
    @Log(value = "通过附件编码导入数据", type = LogType.IMPORT)
    public CoreFileImportResultDTO importData(@PathVariable Long id, @PathVariable String service) {
        return fileImportService.importData(id, service);
    }
    
    /**
     * Resolves the template service by its name at call time through the static getInstance, not
     * by injection. id is optional and may be null.
     */
    @Override
    @Log(value = "通过附件模板编码下载模板", type = LogType.EXPORT)
    public <ID extends Serializable> String getTemplateUrl(@RequestParam String templateCode,
                                                           @RequestParam String service, @RequestParam(required = false) ID id) {
        return GenericTemplateService.getInstance(service).getDownloadUrl(templateCode, id);
    }

    @Override
    @Log(value = "HTML内容转为PDF", type = LogType.UPDATE)
    public String convertHtmlToPdf(RestJsonWrapperBean wrapper) {
        // 调用服务方法通过html生成pdf文件
        return getService().convertHtmlToPdf(wrapper);
    }

    @Override
    @Log(value = "SinoOffice操作", type = LogType.UPDATE)
    public CoreFileOfficeResultDTO sinoOfficeInvoke(@PathVariable Long id) {
        // 调用服务方法进行sinooffice操作
        return getService().sinoOfficeInvoke(id);
    }

    /**
     * Logged with type EXPORT although it inserts a history row. Returns the id of the inserted
     * CoreFileLog record.
     */
    @Override
    @Log(value = "记录文件操作", type = LogType.EXPORT)
    public Long log(@PathVariable Long id, @PathVariable String operationCategory) {
        return fileLogService.insert(id, operationCategory);
    }

    /**
     * The history page query goes through the file service, not fileLogService, scoped to file id.
     */
    @Override
    @Log(value = "记录文件操作查询页查询", type = LogType.SELECT)
    public Page<CoreFileLogBean> selectLogSearchablePagination(@PathVariable Long id, RestJsonWrapperBean wrapper) {
        return getService().selectLogSearchablePagination(id, wrapper);
    }

    /**
     * Path-variable form of the template download, which simply calls getTemplateUrl with the same
     * arguments.
     */
    @Override
    @Deprecated
    @Log(value = "通过附件模板编码下载模板（老方法，建议替换）", type = LogType.EXPORT)
    public <ID extends Serializable> String getDownloadTemplateUrl(@PathVariable String templateCode, @PathVariable String service,
                                                                   @PathVariable(required = false) ID id) {
        return getTemplateUrl(templateCode, service, id);
    }

    /**
     * Same insert as log, kept under the older mapping.
     */
    @Override
    @Deprecated
    @Log(value = "记录文件操作（老方法，建议替换）", type = LogType.EXPORT)
    public Long oldLog(@PathVariable Long id, @PathVariable String operationCategory) {
        return fileLogService.insert(id, operationCategory);
    }

    /**
     * Same call as sinoOfficeInvoke, kept under the older mapping.
     */
    @Override
    @Deprecated
    @Log(value = "记录文件操作（老方法，建议替换）", type = LogType.EXPORT)
    public CoreFileOfficeResultDTO oldSinoOfficeInvoke(@PathVariable Long id) {
        return getService().sinoOfficeInvoke(id);
    }
}
