/*
 * Carries the result of a user signing: the signer's id and name, the date and the exact time of
 * signing, and the URL of the signature image. The fastjson JSONField patterns fix the JSON text
 * form of the two time fields, yyyy-MM-dd for the date and yyyy-MM-dd HH:mm:ss for the timestamp.
 */
package net.torlenix.module.mdm.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.time.LocalDate;
import java.time.LocalDateTime;

import net.torlenix.framework.support.domain.AbstractBaseData;

public class CoreUserSignatureDTO extends AbstractBaseData {

    private static final long serialVersionUID = -1849753352153268090L;

    /**
     * 签署人员ID
     */
    private String signUserId;

    /**
     * 签署人员名称
     */
    private String signUserName;

    /**
     * 签署日期
     */
    @JSONField(format = "yyyy-MM-dd")
    private LocalDate signDate;

    /**
     * 签署时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime signTime;

    /**
     * 签署图片URL
     */
    private String signPicUrl;

    public String getSignUserId() {
        return signUserId;
    }

    public void setSignUserId(String signUserId) {
        this.signUserId = signUserId;
    }

    public String getSignUserName() {
        return signUserName;
    }

    public void setSignUserName(String signUserName) {
        this.signUserName = signUserName;
    }

    /**
     * signDate and signTime are stored separately, so a caller that fills one must fill the other
     * for both to appear.
     */
    public LocalDate getSignDate() {
        return signDate;
    }

    public void setSignDate(LocalDate signDate) {
        this.signDate = signDate;
    }

    /**
     * Because the pattern ends at seconds, any fraction of a second is absent from the JSON text.
     */
    public LocalDateTime getSignTime() {
        return signTime;
    }

    public void setSignTime(LocalDateTime signTime) {
        this.signTime = signTime;
    }

    public String getSignPicUrl() {
        return signPicUrl;
    }

    public void setSignPicUrl(String signPicUrl) {
        this.signPicUrl = signPicUrl;
    }

}
