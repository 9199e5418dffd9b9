package kd.sihc.soebs.business.cadre.file;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Builds the tabs ("tabentry") of a multi-view file page from the group rows of its
 * configuration (soebs_multiviewconfig.groupentity), for one client ("pc", "mobile").
 */
public class PageRegConfigService {

    private static final PageRegConfigService INSTANCE = new PageRegConfigService();

    public static PageRegConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * Puts "tabentry": one map per group row of the client (a row without a client serves every
     * client), in seq order, with dialogpagenumber, groupname, targetkey, seq, pagenumber and
     * mappingFormid.
     */
    public void parsePageRegConfigMainMap(Map<String, Object> infoGroupConfig, DynamicObjectCollection groupEntity,
            String client) {
        List<DynamicObject> rows = new ArrayList<>(groupEntity);
        rows.sort(Comparator.comparingInt(row -> row.getInt("seq")));
        List<Map<String, Object>> tabs = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            String rowClient = row.getString("client");
            if (rowClient != null && !rowClient.isEmpty() && !rowClient.equals(client)) {
                continue;
            }
            Map<String, Object> tab = new LinkedHashMap<>(8);
            tab.put("dialogpagenumber", row.getString("dialogpagenumber"));
            tab.put("groupname", row.getString("groupname"));
            tab.put("targetkey", row.getString("targetkey"));
            tab.put("seq", row.getString("seq"));
            tab.put("pagenumber", row.getString("pagenumber"));
            tab.put("mappingFormid", row.getString("mappingformid"));
            tabs.add(tab);
        }
        infoGroupConfig.put("tabentry", tabs);
    }
}
