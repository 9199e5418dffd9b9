/*
 * Tests the cadre file list for user 7 against cadrefile.json. It lists only files of the user's
 * first manage org, in rule order. Name links, CV view and transmit each check that the file is
 * still managed by the user and report a fixed message otherwise. Transmit goes through a dialog
 * and a confirmation, then refreshes the list. Approvals writes an XML form into the temp file
 * cache, records it, and refuses more than 100 rows.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class CadreFileListPluginTest {

    /**
     * Refusal text shown whenever a file is outside the user's current manage orgs.
     */
    static final String NOT_MANAGED = "已不是您当前管理的在任干部。";

    private ListView list;

    @BeforeEach
    void open() {
        Host.seed("cadrefile.json");
        Host.user(7L, "u");
        list = Host.openList("soebs_cadrefilelist", null);
    }

    private List<Object> shown() {
        return list.rows().stream().map(r -> r.getPkValue()).collect(Collectors.toList());
    }

    @Test
    void listsCurrentEffectiveInitialisedFilesOfTheFirstManageOrgInRuleOrder() {
        // 102 comes before 101, so the order follows the list's rule, not the id.
        assertEquals(List.of(102L, 101L), shown());
        // The first filter column defaults to "1" and the second has no default.
        assertEquals("1", list.filterColumns().get(0).getDefaultValue());
        assertEquals("", list.filterColumns().get(1).getDefaultValue());
        assertTrue(list.columns().get(0).isFixed() && list.columns().get(1).isFixed());
        // Each org filter F7 gets its own structure project id.
        assertEquals("[1040]", list.filterF7("manageorg.name").get("struct_project_ids"));
        assertEquals("[1010]", list.filterF7("adminorg.id").get("struct_project_ids"));
    }

    @Test
    void manageOrgFilterOffersOnlyTheUsersOrgs() {
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 2}]}");
        // Reopened so the list sees the added org 2 permission.
        list = Host.openList("soebs_cadrefilelist", null);
        assertEquals(List.of(105L), shown());
    }

    @Test
    void nameLinkOpensTheDetailOfAFileStillManaged() {
        list.hyperlink("person_name", 101L);
        assertEquals("干部档案-张三", list.child().title());
        assertEquals(101L, (Long) list.child().getFormShowParameter().getCustomParam("fileId"));
        // For 103 the link shows the refusal message instead of a detail form.
        list.hyperlink("person_name", 103L);
        assertEquals(NOT_MANAGED, list.lastMessage());
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 2}]}");
        list.hyperlink("person_name", 102L);
        assertEquals(NOT_MANAGED, list.lastMessage());
        // The refused links open nothing new, so the last child is still the detail form from the
        // first link.
        assertEquals("干部档案-张三", list.child().title());
    }

    @Test
    void transmitHandsTheFilesToTheNewManageOrgAndRefreshes() {
        list.select(101L, 102L).item("tbltransmit");
        FormView dialog = list.child();
        // Sets the new manage org on dialog row 0 only, then confirms.
        dialog.set("manageorg", 2L, 0).click("btnok");
        dialog.confirm(MessageBoxResult.Yes);
        assertEquals("转交档案成功。", list.lastMessage());
        assertEquals(2L, Host.rows("soebs_cadrefile").get(0).getLong("manageorg.id"));
        // File 101 now belongs to org 2 and leaves the list; 102 stays.
        assertEquals(List.of(102L), shown());
    }

    @Test
    void transmitErrorsArePrefixedWithEachFilesPerson() {
        list.select(101L, 102L).item("tbltransmit");
        // The permission row is seeded after the dialog opened, so the check on OK refuses both
        // files.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 7, \"org\": 3}]}");
        list.child().click("btnok").confirm(MessageBoxResult.Yes);
        assertTrue(list.lastMessage().contains("张三（P011）：" + NOT_MANAGED), list.lastMessage());
        assertTrue(list.lastMessage().contains("李四（P012）：" + NOT_MANAGED));
        // Refused files keep their manage org 1.
        assertEquals(1L, Host.rows("soebs_cadrefile").get(0).getLong("manageorg.id"));
    }

    @Test
    void approvalsRecordAndDownloadTheFormsOfAtMost100Files() throws Exception {
        list.select(101L).item("tblapprovals");
        // The message holds the temp-file cache key, and the content is read back as UTF-8 XML.
        String xml = new String(CacheFactory.getCommonCacheFactory().getTempFileCache()
                .getInputStream(list.lastMessage()).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<Name>张三</Name><Number>P011</Number>"), xml);
        assertEquals(11L, Host.rows("soebs_appedirecord").get(0).getLong("person"));
        // Ids 0 to 100 are 101 rows, one more than the limit, so the item is refused.
        list.select(java.util.stream.LongStream.range(0, 101).boxed().toArray()).item("tblapprovals");
        assertEquals("最多可选择100条数据执行。", list.lastMessage());
    }

    @Test
    void viewCadreCvBringsTheCvUpToDateAndOpensIt() {
        list.select(102L).item("tblviewcadrecv");
        assertEquals("干部履历-李四", list.child().title());
        // Viewing the CV writes one CV row linked to file 102.
        assertEquals(102L, Host.rows("soebs_cadrecv").get(0).getLong("cadrefileid"));
        list.select(103L).item("tblviewcadrecv");
        assertEquals(NOT_MANAGED, list.lastMessage());
        // The refused file adds no CV row, so the count stays 1.
        assertEquals(1, Host.rows("soebs_cadrecv").size());
    }
}
