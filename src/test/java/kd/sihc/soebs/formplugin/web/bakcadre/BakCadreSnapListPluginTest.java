/*
 * Tests the snapshot list: the rows it shows, sorted by invalid date, and the parameters its
 * person hyperlink hands to the file page so that page can render the snapshot.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class BakCadreSnapListPluginTest {

    @Test
    void newestInvalidatedFirstAndTheLinkOpensTheSnapshotPage() {
        Host.reset();
        Host.user(7L, "u");
        // Snapshot 31 carries one snap entry for the period entity. Snapshots 31 and 32 are under
        // org 2 and 33 under org 3, and the invalid dates differ so the order is testable.
        Host.seedJson("{\"haos_adminorghr\": [{\"id\": 2, \"name\": \"分公司\"}, {\"id\": 3, \"name\": \"子公司\"}],"
                + "\"hrpi_person\": [{\"id\": 1, \"name\": \"张三\"}, {\"id\": 2, \"name\": \"李四\"}],"
                + "\"soebs_bakcadrefilesnap\": ["
                + "{\"id\": 31, \"person\": 1, \"manageorg\": 2, \"invaliddate\": \"2024-01-01\","
                + " \"snapentry\": [{\"entitynumber\": \"soecs_bakcadreperiod\", \"entityfid\": 41, \"entityfboid\": 40}]},"
                + "{\"id\": 32, \"person\": 2, \"manageorg\": 2, \"invaliddate\": \"2024-05-01\"},"
                + "{\"id\": 33, \"person\": 2, \"manageorg\": 3, \"invaliddate\": \"2024-03-01\"}]}");
        ListView list = Host.openList("soebs_bakcadrefilesnap", null);
        // Only the org 2 snapshots show, newest invalid date first: 32 (2024-05-01) before 31
        // (2024-01-01).
        assertEquals(List.of(32L, 31L), list.rows().stream().map(r -> r.getPkValue()).toList());
        list.hyperlink("person_name", 31L);
        FormView page = list.child();
        assertEquals("后备干部档案-张三", page.title());
        Map<String, Object> params = page.getFormShowParameter().getCustomParams();
        // The snap entry rows are turned into JSON keyed by entity number with `entityFid` and
        // `entityFBoid`. This is the same shape the info page test feeds in, and `erfileid` is the
        // snapshot's own id.
        assertEquals("1", params.get("cadre_file_snap_flag"));
        assertEquals("{\"soecs_bakcadreperiod\":[{\"entityFid\":41,\"entityFBoid\":40}]}", params.get("cadre_file_snap_data"));
        assertEquals(31L, params.get("erfileid"));
    }
}
