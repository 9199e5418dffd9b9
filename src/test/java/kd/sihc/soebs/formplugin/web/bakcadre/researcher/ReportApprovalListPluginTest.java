/*
 * Checks the report-approval list over two draft bills (status "A") seeded inline after a reset.
 * Both rows show with no org filter applied. The manage-org filter F7 receives the structure
 * project parameters, and submit accepts one selected row at a time.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class ReportApprovalListPluginTest {

    private ListView list;

    @BeforeEach
    void open() {
        // Clears earlier seeds, so the list holds only the two bills below.
        Host.reset();
        Host.seedJson("{\"soebs_reportappr\": ["
                + "{\"id\": 11, \"billno\": \"B1\", \"org\": 1, \"billstatus\": \"A\"},"
                + "{\"id\": 12, \"billno\": \"B2\", \"org\": 2, \"billstatus\": \"A\"}]}");
        list = Host.openList("soebs_reportappr", null);
    }

    @Test
    void orgFilterStartsEmptyAndManageOrgF7GetsTheStructureProject() {
        assertEquals(2, list.rows().size());
        Map<String, Object> params = list.filterF7("manageorg.name");
        assertEquals("true", params.get("struct_project_is_to_all_areas"));
        assertEquals("[1040]", params.get("struct_project_ids"));
    }

    @Test
    void submitTakesOneRowAtATime() {
        // Two selected rows are refused with a one-at-a-time message, and the first bill's status
        // stays "A".
        list.select(11L, 12L).item("tblsubmit");
        assertEquals("一次只能操作一条数据。", list.lastMessage());
        assertEquals("A", Host.rows("soebs_reportappr").get(0).getString("billstatus"));
        // With one row selected, this item moves bill 12 from "A" to "C".
        list.select(12L).item("tblsubmiteffect");
        assertEquals("C", Host.rows("soebs_reportappr").get(1).getString("billstatus"));
    }
}
