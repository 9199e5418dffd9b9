/*
 * Tests the shared report edit behaviour on the researcher form and the into-pool form. Each
 * ticked part shows its panel and makes its fields required. Unticking hides the part and clears
 * its values. Saving lists every missing value in one message. Recommendation and training rows
 * are added and changed only through child dialogs. `open()` loads record 5 in edit mode with
 * survey, research meeting, party review and recommendation ticked.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class BakReportCommonEditTest {

    private FormView form;

    @BeforeEach
    void open() {
        Host.seed("researcher.json");
        Host.seedJson("""
                {"soebs_bakparamconfig": [{"id": 1, "process": true}],
                 "soebs_researchernew": [{"id": 5, "name": "张三", "employee": 601, "empstatus": {"name": "在职"}, "gender": {"name": "男"},
                   "baksurvey": true, "researchmeet": true, "remeetsubjcet": "调研会", "bakexamine": true, "meetsubject": "党委会",
                   "bakrecominfo": true, "recominfo": [{"recomorgtype": "1", "recomorgtext": "甲单位", "recomeva": "优"}]}]}
                """);
        // Record 5 has one recommendation row of type "1" with evaluation 优, which the dialog test
        // later edits.
        form = Host.open("soebs_researchernew", OperationStatus.EDIT, 5L, null);
    }

    /**
     * True when the field's control is currently marked must-input, which is what ticking a part
     * is expected to switch.
     */
    private boolean mustInput(String key) {
        return ((FieldEdit) form.getControl(key)).isMustInput();
    }

    @Test
    void onOpenTheTickedPartsAreRequiredAndShown() {
        assertTrue(mustInput("remeettime") && mustInput("remeetconclusion") && mustInput("meettime") && mustInput("meetconclusion"));
        assertFalse(mustInput("talkopinion"));
        assertTrue(form.isVisible("researchmeetflex"));
        assertFalse(form.isVisible("researchtalkflex") || form.isVisible("personfilereviewflex"));
    }

    @Test
    void onTheIntoPoolFormOnlyThePartyStepIsRequiredOnOpen() {
        Host.seed("intopool.json");
        Host.seedJson("{\"soebs_intopoolperson\": [{\"id\": 14, \"employee\": 601, \"manageorg\": 1, \"org\": 1, \"idensubject\": \"后备干部\","
                + " \"researchmeet\": true, \"bakexamine\": true}]}");
        form = Host.open("soebs_intopoolperson", OperationStatus.EDIT, 14L, null);
        assertTrue(mustInput("meettime") && mustInput("meetconclusion"));
        assertFalse(mustInput("remeettime"));
        assertTrue(form.isVisible("researchmeetflex"));
    }

    @Test
    void uncheckingHidesAndClearsItsPart() {
        // An attachment is uploaded first so the test can prove that unticking also empties the
        // part's attachment panel, not only its fields.
        form.upload("remeetattachment", "纪要.pdf");
        form.set("researchmeet", false).set("researchtalk", true);
        assertFalse(form.isVisible("researchmeetflex"));
        assertNull(form.getModel().getValue("remeetsubjcet"));
        assertTrue(((AttachmentPanel) form.getControl("remeetattachment")).getAttachmentData().isEmpty());
        assertTrue(form.isVisible("researchtalkflex") && mustInput("talkopinion"));
        form.set("bakexamine", false);
        assertFalse(form.isVisible("bakexamineflex"));
        assertNull(form.getModel().getValue("meetsubject"));
    }

    @Test
    void saveIsRefusedWhileATickedPartLacksItsValues() {
        // All four missing values of the two ticked parts are named in one message in form order,
        // and the empty field carries its own tip until it gets a value.
        form.item("bar_save");
        assertEquals("请填写“调研会议”的“会议时间”、“调研会议”的“会议结论”、“党委会审核”的“会议时间”、“党委会审核”的“会议结论”。",
                form.lastMessage());
        assertEquals("值不能为空", form.fieldTip("meetconclusion"));
        form.set("meetconclusion", "1");
        assertNull(form.fieldTip("meetconclusion"));

        // With the meetings unticked, the still-ticked survey needs its form and the ticked
        // training part needs training rows. Unticking both lets the save go through, and the
        // stored row has `researchmeet` false.
        form.set("researchmeet", false).set("bakexamine", false).set("baktraininfo", true);
        form.item("bar_save");
        assertEquals("请填写“调研形式”、培养情况信息。", form.lastMessage());
        form.set("baktraininfo", false).set("baksurvey", false).item("bar_save");
        assertFalse(Host.rows("soebs_researchernew").get(1).getBoolean("researchmeet"));
    }

    @Test
    void recommendationAndTrainingRowsGoThroughTheirDialogs() {
        form.click("btn_add_recom");
        // `key_event_entry_row` -1 tells the dialog it is adding a row rather than editing one.
        // The expected order puts the new type-"0" row before the existing type-"1" row.
        assertEquals(Map.of("key_event_entry_row", -1), form.child().getFormShowParameter().getCustomParams());
        form.child().set("recomorgtype", "0").set("recomorg", 1L).set("recomdate", "2024-03-01").click("btnok");
        assertEquals(List.of("0", "1"), form.getModel().getEntryEntity("recominfo").stream().map(r -> r.getString("recomorgtype")).toList());
        assertTrue(form.isVisible("recommend"));

        form.click("btn_edit_recom");
        assertEquals("请选择要执行的数据。", form.lastMessage());
        // Editing requires a selected row. The dialog opens with that row's values, and OK writes
        // the change back to the same index.
        form.rowClick("recominfo", 1).click("btn_edit_recom");
        assertEquals("优", form.child().getModel().getValue("recomeva"));
        form.child().set("recomorgtext", "乙单位").click("btnok");
        assertEquals("乙单位", form.getModel().getValue("recomorgtext", 1));

        // Removal only happens after the confirm box is answered Yes.
        form.rowClick("recominfo", 0).click("btn_remove_recom");
        form.confirm(MessageBoxResult.Yes);
        assertEquals(1, form.getModel().getEntryEntity("recominfo").size());

        form.click("btn_add");
        form.child().set("trainresult", "优").click("btnok");
        assertEquals("优", form.getModel().getValue("trainresult", 0));
    }
}
