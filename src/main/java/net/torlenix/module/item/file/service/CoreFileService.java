package net.torlenix.module.item.file.service;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.bean.CoreFileCkeditorUploadResultDTO;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.bean.CoreFileOfficeResultDTO;

import org.springframework.web.multipart.MultipartFile;

/**
 * File service contract. All three upload overloads are marked as audited INSERT operations and
 * return the new file id.
 */
public interface CoreFileService extends GenericService<CoreFileBean, Long> {

    /**
     * Re-declared from GenericService. CoreFileResourceImpl.selectPagination sends its query here.
     */
    @Override
    Page<CoreFileBean> selectSearchablePagination(RestJsonWrapperBean wrapper);

    /**
     * 上传单个文件
     *
     * @param coreFile 文件Bean
     * @param file 待保存文件
     * @return 返回文件id
     */
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    Long upload(CoreFileBean coreFile, MultipartFile file);

    /**
     * 上传单个文件
     *
     * @param coreFile 文件Bean
     * @param file     待保存文件
     * @return 返回文件id
     */
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    Long upload(CoreFileBean coreFile, File file);

    /**
     * 上传单个文件
     *
     * @param coreFile   文件Bean
     * @param uploadPath 文件路径
     *
     * @return 返回文件id
     */
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    default Long upload(CoreFileBean coreFile, Path uploadPath) {
        // Converts the path with toFile and reuses the File overload. A null path throws
        // NullPointerException before anything is uploaded.
        return this.upload(coreFile, uploadPath.toFile());
    }

    /**
     * 查询文件列表
     *
     * @param table       指定表
     * @param itemId      指定表中的表单编码
     * @param <PK>        主表的主键类型
     * @return  返回指定表指定表单中的文件列表
     */
    <PK extends Serializable> List<CoreFileBean> selectFileList(String table, PK itemId);

    /**
     * 根据目标编码集合查询文件列表.
     *
     * @param targetIds 目标编码集合
     * @return 文件列表
     */
    List<CoreFileBean> selectFileListByTargetIds(String... targetIds);

    /**
     * 删除文件
     *
     * @param jsonWrapper 待删除文件Json包装对象
     */
    @Override
    void delete(RestJsonWrapperBean jsonWrapper);

    /**
     * 删除文件
     *
     * @param table       指定表
     * @param itemId      需要删除的某表的某个表单
     * @param <PK>        主表的主键类型
     */
    <PK extends Serializable> void delete(String table, PK itemId);

    /**
     * 保存文件
     */
    void save(RestJsonWrapperBean jsonWrapper);

    /**
     * 打包指定表下表单的附件，并返回下载的路径
     *
     * @param table       指定表
     * @param itemId      某表的某个表单
     * @param func        分类编码
     * @return            返回压缩后的下载地址
     */
    String pack(String table, String itemId, String func);

    /**
     * 打包指定表的一个或多个表单的附件，并返回下载的路径
     *
     * @param table       指定表
     * @param jsonWrapper 待打包附件Json包装对象
     * @return            返回压缩后的下载地址
     */
    String pack(String table, RestJsonWrapperBean jsonWrapper);

    /**
     * 打包指定的一个或多个附件，并返回下载的路径
     *
     * @param jsonWrapper 待打包附件Json包装对象
     * @return            返回压缩后的下载地址
     */
    String pack(RestJsonWrapperBean jsonWrapper);

    /**
     * Re-declared from GenericService with Long ids. The copy overloads after it work on string
     * item ids: one copies to a new item id, the other lets a consumer adjust each copied bean.
     */
    @Override
    CoreFileBean selectDetail(Long id);

    /**
     * 将源item_id的附件复制到目标item_id
     *
     * @param oldItemId     源item_id
     * @param newItemId     目标item_id
     */
    void copy(String oldItemId, String newItemId);

    /**
     * 复制源item_id的文件
     *
     * @param oldItemId     源item_id
     *
     * @param consumer  转换器，用于配置拷贝的文件
     */
    void copy(String oldItemId, Consumer<CoreFileBean> consumer);

    /**
     * CKEDITOR上传图片
     *
     * @param coreFile  上传文件Bean
     * @param file      待保存文件
     * @return          返回上传结果对象
     */
    CoreFileCkeditorUploadResultDTO ckeditorUpload(CoreFileBean coreFile, MultipartFile file);

    /**
     * 批量删除文件
     *
     * @param coreFiles     待删除的文件列表
     */
    void deleteList(List<CoreFileBean> coreFiles);

    /**
     * 进行sinooffice操作
     *
     * @param id    上传文件编码
     * @return      返回sinooffice操作的结果对象
     */
    CoreFileOfficeResultDTO sinoOfficeInvoke(Long id);

    /**
     * 文件操作记录查询页查询
     *
     * @param id        文件id
     * @param wrapper   查询参数
     * @return          文件操作记录列表
     */
    Page<CoreFileLogBean> selectLogSearchablePagination(Long id, RestJsonWrapperBean wrapper);

    /**
     * 通过html生成pdf文件
     *
     * @param wrapper  要转化成pdf的html
     * @return         pdf的路径
     */
    String convertHtmlToPdf(RestJsonWrapperBean wrapper);

    /**
     * 合并pdf文件列表
     *
     * @param files      文件列表
     * @param targetFile 目标文件
     */
    void mergePdfList(List<FilePathDTO> files, FilePathDTO targetFile);

}
