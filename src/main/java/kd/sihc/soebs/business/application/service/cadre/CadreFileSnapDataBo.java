package kd.sihc.soebs.business.application.service.cadre;

/**
 * One row recorded in a cadre file snapshot: the id (fid) and business object id (boid) of the row as it was.
 */
public class CadreFileSnapDataBo {

    private Long entityFid;

    private Long entityFBoid;

    public Long getEntityFid() {
        return entityFid;
    }

    public void setEntityFid(Long entityFid) {
        this.entityFid = entityFid;
    }

    public Long getEntityFBoid() {
        return entityFBoid;
    }

    public void setEntityFBoid(Long entityFBoid) {
        this.entityFBoid = entityFBoid;
    }
}
