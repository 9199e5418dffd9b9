package kd.sihc.soebs.business.domain.bakcadre;

/**
 * Domain service of the backup-cadre file snapshots, served by ServiceFactory.
 */
public class BakCadreFileSnapDomainService {
}
