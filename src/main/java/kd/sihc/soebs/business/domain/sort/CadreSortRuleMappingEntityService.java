package kd.sihc.soebs.business.domain.sort;

import java.util.Comparator;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The cadre sort rules (soebs_cadresortrulecnf) as the order of a cadre list, served by ServiceFactory.
 */
public class CadreSortRuleMappingEntityService {

    /**
     * The order of the effective sort rule rows, in their sortnum order ("sortfield asc|desc"); their fields are the
     * cadre file's, which its snapshots and rosters carry too. With no effective rule: the rule sort number, then the
     * user's.
     *
     * @param entityNumber the list or report the order is for
     */
    public String getSortRuleOrderByVal(String entityNumber) {
        DynamicObject config = HRBaseServiceHelper.create("soebs_cadresortrulecnf").loadDynamicObject(new QFilter[0]);
        String orderBy = config == null ? "" : config.getDynamicObjectCollection("entryentity").stream()
                .filter(rule -> rule.getBoolean("effect")).sorted(Comparator.comparingInt(rule -> rule.getInt("sortnum")))
                .map(rule -> rule.getString("sortfield") + ("desc".equals(rule.getString("sortrule")) ? " desc" : " asc"))
                .collect(Collectors.joining(","));
        return orderBy.isEmpty() ? "rulesortnum asc,usersortnum asc" : orderBy;
    }
}
