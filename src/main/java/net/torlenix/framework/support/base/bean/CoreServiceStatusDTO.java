/*
 * Plain data holder; nothing here computes or validates, so the caller decides which parts to
 * fill.
 */
package net.torlenix.framework.support.base.bean;

import java.io.Serializable;

/**
 * Status of one row as {@code GET .../{id}/info/status} returns it. Each part is set only when the
 * entity has that kind of status (activatable, suspendable, auditable), otherwise it stays null.
 */
public class CoreServiceStatusDTO implements Serializable {

    /**
     * Each class here has its own serialVersionUID, kept fixed so serialized forms stay
     * compatible.
     */
    private static final long serialVersionUID = -3105846532412190387L;

    /**
     * Each part is a separate object, so a null part means that kind of status does not apply.
     */
    private ActiveStatus activeStatus;

    private SuspendStatus suspendStatus;

    private AuditStatus auditStatus;

    public ActiveStatus getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(ActiveStatus activeStatus) {
        this.activeStatus = activeStatus;
    }

    public SuspendStatus getSuspendStatus() {
        return suspendStatus;
    }

    public void setSuspendStatus(SuspendStatus suspendStatus) {
        this.suspendStatus = suspendStatus;
    }

    public AuditStatus getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(AuditStatus auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * Static nested, so it needs no outer instance and serializes on its own.
     */
    public static class ActiveStatus implements Serializable {

        private static final long serialVersionUID = 2954129361207752313L;

        /**
         * Kept as a String, not a boolean, so whatever flag value the entity stores passes through
         * unchanged.
         */
        private String activatedFlag;

        public String getActivatedFlag() {
            return activatedFlag;
        }

        public void setActivatedFlag(String activatedFlag) {
            this.activatedFlag = activatedFlag;
        }
    }

    public static class SuspendStatus implements Serializable {

        private static final long serialVersionUID = -6624117353190458411L;

        /**
         * One string flag; its values are not checked here.
         */
        private String lastSuspendedFlag;

        public String getLastSuspendedFlag() {
            return lastSuspendedFlag;
        }

        public void setLastSuspendedFlag(String lastSuspendedFlag) {
            this.lastSuspendedFlag = lastSuspendedFlag;
        }
    }

    /**
     * Two independent strings: the row's process status and the login user's task status code;
     * either may be null.
     */
    public static class AuditStatus implements Serializable {

        private static final long serialVersionUID = 7742391664905113806L;

        /**
         * Process status of the row.
         */
        private String processStatus;

        /**
         * Status code of the login user's current workflow task on the row.
         */
        private String statusCode;

        public String getProcessStatus() {
            return processStatus;
        }

        public void setProcessStatus(String processStatus) {
            this.processStatus = processStatus;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
    }
}
