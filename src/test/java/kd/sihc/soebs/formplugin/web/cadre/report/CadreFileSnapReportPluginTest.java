/*
 * Tests the snapshot report. Rows are snapshots of one quit type whose quit date falls between the
 * begin and end dates. Sub-entity values are joined by cadrefilesnap, and org names are resolved
 * as of the end date. Sort-rule configuration orders rows unless the user sorts. Columns are read
 * with the column helper from the cadre file report test.
 */
package kd.sihc.soebs.formplugin.web.cadre.report;

import static kd.sihc.soebs.formplugin.web.cadre.report.CadreFileReportPluginTest.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.report.ReportView;
import kd.bos.stub.Host;
import kd.bos.stub.Values;

class CadreFileSnapReportPluginTest {

    /**
     * Only 71 and 74 survive the query. 72 has a different quit type from 71, 73 and 74, and 73
     * quit before the begin date.
     */
    static final String DATA = """
        {"haos_adminorghr": [{"id": 10, "boid": 10, "name": "总部"}, {"id": 11, "boid": 11, "name": "研发部", "bsed": "2024-01-01"},
          {"id": 111, "boid": 11, "name": "研发一部", "iscurrentversion": "0", "datastatus": "1", "bsed": "2020-01-01",
           "bsled": "2023-12-31", "initstatus": "2"}],
         "hrpi_person": [{"id": 1, "name": "张三", "number": "P1"}, {"id": 2, "name": "李四", "number": "P2"}],
         "soebs_cadrefilesnap": [
          {"id": 71, "person": 1, "org": 10, "quitdate": "2023-06-10", "quittype": 1786390904001581056, "rulesortnum": 2},
          {"id": 72, "person": 2, "org": 10, "quitdate": "2023-06-12", "quittype": 5, "rulesortnum": 1},
          {"id": 73, "person": 2, "org": 10, "quitdate": "2023-05-12", "quittype": 1786390904001581056, "rulesortnum": 1},
          {"id": 74, "person": 2, "org": 10, "quitdate": "2023-06-20", "quittype": 1786390904001581056, "rulesortnum": 1}],
         "soebs_rostercadrenoprop": [{"cadrefilesnap": 71, "birthday": "1980-06-01"}],
         "soebs_rosterempposorgrel": [{"cadrefilesnap": 71, "adminorg": 11, "extentity": 501}],
         "hrpi_empposorgrel": [{"id": 501, "adminorg": 11}],
         "soebs_reportplan": [{"id": 3002, "name": "历任", "type": "2", "person": 1, "detailshowentity": [
          {"seq": 1, "shownodeid": "person.name", "systemalias": "姓名"},
          {"seq": 2, "shownodeid": "quitdate", "systemalias": "退出日期"},
          {"seq": 3, "shownodeid": "soebs_rostercadrenoprop.age", "systemalias": "年龄"},
          {"seq": 4, "shownodeid": "soebs_rosterempposorgrel.adminorg.name", "systemalias": "行政组织"}]}]}""";

    ReportView report;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson(DATA);
        Host.user(1L, "zhang");
        report = (ReportView) Host.open("soebs_cadrefilesnapreport");
        report.set("report", 3002L);
        report.set("begindate", Values.date("2023-06-01"));
        report.set("enddate", Values.date("2023-06-30"));
    }

    @Test
    void queryListsTheSnapshotsOfTheQuitTypeWithinTheDatesAsOfTheEndDate() {
        report.query();
        assertEquals(List.of("李四", "张三"), column(report, "person.name"));
        // The age of 43 is counted from snapshot 71's birthday to the end date rather than to
        // today, which keeps it constant.
        assertEquals(43L, column(report, "soebs_rostercadrenoprop.age").get(1));
        // The end date falls in version 111's range, before org 11's current version starts, so
        // the older name is shown.
        assertEquals("研发一部", column(report, "soebs_rosterempposorgrel.adminorg.name").get(1));
        assertEquals("共2条", ((Label) report.getControl("labelap")).getText());
        // The quit-date bound drops snapshot 74 and keeps 71.
        report.headFilter("quitdate", "<=", "2023-06-15");
        assertEquals(List.of("张三"), column(report, "person.name"));
    }

    @Test
    void theFilterGridsAdminOrgF7ListsTheOrgsAsOfTheEndDateAndItsRowLimitsTheQuery() {
        FilterGrid grid = report.getControl("filtergridap");
        // The path reaches the relation's org through extentity, which links snapshot 71's roster
        // row to relation 501.
        String field = "soebs_rosterempposorgrel.extentity.adminorg.name";
        assertTrue(grid.getFilterColumns().stream().anyMatch(column -> field.equals(column.get("fieldName"))));
        ListView f7 = grid.f7(field);
        // The F7 lists the orgs by their names at the end date.
        assertEquals("[总部, 研发一部]", f7.rows().toString());
        // The filter row for org 11 keeps only snapshot 71.
        grid.addFilterRow(field, "11");
        report.query();
        assertEquals(List.of("张三"), column(report, "person.name"));
    }

    @Test
    void ordersBySortRulesUnlessTheUserSorts() {
        // Only the effective rule counts: person.number ascending puts P1 before P2. The quitdate
        // rule has effect false and is ignored.
        Host.seedJson("""
            {"soebs_cadresortrulecnf": [{"entryentity": [
              {"sortfield": "person.number", "sortrule": "asc", "effect": true, "sortnum": 1},
              {"sortfield": "quitdate", "sortrule": "desc", "effect": false, "sortnum": 0}]}]}""");
        report.query();
        assertEquals(List.of("张三", "李四"), column(report, "person.name"));
        // An explicit user sort overrides the rules: 74 quit later than 71, so 74 comes first.
        report.sort("quitdate desc").query();
        assertEquals(List.of("李四", "张三"), column(report, "person.name"));
    }

    @Test
    void openingDefaultsDatesAndPlanAQueryNeedsThemAndF7sFollowPermission() {
        // The permission here is granted on the query entity, not on the report form id.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 1, \"org\": 11, \"entity\": \"soebs_cadrefilesnapreportquery\", \"permitem\": \"47150e89000000ac\"}]}");
        ReportView opened = (ReportView) Host.open("soebs_cadrefilesnapreport");
        assertEquals(1002L, Values.unwrap(opened.getModel().getValue("report")));
        // The begin date defaults to the first day of the current month.
        assertEquals(Values.date(java.time.LocalDate.now().withDayOfMonth(1).toString()), opened.getModel().getValue("begindate"));
        assertEquals("[研发部]", opened.f7("adminorg", -1).rows().toString());
        opened.click("reportvectorap");
        assertEquals("{op_type=modify, id=1002, type=2}", opened.child().getFormShowParameter().getCustomParams().toString());
        // With the begin date cleared, query returns false and the message names the query date.
        opened.set("begindate", null);
        assertFalse(opened.query());
        assertEquals("请按要求填写“查询日期”。", opened.lastMessage());
    }
}
