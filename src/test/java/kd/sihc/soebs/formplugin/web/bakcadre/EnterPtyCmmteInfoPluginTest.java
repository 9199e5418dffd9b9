/*
 * Tests entering party-committee meeting results for into-pool persons from their list. One
 * selected person opens a single form that saves onto that person, including their attachments.
 * Several open a multi form whose header values are copied to per-person rows, and its save
 * reports per-person failures. Persons whose file was already generated are refused, and so is a
 * user lacking the permission or whose data rights were cancelled.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class EnterPtyCmmteInfoPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        // Person 11 already has one party attachment, old.pdf with uid u1, so saves can be checked
        // against a stored file.
        Host.seed("intopool.json");
        Host.user(7L, "u");
        Host.seedJson("{\"bos_attachment\": [{\"id\": 1, \"entity\": \"soebs_intopoolperson\", \"pk\": \"11\","
                + " \"panel\": \"partyattachment\", \"uid\": \"u1\", \"name\": \"old.pdf\", \"url\": \"attachment/old.pdf\"}]}");
        list = Host.openList("soebs_intopoolperson", null);
    }

    /**
     * Selects the given list rows, runs `entermeetinfo` and returns the form it opened.
     */
    private FormView enter(Object... ids) {
        list.select(ids).item("entermeetinfo");
        return list.child();
    }

    /**
     * Reads the person back from storage, so asserts see what the save wrote and not the form's
     * copy.
     */
    private static DynamicObject person(long id) {
        return HRBaseServiceHelper.create("soebs_intopoolperson").queryOne(id);
    }

    @Test
    void singleShowsThePersonAndSavesTheMeetingOntoIt() {
        FormView single = enter(11L);
        assertEquals("党委会", single.getModel().getValue("meetsubject"));
        assertEquals("old.pdf", ((AttachmentPanel) single.getControl("attachmentpanelap")).getAttachmentData().get(0).get("name"));
        // The new upload replaces the removed u1, so after the save storage holds only
        // minutes.pdf, stored with a url under "attachment/".
        single.set("meetconclusion", "1").set("meettime", "2024-05-01").set("meetlocation", "三楼");
        single.upload("attachmentpanelap", "minutes.pdf");
        single.removeAttachment("attachmentpanelap", "u1");
        single.click("btnok");
        assertTrue(single.isClosed());
        assertEquals("操作成功。", list.lastMessage());
        assertEquals("1", person(11L).getString("meetconclusion"));
        assertEquals("三楼", person(11L).getString("meetlocation"));
        assertEquals(List.of("minutes.pdf"), Host.rows("bos_attachment").stream().map(a -> a.getString("name")).toList());
        assertEquals("attachment/minutes.pdf", Host.rows("bos_attachment").get(0).getString("url"));
    }

    @Test
    void singleKeepsTheStoredAttachmentsOnceWhenSavedAgain() {
        // Saving without touching the panel must not store old.pdf a second time.
        enter(11L).set("meetconclusion", "1").click("btnok");
        assertEquals(List.of("old.pdf"), Host.rows("bos_attachment").stream().map(a -> a.getString("name")).toList());
    }

    @Test
    void singleRefusesAPersonWhoseFileWasGenerated() {
        // Person 13 already has a generated file, so the save is refused on the list and the
        // person's `meetsubject` stays empty.
        FormView single = enter(13L);
        single.set("meetsubject", "第5次党委会").click("btnok");
        assertEquals("该人员已生成过后备干部档案信息，无法更新数据。", list.lastMessage());
        assertNull(person(13L).getString("meetsubject"));
    }

    @Test
    void multiCopiesTheConclusionToRowsAndSavesThePassingPersons() {
        FormView multi = enter(11L, 12L, 13L);
        List<DynamicObject> rows = multi.getModel().getEntryEntity("entryentity");
        assertEquals(List.of("张三", "李四", "王五"), rows.stream().map(r -> r.getString("fullname")).toList());
        // Setting the header conclusion copies "2" into each row's result. Row 1 is then
        // overridden with "3", and that per-row value is what person 12 receives.
        multi.set("meetsubject", "第4次党委会").set("meetconclusion", "2");
        assertEquals(List.of("2", "2", "2"), rows.stream().map(r -> r.getString("results")).toList());
        multi.set("results", "3", 1);
        multi.click("btnok");
        FormView result = list.child();
        assertEquals("bos_operationresult", result.getFormShowParameter().getFormId());
        // Three persons were sent and two saved. The error names the failed person before the
        // reason, and two rows remain in the entry afterwards.
        assertEquals("共3条单据，确定成功2条，失败1条", result.getFormShowParameter().getCustomParam("title"));
        assertEquals(List.of("王五:该人员已生成过后备干部档案信息，无法更新数据。"), result.getFormShowParameter().getCustomParam("errorMsg"));
        assertEquals(2, rows.size());
        assertEquals("2", person(11L).getString("meetconclusion"));
        assertEquals("3", person(12L).getString("meetconclusion"));
        assertEquals("第4次党委会", person(12L).getString("meetsubject"));
        assertNull(person(13L).getString("meetconclusion"));
    }

    @Test
    void entryIsRefusedWithoutThePermissionOrWithWithdrawnDataRights() {
        // The seeded right denies one permission item on the multi form, which must also block the
        // single form's OK and keep it open.
        Host.seedJson("{\"perm_userright\": [{\"user\": 7, \"entity\": \"soebs_ptycmmteinfo_multi\", \"permitem\": \"4715a0df000000ac\","
                + " \"allow\": false}]}");
        FormView single = enter(11L);
        single.set("meetconclusion", "1").click("btnok");
        assertEquals("无权限，请联系管理员。", single.lastMessage());
        assertFalse(single.isClosed());
        // Cancelling data rights on the list's show parameter makes the next OK report changed
        // data rights, and person 11 is still unchanged.
        list.getFormShowParameter().setCancelDataRight(true);
        single.click("btnok");
        assertTrue(single.lastMessage().startsWith("对不起，您的数据权限已发生变更"));
        assertNull(person(11L).getString("meetconclusion"));
    }
}
