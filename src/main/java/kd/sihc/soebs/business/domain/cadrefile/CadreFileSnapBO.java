package kd.sihc.soebs.business.domain.cadrefile;

import java.util.Date;

/**
 * What a cadre file snapshot records beside the file's own values: how it was created and the quit information.
 */
public class CadreFileSnapBO {

    private String createSource;

    private Object quitReason;

    private Long quitTypeId;

    private Date endDate;

    public String getCreateSource() {
        return createSource;
    }

    public void setCreateSource(String createSource) {
        this.createSource = createSource;
    }

    public Object getQuitReason() {
        return quitReason;
    }

    public void setQuitReason(Object quitReason) {
        this.quitReason = quitReason;
    }

    public Long getQuitTypeId() {
        return quitTypeId;
    }

    public void setQuitTypeId(Long quitTypeId) {
        this.quitTypeId = quitTypeId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
