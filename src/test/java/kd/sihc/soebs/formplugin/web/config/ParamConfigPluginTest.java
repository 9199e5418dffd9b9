/*
 * Tests the appointment parameter form. It opens the stored record in view mode and names any
 * disabled referenced data, and the modify and save items swap which toolbar buttons are visible.
 * Without a stored record it opens as new with no tip. Its close item closes the host page that
 * embeds it.
 */
package kd.sihc.soebs.formplugin.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.base.BaseShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class ParamConfigPluginTest {

    @BeforeEach
    void seed() {
        Host.seed("examples/paramconfig.json");
    }

    @Test
    void opensStoredRecordInViewModeAndNamesDisabledReferences() {
        FormView form = Host.open("soebs_paramconfig");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertEquals(1001L, form.getModel().getDataEntity().getPkValue());
        assertEquals("干部任免参数配置", form.title());
        assertFalse(form.isVisible("bar_save"));
        // The tip lists each disabled reference's field caption in quotes, separated by commas.
        assertEquals("\"调动暂挂职位\",\"免职暂挂标准岗位\"已被禁用，请修改。", form.lastMessage());
    }

    @Test
    void modifyAndSaveSwapTheButtonsAndStore() {
        FormView form = Host.open("soebs_paramconfig");
        form.item("bar_modify");
        assertTrue(form.isVisible("bar_save"));
        assertFalse(form.isVisible("bar_modify"));
        form.set("dismisspost", 3001L).item("bar_save");
        assertEquals(OperationStatus.VIEW, form.getFormShowParameter().getStatus());
        assertFalse(form.isVisible("bar_save"));
        assertTrue(form.isVisible("bar_modify"));
        // Saving stores the new `dismisspost` reference and returns the form to view.
        assertEquals(3001L, Host.rows("soebs_paramconfig").get(0).getLong("dismisspost.id"));
    }

    @Test
    void newRecordWithoutStoredConfigShowsNoTip() {
        // Clearing the stub data leaves no stored record, so the form opens in ADDNEW.
        Host.reset();
        FormView form = Host.open("soebs_paramconfig");
        assertEquals(OperationStatus.ADDNEW, form.getFormShowParameter().getStatus());
        assertNull(form.lastMessage());
    }

    @Test
    void closeItemClosesTheHostPage() {
        FormView host = Host.open("soebs_cadreinfobusconfig");
        BaseShowParameter embedded = new BaseShowParameter();
        embedded.setFormId("soebs_paramconfig");
        host.showForm(embedded);
        host.child().item("bar_close");
        // The close item inside the embedded form closes the host page, not just itself.
        assertTrue(host.isClosed());
    }
}
