/*
 * Checks that the quit-type list sorts preset rows first and then custom rows by newest creation
 * time, and that the card view is hidden.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class CadreFileQuitTypeListPluinTest {

    @Test
    void presetRowsFirstThenNewestAndNoCardView() {
        // Clears earlier seeds, so the list holds only the three rows below.
        Host.reset();
        Host.seedJson("{\"soebs_quittype\": ["
                + "{\"id\": 1, \"name\": \"自定义旧\", \"issyspreset\": false, \"createtime\": \"2024-01-01\"},"
                + "{\"id\": 2, \"name\": \"预置\", \"issyspreset\": true, \"createtime\": \"2023-01-01\"},"
                + "{\"id\": 3, \"name\": \"自定义新\", \"issyspreset\": false, \"createtime\": \"2025-01-01\"}]}");
        ListView list = Host.openList("soebs_quittype", null);
        // The 2023 preset row comes before the 2025 custom row, so the preset flag outranks the
        // date.
        assertEquals("预置,自定义新,自定义旧",
                list.rows().stream().map(r -> r.getString("name")).collect(Collectors.joining(",")));
        assertFalse(list.isVisible("cardview"));
    }
}
