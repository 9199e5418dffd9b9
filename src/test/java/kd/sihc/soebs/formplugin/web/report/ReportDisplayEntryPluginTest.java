/*
 * Checks the display-field grid of a report plan: moving rows, sticking and lowering them,
 * freezing, deleting and how a preset plan looks. seed runs as user 7 and opens own plan 2001 in
 * modify mode through the drawer. It keeps the plan form and its detailshowentity grid, so every
 * test starts from the four rows person.name, person.number, org.name and manageorg.name. run
 * selects grid rows and then fires a toolbar item. nodes and total come from
 * ReportDisplayPluginTest.
 */
package kd.sihc.soebs.formplugin.web.report;

import static kd.sihc.soebs.formplugin.web.report.ReportDisplayPluginTest.nodes;
import static kd.sihc.soebs.formplugin.web.report.ReportDisplayPluginTest.total;
import static kd.sihc.soebs.formplugin.web.report.ReportPlanConfigPluginTest.drawer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class ReportDisplayEntryPluginTest {

    FormView plan;
    EntryGrid grid;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson(ReportPlanConfigPluginTest.OWN_PLANS);
        Host.user(7L, "zhang");
        // drawer returns the drawer view; child() is the plan form inside it, which owns the grid.
        plan = drawer(Host.open("roster_host"), Map.of("type", "1", "op_type", "modify", "id", 2001L)).child();
        grid = plan.getControl("detailshowentity");
    }

    /**
     * Reads seq in row order, so a move can be checked to renumber rows rather than keep their old
     * seq values.
     */
    List<Integer> seqs() {
        return plan.getModel().getEntryEntity("detailshowentity").stream().map(r -> r.getInt("seq")).collect(Collectors.toList());
    }

    List<Boolean> frozen() {
        return plan.getModel().getEntryEntity("detailshowentity").stream().map(r -> r.getBoolean("freeze")).collect(Collectors.toList());
    }

    /**
     * Rows are selected before the item fires because the items act on the current selection;
     * calling with no rows gives an empty selection.
     */
    void run(String item, int... rows) {
        grid.selectRows(rows);
        plan.item(item);
    }

    @Test
    void rowsMoveUpDownToTopAndBottomKeepingSeq() {
        // Trace: moveup on row 3 swaps org and manageorg, and movedown on row 0 swaps name and
        // number. stick on row 3 brings org.name to the top, and lower on row 0 sends it back to
        // the bottom. seq stays 1 to 4 throughout.
        run("moveup", 3);
        assertEquals(List.of("person.name", "person.number", "manageorg.name", "org.name"), nodes(plan));
        run("movedown", 0);
        assertEquals(List.of("person.number", "person.name", "manageorg.name", "org.name"), nodes(plan));
        run("stick", 3);
        assertEquals(List.of("org.name", "person.number", "person.name", "manageorg.name"), nodes(plan));
        run("lower", 0);
        assertEquals(List.of("person.number", "person.name", "manageorg.name", "org.name"), nodes(plan));
        assertEquals(List.of(1, 2, 3, 4), seqs());
    }

    @Test
    void movesAtTheEdgesOrWithoutOneRowGiveTips() {
        // Moving past either edge, selecting two rows or selecting none each gives a tip. The
        // final order shows that none of these refused actions changed the rows.
        run("moveup", 0);
        assertEquals("已到达顶部", plan.lastMessage());
        run("movedown", 3);
        assertEquals("已到达底部", plan.lastMessage());
        run("stick", 1, 2);
        assertEquals("请选择单条数据进行操作", plan.lastMessage());
        run("lower");
        assertEquals("请选择一条数据", plan.lastMessage());
        assertEquals(List.of("person.name", "person.number", "org.name", "manageorg.name"), nodes(plan));
    }

    @Test
    void freezingARowFreezesTheRowsAboveAndMovesKeepTheBlock() {
        // Freezing row 2 also freezes rows 0 and 1. Sticking unfrozen row 3 to the top brings it
        // into the frozen block, so all four rows are frozen. Clearing freeze on row 1 clears it
        // from that row downward, leaving only row 0 frozen.
        plan.set("freeze", true, 2);
        assertEquals(List.of(true, true, true, false), frozen());
        run("stick", 3);
        assertEquals(List.of(true, true, true, true), frozen());
        plan.set("freeze", false, 1);
        assertEquals(List.of(true, false, false, false), frozen());
    }

    @Test
    void deletingRowsUnchecksTheirNodes() {
        TreeView tree = plan.getControl("treeviewap");
        // Deleting row 2 (org.name) unchecks only that tree node and lowers the count label to 3.
        run("entrydel", 2);
        assertEquals(List.of("person.name", "person.number", "manageorg.name"), nodes(plan));
        assertFalse(tree.isChecked("org.name"));
        assertTrue(tree.isChecked("manageorg.name"));
        assertEquals("已显示字段（共3项）", total(plan));
    }

    @Test
    void aPresetPlanHidesEveryDeleteAndTheFieldPanelAndStaysAsShipped() {
        // The drawer without an id opens the preset default plan. Its delete column and the
        // flexpanelap4 panel are hidden. Save and delete throw IllegalStateException because their
        // items are hidden. A tree check still changes the in-memory rows, but the stored name
        // stays the shipped one. Own plan 2001 keeps both the delete column and the panel visible.
        FormView preset = drawer(Host.open("roster_host"), Map.of("type", "1")).child();
        assertFalse(preset.isVisible("operationcolumnap.donothing_entrydel[6]"));
        assertFalse(preset.isVisible("flexpanelap4"));
        preset.set("name", "改");
        assertThrows(IllegalStateException.class, () -> preset.item("bar_save"), "its toolbar is hidden with the panel");
        assertThrows(IllegalStateException.class, () -> preset.item("bar_del"));
        preset.<TreeView>getControl("treeviewap").check("hrpi_empposorgrel.startdate", true);
        assertEquals(7, preset.getModel().getEntryEntity("detailshowentity").size());
        assertEquals("默认方案", Host.rows("soebs_reportplan").get(0).getString("name"));
        assertTrue(plan.isVisible("operationcolumnap.donothing_entrydel[2]"));
        assertTrue(plan.isVisible("flexpanelap4"));
    }
}
