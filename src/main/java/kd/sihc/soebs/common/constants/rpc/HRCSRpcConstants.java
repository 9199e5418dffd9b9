package kd.sihc.soebs.common.constants.rpc;

/**
 * Constants of this application's calls to the HR common services (hrcs).
 */
public interface HRCSRpcConstants {

    /**
     * The business type under which this application asks the HR common services about orgs.
     */
    Long BIZ_TYPE = 1L;
}
