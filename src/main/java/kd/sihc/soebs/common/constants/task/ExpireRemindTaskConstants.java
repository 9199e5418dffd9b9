package kd.sihc.soebs.common.constants.task;

/**
 * Constants of the backup-cadre expiry reminder task, whose message opens the backup-cadre
 * list with the ids of the files in the custom parameter "param".
 */
public interface ExpireRemindTaskConstants {
}
