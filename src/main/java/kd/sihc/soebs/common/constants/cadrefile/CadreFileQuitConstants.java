package kd.sihc.soebs.common.constants.cadrefile;

/**
 * Constants of the cadre-file quit dialogs. The dialogs name their keys inline, so none are needed yet.
 */
public interface CadreFileQuitConstants {
}
