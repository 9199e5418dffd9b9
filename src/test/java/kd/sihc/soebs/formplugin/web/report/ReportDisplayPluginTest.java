/*
 * Checks the report plan form inside the plan drawer: new-plan defaults, tree checks that add and
 * remove rows, the root and group nodes, search, duplicate display names, save and delete. seed
 * runs as user 7, opens roster_host and its type-1 drawer. newPlan clicks lbl_add so the drawer's
 * child becomes a blank plan. nodes and total are static so ReportDisplayEntryPluginTest can reuse
 * them on any plan form.
 */
package kd.sihc.soebs.formplugin.web.report;

import static kd.sihc.soebs.formplugin.web.report.ReportPlanConfigPluginTest.drawer;
import static kd.sihc.soebs.formplugin.web.report.ReportPlanConfigPluginTest.pk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class ReportDisplayPluginTest {

    FormView report;
    FormView drawer;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson(ReportPlanConfigPluginTest.OWN_PLANS);
        Host.user(7L, "zhang");
        report = Host.open("roster_host");
        drawer = drawer(report, Map.of("type", "1"));
    }

    /**
     * Clicking add replaces the drawer's child, so the child is read only after the click.
     */
    FormView newPlan() {
        drawer.click("lbl_add");
        return drawer.child();
    }

    /**
     * Lists shownodeid for each detail row in row order.
     */
    static List<String> nodes(FormView plan) {
        return plan.getModel().getEntryEntity("detailshowentity").stream()
                .map(r -> r.getString("shownodeid")).collect(Collectors.toList());
    }

    /**
     * Reads the count label that each test compares after rows are added or removed.
     */
    static String total(FormView plan) {
        return ((Label) plan.getControl("lbltotal1")).getText();
    }

    @Test
    void aNewPlanGetsItsDefaultsAndTheNameAndNumberRows() {
        // A new plan takes the current user 7 as its person and starts with the name and number
        // rows. Name has alias 姓名. The delete button of row 1 is hidden and the count reads 2.
        FormView plan = newPlan();
        assertEquals(7L, plan.getModel().getDataEntity().getLong("person"));
        assertEquals(List.of("person.name", "person.number"), nodes(plan));
        assertEquals("姓名", plan.getModel().getEntryEntity("detailshowentity").get(0).getString("displayalias"));
        assertFalse(plan.isVisible("operationcolumnap.donothing_entrydel[1]"));
        assertEquals("已显示字段（共2项）", total(plan));
    }

    @Test
    void checkingTreeNodesAddsRowsAndUncheckingRemovesThem() {
        FormView plan = newPlan();
        TreeView tree = plan.getControl("treeviewap");
        // Checking one field appends a row with that field's system alias and its tree group.
        // Checking the group node 职业资格 appends both of its fields in tree order. Unchecking
        // startdate removes its row and renumbers the rows after it, so row 2 now has seq 3.
        tree.check("hrpi_empposorgrel.startdate", true);
        assertEquals("任职开始日期", plan.getModel().getEntryEntity("detailshowentity").get(2).getString("systemalias"));
        assertEquals("任职经历", plan.getModel().getEntryEntity("detailshowentity").get(2).getString("group"));
        tree.check("职业资格", true);
        assertEquals(List.of("person.name", "person.number", "hrpi_empposorgrel.startdate",
                "hrpi_perocpqual.qualification.name", "hrpi_perocpqual.gettime"), nodes(plan));
        assertEquals("已显示字段（共5项）", total(plan));
        tree.check("hrpi_empposorgrel.startdate", false);
        assertEquals(List.of("person.name", "person.number", "hrpi_perocpqual.qualification.name",
                "hrpi_perocpqual.gettime"), nodes(plan));
        assertEquals(3, plan.getModel().getEntryEntity("detailshowentity").get(2).getInt("seq"));
    }

    @Test
    void tickingTheRootAddsARowForEveryField() {
        FormView plan = newPlan();
        ((TreeView) plan.getControl("treeviewap")).check("billheadnode", true);
        // Fields from two different groups both appear after the root node billheadnode is
        // checked.
        assertTrue(nodes(plan).containsAll(List.of("hrpi_empposorgrel.startdate", "hrpi_perocpqual.gettime")));
    }

    @Test
    void theTreeGroupsTheQueryFieldsAndOpensChecked() {
        // Plan 2001 opens with the tree nodes of its rows checked. Unchecking group 在任干部档案 removes
        // the org.name and manageorg.name rows, which shows those fields belong to that group.
        drawer.click("lbl_plan2001");
        TreeView tree = drawer.child().getControl("treeviewap");
        assertTrue(tree.isChecked("org.name") && tree.isChecked("manageorg.name"));
        assertFalse(tree.isChecked("hrpi_empposorgrel.startdate"));
        tree.check("在任干部档案", false);
        assertEquals(List.of("person.name", "person.number"), nodes(drawer.child()));
    }

    @Test
    void searchStepsThroughTheMatchingNodes() {
        FormView plan = newPlan();
        Search search = plan.getControl("searchap");
        TreeView tree = plan.getControl("treeviewap");
        // Entering the same text again moves focus to the next matching node. After the last match
        // a finished tip is shown, and text that matches nothing gives the not-found tip.
        search.enter("结束日期");
        assertEquals("hrpi_empposorgrel.enddate", tree.focused());
        search.enter("结束日期");
        assertEquals("hrpi_empcadre.enddate", tree.focused());
        search.enter("结束日期");
        assertEquals("已完成搜索", plan.lastMessage());
        search.enter("无此字段");
        assertEquals("已完成搜索,没有找到搜索项", plan.lastMessage());
    }

    @Test
    void aDuplicateDisplayNameGetsATip() {
        FormView plan = newPlan();
        // Giving row 1 the alias 姓名 already used by row 0 names the duplicate. The two birthday
        // fields come from different entities but share a system name, so checking the second one
        // asks for a rename.
        plan.set("displayalias", "姓名", 1);
        assertEquals("姓名显示名称重复", plan.lastMessage());
        ((TreeView) plan.getControl("treeviewap")).check("hrpi_pernontsprop.birthday", true);
        ((TreeView) plan.getControl("treeviewap")).check("soecs_cafilenontsprop.birthday", true);
        assertEquals("出生日期显示名称重复，请前往显示名称修改字段显示名", plan.lastMessage());
    }

    @Test
    void saveNeedsAFreeNameAndUnchangedPermissionThenShowsTheSavedPlan() {
        // Save is tried four times. An empty name gets a tip. The name 甲 is taken by user 7's plan
        // 2001. With the data right cancelled the save is refused and the store keeps its four
        // rows. Once the right is restored, 乙 saves even though user 8's plan 2002 has that name,
        // so the duplicate check is per person. The drawer then reports success, reopens the new
        // id, adds it to cache_planinfo and writes it into the report's report field.
        FormView plan = newPlan();
        plan.item("bar_save");
        assertEquals("请输入方案名称！", plan.lastMessage());
        plan.set("name", "甲").item("bar_save");
        assertEquals("方案名称重复，请重新输入。", plan.lastMessage());
        report.getFormShowParameter().setCancelDataRight(true);
        plan.set("name", "乙").item("bar_save");
        assertEquals("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", plan.lastMessage());
        assertEquals(4, Host.rows("soebs_reportplan").size());
        report.getFormShowParameter().setCancelDataRight(false);
        plan.item("bar_save");
        Object id = plan.getModel().getDataEntity().getPkValue();
        assertEquals("保存成功", drawer.lastMessage());
        assertEquals(id, pk(drawer.child()));
        assertTrue(drawer.getPageCache().get("cache_planinfo").contains("\"" + id + "\""));
        assertEquals(id, report.getModel().getValue("report"));
    }

    @Test
    void deleteRemovesThePlanAndTellsTheDrawer() {
        // Deleting plan 2001 removes its record and its cache entry, and the drawer falls back to
        // preset plan 1001.
        drawer.click("lbl_plan2001");
        drawer.child().item("bar_del");
        assertEquals("删除成功", drawer.lastMessage());
        assertTrue(Host.rows("soebs_reportplan").stream().noneMatch(r -> r.getLong("id") == 2001L));
        assertFalse(drawer.getPageCache().get("cache_planinfo").contains("\"2001\""));
        assertEquals(1001L, pk(drawer.child()), "back to the default plan");
    }
}
