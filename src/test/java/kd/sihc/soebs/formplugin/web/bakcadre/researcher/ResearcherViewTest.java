/*
 * Opens seeded researcher 5 in the read-only view. It checks the title and header built from the
 * record's fields and the sections hidden when data is missing. It also follows the update path:
 * update replaces the view with an edit form, and saving there closes it and opens a new view with
 * a success message.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class ResearcherViewTest {

    private FormView view;

    @BeforeEach
    void open() {
        Host.seed("researcher.json");
        // The org 1 name shown in the header comes from researcher.json, not from this row.
        Host.seedJson("{\"soebs_researchernew\": [{\"id\": 5, \"name\": \"张三\", \"fullname\": \"张三(E001)\", \"fullnumber\": \"E001\","
                + "\"seniority\": \"9\", \"employee\": 601, \"empstatus\": {\"name\": \"在职\"}, \"gender\": {\"name\": \"男\"},"
                + "\"position\": {\"name\": \"会计主管\"}, \"org\": 1}]}");
        view = Host.open("soebs_researcherview", OperationStatus.VIEW, 5L, null);
    }

    private String label(FormView form, String key) {
        return ((Label) form.getControl(key)).getText();
    }

    @Test
    void titleAndHeaderComeFromTheResearcher() {
        assertEquals("呈报人员-张三(E001)", view.title());
        // The seniority "9" is shown wrapped in the label text.
        assertEquals("司龄9年", label(view, "headseniority"));
        assertEquals("会计主管", label(view, "headposition"));
        assertEquals("总部人事", label(view, "headorg"));
        // No company is seeded, so its section stays hidden.
        assertFalse(view.isVisible("flexheadcompany"));
        assertFalse(view.isVisible("baritemap"));
        // The image control's URL carries an /images/ prefix before the stored path.
        assertEquals("/images/head/zs.png", ((Image) view.getControl("imageap")).getUrl());
    }

    @Test
    void aResearcherWithoutGenderOrEmploymentStatusOpensWithThoseLabelsHidden() {
        // Row 951 from researcher.json opens with its gender and employment-status labels hidden.
        FormView other = Host.open("soebs_researcherview", OperationStatus.VIEW, 951L, null);
        assertFalse(other.isVisible("headempstatus") || other.isVisible("flexheadgender"));
    }

    @Test
    void updateOpensTheEditFormAndSavingThereReopensTheView() {
        view.item("bar_update");
        FormView edit = view.child();
        assertEquals("soebs_researchernew", edit.getFormShowParameter().getFormId());
        assertEquals(OperationStatus.EDIT, edit.getFormShowParameter().getStatus());
        assertTrue(view.isClosed());
        // Turning on baksurvey with a talk and an opinion of "1" is accepted by the save.
        edit.set("baksurvey", true).set("researchtalk", true).set("talkopinion", "1").item("bar_save");
        FormView reopened = edit.child();
        assertEquals("soebs_researcherview", reopened.getFormShowParameter().getFormId());
        assertEquals("保存成功！", reopened.lastMessage());
        assertTrue(edit.isClosed());
        // Index 1 is the row seeded above, after the file's own seeded row.
        assertTrue(Host.rows("soebs_researchernew").get(1).getBoolean("baksurvey"));
    }
}
