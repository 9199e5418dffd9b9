package kd.sihc.soebs.business.cadre.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Fits a multi-view file page's configuration to the current user.
 */
public class MultiViewTempService {

    private static final MultiViewTempService INSTANCE = new MultiViewTempService();

    public static MultiViewTempService getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps in "tabentry" only the tabs whose page the current user may view.
     *
     * @return the tabs kept
     */
    public List<Map<String, Object>> getInfoGroupAuthList(Map<String, Object> infoGroupConfig) {
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        long userId = RequestContext.get().getCurrUserId();
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (Map<String, Object> tab : (List<Map<String, Object>>) infoGroupConfig.get("tabentry")) {
            if (PermissionServiceHelper.checkPermission(userId, appId, (String) tab.get("pagenumber"), "47150e89000000ac")) {
                tabs.add(tab);
            }
        }
        infoGroupConfig.put("tabentry", tabs);
        return tabs;
    }
}
