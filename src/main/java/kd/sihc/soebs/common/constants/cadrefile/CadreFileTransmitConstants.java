package kd.sihc.soebs.common.constants.cadrefile;

/**
 * Constants of the cadre-file transmit dialogs. The dialogs name their keys inline, so none are needed yet.
 */
public interface CadreFileTransmitConstants {
}
