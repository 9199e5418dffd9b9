/*
 * Checks the printed resume files produced by the preview form. `preview` passes the record id and
 * template id as custom parameters. `printed` follows the iframe's `attachId` to the matching stub
 * attachment row and returns its name and content as text, which the asserts search. One template
 * id yields the 1999 layout and the other the 2015 layout; each pads or cuts entry tables to fixed
 * row counts. A record that already has a url shows that stored file instead of printing a new
 * one.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.IFrame;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Host;

class CadreResumePrintTest {

    @BeforeEach
    void seed() {
        Host.reset();
        // Record 7 has an empty portrait, one family-member row and seven empty social-relation
        // rows, which exercise padding and cutting. Record 8 carries a stored url, as an archived
        // version would.
        Host.seedJson("{\"soebs_cadrecv\": [{\"id\": 7, \"fullname\": \"张三\", \"birthday\": \"1980-03-05\", \"headportrait\": \"\","
                + "\"othmementry\": [{\"omfullname\": \"李四\", \"ombirthday\": \"1955-01-02\"}],"
                + "\"socialrelentry\": [{}, {}, {}, {}, {}, {}, {}]},"
                + "{\"id\": 8, \"fullname\": \"王五\", \"url\": \"print/1/v1.pdf\"}]}");
    }

    /** The printed file an iframe shows, by the attachment id in its address. */
    static String printed(FormView view) {
        String src = ((IFrame) view.getControl("iframeap")).getSrc();
        // Adding 9 skips the nine characters of "attachId=", so the rest of the address is taken
        // as the attachment uid.
        String attachId = src.substring(src.indexOf("attachId=") + 9);
        // Returns null when no attachment row has that uid.
        return Host.rows("bos_attachment").stream().filter(r -> attachId.equals(r.getString("uid")))
                .map(r -> r.getString("name") + "\n" + r.getString("content")).findFirst().orElse(null);
    }

    private FormView preview(long pk, String template) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkid", pk);
        params.put("printfid", template);
        return Host.open("soebs_cadresumepreview", null, null, params);
    }

    @Test
    void the1999LayoutPadsAndCutsTablesAndPutsThePlaceholderPortrait() {
        String pdf = printed(preview(7L, "3W5XGTAH/H/C"));
        assertTrue(pdf.startsWith("1999年版干部履历表-张三.pdf"));
        // An empty portrait falls back to a placeholder image address. `[a-z]+` accepts whatever
        // lowercase path segment the host puts there.
        assertTrue(pdf.matches("(?s).*headportrait: http://localhost:8080/ierp/[a-z]+/hr/images/pc/other/hr_mgzp\\.png.*"));
        assertTrue(pdf.matches("(?s).*widget Image: http://localhost:8080/ierp/[a-z]+/hr/images/pc/other/hr_mgzp\\.png.*"));
        // The 1999 layout fixes table sizes. With no education rows seeded, all 15 rows are blank.
        // One real family member plus 4 blank rows makes 5. The seven social-relation rows are cut
        // down to 5.
        assertTrue(pdf.contains("eduexpentry: 15 rows (15 blank)"));
        assertTrue(pdf.contains("electcondentry: 13 rows"));
        assertTrue(pdf.contains("othmementry: 5 rows (4 blank)\n  | ombirthday: 1955-01-02, omfullname: 李四"));
        assertTrue(pdf.contains("socialrelentry: 5 rows"));
    }

    @Test
    void the2015LayoutPadsTablesAndPrintsDottedDates() {
        String pdf = printed(preview(7L, "3W6E4CQL7AST"));
        assertTrue(pdf.startsWith("2015年版干部履历表-张三.pdf"));
        // The 2015 layout formats dates with dots, so 1980-03-05 prints as 1980.03.05.
        assertTrue(pdf.contains("birthday: 1980.03.05"));
        // In this layout the family-member table is padded to 12 rows (1 real plus 11 blank). The
        // seven empty social-relation rows count as blank within a 15-row table.
        assertTrue(pdf.contains("othmementry: 12 rows (11 blank)\n  | ombirthday: 1955.01.02, omfullname: 李四"));
        assertTrue(pdf.contains("socialrelentry: 15 rows (15 blank)"));
        // Unlike the 1999 layout, the 2015 layout leaves the image widget empty instead of using
        // the placeholder.
        assertTrue(pdf.contains("widget Image: \n"));
    }

    @Test
    void anArchivedVersionShowsItsStoredFile() {
        String src = ((IFrame) preview(8L, "3W6E4CQL7AST").getControl("iframeap")).getSrc();
        assertTrue(src.startsWith("http://localhost:8080/ierp/attachment/preview.do?path=print/1/v1.pdf&kd_cs_ticket="));
        // Showing a stored file creates no new attachment.
        assertEquals(0, Host.rows("bos_attachment").size());
    }

    @Test
    void theSampleTablesAreBlankPrints() {
        // The two sample forms print blank templates without any record or template parameters.
        assertTrue(printed(Host.open("soebs_cadresumeprintf1")).startsWith("1999年版干部履历表样表.pdf"));
        assertTrue(printed(Host.open("soebs_cadresumeprintf2")).startsWith("2015年版干部履历表样表.pdf"));
    }
}
