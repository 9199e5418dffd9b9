/*
 * Tests the to-be-pooled person list and its detail view against the stub host seeded from
 * intopool.json. Each test reaches the view by following a row's full-name hyperlink. It then
 * checks header labels, hidden empty sections and locked fields, drives toolbar items and clicks,
 * and reads results from the stub store. Edit replaces the view with an edit form. Saving there
 * closes the edit form and opens a new view, unless the stored row was marked as generated after
 * the edit form opened.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.bos.stub.Store;

class TobeIntoPoolPluginTest {

    /**
     * Reopened before every test, so each test's child forms hang off a new list.
     */
    private ListView list;

    @BeforeEach
    void open() {
        Host.seed("intopool.json");
        list = Host.openList("soebs_intopoolperson", null);
    }

    /**
     * Clicks the full-name link of the row with this id and returns the form the list opened last.
     */
    private FormView view(long id) {
        list.hyperlink("fullname", id);
        return list.child();
    }

    /**
     * Throws ClassCastException if the control under this key is not a Label.
     */
    private static String label(FormView form, String key) {
        return ((Label) form.getControl(key)).getText();
    }

    @Test
    void viewShowsTheHeaderHidesEmptyPartsAndLocksFields() {
        FormView view = view(11L);
        assertEquals("司龄9年", label(view, "headseniority"));
        assertEquals("会计主管", label(view, "headposition"));
        assertEquals("总部人事", label(view, "headmanageorg"));
        assertEquals("R1", label(view, "appformshow"));
        // A single assertFalse over the OR means each of the three must be hidden, not just one.
        assertFalse(view.isVisible("headjob") || view.isVisible("vectorap5") || view.isVisible("headempstatus"));
        assertTrue(view.isVisible("headgender") && view.isVisible("edit"));
        assertEquals("head/zs.png", view.getModel().getValue("picturefield"));
        assertFalse(view.isVisible("meetsubjectlabel") || view.isVisible("idensubjectlabel"));
        assertTrue(view.isVisible("remeettimelabel"));
        // In view mode these fields stay disabled even though the edit form enables meetsubject.
        assertFalse(view.isEnabled("meetsubject") || view.isEnabled("bakexamine"));
    }

    @Test
    void editThenSaveReopensTheViewWithTheSavedRecord() {
        FormView view = view(11L);
        view.item("edit");
        FormView edit = view.child();
        // Opening the edit form closes the view, so only one form for the record stays open.
        assertTrue(view.isClosed());
        assertEquals(OperationStatus.EDIT, edit.getFormShowParameter().getStatus());
        assertTrue(edit.isEnabled("meetsubject"));
        // bakapply stays disabled even in edit mode.
        assertFalse(edit.isEnabled("bakapply"));
        edit.set("meetsubject", "第3次党委会").item("bar_save");
        FormView reopened = edit.child();
        assertTrue(edit.isClosed());
        assertEquals("soebs_intopoolperson_view", reopened.getFormShowParameter().getFormId());
        assertEquals("保存成功！", reopened.lastMessage());
        assertEquals("第3次党委会", reopened.getModel().getValue("meetsubject"));
    }

    @Test
    void saveIsRefusedOnceTheFileWasGenerated() {
        // The row with id 13 opens a view without the edit item.
        assertFalse(view(13L).isVisible("edit"));
        FormView view = view(12L);
        view.item("edit");
        FormView edit = view.child();
        // Writes the change straight to the store after the edit form opened, so the form's model
        // still holds the old file status.
        DynamicObject generated = Host.rows("soebs_intopoolperson").get(1); // generated meanwhile
        generated.set("filestatus", "1");
        Store.get().save("soebs_intopoolperson", generated);
        edit.set("meetsubject", "x").item("bar_save");
        assertEquals("当前待入池人员信息已生成后备干部档案。", edit.lastMessage());
        // The refused save leaves the edit form open and writes nothing, so the stored meetsubject
        // stays null.
        assertFalse(edit.isClosed());
        assertNull(Host.rows("soebs_intopoolperson").get(1).getString("meetsubject"));
    }

    @Test
    void theApplicationNumberOpensTheApprovalBill() {
        FormView view = view(11L);
        view.click("appformshow");
        BillShowParameter bill = (BillShowParameter) view.child().getFormShowParameter();
        assertEquals("soebs_reportappr", bill.getFormId());
        // The approval bill id 901 comes from the seed data of row 11, and the bill opens as a
        // modal.
        assertEquals(901L, bill.getPkId());
        assertEquals(ShowType.Modal, bill.getOpenStyle().getShowType());
    }
}
