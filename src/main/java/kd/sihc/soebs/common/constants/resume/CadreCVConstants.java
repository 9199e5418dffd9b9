package kd.sihc.soebs.common.constants.resume;

/**
 * Constants of the cadre resume (soebs_cadrecv) pages.
 */
public interface CadreCVConstants {
}
