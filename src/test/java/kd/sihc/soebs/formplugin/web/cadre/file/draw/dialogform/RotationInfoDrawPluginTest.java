/*
 * Tests the rotation-info dialog, which draws its fields from a tabList custom parameter. That
 * parameter holds groups of field keys plus per-field overrides such as mustinput and name. Each
 * test opens the dialog as a child of a person form through open(), passing the status,
 * cus_status, pkid 77 and person 1. Saving writes hrpi_rotationinfo, re-points uploaded
 * attachments to the saved record, closes the dialog and leaves the success message on the parent.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class RotationInfoDrawPluginTest {

    /**
     * One group lists all twelve fields. rotdep, position, rotdeptext and startdate are marked
     * required, and position is renamed to the caption that appears in the missing-field message.
     */
    private static final String FIELDS = "{\"groups\": [{\"gname\": \"交流轮岗\", \"fields\": [\"rotunittype\", \"rotdep\", \"rotcomp\","
            + " \"postpattern\", \"position\", \"stposition\", \"job\", \"rotdeptext\", \"rotcomptext\", \"positiontext\", \"startdate\", \"enddate\"]}],"
            + " \"fields\": {\"rotdep\": {\"mustinput\": true}, \"position\": {\"name\": \"岗位\", \"mustinput\": true},"
            + " \"rotdeptext\": {\"mustinput\": true}, \"startdate\": {\"mustinput\": true}}}";

    private FormView parent;

    @BeforeEach
    void seed() {
        Host.reset();
        // Org 502 and position 601's org both belong to company 500. Standard position 701 sits
        // under org 501 and 702 under org 502. Record 77 is an external record (rotunittype "1")
        // with a text unit and one attachment, u1.
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 502, \"name\": \"B\", \"company\": {\"id\": 500, \"name\": \"C\"}}],"
                + "\"hbpm_positionhr\": [{\"id\": 601, \"adminorg\": {\"id\": 501, \"name\": \"A\", \"company\": {\"id\": 500, \"name\": \"C\"}}}],"
                + "\"hbpm_stposition\": [{\"id\": 701, \"adminorg\": 501}, {\"id\": 702, \"adminorg\": 502}],"
                + "\"hrpi_rotationinfo\": [{\"id\": 77, \"rotunittype\": \"1\", \"postpattern\": \"1\", \"rotdeptext\": \"外单位\"}],"
                + "\"bos_attachment\": [{\"entity\": \"hrpi_rotationinfo\", \"pk\": \"77\", \"panel\": \"attachmentpanelap_std\", \"uid\": \"u1\"}]}");
        parent = Host.open("hrpi_person");
    }

    /**
     * The dialog is only reachable through parent.child() after showForm, so the show must come
     * before the child lookup.
     */
    private FormView open(OperationStatus status, String cusStatus, String fields) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("soebs_rotationinfo_dg");
        parameter.setStatus(status);
        parameter.setCustomParam("tabList", JSON.parseObject(fields));
        parameter.setCustomParam("cus_status", cusStatus);
        parameter.setCustomParam("pkid", 77L);
        parameter.setCustomParam("person", 1L);
        parent.showForm(parameter);
        return parent.child();
    }

    /**
     * The cast requires the control under key to be a FieldEdit.
     */
    private static boolean mustInput(FormView form, String key) {
        return ((FieldEdit) form.getControl(key)).isMustInput();
    }

    @Test
    void addsARecordFromTheDrawnFieldsWithItsAttachment() {
        FormView form = open(OperationStatus.ADDNEW, "cus_addnew", FIELDS);
        // containerFlex_0 is the container drawn for the first group, and enddate, the group's
        // last field, is drawn as well.
        assertTrue(form.drawn().contains("containerFlex_0") && form.drawn().contains("enddate"));
        assertTrue(mustInput(form, "rotdep"));
        // On a new record the text unit is hidden and not required, even though FIELDS marks it
        // mustinput. stposition starts disabled.
        assertFalse(mustInput(form, "rotdeptext") || form.isVisible("rotdeptext") || form.isEnabled("stposition"));
        form.set("position", 601L);
        // Picking position 601 fills rotcomp with 500, the company of the position's org. It also
        // limits the stposition F7 to org 501's single standard position.
        assertEquals(500L, ((DynamicObject) form.getModel().getValue("rotcomp")).getPkValue());
        assertEquals(1, form.f7("stposition", -1).rows().size());
        // The date order is checked before required fields. Only once the dates are valid does
        // clearing position produce the required message with the overridden name.
        form.set("startdate", "2024-05-01").set("enddate", "2024-01-01").click("btnsave");
        assertEquals("开始日期需早于结束日期", form.lastMessage());
        form.set("enddate", "2024-12-31").set("position", null).click("btnsave");
        assertEquals("请填写“岗位”。", form.lastMessage());
        form.set("position", 601L).upload("attachmentpanelap_std", "a.pdf");
        form.click("btnsave");
        assertTrue(form.isClosed());
        assertEquals("保存成功", parent.lastMessage());
        DynamicObject saved = Host.rows("hrpi_rotationinfo").get(1);
        // rotdep is saved as 501, the org of position 601. person comes from the custom parameter,
        // and the uploaded attachment row now carries the new record's pk.
        assertEquals(501L, saved.getLong("rotdep.id"));
        assertEquals(1L, saved.getLong("person"));
        assertEquals(saved.getPkValue().toString(), Host.rows("bos_attachment").get(1).getString("pk"));
    }

    @Test
    void editsAnExternalRecordIntoAnInternalOne() {
        FormView form = open(OperationStatus.EDIT, "cus_edit", FIELDS);
        // The external record shows and requires its text unit and hides rotdep.
        assertEquals("外单位", form.getModel().getValue("rotdeptext"));
        assertTrue(form.isVisible("rotdeptext") && mustInput(form, "rotdeptext") && !form.isVisible("rotdep"));
        // Switching rotunittype to "0" makes rotdeptext optional. Pattern "2" is used here with
        // standard position 702 under org 502.
        form.set("rotunittype", "0").set("rotdep", 502L).set("postpattern", "2").set("stposition", 702L);
        assertFalse(mustInput(form, "rotdeptext"));
        form.removeAttachment("attachmentpanelap_std", "u1");
        form.set("startdate", "2024-01-01").click("btnsave");
        DynamicObject saved = Host.rows("hrpi_rotationinfo").get(0);
        assertEquals(702L, saved.getLong("stposition.id"));
        // rotcomp resolves to 500 through org 502. The text unit is cleared. Removing u1 deletes
        // the only attachment row.
        assertEquals(500L, saved.getLong("rotcomp.id"));
        assertNull(saved.get("rotdeptext"));
        assertTrue(Host.rows("bos_attachment").isEmpty());
    }

    @Test
    void viewLocksTheFieldsAndAFieldListWithoutPostPatternCannotSave() {
        FormView view = open(OperationStatus.VIEW, "", FIELDS);
        // VIEW status disables the fields and drops their required marks.
        assertFalse(view.isEnabled("rotdeptext") || mustInput(view, "startdate"));
        // A group without postpattern or stposition is refused with a message, and the save button
        // is disabled.
        FormView partial = open(OperationStatus.ADDNEW, "cus_addnew", "{\"groups\": [{\"gname\": \"g\", \"fields\": [\"startdate\"]}]}");
        assertEquals("信息组缺少岗位模式或标准岗位字段，请联系管理员配置。", partial.lastMessage());
        assertFalse(partial.isEnabled("btnsave"));
    }
}
