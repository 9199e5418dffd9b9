/*
 * Tests the reserve cadre file list for a user permitted on orgs 2 and 3. The seed holds a current
 * file and an older version of it (ids 21 and 20, same boid), a current file under org 3 and an
 * exited file under org 2. Each test opens the list fresh and drives toolbar items, filters and
 * hyperlinks, then checks rows, messages and stored data through `Host`.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BakCadreListPluginTest {

    private ListView list;

    /**
     * File 23 has businessstatus "-1", so it serves as the exited case. File 20 shares boid 21
     * with 21 and is the history version that delhisversion removes.
     */
    @BeforeEach
    void seed() {
        Host.reset();
        Host.user(7L, "u");
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 1, \"name\": \"集团\"}, {\"id\": 2, \"name\": \"分公司\"}, {\"id\": 3, \"name\": \"子公司\"}],"
                + "\"perm_userorg\": [{\"user\": 7, \"org\": 2}, {\"user\": 7, \"org\": 3}],"
                + "\"hrpi_person\": [{\"id\": 1, \"name\": \"张三\", \"number\": \"P1\"}, {\"id\": 2, \"name\": \"李四\", \"number\": \"P2\"}],"
                + "\"soebs_bakcadrefile\": ["
                + "{\"id\": 21, \"boid\": 21, \"iscurrentversion\": true, \"person\": 1, \"manageorg\": 2, \"businessstatus\": \"1\"},"
                + "{\"id\": 20, \"boid\": 21, \"iscurrentversion\": false, \"person\": 1, \"manageorg\": 2, \"businessstatus\": \"1\"},"
                + "{\"id\": 22, \"boid\": 22, \"iscurrentversion\": true, \"person\": 2, \"manageorg\": 3, \"businessstatus\": \"1\"},"
                + "{\"id\": 23, \"boid\": 23, \"iscurrentversion\": true, \"person\": 2, \"manageorg\": 2, \"businessstatus\": \"-1\"}]}");
        list = Host.openList("soebs_bakcadrefile", null);
    }

    @Test
    void showsEffectiveFilesOfTheFirstPermittedManageOrg() {
        // The manage-org filter offers only the permitted orgs, and the first of them, "2", is its
        // default. Under it, 23 drops out by status and 22 by org, leaving 21 and 20.
        CommonBaseDataFilterColumn manageOrg = (CommonBaseDataFilterColumn) list.filterColumns().get(0);
        assertEquals(List.of("2", "3"), manageOrg.getComboItems().stream().map(i -> i.getValue()).toList());
        assertEquals("2", manageOrg.getDefaultValue());
        assertEquals("", list.filterColumns().get(1).getDefaultValue());
        assertEquals(List.of(21L, 20L), list.rows().stream().map(r -> r.getPkValue()).toList());
        assertEquals("true", list.filterF7("manageorg.number").get("struct_project_is_to_all_areas"));
        // A cached structure-project id must be dropped when the manage-org filter is cleared.
        // With no org filter the three effective files 20, 21 and 22 show.
        list.getPageCache().put("fastFilterStructProjectId", "1040");
        list.filter("manageorg.number", null);
        assertEquals(3, list.rows().size());
        assertNull(list.getPageCache().get("fastFilterStructProjectId"));
    }

    @Test
    void newOpensTheFileFormAndTellsTheSave() {
        list.item("tblnew");
        FormView file = list.child();
        assertEquals("新增后备干部档案", file.title());
        // The file form returning "1" is what triggers the save notice on the list once the form
        // closes.
        file.returnDataToParent("1");
        file.close();
        assertEquals("保存成功。", list.lastMessage());
    }

    @Test
    void batchActionsNeedASelection() {
        // An empty `select()` makes the item return no result, show the selection prompt and open
        // no dialog.
        assertNull(list.select().item("tblremove"));
        assertEquals("请选择要执行的数据。", list.lastMessage());
        assertNull(list.child());
    }

    @Test
    void delhisversionDeletesOlderVersionsAndRefreshes() {
        // Deleting history versions of 21 removes version 20, so storage goes from four rows to
        // three.
        list.select(21L).item("tbldelhisversion");
        assertEquals(List.of(21L), list.rows().stream().map(r -> r.getPkValue()).toList());
        assertEquals(3, Host.rows("soebs_bakcadrefile").size());
    }

    @Test
    void preExpirationNamesEachFailedFileAndDefersTheRest() {
        // With several files selected, the failed file is named as name（number）. The remaining
        // file 21 alone is passed to the defer form as the "id" list. Selecting only 23 afterwards
        // opens no new child.
        OperationResult result = list.select(21L, 23L).item("tblpreexpiration");
        assertEquals("李四（P2）：后备干部档案已失效，无需预到期处理。", result.getAllErrorOrValidateInfo().get(0).getMessage());
        assertFalse(result.isShowMessage());
        FormView putOff = list.child();
        assertEquals("soebs_putoffbakcadrefile", putOff.getFormShowParameter().getFormId());
        assertEquals(List.of(21L), putOff.getFormShowParameter().getCustomParam("id"));
        list.select(23L).item("tblpreexpiration");
        assertEquals(putOff, list.child());
    }

    @Test
    void removeRunsTheExitAndRefreshes() {
        Host.seedJson("{\"soebs_exittype\": [{\"id\": 5, \"name\": \"主动退出\"}]}");
        list.select(21L).item("tblremove");
        FormView exit = list.child();
        // Only file 21 leaves the effective status, so 20, still status "1", is the only row left
        // under org 2.
        exit.set("exittype", 5L).set("reason", "个人原因").click("btnok");
        exit.close();
        assertEquals("后备干部档案退出成功。", list.lastMessage());
        assertEquals(List.of(20L), list.rows().stream().map(r -> r.getPkValue()).toList());
        assertEquals("-1", Host.rows("soebs_bakcadrefile").get(0).getString("businessstatus"));
    }

    /**
     * Parses the `tabentryparam` JSON handed to the last opened child and returns each tab's
     * `groupname` in order.
     */
    private List<Object> tabs() {
        return JSON.parseArray((String) list.child().getFormShowParameter().getCustomParam("tabentryparam"), Map.class).stream()
                .map(t -> t.get("groupname")).toList();
    }

    @Test
    void personLinkOpensTheFilePageWithTheBackupInfoTabFirst() {
        list.hyperlink("person_name", 21L);
        FormView page = list.child();
        assertEquals("后备干部档案-张三", page.title());
        Map<String, Object> params = page.getFormShowParameter().getCustomParams();
        // `currpage` and the tab order put the reserve info tab first. `erfileid` and `person`
        // carry the clicked file's id and its person.
        assertEquals(List.of("后备信息", "基本信息"), tabs());
        assertEquals("1000_S", params.get("currpage"));
        assertEquals(21L, params.get("erfileid"));
        assertEquals(1L, params.get("person"));
        // Denying rights on `hrpi_person` removes the basic info tab. Removing every multi-view
        // config row makes the link fail with the generic error message instead of opening a page.
        Host.seedJson("{\"perm_userright\": [{\"user\": 7, \"entity\": \"hrpi_person\", \"allow\": false}]}");
        list.hyperlink("person_name", 21L);
        assertEquals(List.of("后备信息"), tabs());
        HRBaseServiceHelper.create("soebs_multiviewconfig").deleteByFilter(new QFilter[0]);
        list.hyperlink("person_name", 21L);
        assertEquals("程序异常，请联系管理员", list.lastMessage());
    }
}
