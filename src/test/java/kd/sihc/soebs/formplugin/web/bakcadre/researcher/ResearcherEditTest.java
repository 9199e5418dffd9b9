/*
 * Opens seeded researcher 5 in edit mode and checks two things: each checkbox panel's visibility
 * follows its checkbox, and unchecking a box clears its dependent fields, attachments and entry
 * rows. The open(boolean) helper first seeds the parameter config row, whose process flag decides
 * whether the examine checkbox shows at all.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class ResearcherEditTest {

    @BeforeEach
    void seed() {
        Host.seed("researcher.json");
        // Survey, apply and training are checked and examine is unchecked. The meeting subject is
        // pre-filled, so a later clear can be seen.
        Host.seedJson("{\"soebs_researchernew\": [{\"id\": 5, \"name\": \"张三\", \"employee\": 601, \"empstatus\": {\"name\": \"在职\"},"
                + "\"gender\": {\"name\": \"男\"}, \"baksurvey\": true, \"researchmeet\": true, \"bakapply\": true, \"appdate\": \"2024-01-02\","
                + "\"baktraininfo\": true, \"traininfo\": [{\"id\": 51}], \"bakexamine\": false, \"meetsubject\": \"党委会\"}]}");
    }

    private FormView open(boolean meetingProcess) {
        // Seeded before opening because examine visibility is decided when the form opens.
        Host.seedJson("{\"soebs_bakparamconfig\": [{\"id\": 1, \"process\": " + meetingProcess + "}]}");
        return Host.open("soebs_researchernew", OperationStatus.EDIT, 5L, null);
    }

    @Test
    void panelsShowAsTheirCheckboxesOnOpen() {
        FormView form = open(true);
        assertTrue(form.isVisible("baksurveyflex"));
        assertFalse(form.isVisible("bakrecominfoflex"));
        assertFalse(form.isVisible("bakexamineflex"));
        assertTrue(form.isVisible("bakexamine"));
        // Setting panel visibility on open must not mark the model as changed.
        assertFalse(form.getModel().getDataChanged());
        // Starts over from a clean store, so the second open sees only the config row with process
        // false.
        Host.reset();
        seed();
        assertFalse(open(false).isVisible("bakexamine"));
    }

    @Test
    void uncheckingHidesAndClearsItsPart() {
        FormView form = open(true);
        form.upload("appattachment", "申请.pdf");
        form.set("baksurvey", false).set("bakapply", false).set("baktraininfo", false);
        // Unchecking baksurvey also resets researchmeet to false.
        assertEquals(false, form.getModel().getValue("researchmeet"));
        // Unchecking bakapply clears appdate and removes the attachment uploaded above.
        assertNull(form.getModel().getValue("appdate"));
        assertEquals(0, ((AttachmentPanel) form.getControl("appattachment")).getAttachmentData().size());
        assertEquals(0, form.getModel().getEntryEntity("traininfo").size());
        assertFalse(form.isVisible("bakapplyflex"));
        form.set("bakexamine", true);
        assertTrue(form.isVisible("bakexamineflex"));
        // Checking examine only shows its panel; the existing meeting subject is kept.
        assertEquals("党委会", form.getModel().getValue("meetsubject"));
    }

    @Test
    void uncheckingTheExamineBoxClearsThePartyPart() {
        FormView form = open(true);
        form.set("bakexamine", true).upload("partyattachment", "纪要.pdf");
        // Unlike checking, unchecking clears meetsubject and removes the party attachment.
        form.set("bakexamine", false);
        assertFalse(form.isVisible("bakexamineflex"));
        assertNull(form.getModel().getValue("meetsubject"));
        assertEquals(0, ((AttachmentPanel) form.getControl("partyattachment")).getAttachmentData().size());
    }
}
