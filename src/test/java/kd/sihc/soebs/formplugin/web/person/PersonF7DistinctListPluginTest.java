/*
 * Checks the person and employee picker lists against seeded HR data. seed clears the host and
 * loads org 2 under org 1, three employee records and two person records. lookup opens a list in
 * lookup mode with custom parameters, and pks reads the primary keys of the shown rows in display
 * order. The tests then check three things: the plain employee list is empty, tree clicks filter
 * the left-employee picker unless last onboarding is asked for, and the person picker shows only
 * one record.
 */
package kd.sihc.soebs.formplugin.web.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class PersonF7DistinctListPluginTest {

    /**
     * Status fields spliced into every employee and person record, so the records differ only in
     * person, labor relation status, last work date and org relation.
     */
    private static final String BASE = "\"iscurrentversion\": \"1\", \"initstatus\": \"2\", \"datastatus\": \"1\"";

    @BeforeEach
    void seed() {
        Host.reset();
        // Employees 31 and 32 have labor relation status 1020 and employee 33 has 1010. Only
        // employee 31 has a past last work date and an org relation end date. Employee 32 sits in
        // org 1 and the others in org 2. Person 42 has no hrpi_person record.
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 1, \"name\": \"集团\"}, {\"id\": 2, \"name\": \"华东\", \"parentorg\": 1}],"
                + "\"hrpi_employee\": ["
                + "{\"id\": 31, " + BASE + ", \"person\": {\"id\": 41, \"name\": \"张三\"}, \"laborrelstatus\": 1020,"
                + "\"lastworkdate\": \"2024-06-30\", \"hrpi_empposorgrel\": {\"islatestrecord\": \"1\", \"adminorg\": 2, \"sysenddate\": \"2999-12-31\"}},"
                + "{\"id\": 32, " + BASE + ", \"person\": {\"id\": 42, \"name\": \"李四\"}, \"laborrelstatus\": 1020,"
                + "\"lastworkdate\": \"2999-12-30\", \"hrpi_empposorgrel\": {\"islatestrecord\": \"1\", \"adminorg\": 1}},"
                + "{\"id\": 33, " + BASE + ", \"person\": {\"id\": 43, \"name\": \"王五\"}, \"laborrelstatus\": 1010,"
                + "\"hrpi_empposorgrel\": {\"islatestrecord\": \"1\", \"adminorg\": 2}}],"
                + "\"hrpi_person\": [{\"id\": 41, " + BASE + ", \"hrpi_empentrel\": {\"laborrelstatus\": 1020}, \"hrpi_empposorgrel\": {\"adminorg\": 2}},"
                + "{\"id\": 43, " + BASE + ", \"hrpi_empentrel\": {\"laborrelstatus\": 1010}, \"hrpi_empposorgrel\": {\"adminorg\": 2}}]}");
    }

    /**
     * Builds a lookup ListShowParameter carrying a mutable copy of params and shows it with no
     * parent view; the result is cast to ListView because a bill list form is requested.
     */
    private static ListView lookup(String billFormId, Map<String, Object> params) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setLookUp(true);
        parameter.setCustomParams(new HashMap<>(params));
        return (ListView) FormView.show(parameter, null);
    }

    /**
     * Keeps the row order, so the assertions also check sorting.
     */
    private static List<Object> pks(ListView list) {
        return list.rows().stream().map(r -> r.getPkValue()).toList();
    }

    @Test
    void employeeListIsCalledPersonAndShowsNothingOutsideLookup() {
        // Opened as an ordinary list rather than a lookup, and no rows are expected.
        ListView list = Host.openList("hrpi_employeelist", null);
        assertEquals("人员", list.title());
        assertTrue(list.rows().isEmpty());
    }

    @Test
    void leftEmployeePickerShowsLeftEmployeesWithBlankOpenEndDatesAndSkipsTheTreeOnlyForLastOnboarding() {
        // With querylastonbrd set, clicking org 2 still returns employee 32 from org 1, so the
        // tree filter is skipped. Far-future dates (2999-12-31 end date, 2999-12-30 last work
        // date) are expected as a single space, while the past date 2024-06-30 is kept as is.
        ListView search = lookup("hrpi_employeequitf7list", Map.of("listmodel", "search", "querylastonbrd", "querylastonbrd"));
        search.<TreeView>getControl("treeview").nodeClick(2L);
        assertEquals(List.of(31L, 32L), pks(search));
        assertEquals(" ", search.cell(0, "hrpi_empposorgrel.sysenddate"));
        assertEquals("2024-06-30", search.cell(0, "lastworkdate"));
        assertEquals(" ", search.cell(1, "lastworkdate"));
        // Without querylastonbrd, the same click narrows the list to org 2. Employee 33 is still
        // absent because its status is 1010 rather than 1020, so only employee 31 remains.
        ListView tree = lookup("hrpi_employeequitf7list", Map.of("listmodel", "search"));
        tree.<TreeView>getControl("treeview").nodeClick(2L);
        assertEquals(List.of(31L), pks(tree));
    }

    @Test
    void personPickerShowsPersonsInService() {
        // Only person 43, whose employment relation status is 1010, is expected. Person 41 with
        // 1020 is left out.
        assertEquals(List.of(43L), pks(lookup("hrpi_personf7querylist", Map.of())));
    }
}
