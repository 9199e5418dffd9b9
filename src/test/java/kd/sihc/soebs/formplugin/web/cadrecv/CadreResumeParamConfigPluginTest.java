/*
 * Tests the resume version setting form. The setting is read from the single stored row, and the
 * chosen radio value decides which layout description is shown. Each sample-table button opens a
 * child drawer that hides or locks parts of the form until it is closed. The modify, save and
 * cancel items move the form between view and edit.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreResumeParamConfigPluginTest {

    private FormView form;

    @BeforeEach
    void open() {
        Host.reset();
        // Only one row is stored, with id 3. The form is opened with a different primary key, yet
        // the first test still expects this row's value "1", so the stored row is what the form
        // loads.
        Host.seedJson("{\"soebs_resumeversionconfig\": [{\"id\": 3, \"radiogroupfield\": \"1\"}]}");
        form = Host.open("soebs_resumeversionconfig", null, 1832740956953137152L, null);
    }

    @Test
    void opensTheStoredSettingAndShowsTheChosenVersionsDescription() {
        assertEquals("干部履历版本配置", form.title());
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertEquals("1", form.getModel().getValue("radiogroupfield"));
        // Value "1" keeps the 1999 description hidden. Switching to "0" shows the 1999 panel and
        // hides the 2015 one.
        assertFalse(form.isVisible("textflex1999"));
        form.set("radiogroupfield", "0");
        assertTrue(form.isVisible("textflex1999"));
        assertFalse(form.isVisible("textflex2015"));
    }

    @Test
    void theSampleTablesOpenInADrawerAndTheStateComesBackOnClose() {
        form.click("showtable2015");
        assertEquals("soebs_cadresumeprintf2", form.child().getFormShowParameter().getFormId());
        // While a drawer is open in view mode, the modify item is hidden so the status cannot
        // change underneath it. Closing the drawer restores the item.
        assertFalse(form.isVisible("bar_modify"));
        form.child().close();
        assertTrue(form.isVisible("bar_modify"));

        form.item("bar_modify");
        assertEquals(OperationStatus.EDIT, form.getFormShowParameter().getStatus());
        form.click("showtable1999");
        assertEquals("soebs_cadresumeprintf1", form.child().getFormShowParameter().getFormId());
        // In edit mode the drawer locks the editing panel and hides save instead. Closing it
        // restores both and leaves the form in EDIT, not VIEW.
        assertFalse(form.isEnabled("flexpanelap2"));
        assertFalse(form.isVisible("bar_save"));
        form.child().close();
        assertTrue(form.isEnabled("flexpanelap2"));
        assertTrue(form.isVisible("bar_save"));
        assertEquals(OperationStatus.EDIT, form.getFormShowParameter().getStatus());
    }

    @Test
    void saveAndCancelReturnToView() {
        form.item("bar_modify");
        form.set("radiogroupfield", "0").item("bar_save");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        // Saving writes "0" to the stored row and returns the form to VIEW.
        assertEquals("0", Host.rows("soebs_resumeversionconfig").get(0).getString("radiogroupfield"));
        form.item("bar_modify");
        form.set("radiogroupfield", "1").click("btncancel");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        // Cancel drops the unsaved "1" and reloads the stored "0".
        assertEquals("0", form.getModel().getValue("radiogroupfield"));
    }
}
