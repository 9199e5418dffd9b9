/*
 * Checks CreateReportColumn. column resolves an alias with four fixed join entities on
 * soebs_cadrefile through CadreReportHelper.getFieldItem and hands the field item to
 * createColumnByType. row builds a detailshowentity row whose display alias, system alias, freeze
 * and align type shape the column. A null row gives a plain column of the field's type.
 */
package kd.sihc.soebs.formplugin.web.report.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.ReportColumn;

class CreateReportColumnTest {

    static ReportColumn column(String alias, DynamicObject row) {
        // Only aliases prefixed by one of these four entities resolve on that entity; others fall
        // back to soebs_cadrefile.
        Set<String> joins = Set.of("hrpi_empcadre", "hrpi_pereduexp", "hrpi_pertsprop", "hrpi_empposorgrel");
        return CreateReportColumn.createColumnByType(
                CadreReportHelper.getFieldItem(joins, alias, new HashMap<>(), "soebs_cadrefile").item2, alias, row);
    }

    static DynamicObject row(String display, String system, boolean freeze, String align) {
        DynamicObject row = new DynamicObject("soebs_reportplan.detailshowentity");
        row.set("displayalias", display);
        row.set("systemalias", system);
        row.set("freeze", freeze);
        row.set("aligntype", align);
        return row;
    }

    @Test
    void eachFieldKindGivesItsColumnType() {
        // Date, decimal, integer and checkbox fields give columns of those types. A combo field
        // gives a ComboReportColumn carrying its items. A text field returns null and leaves the
        // column to the caller. Without a plan row the caption is id.
        assertEquals("date", column("hrpi_empposorgrel.startdate", null).getFieldType());
        assertEquals("decimal", column("hrpi_pereduexp.schoolsystem", null).getFieldType());
        assertEquals("integer", column("hrpi_pertsprop.childrennumber", null).getFieldType());
        assertEquals("checkbox", column("hrpi_pereduexp.ishighestdegree", null).getFieldType());
        ComboReportColumn combo = (ComboReportColumn) column("hrpi_empcadre.cadretype", null);
        assertEquals("领导干部", combo.getComboItems().get(0).getName().getLocaleValue());
        assertEquals("1", combo.getComboItems().get(0).getValue());
        assertNull(column("hrpi_empposorgrel.adminorg.name", null), "a text column is the caller's fallback");
        assertEquals("id", column("hrpi_empposorgrel.startdate", null).getCaption().getLocaleValue());
    }

    @Test
    void thePlanRowGivesCaptionFreezeAndAlignment() {
        // From the plan row the caption comes from the display alias, freeze is copied and align
        // type 3 gives right alignment. createTextColumn with an empty display alias takes the
        // system alias as caption, and with a null align type it has no style.
        ReportColumn named = column("hrpi_empposorgrel.startdate", row("到岗日", "任职开始日期", true, "3"));
        assertEquals("到岗日", named.getCaption().getLocaleValue());
        assertTrue(named.isFreeze());
        assertEquals("right", named.getStyle().getTextAlign());
        ReportColumn text = CreateReportColumn.createTextColumn(row("", "行政组织", false, null), "hrpi_empposorgrel.adminorg.name",
                "hrpi_empposorgrel.adminorg.name");
        assertEquals("行政组织", text.getCaption().getLocaleValue());
        assertEquals("text", text.getFieldType());
        assertNull(text.getStyle());
    }
}
