/*
 * Tests that the to-do generator writes one soebs_cadretodolist row per picked depemp. Each row
 * combines the person's personindexid (as pid), name and number with the depemp's id and adminorg,
 * plus the form's manage org, labor relation status and to-do type.
 */
package kd.sihc.soebs.formplugin.web.cadre.gedata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Host;

class CadreTodoListGeDataTest {

    @Test
    void createsAPendingToDoPerPickedPerson() {
        Host.reset();
        Host.seedJson("{\"hrpi_person\": [{\"id\": 1, \"personindexid\": 11}, {\"id\": 2, \"personindexid\": 12, \"name\": \"李四\", \"number\": \"P2\"}],"
                + "\"hrpi_depemp\": [{\"id\": 31, \"person\": 1, \"employee\": 41, \"adminorg\": 501},"
                + "{\"id\": 32, \"person\": 2, \"employee\": 42, \"adminorg\": 502}]}");
        Host.open("soebs_cadretodogedata").set("mulpersonfield", new Object[] {31L, 32L}).set("manageorg", 900L)
                .set("laborrelstatus", 1010L).set("todotype", "1").click("buttonap");
        List<DynamicObject> todos = Host.rows("soebs_cadretodolist");
        assertEquals(2, todos.size());
        DynamicObject todo = todos.get(1);
        // Row 1 belongs to depemp 32. Its pid is 12, person 2's personindexid, not the person id
        // 2.
        assertEquals(12L, todo.getLong("pid"));
        assertEquals("李四", todo.getString("name"));
        assertEquals("P2", todo.getString("number"));
        assertEquals(1010L, todo.getLong("laborrelstatus.id"));
        assertEquals(32L, todo.getLong("depemp"));
        assertEquals(502L, todo.getLong("adminorg"));
        assertEquals(900L, todo.getLong("manageorg.id"));
        assertEquals("1", todo.getString("operatestatus"));
    }
}
