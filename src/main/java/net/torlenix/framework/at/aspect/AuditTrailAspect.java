/*
 * Wraps methods annotated with AuditTrailEntry, only under the audit-trail profile, and collects
 * audit record lines in thread-local storage while the call runs. The first annotated call on a
 * thread opens the context. It stores the entry, the primary table and id taken from request
 * headers, and an empty map from target id to lines; nested annotated calls reuse that context.
 * Code running inside the call uses the static helpers to build target ids and add lines. When the
 * outermost call returns normally, insertAuditTrail writes one record per target id and then all
 * lines, and finally clears both thread locals.
 */
package net.torlenix.framework.at.aspect;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.at.AuditTrailHelper;
import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.exception.UnexpectedException;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordLineService;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordService;
import net.torlenix.module.sys.metadata.bean.CoreParentTableInstanceDTO;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Profile("audit-trail")
public class AuditTrailAspect {

    /**
     * Request header names for the primary service bean name, the primary row id, and a
     * URL-encoded comment stored on each record.
     */
    public static final String AT_PRIMARY_SERVICE_KEY = "primaryService";
    public static final String AT_PRIMARY_ID_KEY = "primaryId";

    public static final String AT_COMMENT_KEY = "auditTrailComment";

    /**
     * A non-null value means an outermost annotated call is active on this thread.
     */
    private static final ThreadLocal<AuditTrailEntryData> ENTRY_DATA = new ThreadLocal<>();
    /**
     * Maps a target id of the form table$id to the lines collected for it.
     */
    private static final ThreadLocal<Map<String, List<CoreAuditTrailRecordLineBean>>> RECORD_DATA = new ThreadLocal<>();

    @Autowired
    private CoreAuditTrailRecordService recordService;

    @Autowired
    private CoreAuditTrailRecordLineService recordLineService;

    @Around("@annotation(auditTrailEntry)")
    public Object auditTrailService(ProceedingJoinPoint pjp, AuditTrailEntry auditTrailEntry) throws Throwable {
        // Passes straight through when auditing is off or the target's raw class is not a
        // GenericService, which the cast below requires.
        if(!AuditTrailHelper.auditTrail() || !GenericService.class.isAssignableFrom(ClassUtils.getRawType(pjp.getTarget().getClass()))) {
            return pjp.proceed();
        }

        // 如果存在初始化过就不再初始化
        boolean init = false;
        try {
            if (ENTRY_DATA.get() == null) {
                HttpServletRequest request = ServletUtils.getCurrentRequest();
                AuditTrailEntryData entryData = new AuditTrailEntryData(auditTrailEntry);
                // Without a current request the primary table name and id stay null.
                if(request != null) {
                    String primaryService = request.getHeader(AT_PRIMARY_SERVICE_KEY);
                    // 设置主表名称，如果未设置主表服务就采用当前服务的表名
                    if(StringUtils.isEmpty(primaryService)) {
                        entryData.setPrimaryTableName(((GenericService) pjp.getTarget()).getDao().getTable());
                    } else {
                        // The header value is treated as a bean name whose bean must be a
                        // GenericService.
                        GenericService<?, ?> service = (GenericService<?, ?>) ApplicationContextHelper.getBean(primaryService);
                        entryData.setPrimaryTableName(service.getDao().getTable());
                    }
                    // 设置主表ID
                    entryData.setPrimaryId(request.getHeader(AT_PRIMARY_ID_KEY));
                }

                // The context is stored only after the header lookups succeed, so a failure there
                // leaves nothing set.
                ENTRY_DATA.set(entryData);
                RECORD_DATA.set(new HashMap<>());
                init = true;
            }

            Object retValue = pjp.proceed();

            // Rows are written only on normal return; an exception skips the insert, but the
            // finally block still clears the context.
            if(init) {
                insertAuditTrail();
            }

            return retValue;
        } finally {
            // Only the call that created the context clears it, so nested calls don't wipe data
            // the outer call still needs.
            if(init) {
                RECORD_DATA.remove();
                ENTRY_DATA.remove();
            }
        }
    }

    public static final AuditTrailEntryData getAuditTrailEntryData() {
        return ENTRY_DATA.get();
    }

    public static final <ID extends Serializable> String getAncientTargetId(String lineTable, ID lineId) {
        // Wraps the single id in a list and returns the only value of the resulting map.
        return getAncientTargetMap(lineTable, Arrays.asList(lineId)).values().iterator().next();
    }

    public static final <ID extends Serializable> Map<ID, String> getAncientTargetMap(String lineTable, List<ID> lineIdList) {
        Map<ID, String> map = new HashMap<>();
        // Optional.of throws NullPointerException when no context is active, so this must run
        // inside an annotated call.
        AuditTrailEntryData entryData = Optional.of(getAuditTrailEntryData()).get();
        if(StringUtils.isEmpty(entryData.getPrimaryId())) {
            // With no primary id, each line is matched to the instance whose sourceId equals the
            // id's string form. A table ORDER with id 42 gives ORDER$42, and get() throws when no
            // instance matches.
            List<CoreParentTableInstanceDTO> instanceList = ApplicationContextHelper.getAncientTableInstanceList(lineTable, lineIdList);
            for (ID lineId : lineIdList) {
                CoreParentTableInstanceDTO instance = instanceList.stream()
                                                                  .filter(i -> i.getSourceId().equals(ObjectUtils.toString(lineId)))
                                                                  .findAny()
                                                                  .get();
                map.put(lineId, instance.getTable() + "$" + instance.getId());
            }

            return map;
        } else {
            for (ID lineId : lineIdList) {
                // Every line maps to the same primary target, for example primary table T_ORDER
                // and id 7 give T_ORDER$7.
                map.put(lineId, entryData.getPrimaryTableName() + "$" + entryData.getPrimaryId());
            }

            return map;
        }
    }

    /**
     * Appends to the list kept for targetId, creating it on first use; RECORD_DATA must be set, so
     * it works only inside an annotated call.
     */
    public static final void addRecordLine(String targetId, CoreAuditTrailRecordLineBean recordLine) {
        Map<String, List<CoreAuditTrailRecordLineBean>> map = RECORD_DATA.get();
        List<CoreAuditTrailRecordLineBean> lineList = map.get(targetId);
        if(lineList == null) {
            lineList = new ArrayList<>();
        }
        lineList.add(recordLine);
        map.put(targetId, lineList);
    }

    /**
     * Same as the single-line overload, but it appends the whole list.
     */
    public static final void addRecordLine(String targetId, List<CoreAuditTrailRecordLineBean> recordLineList) {
        Map<String, List<CoreAuditTrailRecordLineBean>> map = RECORD_DATA.get();
        List<CoreAuditTrailRecordLineBean> lineList = map.get(targetId);
        if(lineList == null) {
            lineList = new ArrayList<>();
        }
        lineList.addAll(recordLineList);
        map.put(targetId, lineList);
    }

    private void insertAuditTrail() {
        AuditTrailEntryData entryData = ENTRY_DATA.get();
        if(entryData == null) {
            return;
        }

        Map<String, List<CoreAuditTrailRecordLineBean>> map = RECORD_DATA.get();
        // An empty map writes nothing.
        if(map != null && !map.isEmpty()) {
            List<CoreAuditTrailRecordBean> insertRecordList = new ArrayList<>();
            List<CoreAuditTrailRecordLineBean> insertRecordLineList = new ArrayList<>();
            map.forEach((k, v) -> {
                CoreAuditTrailRecordBean record = new CoreAuditTrailRecordBean();
                // Each target id gets its own record with a fresh id, which its lines receive
                // before insertion.
                record.setId(ApplicationContextHelper.getNextIdentity());
                AuditTrailEntry entry = entryData.getEntry();
                record.setAuditTrailType(entry.value().name());
                record.setAuditTrailName(StringUtils.isEmpty(entry.name()) ? entry.value().getName() : entry.name());
                record.setTargetId(k);

                HttpServletRequest request = ServletUtils.getCurrentRequest();
                if(request != null) {
                    // An empty header is stored as it is. Otherwise it is URL-decoded as UTF-8, so
                    // "a%20b" becomes "a b".
                    if(StringUtils.isEmpty(request.getHeader(AT_COMMENT_KEY))) {
                        record.setComment(request.getHeader(AT_COMMENT_KEY));
                    } else {
                        try {
                            record.setComment(URLDecoder.decode(request.getHeader(AT_COMMENT_KEY), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            // Rethrows the checked encoding exception as an unchecked one.
                            throw new UnexpectedException(e);
                        }
                    }
                }

                insertRecordList.add(record);
                v.forEach(l -> l.setRecordId(record.getId()));
                insertRecordLineList.addAll(v);
            });

            // Records are inserted before the lines that carry their ids.
            recordService.getDao().insert(insertRecordList);
            recordLineService.insert(insertRecordLineList);
        }
    }

    /**
     * Holds the per-call context: the triggering annotation and the primary target, which apply to
     * the outermost call and the calls nested in it.
     */
    public static class AuditTrailEntryData {
        private AuditTrailEntry entry;
        private String primaryTableName;
        private String primaryId;

        public AuditTrailEntryData(AuditTrailEntry entry) {
            this.entry = entry;
        }

        public String getPrimaryId() {
            return primaryId;
        }

        public void setPrimaryId(String primaryId) {
            this.primaryId = primaryId;
        }

        public String getPrimaryTableName() {
            return primaryTableName;
        }

        public void setPrimaryTableName(String primaryTableName) {
            this.primaryTableName = primaryTableName;
        }

        public AuditTrailEntry getEntry() {
            return entry;
        }
    }

}
