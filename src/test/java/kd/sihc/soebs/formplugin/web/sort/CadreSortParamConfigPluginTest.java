/*
 * Checks the cadre sort rule form. It opens in VIEW on one rule record with three rows and is
 * seeded with four cadre files. The tests cover the first row staying in place while other moves
 * renumber sortnum, modify and save with the first row selected, save writing rulesortnum onto the
 * files, and cancel restoring the rows. fields joins sortnum and sortfield per row, so one list
 * checks both order and numbering.
 */
package kd.sihc.soebs.formplugin.web.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreSortParamConfigPluginTest {

    private FormView form;

    @BeforeEach
    void open() {
        Host.reset();
        // The rules are joblevel desc (in effect), age asc (not in effect) and name asc (in
        // effect). Files 41 to 43 are current versions and file 44 is not.
        Host.seedJson("{\"soebs_cadresortrulecnf\": [{\"id\": 1832740956953137152, \"entryentity\": ["
                + "{\"sortnum\": 1, \"sortfield\": \"joblevel\", \"sortrule\": \"desc\", \"effect\": true},"
                + "{\"sortnum\": 2, \"sortfield\": \"age\", \"sortrule\": \"asc\", \"effect\": false},"
                + "{\"sortnum\": 3, \"sortfield\": \"name\", \"sortrule\": \"asc\", \"effect\": true}]}],"
                + "\"soebs_cadrefile\": ["
                + "{\"id\": 41, \"name\": \"c\", \"age\": 30, \"joblevel\": 5, \"iscurrentversion\": \"1\", \"datastatus\": \"1\"},"
                + "{\"id\": 42, \"name\": \"b\", \"age\": 50, \"joblevel\": 9, \"iscurrentversion\": \"1\", \"datastatus\": \"1\"},"
                + "{\"id\": 43, \"name\": \"a\", \"age\": 40, \"joblevel\": 5, \"iscurrentversion\": \"1\", \"datastatus\": \"1\"},"
                + "{\"id\": 44, \"name\": \"a\", \"age\": 20, \"joblevel\": 9, \"iscurrentversion\": \"0\", \"datastatus\": \"1\"}]}");
        form = Host.open("soebs_cadresortrulecnf", OperationStatus.VIEW, 1832740956953137152L, null);
    }

    private List<String> fields() {
        return form.getModel().getEntryEntity("entryentity").stream()
                .map(r -> r.getInt("sortnum") + r.getString("sortfield")).collect(Collectors.toList());
    }

    @Test
    void firstRowStaysFirstAndMovesRenumber() {
        // The effect box of row 0 is disabled. Moving row 2 up puts name second and age third with
        // sortnum renumbered. Moving row 1 up (above row 0) or row 0 down leaves the order as it
        // was.
        assertFalse(form.isEnabled("effect[0]"));
        form.item("bar_modify");
        form.rowClick("entryentity", 2).item("btnup");
        assertEquals(List.of("1joblevel", "2name", "3age"), fields());
        form.rowClick("entryentity", 1).item("btnup");
        form.rowClick("entryentity", 0).item("btndown");
        assertEquals(List.of("1joblevel", "2name", "3age"), fields());
    }

    @Test
    void withTheFirstRowSelectedTheFormCanStillBeModifiedAndSaved() {
        // Selecting row 0 does not block modify. The effect change on row 1 is stored by save.
        form.rowClick("entryentity", 0).item("bar_modify");
        assertEquals(OperationStatus.EDIT, form.getFormShowParameter().getStatus());
        form.set("effect", true, 1).item("bar_save");
        assertTrue(Host.rows("soebs_cadresortrulecnf").get(0).getDynamicObjectCollection("entryentity").get(1).getBoolean("effect"));
    }

    @Test
    void saveSortsTheCurrentFilesByTheEffectiveRules() {
        // Trace in stored order 41, 42, 43, 44: file 42 (joblevel 9) gets 1. Files 43 and 41 tie
        // at 5 and go by name a before c, getting 2 and 3. File 44 gets 0.
        form.item("bar_modify");
        form.item("bar_save");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        // joblevel desc, then name asc; age is not in effect, file 44 is an old version
        assertEquals(List.of(3, 1, 2, 0), Host.rows("soebs_cadrefile").stream()
                .map(f -> f.getInt("rulesortnum")).collect(Collectors.toList()));
    }

    @Test
    void cancelDropsTheEditsAndReturnsToView() {
        // bar_close is hidden while editing. Cancel discards the effect change on row 2, and row 2
        // reads true again back in VIEW.
        form.item("bar_modify");
        assertEquals(OperationStatus.EDIT, form.getFormShowParameter().getStatus());
        assertFalse(form.isVisible("bar_close"));
        form.set("effect", false, 2);
        form.item("btncancel");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertTrue(form.isVisible("bar_close"));
        assertTrue(((DynamicObject) form.getModel().getEntryEntity("entryentity").get(2)).getBoolean("effect"));
    }
}
