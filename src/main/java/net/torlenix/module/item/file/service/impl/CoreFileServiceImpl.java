/*
 * Keeps file metadata rows through CoreFileDao, while CoreFileManager stores and copies the file
 * bytes and builds download URLs. Records belong to an owner through a target id string, usually
 * "table$itemId". The upload, copy and delete paths each write the rows, hand any content to the
 * manager, add a CoreFileLogService entry and publish a CoreFileEventService event. Deleting only
 * rewrites the target id so that owner lookups stop matching. Zip packing and HTML-to-PDF output
 * go through temp-scope paths and return a download URL from the manager.
 */
package net.torlenix.module.item.file.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.http.HttpClientManager;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.utils.ArchiveUtils;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.EncryptUtils;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.framework.utils.PdfUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.WkHtmlToPdfUtils;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileCkeditorUploadResultDTO;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.bean.CoreFileOfficeResultDTO;
import net.torlenix.module.item.file.constant.CoreFileOfficeStatus;
import net.torlenix.module.item.file.constant.CoreFileOperation;
import net.torlenix.module.item.file.consumer.CoreOfficeInvokeConsumer;
import net.torlenix.module.item.file.dao.CoreFileDao;
import net.torlenix.module.item.file.manager.CoreFileManager;
import net.torlenix.module.item.file.service.CoreFileEventService;
import net.torlenix.module.item.file.service.CoreFileLogService;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.item.file.utils.CoreFileUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Repository
public class CoreFileServiceImpl implements CoreFileService {

    /** 默认申明日志 */
    private static final Logger logger = LogManager.getLogger(CoreFileService.class);

    @Autowired
    private CoreFileDao fileDao;

    /**
     * Lazy self-reference to this bean's Spring proxy: ckeditorUpload calls upload through it so
     * that upload's transaction and audit annotations apply, which a plain this.upload call would
     * skip.
     */
    @Autowired
    @Lazy
    private CoreFileService proxyInstance;

    @Autowired
    private CoreFileLogService fileLogService;

    @Autowired
    private CoreFileEventService fileEventService;

    @Lazy
    @Autowired
    private CoreFileManager fileManager;

    @Override
    public CoreFileDao getDao() {
        return this.fileDao;
    }

    /**
     * Stores a multipart upload and returns the new record id. The row is inserted first, then the
     * bytes are handed to the manager under that row, then a log entry is written and an event is
     * published.
     */
    @Override
    @Transactional(timeout = 200000)
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit("AUDIT.INSERT")
    public Long upload(CoreFileBean coreFile, MultipartFile file) {
        // One identity value serves as both the primary key and the input to the stored md5 name.
        Long key = ApplicationContextHelper.getNextIdentity();
        CoreFileBean insertCoreFile = new CoreFileBean();
        insertCoreFile.setId(key);
        insertCoreFile.setTargetId(this.getReplactedTargetId(coreFile.getTargetId()));
        // Browsers may send a full client path, so only the last segment is kept as the display
        // name.
        insertCoreFile.setName(this.getOriginalFilename(file.getOriginalFilename()));
        insertCoreFile.setFileExt(FileUtils.getFileExtension(insertCoreFile.getName()));
        // For example, key 1001 and name "a.txt" hash the string "1001$a.txt", so two uploads with
        // the same name still get different stored names.
        insertCoreFile.setMd5Name(EncryptUtils.MD5Encrypt(key + "$" + insertCoreFile.getName()));
        // A null scope falls back to the secure scope.
        insertCoreFile.setScope(Objects.toString(coreFile.getScope(), FileScope.secure.name()));
        insertCoreFile.setValidTimeFrom(coreFile.getValidTimeFrom());
        insertCoreFile.setValidTimeTo(coreFile.getValidTimeTo());
        insertCoreFile.setSize(file.getSize());
        insertCoreFile.setTimes(0);
        insertCoreFile.setExt(coreFile.getExt());
        // Downloadable defaults to "1" when the caller leaves it null.
        insertCoreFile.setDownloadable(Optional.ofNullable(coreFile.getDownloadable()).orElse("1"));
        insertCoreFile.setCreatedTime(LocalDateTime.now());
        insertCoreFile.setBizCategory(coreFile.getBizCategory());
        insertCoreFile.setExt$(coreFile.getExt$());
        // The row goes in before the bytes are stored. An unchecked exception from the manager
        // upload rolls the row back, because both run in this transaction.
        this.getDao().insert(insertCoreFile);

        this.fileManager.upload(insertCoreFile, file);
        this.fileLogService.insert(key, CoreFileOperation.INSERT.name());
        this.fileEventService.publishFileEvent(CoreFileOperation.INSERT, insertCoreFile);
        return key;
    }

    @Override
    @Transactional(timeout = 200000)
    public Long upload(CoreFileBean coreFile, File uploadFile) {
        Long key = ApplicationContextHelper.getNextIdentity();
        CoreFileBean insertCoreFile = new CoreFileBean();
        insertCoreFile.setId(key);
        insertCoreFile.setTargetId(this.getReplactedTargetId(coreFile.getTargetId()));
        insertCoreFile.setName(uploadFile.getName());
        insertCoreFile.setFileExt(FileUtils.getFileExtension(uploadFile.getName()));
        insertCoreFile.setMd5Name(EncryptUtils.MD5Encrypt(key + "$" + uploadFile.getName()));
        insertCoreFile.setScope(Objects.toString(coreFile.getScope(), FileScope.secure.name()));
        insertCoreFile.setValidTimeFrom(coreFile.getValidTimeFrom());
        insertCoreFile.setValidTimeTo(coreFile.getValidTimeTo());
        insertCoreFile.setSize(uploadFile.length());
        insertCoreFile.setTimes(0);
        insertCoreFile.setExt(coreFile.getExt());
        insertCoreFile.setDownloadable("1");
        insertCoreFile.setCreatedTime(LocalDateTime.now());
        insertCoreFile.setExt$(coreFile.getExt$());
        insertCoreFile.setBizCategory(coreFile.getBizCategory());
        this.getDao().insert(insertCoreFile);

        this.fileManager.upload(insertCoreFile, uploadFile);
        this.fileLogService.insert(key, CoreFileOperation.INSERT.name());
        this.fileEventService.publishFileEvent(CoreFileOperation.INSERT, insertCoreFile);
        return key;
    }

    @Override
    public Page<CoreFileBean> selectSearchablePagination(RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();
        Page<CoreFileBean> page = this.selectPagination(parameter, rowBounds);
        // Download URLs are set only on rows whose downloadable flag is exactly "1". Other rows
        // keep whatever URL the query returned.
        page.getRows().stream().filter(f -> "1".equals(f.getDownloadable()))
                .forEach(f -> f.setDownloadUrl(this.fileManager.getDownloadUrl(f)));
        return page;
    }

    @Override
    public <ID extends Serializable> List<CoreFileBean> selectFileList(String table, ID itemId) {
        CoreFileBean searchTerms = new CoreFileBean();
        searchTerms.setTargetId(CoreFileUtils.getTargetId(table, itemId));
        List<CoreFileBean> fileList = this.getDao().selectList(searchTerms);
        fileList.forEach(f -> f.setDownloadUrl(this.fileManager.getDownloadUrl(f)));
        return fileList;
    }

    @Override
    public List<CoreFileBean> selectFileListByTargetIds(String... targetIds) {
        // A null or empty argument returns an empty list without touching the database.
        if (targetIds == null || targetIds.length == 0) {
            return CollectionUtils.emptyList();
        }
        // Builds one probe bean per target id. The DAO matches the list on the TARGETID column
        // only, so rows for any of the given owners come back together.
        List<CoreFileBean> searchFileList = Arrays.asList(targetIds).stream().map(t -> {
            CoreFileBean f = new CoreFileBean();
            f.setTargetId(t);
            return f;
        }).collect(Collectors.toList());
        List<CoreFileBean> fileList = this.getDao().selectList(searchFileList,
                ArrayUtils.asList("TARGETID"), CollectionUtils.emptyList());
        fileList.forEach(f -> f.setDownloadUrl(this.fileManager.getDownloadUrl(f)));
        return fileList;
    }

    @Override
    @Transactional
    public void delete(RestJsonWrapperBean jsonWrapper) {
        List<CoreFileBean> fileList = jsonWrapper.parse(CoreFileBean.class);
        if (!fileList.isEmpty()) {
            // The beans are reloaded by id rather than used as parsed, because deleteList prefixes
            // whatever target id the bean holds, and the stored value must be the one prefixed.
            List<CoreFileBean> selectedFileList = this.selectListByIds(
                    fileList.stream().map(e -> e.getId()).collect(Collectors.toList()));
            this.deleteList(selectedFileList);
        }
    }

    @Override
    @Transactional
    public <ID extends Serializable> void delete(String table, ID itemId) {
        CoreFileBean filter = new CoreFileBean();
        filter.setTargetId(CoreFileUtils.getTargetId(table, itemId));
        List<CoreFileBean> fileList = this.getDao().selectList(filter);
        if (!fileList.isEmpty()) {
            this.deleteList(fileList);
        }
    }

    @Override
    @Transactional
    public void delete(Long id) {
        // The single record is looked up and wrapped in a one-element list so that it takes the
        // same soft-delete path as the bulk methods.
        this.deleteList(Arrays.asList(this.selectById(id)));
    }

    @Override
    @Transactional
    public void deleteList(List<CoreFileBean> fileList) {
        if (!fileList.isEmpty()) {
            fileList.forEach(f -> f.setTargetId("X" + f.getTargetId()));
            // Only the TARGETID column is written, and all other fields stay as stored.
            this.getDao().update(fileList, "TARGETID");
            List<Long> fileIdList = fileList.stream().map(f -> f.getId()).collect(Collectors.toList());
            this.fileLogService.insert(fileIdList, CoreFileOperation.DELETE.name());
            fileList.forEach(f -> this.fileEventService.publishFileEvent(CoreFileOperation.DELETE, f));
        }
    }

    @Override
    @Transactional
    public void save(RestJsonWrapperBean jsonWrapper) {
        List<CoreFileBean> fileList = jsonWrapper.parse(CoreFileBean.class);
        if (!fileList.isEmpty()) {
            // An UPDATE event is published for every parsed bean. No log entry is written on this
            // path.
            this.getDao().updateIfChanged(fileList);
            fileList.forEach(f -> this.fileEventService.publishFileEvent(CoreFileOperation.UPDATE, f));
        }

    }

    @Override
    @Transactional
    public void copy(String fromTargetId, Consumer<CoreFileBean> converter) {
        CoreFileBean searchTerms = new CoreFileBean();
        searchTerms.setTargetId(fromTargetId);
        List<CoreFileBean> fromFileList = this.getDao().selectList(searchTerms);
        if (!fromFileList.isEmpty()) {
            LocalDateTime now = LocalDateTime.now();
            List<Pair<CoreFileBean, CoreFileBean>> pairList = new ArrayList<>();
            List<CoreFileBean> targetFileList = new ArrayList<>();

            for (CoreFileBean fromFile : fromFileList) {
                CoreFileBean toFile = new CoreFileBean();
                BeanUtils.copyProperties(fromFile, toFile);
                converter.accept(toFile);
                // Each copy gets a fresh identity, and its md5 name is derived from that identity.
                // This keeps the stored name distinct from the source's even when the file names
                // match.
                toFile.setId(ApplicationContextHelper.getNextIdentity());
                toFile.setMd5Name(EncryptUtils.MD5Encrypt(toFile.getId() + "$" + toFile.getName()));
                toFile.setTimes(0);
                toFile.setCreatedTime(now);
                targetFileList.add(toFile);
                pairList.add(Pair.of(fromFile, toFile));
            }
            // All new rows are inserted in one batch before any content is copied. The pair list
            // keeps each source matched with its copy for the manager.
            this.getDao().insert(targetFileList);
            pairList.forEach(p -> {
                this.fileManager.copyFile(p.getFirst(), p.getSecond());
                this.fileEventService.publishFileEvent(CoreFileOperation.INSERT, p.getSecond());
            });
            List<Long> fileIdList = targetFileList.stream().map(f -> f.getId()).collect(Collectors.toList());
            this.fileLogService.insert(fileIdList, CoreFileOperation.INSERT.name());
        }
    }

    @Override
    @Transactional
    public void copy(String sourceTargetId, String destTargetId) {
        // Convenience form whose converter only moves each copy to destTargetId. All other
        // properties stay as copied from the source.
        this.copy(sourceTargetId, f -> f.setTargetId(destTargetId));
    }

    @Override
    public String pack(String table, String itemId, String func) {
        CoreFileBean searchTerms = new CoreFileBean();
        searchTerms.setTargetId(table + "$" + itemId);
        searchTerms.setDownloadable("1");
        List<CoreFileBean> fileList = this.getDao().selectList(searchTerms);

        @SuppressWarnings("unchecked")
        Function<String, List<CoreFileBean>> function = func == null ? null : (Function<String, List<CoreFileBean>>) ApplicationContextHelper
                .getBean(func);
        if (function != null) {
            fileList.addAll(function.apply(itemId));
        }
        return this.pack(fileList);
    }

    @Override
    public String pack(String table, RestJsonWrapperBean jsonWrapper) {
        // Returns null when no ids are given or no files match. This differs from the other pack
        // forms, which always build a zip.
        List<String> idList = jsonWrapper.parseId(String.class);
        if (idList.isEmpty()) {
            return null;
        }
        // Duplicate ids are dropped before each one is turned into a "table$id" target id.
        List<String> targetIdList = idList.stream().distinct().map(i -> table + "$" + i).collect(Collectors.toList());
        List<CoreFileBean> fileList = this.getDao().selectListByOneColumnValues(targetIdList, "TARGETID");
        return fileList.isEmpty() ? null : this.pack(fileList);
    }

    @Override
    public String pack(RestJsonWrapperBean jsonWrapper) {
        // Packs files selected directly by record id. No downloadable filter is applied here.
        List<Long> idList = jsonWrapper.parseId(Long.class);
        if (idList.isEmpty()) {
            return null;
        }
        List<CoreFileBean> fileList = this.getDao().selectListByIds(idList);
        return fileList.isEmpty() ? null : this.pack(fileList);
    }

    @Override
    public CoreFileBean selectDetail(Long id) {
        CoreFileBean file = this.getDao().selectById(id);
        // The download URL is added to the bean after loading. It comes from the manager and is
        // not stored.
        file.setDownloadUrl(this.fileManager.getDownloadUrl(file));
        return file;
    }

    @Override
    public CoreFileCkeditorUploadResultDTO ckeditorUpload(CoreFileBean coreFile, MultipartFile file) {
        // This changes the caller's bean so that editor images get the open scope.
        coreFile.setScope(FileScope.open.name());
        Long id = this.proxyInstance.upload(coreFile, file);
        CoreFileBean uploadedFile = this.getDao().selectById(id);
        CoreFileCkeditorUploadResultDTO result = new CoreFileCkeditorUploadResultDTO();
        // An uploaded value of 1 marks success in the editor's upload response.
        result.setUploaded(1);
        result.setFileName(uploadedFile.getName());
        result.setUrl(this.fileManager.getDownloadUrl(uploadedFile));
        return result;
    }

    @Override
    @Transactional(timeout = 200000)
    public CoreFileOfficeResultDTO sinoOfficeInvoke(Long fileId) {
        CoreFileOfficeResultDTO result = new CoreFileOfficeResultDTO();
        CoreFileBean file = this.getDao().selectById(fileId);
        Scanner scanner = null;
        try {
            scanner = new Scanner(ServletUtils.getCurrentRequest().getInputStream());
            // The "\\A" delimiter matches only at input start, so next() returns the whole request
            // body as one token.
            scanner.useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            JSONObject sinoOfficeJson = JSONObject.parseObject(body);
            int sinoOfficeFileStatus = sinoOfficeJson.getIntValue("status");
            // 兼容所有文件保存状态
            if (CoreFileOfficeStatus.SAVE.getStatusCode() == sinoOfficeFileStatus
                    || CoreFileOfficeStatus.EXIT_SAVE.getStatusCode() == sinoOfficeFileStatus) {
                // The callback may arrive without a session. In that case the first entry of the
                // "users" array becomes a temporary login user for the rest of the work.
                boolean login = LocalContextHelper.isUserLogin();
                try {
                    if (!login) {
                        String sinoOfficeFileUrl = (String) sinoOfficeJson.getJSONArray("users").get(0);
                        LocalContextHelper.setUserLogin(new LoginUser(sinoOfficeFileUrl, ""));
                    }

                    String sinoOfficeFileUrl = sinoOfficeJson.getString("url");
                    file.setCreatedTime(LocalDateTime.now());
                    // The content goes through a temp file and is re-uploaded under the same
                    // record, so the existing stored name and id are kept.
                    File tempFile = FileUtils.createTempFile();
                    HttpClientManager.getInstance().download(sinoOfficeFileUrl, tempFile);
                    fileManager.upload(file, tempFile);

                    // 退出保存时版本号加一，否则保持原有版本号
                    if (CoreFileOfficeStatus.EXIT_SAVE.getStatusCode() == sinoOfficeFileStatus) {
                        file.setVersion(file.getVersion() + 1L);
                        this.getDao().update(file, "VERSION", "CREATEDTIME");
                    } else {
                        this.getDao().update(file, "CREATEDTIME");
                    }
                    this.fileLogService.insert(fileId, CoreFileOperation.UPDATE.name());
                    // 保存完成后通过请求参数service指定的服务回调
                    String service = (String) ServletUtils.getCurrentRequestParamMap().get("service");
                    if (null != service) {
                        CoreOfficeInvokeConsumer officeInvokeFunction = (CoreOfficeInvokeConsumer) ApplicationContextHelper
                                .getBean(service);
                        officeInvokeFunction.accept(fileId);
                    }
                } finally {
                    // The temporary login is cleared only when this method set it, so an existing
                    // session is left as it was.
                    if (!login) {
                        LocalContextHelper.removeUserLogin();
                    }
                }
            }
            result.setError(0);
        } catch (IOException ex) {
            result.setError(1);
            logger.warn(ex.getMessage(), ex);
        } finally {
            if (null != scanner) {
                try {
                    scanner.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    @Override
    public Page<CoreFileLogBean> selectLogSearchablePagination(Long id, RestJsonWrapperBean wrapper) {
        // Pages the log entries whose FILEID equals the given id, using the paging and filters in
        // the wrapper.
        return this.fileLogService.selectPaginationByFilter(
                SearchFilter.instance().match("FILEID", id).filter(MatchPattern.EQ), wrapper);
    }

    @Override
    public String convertHtmlToPdf(RestJsonWrapperBean wrapper) {
        // Both parameters are required, and a missing one raises NullPointerException before any
        // file is created.
        String htmlContent = Objects.requireNonNull(wrapper.getParamValue("content"));
        String fileName = Objects.requireNonNull(wrapper.getParamValue("fileName"));
        // The check ignores case. "report" becomes "report.pdf", while "a.PDF" is kept unchanged.
        if (!StringUtils.endsWithIgnoreCase(fileName, ".pdf")) {
            fileName = fileName + ".pdf";
        }
        // The PDF is rendered to the temp-scope local path and then handed to the manager, and the
        // URL of that temp entry is returned.
        FilePathDTO pdfFilePath = CoreFileUtils.toFilePath(FileScope.temp, fileName);
        Path pdfPath = FilePathManager.getLocalPath(pdfFilePath);
        WkHtmlToPdfUtils.createPdf(pdfPath, htmlContent);
        this.fileManager.upload(pdfFilePath, pdfPath);
        return this.fileManager.getDownloadUrl(pdfFilePath);
    }

    @Override
    public void mergePdfList(List<FilePathDTO> sourcePdfList, FilePathDTO targetPdf) {
        List<Path> pdfList = new ArrayList<>();
        // Each source is first downloaded to its local path, because the merge reads local files.
        sourcePdfList.forEach(s -> {
            Path path = FilePathManager.getLocalPath(s);
            this.fileManager.download(s, path);
            pdfList.add(path);
        });
        // Pages are merged in the order of sourcePdfList.
        PdfUtils.mergePdfFiles(FilePathManager.getLocalPath(targetPdf), pdfList.toArray(new Path[0]));
    }

    /**
     * <p>
     * 把指定的文件列表压缩成一个zip返回下载链接
     * </p>
     *
     * @param fileList
     * @return 下载链接
     */
    private String pack(List<CoreFileBean> fileList) {
        // The output name is a fixed zip name, made unique by the current time and a random
        // 16-character segment in the temp-scope path.
        FilePathDTO filePath = FilePathDTO.of(FileScope.temp.name(), LocalDateTime.now(),
                StringUtils.randomUUID(16), "SINO.FILE.PACK.DEFAULT_FILE_NAME.zip");
        List<Path> zipPathList = new ArrayList<>();
        for (CoreFileBean coreFile : fileList) {
            zipPathList.add(CoreFileUtils.getLocalPath(coreFile));
        }
        // The zip is built from each file's local path, then uploaded so that the manager can
        // return a download URL for it.
        ArchiveUtils.zip(FilePathManager.getLocalPath(filePath), zipPathList.toArray(new Path[zipPathList.size()]));
        this.fileManager.upload(filePath, FilePathManager.getLocalPath(filePath));
        return this.fileManager.getDownloadUrl(filePath);
    }

    /**
     * 把targetId中的[{loginUserId}]占位符替换为当前登录用户的ID
     */
    protected String getReplactedTargetId(String targetId) {
        // For example, "USER$[{loginUserId}]" becomes "USER$42" when the login user id is "42".
        // Target ids without the placeholder are returned unchanged.
        return StringUtils.contains(targetId, "[{loginUserId}]")
                ? StringUtils.replace(targetId, "[{loginUserId}]", LocalContextHelper.getLoginUserId())
                : targetId;
    }

    /**
     * 去掉上传文件名中可能带有的路径部分
     */
    private String getOriginalFilename(String filename) {
        // Backslash is checked first, then forward slash. "C:\\docs\\a.txt" gives "a.txt",
        // "dir/b.pdf" gives "b.pdf", and "c.doc" is returned unchanged.
        int index = filename.lastIndexOf("\\");
        if (index >= 0) {
            return filename.substring(index + 1);
        }
        index = filename.lastIndexOf("/");
        return index >= 0 ? filename.substring(index + 1) : filename;
    }

}
