/*
 * Drives the backup-cadre period form through a stubbed host. Seeding gives one file (901), a
 * config with process on, two versions of one period under boid 1002 (1001 old, 1002 current) and
 * one survey attachment on 1002. Each test opens the form either through the file list, file page
 * and backup-cadre tab, or on its own. The tests check what the form shows, what a save writes to
 * soecs_bakcadreperiod and bos_attachment, how unchecking a part clears it, the combined
 * missing-value tip, the refusals, and the row dialogs.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class AddBakCadrePeriodPluginTest {

    /**
     * The file list opened by edit(); kept as a field because the refusal test toggles the
     * data-right flag on its show parameter while the period form is open.
     */
    private FormView list;

    /**
     * The backup-cadre tab view that hosts the period form; it receives the success message once
     * the detail view after a save is closed.
     */
    private FormView info;

    @BeforeEach
    void seed() {
        // Clears the rows, user and views of any earlier test, so each test starts from the seed
        // below with user 1 as the current user.
        Host.reset();
        Host.user(1L, "admin");
        // Period 1002 is the current version and the one every edit test works on. Period 1001
        // shares its boid but is an older version, so its subject 旧版 must never appear. The only
        // attachment points at pk 1002, panel surveyattachment.
        Host.seedJson("""
                {"soebs_bakcadrefile": [{"id": 901, "person": 502, "iscurrentversion": "1", "initdatasource": "1"}],
                 "soebs_bakparamconfig": [{"id": 1, "process": true}],
                 "soecs_bakcadreperiod": [
                   {"id": 1001, "boid": 1002, "bakcadre": 901, "iscurrentversion": "0", "datastatus": "1", "reportinfo": [{"idensubject": "旧版"}]},
                   {"id": 1002, "boid": 1002, "bakcadre": 901, "iscurrentversion": "1", "datastatus": "1", "idestartdate": "2023-01-01",
                    "researchmeet": true, "remeetsubjcet": "调研会", "bakapply": true, "appdate": "2023-02-01", "meetsubject": "党委会",
                    "reportinfo": [{"idensubject": "二期", "reportorg": 10, "reporttype": "2", "baksurvey": true, "bakapply": true,
                      "baktraininfo": true, "bakrecominfo": true, "bakexamine": true}],
                    "traininfo": [{"traintarget": {"id": 3, "name": "目标"}, "trainresult": "好"}],
                    "recominfo": [{"recomorgtype": "1", "recomorgtext": "甲单位", "recomerout": "钱七"}, {"recomorgtype": "0", "recomorg": 10}]}],
                 "bos_attachment": [{"entity": "soecs_bakcadreperiod", "pk": "1002", "panel": "surveyattachment", "uid": "u1", "name": "a.pdf"}]}
                """);
    }

    /** Opens the period for edit from the backup-cadre tab of the file page, as the file list does. */
    private FormView edit() {
        // The file page and its tab get the same params, file 901 and person 502, matching the
        // seeded file.
        Map<String, Object> params = Map.of("erfileid", 901L, "person", 502L);
        list = Host.openList("soebs_bakcadrefile", null);
        FormShowParameter page = new FormShowParameter();
        page.setFormId("soebs_dynfilepage");
        page.setCustomParams(new HashMap<>(params));
        list.showForm(page);
        FormShowParameter tab = new FormShowParameter();
        tab.setFormId("soebs_bakcadreinfo_dv");
        tab.setCustomParams(new HashMap<>(params));
        // Each showForm nests a child view (list, then file page, then tab); edit_one on the tab
        // opens the period form as the tab's child.
        list.child().showForm(tab);
        info = list.child().child();
        info.click("edit_one");
        return info.child();
    }

    /**
     * Loads one stored row, sets one field and saves it back, so a test can change data under a
     * form that is already open.
     */
    private static void change(String entity, long id, String field, Object value) {
        HRBaseServiceHelper helper = HRBaseServiceHelper.create(entity);
        DynamicObject row = helper.loadDynamicObject(id);
        row.set(field, value);
        helper.saveOne(row);
    }

    /**
     * Reads the panel's current attachment list, which reflects uploads and clears made on the
     * form before any save.
     */
    private static List<Map<String, Object>> attachments(FormView view, String panel) {
        return ((AttachmentPanel) view.getControl(panel)).getAttachmentData();
    }

    @Test
    void editShowsThePeriodAndASaveStoresItWithItsAttachments() {
        FormView form = edit();
        // The current version's subject 二期 shows, not 旧版 from period 1001.
        assertEquals("二期", form.getModel().getValue("idensubject"));
        assertEquals("u1", attachments(form, "surveyattachment").get(0).get("uid"));
        assertTrue(form.isVisible("toolbarap") && form.isVisible("bakexamine"));

        // Moving from research meeting to research talk needs an opinion, a meeting time and a
        // conclusion; the upload goes to the talk panel.
        form.set("researchmeet", false).set("researchtalk", true).set("talkopinion", "1").set("meettime", "2024-05-01").set("meetconclusion", "1")
                .upload("talkattachment", "谈话.pdf");
        form.item("bar_save");

        // Index 1 is seeded period 1002; the save writes into that row, keeping its report and
        // both recommendation rows.
        DynamicObject saved = Host.rows("soecs_bakcadreperiod").get(1);
        assertEquals("1", saved.getString("talkopinion"));
        assertEquals("二期", saved.getDynamicObjectCollection("reportinfo").get(0).getString("idensubject"));
        assertEquals(2, saved.getDynamicObjectCollection("recominfo").size());
        // Only the new talk attachment remains. The survey attachment u1 is gone once researchmeet
        // is off, so exactly one row is left.
        assertEquals(List.of("1002 talkattachment 谈话.pdf"), Host.rows("bos_attachment").stream()
                .map(a -> a.getString("pk") + " " + a.getString("panel") + " " + a.getString("name")).toList());
        // After the save, the detail view soebs_addbakcadreperi_det shows the stored values;
        // closing it sends 保存成功 to the tab.
        assertEquals("soebs_addbakcadreperi_det", form.child().getFormShowParameter().getFormId());
        assertEquals("1", form.child().getModel().getValue("talkopinion"));
        form.close();
        assertEquals("保存成功", info.lastMessage());
    }

    @Test
    void addDefaultsTheStartDateAndHidesThePartyStepWhileItIsOff() {
        // With no config row, the party-committee step stays hidden, and a form opened alone fills
        // its start date itself.
        HRBaseServiceHelper.create("soebs_bakparamconfig").deleteByFilter(new QFilter[0]);
        FormView form = Host.open("soebs_addbakcadreperiod");
        assertTrue(form.getModel().getValue("idesstartdate") != null);
        assertFalse(form.isVisible("bakexamine") || form.isVisible("bakexamineflex"));
    }

    @Test
    void viewBindsTheCurrentVersionAndAFileOfInitialDataLocksTheForm() {
        // initdatasource 3 on the file locks the form; the seeded file has 1.
        change("soebs_bakcadrefile", 901L, "initdatasource", "3");
        // get(0) is the older period 1001 passed as a Base64 row, yet the form shows 二期 because it
        // binds the current version 1002.
        FormView form = Host.open("soebs_addbakcadreperiod", OperationStatus.VIEW, null, Map.of("SIHC_BAKCADREPEROID",
                SerializationUtils.serializeToBase64(Host.rows("soecs_bakcadreperiod").get(0))));
        assertEquals("二期", form.getModel().getValue("idensubject"));
        assertFalse(form.isEnabled("talkopinion") || form.isEnabled("baksurvey"));
        assertFalse(form.isVisible("btn_add_recom") || form.isVisible("btn_add"));
    }

    @Test
    void uncheckingAPartClearsItsFieldsRowsAndAttachments() {
        FormView form = edit();
        form.upload("applyattachment", "申请.pdf");
        form.upload("partyattachment", "纪要.pdf");
        // Unchecking the four parts is expected to clear the survey fields and attachments, the
        // application date with the apply and party attachments, the training rows and the meeting
        // subject.
        form.set("baksurvey", false).set("bakapply", false).set("baktraininfo", false).set("bakexamine", false);
        assertEquals(false, form.getModel().getValue("researchmeet"));
        assertNull(form.getModel().getValue("remeetsubjcet"));
        assertTrue(attachments(form, "surveyattachment").isEmpty());
        assertNull(form.getModel().getValue("appdate"));
        assertTrue(attachments(form, "applyattachment").isEmpty() && attachments(form, "partyattachment").isEmpty());
        assertEquals(0, form.getModel().getEntryEntity("traininfo").size());
        assertNull(form.getModel().getValue("meetsubject"));
    }

    @Test
    void saveGathersTheMissingValuesInOneTip() {
        FormView form = edit();
        // Three gaps at once: an empty subject, talk on without an opinion, and no training rows
        // while baktraininfo is still checked. The tip lists them in that order, and no detail
        // view opens.
        form.set("idensubject", "").set("researchmeet", false).set("researchtalk", true).set("bakexamine", false);
        form.getModel().deleteEntryData("traininfo");
        form.item("bar_save");
        assertEquals("请填写“认定主题”、“谈话意见”、培养情况信息。", form.lastMessage());
        assertEquals("值不能为空", form.fieldTip("idensubject"));
        assertEquals("值不能为空", form.fieldTip("talkopinion"));
        assertNull(form.child());

        // With both research meeting and talk now off, the research form (调研形式) replaces the
        // opinion and training items in the tip.
        form.set("researchtalk", false).set("baktraininfo", false);
        form.item("bar_save");
        assertEquals("请填写“认定主题”、“调研形式”。", form.lastMessage());
    }

    @Test
    void saveIsRefusedWithoutRightsOrOnceTheFileChangedOrTheCadreLeft() {
        FormView form = edit();
        // A permission row denying item 4715a0df000000ac on the tab entity makes the save fail
        // with the no-rights message.
        Host.seedJson("{\"perm_userright\": [{\"user\": 1, \"entity\": \"soebs_bakcadreinfo_dv\", \"permitem\": \"4715a0df000000ac\", \"allow\": false}]}");
        form.item("bar_save");
        assertEquals("无权限，请联系管理员。", form.lastMessage());

        HRBaseServiceHelper.create("perm_userright").deleteByFilter(new QFilter[0]);
        // Setting the cancel-data-right flag on the list's show parameter makes the save report a
        // changed data right.
        list.getFormShowParameter().setCancelDataRight(true);
        form.item("bar_save");
        assertEquals("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", form.lastMessage());

        list.getFormShowParameter().setCancelDataRight(false);
        // Ending period 1002 and taking file 901 out of the current version give two messages, at
        // positions 2 and 3 after the two earlier refusals, and no detail view opens.
        change("soecs_bakcadreperiod", 1002L, "ideenddate", "2024-01-01");
        change("soebs_bakcadrefile", 901L, "iscurrentversion", "0");
        form.item("bar_save");
        assertEquals(List.of("数据已发生变化，请关闭页面。", "已不是您管理的后备干部。"), form.messages().subList(2, 4));
        assertNull(form.child());
    }

    @Test
    void recommendationAndTrainingRowsGoThroughTheirDialogs() {
        FormView form = edit();
        form.click("btn_add_recom");
        // A new recommendation gets report type 2 and report org 10 from the reportinfo row, and
        // row -1 for a row not yet in the grid.
        assertEquals(Map.of("reporgtype", "2", "reportorg", 10L, "key_event_entry_row", -1), form.child().getFormShowParameter().getCustomParams());
        form.child().set("recomorgtype", "1").set("recomorgtext", "乙单位").set("recomdate", "2024-03-01").click("btnok");
        assertEquals("乙单位", form.getModel().getValue("recomorgtext", 0));
        assertTrue(form.getModel().getValue("recomdate", 0) != null);

        form.click("btn_edit_recom");
        assertEquals("请选择要执行的数据。", form.lastMessage());
        // The added 乙单位 row went in at index 0, so seeded 甲单位 is now row 1; editing it keeps the
        // count at 3.
        form.rowClick("recominfo", 1).click("btn_edit_recom");
        assertEquals("甲单位", form.child().getModel().getValue("recomorgtext"));
        form.child().set("recomorgtext", "丙单位").click("btnok");
        assertEquals(3, form.getModel().getEntryEntity("recominfo").size());

        form.rowClick("traininfo", 0).click("btn_edit");
        // The training dialog receives the file's initdatasource 1.
        assertEquals("1", form.child().getFormShowParameter().getCustomParam("initdatasource"));
        form.child().set("trainresult", "优").click("btnok");
        assertEquals("优", form.getModel().getValue("trainresult", 0));

        // Removal waits for confirmation, so the count stays 3 until Yes. Then rows 0 (乙单位) and 2
        // (the org-10 row) go, leaving 丙单位.
        form.rowClick("recominfo", 0, 2).click("btn_remove_recom");
        assertEquals(3, form.getModel().getEntryEntity("recominfo").size());
        form.confirm(MessageBoxResult.Yes);
        assertEquals(List.of("丙单位"), form.getModel().getEntryEntity("recominfo").stream().map(r -> r.getString("recomorgtext")).toList());
    }
}
