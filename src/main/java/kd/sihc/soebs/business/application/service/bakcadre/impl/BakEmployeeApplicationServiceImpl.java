/*
 * Both public methods go through employeesInScope, which first checks the current user's permitted
 * orgs and then reads the org's current, valid employee files. The resulting set is returned
 * either as an id filter or intersected with the employees found by number.
 */
package kd.sihc.soebs.business.application.service.bakcadre.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.bakcadre.BakEmployeeApplicationService;

/**
 * The scope is read from the current, valid employee files (hspm_ermanfile) of the org and the
 * user's permitted orgs for soebs_reportappr.
 */
public class BakEmployeeApplicationServiceImpl implements BakEmployeeApplicationService {

    @Override
    public QFilter matchDataRule(Long orgId) {
        Set<Long> employees = employeesInScope(orgId);
        // An empty scope gives null rather than an empty in-filter, so the caller can tell that no
        // one is in scope.
        return employees.isEmpty() ? null : new QFilter("id", "in", employees);
    }

    @Override
    public List<Long> matchDataRule(List<String> employeeNumbers, Long orgId) {
        Set<Long> scope = employeesInScope(orgId);
        List<Long> matched = new ArrayList<>();
        for (DynamicObject employee : HRBaseServiceHelper.create("hrpi_employee").query("id",
                new QFilter("empnumber", "in", employeeNumbers).and("iscurrentversion", "=", "1").toArray())) {
            // Only current-version employees whose id is also in scope are kept; numbers that
            // match nothing, or that fall outside the scope, are dropped without notice.
            if (scope.contains(employee.getLong("id"))) {
                matched.add(employee.getLong("id"));
            }
        }
        return matched;
    }

    private Set<Long> employeesInScope(Long orgId) {
        // A LinkedHashSet drops an employee repeated across several files and keeps the order of
        // the query.
        Set<Long> employees = new LinkedHashSet<>();
        HasPermOrgResult perm = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "soecadm",
                "soebs_reportappr", "47150e89000000ac");
        // A null org, or an org outside the permitted orgs of a user without all-org permission,
        // gives the empty set before any file is read.
        if (orgId == null || !perm.hasAllOrgPerm() && !perm.getHasPermOrgs().contains(orgId)) {
            return employees;
        }
        QFilter filter = new QFilter("org", "=", orgId).and("iscurrentversion", "=", "1").and("businessstatus", "=", "1");
        for (DynamicObject file : HRBaseServiceHelper.create("hspm_ermanfile").query("employee", filter.toArray())) {
            employees.add(file.getLong("employee.id"));
        }
        return employees;
    }
}
