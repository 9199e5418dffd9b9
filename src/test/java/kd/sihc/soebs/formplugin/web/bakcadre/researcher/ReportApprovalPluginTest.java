/*
 * Drives a new report-approval bill for user 1 with HR org 1. The manage-org F7 is limited to
 * structure project 1040. Custom add opens an employee F7, and each pick creates a stored
 * researcher and an entry row. The tests also cover the researcher-column link, entry deletion
 * behind a confirmation, and org switching that removes the bill's researchers. Researcher rows
 * are read back from the stub store in insertion order. Index 0 is the seeded row 951, and higher
 * indexes are rows the bill created.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class ReportApprovalPluginTest {

    private FormView bill;

    @BeforeEach
    void open() {
        Host.seed("researcher.json");
        Host.user(1L, "admin");
        bill = Host.open("soebs_reportappr");
        // Every test starts from HR org 1; the switching test later changes it to 2.
        bill.set("org", 1L);
    }

    /**
     * The cast throws ClassCastException if the add item opened no list.
     */
    private ListView customAdd() {
        bill.item("advconbaradd");
        return (ListView) bill.child();
    }

    /**
     * Keeps row order, so comparing with List.of also checks the order.
     */
    private static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    private List<Object> researcherIds() {
        return ids(Host.rows("soebs_researchernew"));
    }

    @Test
    void manageOrgF7IsLimitedToTheCadreManagementStructure() {
        ListView f7 = bill.f7("manageorg", -1);
        assertEquals("干部管理权组织", f7.title());
        assertEquals("[1040]", f7.getFormShowParameter().getCustomParam("struct_project_ids"));
        assertEquals("false", f7.getFormShowParameter().getCustomParam("struct_project_visible"));
        // The same project id is also written to the bill's page cache, not only to the F7
        // parameters.
        assertEquals("1040", bill.getPageCache().get("fastFilterStructProjectId"));
    }

    @Test
    void customAddOffersEmployeesInScopeAndAddsThePickedAsResearchers() {
        ListView f7 = customAdd();
        assertEquals("hrpi_employeetreelistf7", f7.getFormShowParameter().getFormId());
        // Only employees 601 and 602 are in scope for org 1.
        assertEquals(List.of(601L, 602L), ids(f7.rows()));
        f7.pick(601L);
        DynamicObject researcher = bill.getModel().getEntryEntity("rserentity").get(0).getDynamicObject("researcher");
        assertEquals("张三", researcher.getString("name"));
        // The created researcher copies the employee's position and org names; index 1 is the row
        // just added after the seeded one.
        assertEquals("会计主管", Host.rows("soebs_researchernew").get(1).getString("position.name"));
        assertEquals("总部人事", Host.rows("soebs_researchernew").get(1).getString("org.name"));
        // A second add leaves out the already added 601.
        assertEquals(List.of(602L), ids(customAdd().rows()));
    }

    @Test
    void withNoEmployeeInScopeTheF7StaysClosed() {
        // With this extra permission row for user 1, add shows a message instead of opening the
        // employee F7.
        Host.seedJson("{\"perm_userorg\": [{\"user\": 1, \"org\": 2}]}");
        bill.item("advconbaradd");
        assertEquals("当前人事管理组织下无人员，请切换人事管理组织。", bill.lastMessage());
        assertNull(bill.child());
    }

    @Test
    void researcherLinkOpensTheEditFormOnADraftAndTheViewOtherwise() {
        customAdd().pick(601L);
        bill.hyperlink("rserentity", "researcher", 0);
        assertEquals("soebs_researchernew", bill.child().getFormShowParameter().getFormId());
        assertEquals("呈报人员-张三", bill.child().title());
        // Once the status is no longer a draft, the same link opens the view form instead of the
        // edit form.
        bill.getModel().setValue("billstatus", "B");
        bill.hyperlink("rserentity", "researcher", 0);
        assertEquals("soebs_researcherview", bill.child().getFormShowParameter().getFormId());
    }

    @Test
    void deleteEntryAsksFirstThenDeletesTheRowsAndTheirResearchers() {
        customAdd().pick(601L, 602L);
        ((EntryGrid) bill.getControl("rserentity")).selectRows(0);
        bill.item("advconbardel");
        assertEquals("删除选中的1条记录后将无法恢复，\r\n确定要删除该记录吗？", bill.lastMessage());
        // Clicking delete only raises the prompt, so both entry rows are still there.
        assertEquals(2, bill.getModel().getEntryEntity("rserentity").size());
        bill.confirm(MessageBoxResult.Yes);
        assertEquals("李四", bill.getModel().getEntryEntity("rserentity").get(0).getString("researcher.name"));
        // Yes removes the first entry row and its stored researcher, leaving the seeded row plus
        // the remaining pick.
        assertEquals(2, researcherIds().size());
        assertEquals("李四", Host.rows("soebs_researchernew").get(1).getString("name"));
    }

    @Test
    void switchingTheHrOrgDeletesTheBillsTemporaryResearchers() {
        customAdd().pick(601L, 602L);
        // Switching to org 2 empties the entry and deletes both created researchers, leaving only
        // the seeded 951.
        bill.set("org", 2L);
        assertEquals("分部人事", bill.getModel().getDataEntity().getString("org.name"));
        assertEquals(0, bill.getModel().getEntryEntity("rserentity").size());
        assertEquals(List.of(951L), researcherIds());
    }
}
