package kd.sihc.soebs.common.enums;

/**
 * The multi-view configurations (soebs_multiviewconfig records) the file pages open with.
 */
public enum MultiViewConfigEnum {

    /** The backup-cadre file snapshot page: the backup-cadre file's configuration. */
    BAKCADREFILESNAP(1792954518825106432L),

    /** The cadre file page: a preset record of soebs_multiviewconfig. */
    CADREFILE(1001L);

    private final Long id;

    MultiViewConfigEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
