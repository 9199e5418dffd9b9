/*
 * Looks up one current hrpi_employee row by employee number and employment start date, and returns
 * a light row of id, number, person and start date.
 */
package kd.sihc.soebs.business.domain.bakcadre.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.business.domain.bakcadre.HRCSEmployeeDomainService;

/**
 * Finds the employee by number and employment start date among the current hrpi_employee rows.
 */
public class HRCSEmployeeDomainServiceImpl implements HRCSEmployeeDomainService {

    @Override
    public DynamicObject queryEmployee(String employeeNumber, Date startDate) {
        // A missing start date gives null straight away, without any query.
        if (startDate == null) {
            return null;
        }
        QFilter filter = new QFilter("empnumber", "=", employeeNumber).and("iscurrentversion", "=", "1")
                .and("startdate", "=", HRDateTimeUtils.dateFormatDate(startDate));
        // Only these four fields are loaded, and the caller gets null when no row matches.
        return HRBaseServiceHelper.create("hrpi_employee").queryOne("id,empnumber,person,startdate", filter.toArray());
    }
}
