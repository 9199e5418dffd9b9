/*
 * Tests the cadre-file creation form. Each test starts from the same seed: two depemp rows
 * (persons 1 and 2), a current cadre version 90 for person 2, and two emp-pos-org relations in
 * business status 0. The form is pre-filled with both depemp ids, manage org 900, category 7 and
 * relation type 3. Tests click toolbar buttons and read the stub tables back through Host.rows, so
 * the assertions depend on the order in which rows were inserted.
 */
package kd.sihc.soebs.formplugin.web.cadre.bigdatatest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CreateCadreFilePluginTest {

    private FormView form;

    @BeforeEach
    void seed() {
        // Host is static, so it is reset before every seed to keep rows from an earlier test out
        // of this one.
        Host.reset();
        Host.seedJson("{\"hrpi_depemp\": ["
                + "{\"id\": 31, \"person\": 1, \"employee\": 41, \"adminorg\": 501, \"company\": 500, \"position\": 601, \"job\": 801},"
                + "{\"id\": 32, \"person\": 2, \"employee\": 42, \"adminorg\": 502, \"company\": 500, \"position\": 602, \"job\": 802}],"
                + "\"hrpi_empcadre\": [{\"id\": 90, \"boid\": 90, \"person\": 2, \"cadretype\": 5, \"iscurrentversion\": \"1\"}],"
                + "\"hrpi_empposorgrel\": [{\"id\": 71, \"depemp\": 31, \"businessstatus\": \"0\", \"iscurrentversion\": \"1\"},"
                + "{\"id\": 72, \"depemp\": 32, \"businessstatus\": \"0\", \"iscurrentversion\": \"1\"}]}");
        form = Host.open("soebs_createcadrefile").set("mulpersonfield", new Object[] {31L, 32L})
                .set("manageorg", 900L).set("cadrecategory", 7L).set("emprelationtype", 3L);
    }

    @Test
    void createsFilesAndCadreVersionsOfThePickedPersons() {
        // The index -1 addresses the head field, while entry fields elsewhere are picked with a
        // row index such as 0.
        form.f7("laborrelstatus", -1).pick(1010L);
        form.click("buttonap");
        List<DynamicObject> files = Host.rows("soebs_cadrefile");
        assertEquals(2, files.size());
        // Row 1 is the file for depemp 32, so adminorg 502 and pid 2 come from that depemp row,
        // while manage org, category and relation type come from the form.
        assertEquals(502L, files.get(1).getLong("adminorg"));
        assertEquals(2L, files.get(1).getLong("pid"));
        assertEquals(900L, files.get(1).getLong("manageorg"));
        assertEquals(List.of(7L, 3L, 1010L), List.of(files.get(1).getLong("cadrecategory"), files.get(1).getLong("emprelationtype"),
                files.get(1).getLong("laborrelstatus")));
        List<DynamicObject> cadres = Host.rows("hrpi_empcadre");
        // The seeded version 90 is demoted to "0". Row 2 is person 2's new version: it keeps boid
        // 90 and takes the form's category 7 as its cadre type.
        assertEquals("0", cadres.get(0).getString("iscurrentversion"));
        DynamicObject newVersion = cadres.get(2);
        assertEquals(90L, newVersion.getLong("boid"));
        assertEquals(7L, newVersion.getLong("cadretype"));
        assertEquals("1", newVersion.getString("iscurrentversion"));
        form.click("btn_select");
        assertEquals("query all：2", form.lastMessage());
    }

    @Test
    void aPersonWithAFileRollsBackTheWholeCreation() {
        // Person 2 already has a file in business status 1. The click throws, and nothing from the
        // batch survives: only the two seeded files remain, and version 90 is still current.
        Host.seedJson("{\"soebs_cadrefile\": [{\"id\": 80, \"pid\": 2, \"businessstatus\": \"1\", \"iscurrentversion\": \"1\", \"datastatus\": \"1\"},"
                + "{\"id\": 81, \"pid\": 3, \"businessstatus\": \"-1\", \"iscurrentversion\": \"1\", \"datastatus\": \"1\"}]}");
        assertThrows(IllegalStateException.class, () -> form.click("buttonap"));
        assertNull(form.lastMessage());
        assertEquals(2, Host.rows("soebs_cadrefile").size());
        assertEquals(1, Host.rows("hrpi_empcadre").size());
        assertEquals("1", Host.rows("hrpi_empcadre").get(0).getString("iscurrentversion"));
        form.click("btn_select");
        assertEquals("query all：1", form.lastMessage());
    }

    @Test
    void activatesTheEmpPosOrgRelationsOfThePickedPersons() {
        // Only depemp 32 is picked, so relation 72 flips to "1" and relation 71 keeps "0".
        form.set("mulpersonfield", new Object[] {32L}).click("btn_updateempposorg");
        assertEquals("0", Host.rows("hrpi_empposorgrel").get(0).getString("businessstatus"));
        assertEquals("1", Host.rows("hrpi_empposorgrel").get(1).getString("businessstatus"));
    }
}
