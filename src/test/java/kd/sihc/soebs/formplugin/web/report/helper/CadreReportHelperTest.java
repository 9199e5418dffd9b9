/*
 * Checks CadreReportHelper. getFieldItem turns a field alias into a pair of entity name and field
 * item, taking the entity from a join alias prefix or else from the main entity given, and caches
 * the entity metadata in the passed map. setFilterFields and setDisplayFields fill a FilterGrid
 * from a query entity.
 */
package kd.sihc.soebs.formplugin.web.report.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.form.control.FilterGrid;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.DateField;

class CadreReportHelperTest {

    @Test
    void aJoinAliasLeadsTheLookupToItsEntityElseTheMainOne() {
        Map<String, EntityMetadata> metaMap = new HashMap<>();
        Set<String> joins = Set.of("hrpi_empposorgrel");
        // startdate after the join prefix resolves on hrpi_empposorgrel as a DateField. The
        // two-step alias adminorg.name matches no field, so its item is null. quitdate has no join
        // prefix and resolves on the main entity passed in. Both entities end up cached in
        // metaMap.
        Tuple<String, EntityItem<?>> start = CadreReportHelper.getFieldItem(joins, "hrpi_empposorgrel.startdate", metaMap, "soebs_cadrefile");
        assertEquals("hrpi_empposorgrel", start.item1);
        assertTrue(start.item2 instanceof DateField);
        assertEquals("startdate", start.item2.getKey());
        Tuple<String, EntityItem<?>> org = CadreReportHelper.getFieldItem(joins, "hrpi_empposorgrel.adminorg.name", metaMap, "soebs_cadrefile");
        assertNull(org.item2, "only whole keys match");
        assertEquals("soebs_cadrefilesnap", CadreReportHelper.getFieldItem(joins, "quitdate", metaMap, "soebs_cadrefilesnap").item1);
        assertTrue(metaMap.containsKey("hrpi_empposorgrel") && metaMap.containsKey("soebs_cadrefilesnap"));
    }

    @Test
    void theFilterGridTakesEverySelectFieldWithItsDisplayName() {
        FilterGrid grid = new FilterGrid();
        // Each column caption is the entity's display name, a dot and the field name, as with
        // quitdate. The first column is person.name.
        CadreReportHelper.setFilterFields("soebs_cadrefilesnapreportquery", grid);
        CadreReportHelper.setDisplayFields("soebs_cadrefilesnapreportquery", grid);
        Map<String, Object> quit = grid.getFilterColumns().stream().filter(c -> "quitdate".equals(c.get("fieldName"))).findFirst().get();
        assertEquals("历任干部档案.退出日期", quit.get("fieldCaption"));
        assertEquals("person.name", grid.getFilterColumns().get(0).get("fieldName"));
    }
}
