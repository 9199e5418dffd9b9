/*
 * Tests the page that shows one reserve cadre file's current periods. They seed file 901 and its
 * periods, then open the page the same way the file list does: a list view, then the file page
 * inside it, then the info tab inside that page. Each test reads tab captions, visibility and
 * attachments off the innermost view. Tab order, arrow paging, editing through a dialog, refusals,
 * snapshot mode and the party-committee switch are checked against the seeded rows. Each test
 * starts from `Host.reset()`, so later seeding only adds to what `seed()` laid down.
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

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BakCadreInfoPluginTest {

    /**
     * JSON fragment that marks a period as a current, active version of file 901. It is spliced
     * into the seed through `%1$s` and concatenated into the period the edit test adds later.
     */
    private static final String CURRENT = "\"bakcadre\": 901, \"iscurrentversion\": \"1\", \"datastatus\": \"1\"";

    /**
     * Periods 1001–1004 are current. Start dates run 2021, 2023, 2023 and 2020, so four periods
     * compete for three tab slots. Period 1005 has `iscurrentversion` "0" and must never appear as
     * a tab. The single attachment belongs to pk "1002" on panel surveyattachment.
     */
    @BeforeEach
    void seed() {
        Host.reset();
        Host.user(1L, "admin");
        Host.seedJson("""
                {"soebs_bakcadrefile": [{"id": 901, "person": 502, "manageorg": 10, "iscurrentversion": "1"}],
                 "soebs_bakparamconfig": [{"id": 1, "process": true}],
                 "soecs_bakcadreperiod": [
                   {"id": 1001, %1$s, "idestartdate": "2021-01-01", "ideenddate": "2022-01-01", "reportinfo": [{"idensubject": "一期"}]},
                   {"id": 1002, "boid": 1002, %1$s, "idestartdate": "2023-01-01", "researchmeet": true, "remeetsubjcet": "调研会",
                    "meetsubject": "党委会", "reportinfo": [{"idensubject": "二期", "reportorg": {"id": 10, "name": "总部"},
                      "repdate": "2023-01-05", "baksurvey": true, "bakrecominfo": true, "bakexamine": true}],
                    "recominfo": [{"recomorgtype": "0", "recomorg": {"id": 10, "name": "总部"}, "recomer": {"id": 7, "name": "赵六"}},
                      {"recomorgtype": "1", "recomorgtext": "外部单位", "recomerout": "钱七"}]},
                   {"id": 1003, %1$s, "idestartdate": "2023-01-01", "reportinfo": [{"idensubject": "三期", "repdate": "2023-01-09"}]},
                   {"id": 1004, %1$s, "idestartdate": "2020-01-01", "reportinfo": [{"idensubject": "四期"}]},
                   {"id": 1005, "bakcadre": 901, "iscurrentversion": "0", "datastatus": "1", "idestartdate": "2019-01-01",
                    "reportinfo": [{"idensubject": "旧版"}]}],
                 "bos_attachment": [{"entity": "soecs_bakcadreperiod", "pk": "1002", "panel": "surveyattachment", "uid": "u1", "name": "a.pdf"}]}
                """.formatted(CURRENT));
    }

    /** Opens the page as the file page soebs_dynfilepage, opened from the file list, shows it with its params. */
    private FormView open(Map<String, Object> extra) {
        // `putAll` runs after the defaults, so a test's extra keys, such as the snapshot flags,
        // are added to `erfileid` and `person` and would replace them on a clash.
        Map<String, Object> params = new HashMap<>(Map.of("erfileid", 901L, "person", 502L));
        params.putAll(extra);
        FormShowParameter page = new FormShowParameter();
        page.setFormId("soebs_dynfilepage");
        // The file page gets its own copy of the map, while the tab receives `params` itself.
        page.setCustomParams(new HashMap<>(params));
        FormView list = Host.openList("soebs_bakcadrefile", null);
        list.showForm(page);
        FormShowParameter tab = new FormShowParameter();
        tab.setFormId("soebs_bakcadreinfo_dv");
        tab.setCustomParams(params);
        // The info tab is shown from the file page rather than the list, so the view wanted is the
        // list's grandchild.
        list.child().showForm(tab);
        return list.child().child();
    }

    /**
     * Reads the rows an attachment panel currently holds; each row is a map whose "uid" key
     * identifies the stored attachment.
     */
    private static List<Map<String, Object>> attachments(FormView view, String panel) {
        return ((AttachmentPanel) view.getControl(panel)).getAttachmentData();
    }

    /**
     * Periods 1003 and 1002 share the start date 2023-01-01, and the test expects 1003 first, then
     * 1001. Period 1004 (2020) falls to a fourth slot that is hidden, so only the right arrow
     * shows.
     */
    @Test
    void showsThePeriodsAsTabsNewestFirstWithTheSelectedDetails() {
        FormView info = open(Map.of());
        DynamicObject data = info.getModel().getDataEntity();
        assertEquals(List.of("三期", "二期", "一期"), List.of(data.getString("idensubject0"), data.getString("idensubject1"),
                data.getString("idensubject2")));
        assertTrue(info.isVisible("flex_rightarrow") && !info.isVisible("flex_leftarrow") && !info.isVisible("tabchild3"));

        // The second tab is period 1002. Its report org name fills `unitoutbody`. Recommendation
        // rows show the org name for type "0" and the free text for type "1".
        info.click("tabchild1");
        assertEquals("总部", data.getString("unitoutbody"));
        assertEquals("调研会", data.getString("remeetsubjcet"));
        assertEquals("党委会", data.getString("meetsubject"));
        assertEquals(List.of("总部", "外部单位"), info.getModel().getEntryEntity("recominfo").stream()
                .map(r -> r.getString("recomorgtext")).toList());
        assertEquals("u1", attachments(info, "surveyattachment").get(0).get("uid"));
        assertTrue(info.isVisible("edit_more1") && info.isVisible("bakexamineflex"));

        // Moving right shifts the window by one, giving 二期, 一期, 四期. The right arrow hides because
        // no fifth period exists.
        info.click("flex_rightarrow");
        assertEquals("四期", data.getString("idensubject2"));
        assertTrue(info.isVisible("flex_leftarrow") && !info.isVisible("flex_rightarrow"));
        assertEquals("一期", data.getString("idensubject1"));
        assertFalse(info.isVisible("edit_one"));
    }

    /**
     * Closing the edit dialog without returning data must leave the tab's attachments in place.
     * The dialog receives the selected period as a Base64-serialized `DynamicObject`.
     */
    @Test
    void editOpensThePeriodAndASaveRebuildsTheTabs() {
        FormView info = open(Map.of());
        info.click("tabchild1").click("edit_more1");
        info.child().close();
        assertEquals("u1", attachments(info, "surveyattachment").get(0).get("uid"));

        info.click("edit_more1");
        FormView dialog = info.child();
        assertEquals("soebs_addbakcadreperiod", dialog.getFormShowParameter().getFormId());
        DynamicObject period = SerializationUtils.deSerializeFromBase64(dialog.getFormShowParameter().getCustomParam("SIHC_BAKCADREPEROID"));
        assertEquals(1002L, period.getPkValue());

        // A newer period is stored before the dialog returns "1". The refreshed first tab can only
        // show 五期 if the tabs are rebuilt from storage after the save.
        Host.seedJson("{\"soecs_bakcadreperiod\": [{\"id\": 1006, " + CURRENT + ", \"idestartdate\": \"2024-01-01\","
                + " \"reportinfo\": [{\"idensubject\": \"五期\"}]}]}");
        dialog.returnDataToParent("1");
        dialog.close();
        assertEquals("保存成功", info.lastMessage());
        assertEquals("五期", info.getModel().getValue("idensubject0"));
    }

    /**
     * The seeded org grant points the user at org 20, while file 901 is managed by org 10, so the
     * first edit is refused as no longer managed.
     */
    @Test
    void editIsRefusedWhenTheFileChangedOrIsNoLongerManaged() {
        FormView info = open(Map.of());
        Host.seedJson("{\"perm_userorg\": [{\"user\": 1, \"org\": 20}]}");
        info.click("edit_more0");
        assertEquals("已不是您管理的后备干部。", info.lastMessage());

        // After the reset only a non-current row for file 901 exists, so the second edit is
        // refused as changed data. The view keeps both refusals, giving two messages.
        Host.reset();
        Host.seedJson("{\"soebs_bakcadrefile\": [{\"id\": 901, \"iscurrentversion\": \"0\"}]}");
        info.click("edit_more0");
        assertEquals("数据已发生变化，请关闭页面。", info.lastMessage());
        assertEquals(2, info.messages().size());
    }

    /**
     * The snapshot names period 1005 by its version id and 1002 as its object id. The page shows
     * the non-current 旧版 row in the single-period layout without edit, and the attachment stored
     * under pk 1002 is still found.
     */
    @Test
    void aSnapshotShowsItsOwnPeriodsReadOnly() {
        FormView info = open(Map.of("cadre_file_snap_flag", "1",
                "cadre_file_snap_data", "{\"soecs_bakcadreperiod\": [{\"entityFid\": 1005, \"entityFBoid\": 1002}]}"));
        assertEquals("旧版", info.getModel().getValue("idensubject"));
        assertTrue(info.isVisible("flex_onedata"));
        assertFalse(info.isVisible("edit_one"));
        assertEquals("u1", attachments(info, "surveyattachment").get(0).get("uid"));
    }

    @Test
    void thePartyCommitteeStepOffOrUnsetHidesItsPanel() {
        // An empty filter array deletes every parameter row. With no config the party-committee
        // panel hides, and `meetsubject` stays empty even though period 1002 has one.
        HRBaseServiceHelper.create("soebs_bakparamconfig").deleteByFilter(new QFilter[0]);
        FormView info = open(Map.of());
        info.click("tabchild1");
        assertFalse(info.isVisible("bakexamineflex"));
        assertNull(info.getModel().getValue("meetsubject"));
    }
}
