/*
 * Tests the cadre file report, whose columns come from display plan 3001. Each plan entry gives a
 * node id of the form entity.field, plus a caption, freeze flag and alignment. Rows are current
 * files in business status 1, ordered by rulesortnum. Relations are resolved at the query date,
 * and org names by the org version valid then. seed() resets, seeds DATA, logs in user 1, opens
 * the report and picks the plan; tests then query and read columns through column().
 */
package kd.sihc.soebs.formplugin.web.cadre.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;
import kd.bos.stub.Host;
import kd.bos.stub.Values;

class CadreFileReportPluginTest {

    /**
     * Org 11 has an older version 111 with another name. File 33 is in status -1 and is left out.
     * Employee 22's org relation starts later than employee 21's. Only employee 21 has a service
     * length.
     */
    static final String DATA = """
        {"haos_adminorghr": [
          {"id": 10, "boid": 10, "name": "总部", "iscurrentversion": "1", "structlongnumber": "10"},
          {"id": 11, "boid": 11, "name": "研发部", "iscurrentversion": "1", "structlongnumber": "10!11"},
          {"id": 111, "boid": 11, "name": "研发一部", "iscurrentversion": "0", "datastatus": "1", "bsed": "2020-01-01",
           "bsled": "2023-12-31", "initstatus": "2"}],
         "hrpi_person": [{"id": 1, "name": "张三"}, {"id": 2, "name": "李四"}, {"id": 3, "name": "王五"}],
         "soebs_cadrefile": [
          {"id": 31, "person": 1, "employee": 21, "org": 10, "manageorg": 10, "businessstatus": "1", "iscurrentversion": "1", "rulesortnum": 2},
          {"id": 32, "person": 2, "employee": 22, "org": 11, "manageorg": 10, "businessstatus": "1", "iscurrentversion": "1", "rulesortnum": 1},
          {"id": 33, "person": 3, "employee": 23, "org": 10, "manageorg": 10, "businessstatus": "-1", "iscurrentversion": "1"}],
         "hrpi_empposorgrel": [{"employee": 21, "adminorg": 11, "startdate": "2020-01-01", "enddate": "2999-12-31"},
          {"employee": 22, "adminorg": 10, "startdate": "2024-01-01", "enddate": "2999-12-31"}],
         "hrpi_empjobrel": [{"employee": 21, "jobclass": {"id": 51, "name": "技术类"}, "startdate": "2010-01-01", "enddate": "2999-12-31"},
          {"employee": 22, "jobclass": {"id": 52, "name": "管理类"}, "startdate": "2010-01-01", "enddate": "2999-12-31"}],
         "hrpi_empentrel": [{"employee": 21, "servicelength": 1.5, "startdate": "2010-01-01", "enddate": "2999-12-31"}],
         "soecs_cafilenontsprop": [{"person": 1, "birthday": "1980-06-01"}, {"person": 2, "birthday": "1990-01-01"}],
         "soebs_reportplan": [{"id": 3001, "name": "我的", "type": "1", "person": 1, "detailshowentity": [
          {"seq": 1, "shownodeid": "person.name", "systemalias": "姓名", "freeze": true},
          {"seq": 2, "shownodeid": "soecs_cafilenontsprop.age", "systemalias": "年龄", "aligntype": "3"},
          {"seq": 3, "shownodeid": "hrpi_empposorgrel.adminorg.name", "systemalias": "行政组织"},
          {"seq": 4, "shownodeid": "hrpi_empposorgrel.startdate", "systemalias": "任职开始"},
          {"seq": 5, "shownodeid": "hrpi_empentrel.servicelength", "systemalias": "司龄"},
          {"seq": 6, "shownodeid": "hrpi_empjobrel.jobclass.name", "systemalias": "职位类"}]}]}""";

    ReportView report;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson(DATA);
        Host.user(1L, "zhang");
        report = (ReportView) Host.open("soebs_cadrefilereport");
        report.set("report", 3001L);
    }

    /**
     * Each value is passed through Values.unwrap so that reference values compare as plain values.
     * The method is static so the snapshot report test can reuse it.
     */
    static List<Object> column(ReportView report, String key) {
        return report.rows().stream().map(row -> Values.unwrap(row.get(key))).collect(Collectors.toList());
    }

    @Test
    void queryListsTheCurrentCadresInRuleOrderInThePlansColumns() {
        report.query();
        // Hidden columns are dropped, which leaves the six plan entries in seq order.
        List<ReportColumn> shown = report.columns().stream().filter(c -> !c.isHide()).collect(Collectors.toList());
        assertEquals(List.of("姓名", "年龄", "行政组织", "任职开始", "司龄", "职位类"), shown.stream().map(c -> c.getCaption().toString()).collect(Collectors.toList()));
        // The field types follow the nodes: age is an integer, startdate a date, servicelength a
        // decimal, and names are text.
        assertEquals(List.of("text", "integer", "text", "date", "decimal", "text"), shown.stream().map(ReportColumn::getFieldType).collect(Collectors.toList()));
        assertEquals(List.of(true, false), List.of(shown.get(0).isFreeze(), shown.get(1).isFreeze()));
        // Column 1 is the age column, whose aligntype "3" gives it a style.
        assertNotNull(shown.get(1).getStyle());
        // File 32 (rulesortnum 1) comes before file 31 (rulesortnum 2), so person 2 is listed
        // first.
        assertEquals(List.of("李四", "张三"), column(report, "person.name"));
        // The expected age is computed from the birthday to today in whole years, so the assertion
        // holds whenever the test runs.
        long age = Period.between(LocalDate.of(1980, 6, 1), LocalDate.now()).getYears();
        assertEquals(age, column(report, "soecs_cafilenontsprop.age").get(1));
        // The names come from the relations: employee 22 is at org 10 and employee 21 at org 11.
        assertEquals(List.of("总部", "研发部"), column(report, "hrpi_empposorgrel.adminorg.name"));
        // beside the age, the job class keeps its queried name
        assertEquals(List.of("管理类", "技术类"), column(report, "hrpi_empjobrel.jobclass.name"));
        // The label reports the row count.
        assertEquals("共2条", ((Label) report.getControl("labelap")).getText());
    }

    @Test
    void anEarlierQueryDateShowsThatDaysAgesRelationsAndOrgNames() {
        report.set("date", Values.date("2022-06-01"));
        report.query();
        // At the earlier date person 2 is 32 and person 1 is 42. Person 2's relation has not yet
        // started, so the name is null. Org 11 resolves to version 111's name.
        assertEquals(List.of(32L, 42L), column(report, "soecs_cafilenontsprop.age"));
        // 李四's position starts later; 张三's org had another name then
        assertEquals(java.util.Arrays.asList(null, "研发一部"), column(report, "hrpi_empposorgrel.adminorg.name"));
    }

    @Test
    void headFiltersAreCoercedFromTheirTextOnFilterableColumns() {
        report.query();
        // The text "1.5" is coerced to a decimal and matches only employee 21.
        report.headFilter("hrpi_empentrel.servicelength", "=", "1.5");
        assertEquals(List.of("张三"), column(report, "person.name"));
        // Head filters stack. Employee 21's relation starts one day before the bound, so nothing
        // is left; without stacking, employee 22's later start would match.
        report.headFilter("hrpi_empposorgrel.startdate", ">=", "2020-01-02");
        assertEquals(List.of(), column(report, "person.name"));
        // A text column rejects head filters with IllegalArgumentException. A decimal with more
        // than six places raises IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> report.headFilter("person.name", "=", "张三"));
        assertThrows(IllegalStateException.class, () -> report.headFilter("hrpi_empentrel.servicelength", "=", "1.1234567"),
                "more than six decimals");
    }

    @Test
    void aQueryNeedsItsDateAndPlan() {
        // With both fields cleared, query returns false and the message names both fields.
        report.set("date", null);
        report.set("report", null);
        assertFalse(report.query());
        assertEquals("请按要求填写“查询日期”、“显示方案”。", report.lastMessage());
    }

    @Test
    void openingDefaultsThePlanAndTheF7sAndQueryKeepToThePermittedOrgs() {
        // The user is granted org 11 only. The org F7 therefore lists that org, and the query
        // keeps only file 32.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 1, \"org\": 11, \"entity\": \"soebs_cadrefilereport\", \"permitem\": \"47150e89000000ac\"}]}");
        ReportView opened = (ReportView) Host.open("soebs_cadrefilereport");
        // Opening picks plan 1001 by default, even though only plan 3001 is seeded. The plan F7
        // lists 1001 together with 3001.
        assertEquals(1001L, ((DynamicObject) opened.getModel().getValue("report")).getPkValue());
        assertEquals("人员.姓名", ((FilterGrid) opened.getControl("filtergridap")).getFilterColumns().get(0).get("fieldCaption"));
        assertEquals("[研发部]", opened.f7("org", -1).rows().toString());
        assertNotNull(opened.f7("manageorg", -1).getFormShowParameter().getCustomParam("bizQFilterKey"));
        assertEquals("[默认方案, 我的]", opened.f7("report", -1).rows().toString());
        opened.query();
        assertEquals(List.of("李四"), column(opened, "person.name"));
    }

    @Test
    void filterGridRowsLimitTheQueryAndItsF7sFollowTheForm() {
        FilterGrid grid = report.getControl("filtergridap");
        // The filter row's value "11" is an org id. It keeps only employee 21, whose relation
        // points to org 11.
        grid.addFilterRow("hrpi_empposorgrel.adminorg.name", "11");
        report.query();
        assertEquals(List.of("张三"), column(report, "person.name"));
        // The filter grid's F7 receives the form's query date as searchdate.
        assertEquals(report.getModel().getValue("date"),
                grid.f7("hrpi_empposorgrel.adminorg.name").getFormShowParameter().getCustomParam("searchdate"));
    }

    @Test
    void thePlanDrawerAndQuickAddOpenWithTheCadreTypeAndAQuickAddedPlanIsShown() {
        // With no plan picked, the drawer opens plan 1001 in modify mode with type 1.
        report.set("report", null);
        report.click("reportvectorap");
        assertEquals("{op_type=modify, id=1001, type=1}", report.child().getFormShowParameter().getCustomParams().toString());
        // The quick-add form gets type 1. Saving it closes the form and selects the new plan on
        // the report.
        FormView added = report.quickAdd("report");
        assertEquals("1", added.getFormShowParameter().getCustomParam("type"));
        added.set("name", "新方案").item("bar_save");
        assertTrue(added.isClosed());
        assertEquals("新方案", ((DynamicObject) report.getModel().getValue("report")).getString("name"));
        assertEquals("保存成功", report.lastMessage());
    }
}
