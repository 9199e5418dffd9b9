// Stand-in for the HR platform class kd.hr.hbp.business.dao.factory.HRBaseDaoFactory: the data access object of an
// entity; the stand-in's is HRBaseServiceHelper over the store.
package kd.hr.hbp.business.dao.factory;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HRBaseDaoFactory {
    private HRBaseDaoFactory() {
    }

    public static HRBaseServiceHelper getInstance(String entityNumber) {
        return new HRBaseServiceHelper(entityNumber);
    }
}
