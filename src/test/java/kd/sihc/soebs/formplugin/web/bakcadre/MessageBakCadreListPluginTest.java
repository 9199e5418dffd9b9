/*
 * Tests the file list opened from a reminder. A `param` id list limits the rows, the status filter
 * defaults to effective files, only permitted orgs are offered, the new and delete buttons are
 * hidden and the person link opens nothing. A list opened without `param` is not limited.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class MessageBakCadreListPluginTest {

    @Test
    void showsOnlyTheRemindedFilesWithinPermittedOrgs() {
        Host.reset();
        Host.user(7L, "u");
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 1, \"name\": \"集团\"}, {\"id\": 2, \"name\": \"分公司\"}],"
                + "\"perm_userorg\": [{\"user\": 7, \"org\": 2}],"
                + "\"soebs_bakcadrefile\": ["
                + "{\"id\": 21, \"person\": {\"id\": 1, \"name\": \"张三\"}, \"manageorg\": 2, \"org\": 2, \"businessstatus\": \"1\"},"
                + "{\"id\": 22, \"person\": {\"id\": 2, \"name\": \"李四\"}, \"manageorg\": 2, \"org\": 2, \"businessstatus\": \"1\"},"
                + "{\"id\": 23, \"person\": {\"id\": 3, \"name\": \"王五\"}, \"manageorg\": 2, \"org\": 2, \"businessstatus\": \"-1\"}]}");
        // `param` lists ids 22 and 23, and 23 is exited, so with the default status filter only 22
        // shows.
        ListView list = Host.openList("soebs_bakcadrefile", Map.of("param", "[22,23]"));
        assertEquals(List.of(22L), list.rows().stream().map(r -> r.getPkValue()).toList());
        FilterColumn status = list.filterColumns().get(2);
        assertEquals("businessstatus", status.getFieldName());
        // Adding status "-1" to the filter brings back 23, still limited to the ids in `param`.
        list.filter("businessstatus", List.of("1", "-1"));
        assertEquals(List.of(22L, 23L), list.rows().stream().map(r -> r.getPkValue()).toList());
        assertEquals(List.of("2"), ((CommonBaseDataFilterColumn) list.filterColumns().get(1)).getComboItems().stream()
                .map(i -> i.getValue()).toList());
        assertFalse(list.isVisible("tblnew") || list.isVisible("tbldel"));
        list.hyperlink("person_name", 22L);
        assertNull(list.child());
        // Without `param` the same storage gives both effective files, 21 and 22.
        assertEquals(2, Host.openList("soebs_bakcadrefile", null).rows().size());
    }
}
