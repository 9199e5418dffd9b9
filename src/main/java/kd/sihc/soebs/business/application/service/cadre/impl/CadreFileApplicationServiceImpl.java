package kd.sihc.soebs.business.application.service.cadre.impl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * The cadre file application service: hands the work to the domain services.
 */
public class CadreFileApplicationServiceImpl implements CadreFileApplicationService {

    @Override
    public void createCadreFileSnap(List<DynamicObject> cadreFiles, Map<Long, CadreFileSnapBO> snapInfos) {
        ServiceFactory.getService(CadreFileSnapDomainService.class).createCadreFileSnap(cadreFiles, snapInfos);
    }

    /**
     * Sorts the cadre files (current version, effective) by the effective rows of the sort rule
     * configuration soebs_cadresortrulecnf, in their sortnum order: each row orders by a file
     * field (sortfield), ascending or descending (sortrule "desc"). The files' rulesortnum becomes
     * their place, from 1.
     */
    @Override
    public void sortByRuleConfig() {
        DynamicObject config = HRBaseServiceHelper.create("soebs_cadresortrulecnf").loadDynamicObject(new QFilter[0]);
        if (config == null) {
            return;
        }
        String orderBy = config.getDynamicObjectCollection("entryentity").stream().filter(rule -> rule.getBoolean("effect"))
                .sorted(Comparator.comparingInt(rule -> rule.getInt("sortnum")))
                .map(rule -> rule.getString("sortfield") + ("desc".equals(rule.getString("sortrule")) ? " desc" : " asc"))
                .collect(Collectors.joining(","));
        HRBaseServiceHelper fileHelper = HRBaseServiceHelper.create("soebs_cadrefile");
        DynamicObject[] files = fileHelper.loadDynamicObjectArray(new QFilter[] {
            new QFilter("iscurrentversion", "=", "1"), new QFilter("datastatus", "=", "1")}, orderBy);
        for (int i = 0; i < files.length; i++) {
            files[i].set("rulesortnum", i + 1);
        }
        fileHelper.save(files);
    }
}
