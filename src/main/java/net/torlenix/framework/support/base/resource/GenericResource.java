/*
 * Defines a generic REST resource whose default endpoints each pass their request arguments
 * unchanged to the service returned by getService and return its result, so an implementing class
 * only has to supply that service. Mappings and @Log audit annotations sit on these defaults, and
 * @ValidatePermissionWith is declared on the detail, column, delete, save and print endpoints.
 * Several methods map more than one path, which leaves the path variables absent from the chosen
 * path null. The only logic of its own is the default column for swap.
 */
package net.torlenix.framework.support.base.resource;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Objects;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.base.bean.CoreServiceStatusDTO;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.validator.permission.annotation.ValidatePermissionWith;
import net.torlenix.framework.validator.permission.support.DefaultAvailablePermissionValidator;
import net.torlenix.framework.validator.permission.support.DefaultUpdatablePermissionValidator;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 通用的Resource基础接口，处理所有请求入口
 *
 */
@SuppressWarnings({"all"})
public interface GenericResource<S extends GenericService<T, ID>, T extends Persistable<ID>, ID extends Serializable> {

    /**
     * 获取对应的Service类
     *
     * @return 对应的Service类
     */
    S getService();

    /**
     * 获取分页数据，供列表模板调用
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 分页对象 {@link Page}
     */
    @Log(value = "通用查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries", method = RequestMethod.POST)
    default Page<T> selectPagination(RestJsonWrapperBean wrapper) {
        // POST /queries; the whole wrapper goes to the service, so paging and filtering are
        // decided by the service, not by this resource.
        return getService().selectPagination(wrapper);
    }

    /**
     * 获取原始数据，通常是编辑页时调用该接口
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 分页对象 {@link Page}
     */
    @Log(value = "编辑页查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries/raw", method = RequestMethod.POST)
    default Page<T> selectRawPagination(RestJsonWrapperBean wrapper) {
        // Takes the same wrapper as selectPagination but is served at /queries/raw and calls the
        // service's raw variant; the two differ only in which service method runs.
        return getService().selectRawPagination(wrapper);
    }

    /**
     * 获取详细信息，供前端主记录模板调用
     *
     * @param id 主键
     * @return 主记录值
     */
    @Log(value = "详细信息查询", type = LogType.SELECT)
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ValidatePermissionWith(value = DefaultAvailablePermissionValidator.class, table = "#this.getService().getDao().getTable()")
    default T selectDetail(@PathVariable ID id) {
        // GET /{id}; the id is bound from the path and passed straight through. The
        // available-permission validator is declared with its table given by an expression over
        // getService().
        return getService().selectDetail(id);
    }

    /**
     * 获取指定记录的指定属性字段
     *
     * @param id     主键
     * @param column 对应的属性字段
     * @return 对应的值
     */
    @RequestMapping(value = "/{id}/columns/{column}", method = RequestMethod.GET)
    @Log(value = "单个字段查询", type = LogType.SELECT)
    @ValidatePermissionWith(value = DefaultAvailablePermissionValidator.class, table = "#this.getService().getDao().getTable()")
    default String selectColumnById(@PathVariable ID id, @PathVariable String column) {
        // GET /{id}/columns/{column}; the column name is taken verbatim from the URL, so
        // /7/columns/name calls the service with (7, "name"), and its String is returned as is.
        return this.getService().selectColumnById(id, column);
    }

    /**
     * 查询指定记录的状态信息，供页面显示
     *
     * @param id                主键，可为空
     * @param currentStatusCode 当前状态编码，可为空
     * @return 状态信息
     */
    @Log(value = "获取状态信息", type = LogType.SELECT)
    @RequestMapping(value = {"/{id}/info/status", "/info/status"}, method = RequestMethod.GET)
    default CoreServiceStatusDTO selectStatus(@PathVariable(required = false) ID id, @RequestParam(required = false) String currentStatusCode) {
        // Two paths share this method: /{id}/info/status binds id, while /info/status leaves it
        // null. Because currentStatusCode is an optional query parameter, the service may receive
        // null for either argument or both.
        return getService().selectStatus(id, currentStatusCode);
    }

    /**
     * 删除指定记录，通常是批量删除
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     */
    @Log(value = "删除", type = LogType.DELETE)
    @RequestMapping(method = RequestMethod.DELETE)
    @ValidatePermissionWith(value = DefaultUpdatablePermissionValidator.class, table = "#this.getService().getDao().getTable()")
    default void delete(RestJsonWrapperBean wrapper) {
        // DELETE on the base path carries no id in the URL; the records to remove travel in the
        // wrapper and are chosen by the service. The updatable-permission validator is declared
        // here.
        getService().delete(wrapper);
    }

    /**
     * 新增记录
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 新增记录的主键
     */
    @Log(value = "新增", type = LogType.INSERT)
    @RequestMapping(method = RequestMethod.POST)
    default ID insert(RestJsonWrapperBean wrapper) {
        // POST on the base path returns the key the service produces for the new record; unlike
        // save and delete, no permission validator is declared.
        return getService().insert(wrapper);
    }

    /**
     * 实时修改属性方法，即单个属性字段的修改
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     */
    @ResponseStatus(HttpStatus.OK)
    @Log(value = "实时修改", type = LogType.UPDATE)
    @RequestMapping(value = "/instant", method = RequestMethod.PUT)
    default void instantSave(RestJsonWrapperBean wrapper) {
        // PUT /instant sends a single-field change in the wrapper; since nothing is returned,
        // ResponseStatus fixes the reply at 200 OK.
        getService().instantSave(wrapper);
    }

    /**
     * 保存方法，通常是对主记录进行修改
     *
     * @param id      主键
     * @param wrapper {@link RestJsonWrapperBean} 对象
     */
    @ResponseStatus(HttpStatus.OK)
    @Log(value = "修改", type = LogType.UPDATE)
    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ValidatePermissionWith(value = DefaultUpdatablePermissionValidator.class, table = "#this.getService().getDao().getTable()", category = "normal")
    default void save(@PathVariable ID id, RestJsonWrapperBean wrapper) {
        // PUT /{id} hands the path id and the wrapper to the service together, with the
        // updatable-permission check declared under category "normal"; the reply is 200 OK with no
        // body.
        getService().save(id, wrapper);
    }

    /**
     * 获取查询页数据
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 分页对象 {@link Page}
     */
    @Log(value = "查询页查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries/searchable", method = RequestMethod.POST)
    default Page<T> selectSearchablePagination(RestJsonWrapperBean wrapper) {
        // POST /queries/searchable is a third paging entry that differs from selectPagination only
        // in the service method it calls.
        return getService().selectSearchablePagination(wrapper);
    }

    /**
     * 根据角色ID查询数据集合
     *
     * @param roleId  角色ID
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 分页对象 {@link Page}
     */
    @Log(value = "查询角色下的数据", type = LogType.SELECT)
    @RequestMapping(value = "/queries/roles/{roleId}", method = RequestMethod.POST)
    default Page<T> selectByRole(@PathVariable Long roleId, RestJsonWrapperBean wrapper) {
        // POST /queries/roles/{roleId}; roleId is a Long from the path whatever the ID type
        // parameter is, and it is passed along with the wrapper.
        return getService().selectByRole(roleId, wrapper);
    }

    /**
     * 对当前数据的合法性进行校验
     *
     * @param id      主键
     * @param wrapper {@link RestJsonWrapperBean} 对象，也就是页面上的数据
     * @return 校验对象 {@link RestValidationResultBean}
     */
    @Log(value = "验证数据准确性", type = LogType.VALIDATE)
    @RequestMapping(value = "/{id}/action/validate", method = RequestMethod.POST)
    default RestValidationResultBean validate(@PathVariable ID id, RestJsonWrapperBean wrapper) {
        // POST /{id}/action/validate passes the id and the page data to the service and returns
        // its validation result unchanged.
        return getService().validate(id, wrapper);
    }

    /**
     * 根据指定的请求参数进行唯一性校验
     *
     * @param id          ID
     * @param columnName  唯一性字段
     * @param columnValue 校验对应的值
     * @return 校验对象 {@link RestValidationResultBean}
     */
    @Log(value = "验证数据唯一性", type = LogType.VALIDATE)
    @RequestMapping(value = {"/{id}/action/validate-unique", "/{id}/action/validate-unique/{columnName}/{columnValue}",
            "/action/validate-unique/{columnName}/{columnValue}"}, method = RequestMethod.POST)
    default RestValidationResultBean validateUnique(@PathVariable(required = false) ID id, @PathVariable(required = false) String columnName, @PathVariable(required = false) String columnValue) {
        // The three mappings bind different subsets: /5/action/validate-unique gives (5, null,
        // null), /5/action/validate-unique/code/A1 gives (5, "code", "A1"), and
        // /action/validate-unique/code/A1 gives (null, "code", "A1").
        return getService().validateUnique(id, columnName, columnValue);
    }

    /**
     * 根据请求数据进行唯一性校验
     *
     * @param wrapper {@link RestJsonWrapperBean} 对象
     * @return 校验对象 {@link RestValidationResultBean}
     */
    @Log(value = "验证数据唯一性", type = LogType.VALIDATE)
    @RequestMapping(value = "/action/validate-unique", method = RequestMethod.POST)
    default RestValidationResultBean validateUnique(RestJsonWrapperBean wrapper) {
        // This overload sits at /action/validate-unique with no path variables, so it does not
        // clash with the three path-based mappings above; the whole wrapper goes to the service's
        // wrapper overload.
        return getService().validateUnique(wrapper);
    }

    /**
     * 拖拽排序接口，互换两条记录的指定字段值
     *
     * @param column   排序字段，为空默认为 ORDERNO
     * @param firstId  第一条记录的ID
     * @param secondId 第二条记录的ID
     */
    @Log(value = "互换对应的值", type = LogType.UPDATE)
    @RequestMapping(value = {"/action/swap/{column}/{firstId}/{secondId}", "/action/swap/{firstId}/{secondId}"}, method = RequestMethod.PUT)
    default void swap(@PathVariable(required = false) String column, @PathVariable ID firstId, @PathVariable ID secondId) {
        // Objects.toString supplies "ORDERNO" when column is null, which happens on the two-id
        // path: PUT /action/swap/5/9 calls swap("ORDERNO", 5, 9), while /action/swap/SEQ/5/9
        // passes "SEQ" unchanged.
        getService().swap(Objects.toString(column, "ORDERNO"), firstId, secondId);
    }

    /**
     * 查询当前业务对应的Mapper的内容
     *
     * @return Mapper的内容
     */
    @Log(value = "查询当前业务对应的Mapper的内容", type = LogType.SELECT)
    @RequestMapping(value = "/sino-attrs/mybatis-mapper", method = RequestMethod.GET)
    default String getSinoAttrsMybatisMapper() {
        // GET /sino-attrs/mybatis-mapper returns whatever text the service produces for this
        // resource's mapper; no permission validator is declared.
        return getService().getSinoAttrsMybatisMapper();
    }

    /**
     * 打印对应的单据详情
     *
     * @param id 主键ID
     * @return 打印信息
     */
    @Log(value = "打印详情", type = LogType.PRINT)
    @RequestMapping(value = "/{id}/action/print", method = RequestMethod.GET)
    @ValidatePermissionWith(value = DefaultAvailablePermissionValidator.class, table = "#this.getService().getDao().getTable()", category = "normal")
    default JSONObject print(@PathVariable ID id) {
        // GET /{id}/action/print returns the JSONObject built by the service and is guarded by the
        // available-permission validator declared with category "normal".
        return getService().print(id);
    }

}
