/*
 * REST contract under /core/module/item/files for file records, built on the generic resource for
 * CoreFileService and CoreFileBean. It adds multipart upload, bulk delete and save, file packing,
 * editor upload, data import, template URLs, per-file operation logs, HTML-to-PDF conversion and
 * office invocation. Deprecated endpoints remain for template downloads, logging and office
 * invocation, and they mirror newer ones at older paths. In those older paths, values that the
 * newer endpoints take as request parameters are path segments instead.
 */
package net.torlenix.module.item.file.resource;

import java.io.Serializable;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileCkeditorUploadResultDTO;
import net.torlenix.module.item.file.bean.CoreFileImportResultDTO;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.bean.CoreFileOfficeResultDTO;
import net.torlenix.module.item.file.service.CoreFileService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/core/module/item/files")
public interface CoreFileResource extends GenericResource<CoreFileService, CoreFileBean, Long> {

	/**
	 * Both parameters come from one POST request: the bean is bound from the request fields and
	 * the file from the multipart part.
	 */
	@RequestMapping(method = RequestMethod.POST)
	Long upload(CoreFileBean coreFile, MultipartFile multipartFile);

	/**
	 * Overrides the inherited delete so that it maps to DELETE on the base path, with its input
	 * carried in the JSON wrapper.
	 */
	@Override
	@RequestMapping(method = RequestMethod.DELETE)
	void delete(RestJsonWrapperBean request);

	/**
	 * PUT on the base path saves whatever the JSON wrapper carries.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	void save(RestJsonWrapperBean request);

	/**
	 * Both paths share one method. On the shorter path the func segment is absent, so the method
	 * receives null for func.
	 */
	@RequestMapping(value = {
		"/action/pack/{table}/{itemId}",
		"/action/pack/{table}/{itemId}/add-on-func/{func}"
	}, method = RequestMethod.POST)
	String pack(@PathVariable String table, @PathVariable String itemId, @PathVariable(required = false) String func);

	/**
	 * The pack overloads are told apart by path depth. This one takes only the table from the path
	 * and everything else from the body, and the next takes everything from the body.
	 */
	@RequestMapping(value = "/action/pack/{table}", method = RequestMethod.POST)
	String pack(@PathVariable String table, RestJsonWrapperBean restJsonWrapperBean);

	@RequestMapping(value = "/action/pack", method = RequestMethod.POST)
	String pack(RestJsonWrapperBean restJsonWrapperBean);

	@RequestMapping(value = "/action/ckeditor-upload", method = RequestMethod.POST)
	CoreFileCkeditorUploadResultDTO ckeditorUpload(CoreFileBean coreFile, MultipartFile multipartFile);

	/**
	 * The id addresses a stored file under this resource, and the service segment is passed as a
	 * plain string for the implementation to resolve.
	 */
	@RequestMapping(value = "/{id}/action/import/{service}", method = RequestMethod.POST)
	CoreFileImportResultDTO importData(@PathVariable Long id, @PathVariable String service);

	/**
	 * The id query parameter is optional, so it arrives as null when omitted.
	 */
	@RequestMapping(value = "/template-urls", method = RequestMethod.GET)
	<ID extends Serializable> String getTemplateUrl(@RequestParam String templateCode, @RequestParam String service, @RequestParam(required = false) ID id);

	/**
	 * Takes the operation category as a query parameter; the deprecated oldLog takes the same
	 * value from the path.
	 */
	@RequestMapping(value = "/{id}/logs", method = RequestMethod.POST)
	Long log(@PathVariable Long id, @RequestParam String operationCategory);

	/**
	 * Returns a Page of log records, with the search criteria read from the JSON wrapper.
	 */
	@RequestMapping(value = "/{id}/logs/queries/searchable", method = RequestMethod.POST)
	Page<CoreFileLogBean> selectLogSearchablePagination(Long id, RestJsonWrapperBean restJsonWrapperBean);

	@RequestMapping(value = "/action/convert-html-to-pdf", method = RequestMethod.POST)
	String convertHtmlToPdf(RestJsonWrapperBean restJsonWrapperBean);

	/**
	 * The office status goes back in the Integer error field of CoreFileOfficeResultDTO;
	 * oldSinoOfficeInvoke exposes the same result at an older path.
	 */
	@RequestMapping(value = "/{id}/action/sinooffice-invoke", method = RequestMethod.POST)
	CoreFileOfficeResultDTO sinoOfficeInvoke(@PathVariable Long id);

	// Deprecated

	@Deprecated
	@RequestMapping(value = {
		"/{templateCode}/action/download-template/{service}",
		"/{templateCode}/action/download-template/{service}/{id}"
	}, method = RequestMethod.GET)
	<ID extends Serializable> String getDownloadTemplateUrl(@PathVariable String templateCode, @PathVariable String service,
		@PathVariable(required = false) ID id);

	/**
	 * Older form of log that reads operationCategory from the path instead of a query parameter.
	 */
	@Deprecated
	@RequestMapping(value = "/{id}/logs/action/{operationCategory}", method = RequestMethod.POST)
	Long oldLog(@PathVariable Long id, @PathVariable String operationCategory);

	/**
	 * Older path for sinoOfficeInvoke, with the same id input and the same result type.
	 */
	@Deprecated
	@RequestMapping(value = "/sinooffices/{id}/action/invoke", method = RequestMethod.POST)
	CoreFileOfficeResultDTO oldSinoOfficeInvoke(@PathVariable Long id);
}
