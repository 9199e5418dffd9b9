/*
 * Tests the cadre-file snapshot data tool against two files (80 for pid 1, 81 for pid 2) and one
 * existing snapshot 70 for pid 2. Creating a snapshot copies pid and adminorg from each picked
 * file and adds the quit fields filled on the form. Modifying overwrites the picked snapshots. The
 * filterexist flag narrows the file F7.
 */
package kd.sihc.soebs.formplugin.web.cadre.datatool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.bos.stub.Values;

class CadreFileSnapDataToolTest {

    private FormView form;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson("{\"soebs_cadrefile\": [{\"id\": 80, \"pid\": 1, \"person\": 1, \"adminorg\": 501},"
                + "{\"id\": 81, \"pid\": 2, \"person\": 2, \"adminorg\": 502}],"
                + "\"soebs_cadrefilesnap\": [{\"id\": 70, \"pid\": 2, \"quitreason\": \"old\", \"adminorg\": 502}]}");
        form = Host.open("soebs_cadrefilesnaptool");
    }

    @Test
    void createsASnapshotPerPickedFileWithTheQuitInfo() {
        // With no file picked, the click only shows a prompt and creates nothing.
        form.set("quittype", 3L).set("quitreason", "退休").set("enddate", Values.date("2024-05-31")).click("createcadrefilesnap");
        assertEquals("please select cadrefile data", form.lastMessage());
        form.f7("cadrefile", -1).pick(80L);
        form.click("createcadrefilesnap");
        assertEquals("create ok", form.lastMessage());
        // The new snapshot is row 1 because snapshot 70 is seeded at row 0.
        DynamicObject snap = Host.rows("soebs_cadrefilesnap").get(1);
        assertEquals(1L, snap.getLong("pid"));
        assertEquals(501L, snap.getLong("adminorg"));
        assertEquals(3L, snap.getLong("quittype"));
        assertEquals("退休", snap.getString("quitreason"));
        assertEquals(Values.date("2024-05-31"), snap.getDate("enddate"));
        assertEquals("2", snap.getString("createsource"));
    }

    @Test
    void modifiesThePickedSnapshotsWithTheFilledValues() {
        form.set("cadrefilesnap", new Object[] {70L}).set("quitreason", "调动").click("modifycadrefilesnap");
        assertEquals("modify ok", form.lastMessage());
        DynamicObject snap = Host.rows("soebs_cadrefilesnap").get(0);
        assertEquals("调动", snap.getString("quitreason"));
        // Modify also rewrites adminorg, which was 502 before. Afterwards the picked snapshot list
        // on the form is emptied.
        assertEquals(100000L, snap.getLong("adminorg.id"));
        assertTrue(form.getModel().getDataEntity().getDynamicObjectCollection("cadrefilesnap").isEmpty());
    }

    @Test
    void filterExistHidesFilesWithASnapshotAndTheToolbarClears() {
        assertEquals(2, form.f7("cadrefile", -1).rows().size());
        // With filterexist on, file 81 drops out because its pid 2 already has snapshot 70, which
        // leaves only file 80.
        form.set("filterexist", true);
        ListView f7 = form.f7("cadrefile", -1);
        assertEquals(List.of(80L), f7.rows().stream().map(DynamicObject::getPkValue).toList());
        // The toolbar item clears the form, so org reads back as null.
        form.item("baritemap");
        assertEquals("clean ok", form.lastMessage());
        assertNull(form.getModel().getValue("org"));
    }
}
