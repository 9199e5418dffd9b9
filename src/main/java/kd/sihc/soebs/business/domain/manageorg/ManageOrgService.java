package kd.sihc.soebs.business.domain.manageorg;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The manage orgs (cadre management units) the current user works with: the orgs of the user's permission on cadre
 * files, or every manage org when that permission covers all orgs.
 */
public final class ManageOrgService {

    private static final ManageOrgService INSTANCE = new ManageOrgService();

    private ManageOrgService() {
    }

    public static ManageOrgService getInstance() {
        return INSTANCE;
    }

    /** The ids of the manage orgs the current user may choose. */
    public List<Long> getManageOrgByRef() {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                AppMetadataCache.getAppInfo("soecadm").getId(), "soebs_cadrefile", "47150e89000000ac");
        if (!orgs.hasAllOrgPerm()) {
            return orgs.getHasPermOrgs();
        }
        return Arrays.stream(HRBaseServiceHelper.create("haos_adminorghr").query("id", null))
                .map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }
}
