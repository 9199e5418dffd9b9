/*
 * Tests the management-org list with an org tree. A node click limits the rows to that org, and
 * the include-child checkbox decides whether its descendants are included. The filter button opens
 * a separate tree-filter form.
 */
package kd.sihc.soebs.formplugin.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.control.TreeView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class SIHCManageOrgTreeListPluginTest {

    private static List<Object> pks(ListView list) {
        return list.rows().stream().map(r -> r.getPkValue()).toList();
    }

    @Test
    void nodeClickShowsTheOrgsSubtreeAsTheIncludeChildBoxSays() {
        Host.reset();
        // The org tree is 1 → 2 → 3 and 1 → 4. Management org 15 points at org 9, which has no org
        // row.
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 1, \"name\": \"集团\"}, {\"id\": 2, \"name\": \"华东\", \"parentorg\": 1},"
                + "{\"id\": 3, \"name\": \"上海\", \"parentorg\": 2}, {\"id\": 4, \"name\": \"华南\", \"parentorg\": 1}],"
                + "\"soebs_manageorg\": [{\"id\": 11, \"adminorg\": 1}, {\"id\": 12, \"adminorg\": 2}, {\"id\": 13, \"adminorg\": 3},"
                + "{\"id\": 14, \"adminorg\": 4}, {\"id\": 15, \"adminorg\": 9}]}");
        ListView list = Host.openList("soebs_manageorg", null);
        assertTrue(list.getModel().getDataEntity().getBoolean("chkincludechild"));
        // The include-child box starts ticked. Row 15 is left out because its org is not in the
        // tree.
        assertEquals(List.of(11L, 12L, 13L, 14L), pks(list));
        list.<TreeView>getControl("treeview").nodeClick(2L);
        // Clicking node 2 with children included covers orgs 2 and 3, which gives rows 12 and 13.
        assertEquals(List.of(12L, 13L), pks(list));
        list.set("chkincludechild", false);
        // Unticking the box narrows the list to org 2 alone, re-filtering without another node
        // click.
        assertEquals(List.of(12L), pks(list));
        list.click("btntreefilter");
        assertEquals("soebs_mngorgtreefiter", list.child().getFormShowParameter().getFormId());
    }
}
