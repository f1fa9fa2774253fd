/*
 * Adds a nested help-manual object on top of every inherited system config field, read and written
 * through a plain getter and setter.
 */
package net.torlenix.module.sys.config.bean;

public class CoreSystemConfigDTO extends CoreSystemConfigBean {
    private static final long serialVersionUID = -5013669817403024977L;
    private CoreSystemConfigHelpManualDTO helpManual;

    public CoreSystemConfigHelpManualDTO getHelpManual() {
        return helpManual;
    }

    public void setHelpManual(CoreSystemConfigHelpManualDTO helpManual) {
        this.helpManual = helpManual;
    }
}
