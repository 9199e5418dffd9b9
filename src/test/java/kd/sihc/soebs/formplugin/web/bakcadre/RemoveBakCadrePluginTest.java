/*
 * Tests the exit dialog for reserve cadre files. `openExit` loads the chosen files, hands them to
 * the dialog as a Base64-serialized array and shows it from the list. OK writes the exit type,
 * situation and reason onto each file and marks it exited. A single already exited file is refused
 * inside the dialog.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class RemoveBakCadrePluginTest {

    private ListView list;

    @BeforeEach
    void seed() {
        Host.reset();
        Host.seedJson("{\"soebs_exittype\": [{\"id\": 5, \"name\": \"主动退出\"}],"
                + "\"soebs_bakcadrefile\": ["
                + "{\"id\": 21, \"boid\": 21, \"person\": {\"id\": 1, \"name\": \"张三\"}, \"businessstatus\": \"1\"},"
                + "{\"id\": 22, \"boid\": 22, \"person\": {\"id\": 2, \"name\": \"李四\"}, \"businessstatus\": \"1\"},"
                + "{\"id\": 23, \"boid\": 23, \"person\": {\"id\": 3, \"name\": \"王五\"}, \"businessstatus\": \"-1\"}]}");
        // File 23 is already exited ("-1"), and 21 and 22 are effective.
        list = Host.openList("soebs_bakcadrefile", null);
    }

    /**
     * The dialog reads its files only from the `removeBakCadreObjs` parameter, so the ids given
     * decide the entry rows it shows.
     */
    private FormView openExit(Long... ids) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("soebs_removebakcadre");
        DynamicObject[] files = HRBaseServiceHelper.create("soebs_bakcadrefile")
                .loadDynamicObjectArray(new QFilter("id", "in", ids).toArray());
        parameter.setCustomParam("removeBakCadreObjs", SerializationUtils.serializeToBase64(files));
        list.showForm(parameter);
        return list.child();
    }

    @Test
    void exitsTheFilesWithTypeSituationAndReason() {
        FormView exit = openExit(21L, 22L);
        // One entry row per passed file.
        assertEquals(2, exit.getModel().getEntryEntity("entryentity").size());
        exit.set("exittype", 5L).set("appsituation", "已谈话").set("reason", "个人原因").click("btnok");
        assertEquals("后备干部档案退出成功。", list.lastMessage());
        // File 22 gets the chosen exit type and reason, and file 21 is marked exited as well.
        DynamicObject file = Host.rows("soebs_bakcadrefile").get(1);
        assertEquals("-1", file.getString("businessstatus"));
        assertEquals("主动退出", file.getDynamicObject("exittype").getString("name"));
        assertEquals("个人原因", file.getString("reason"));
        assertEquals("-1", Host.rows("soebs_bakcadrefile").get(0).getString("businessstatus"));
    }

    @Test
    void aSingleInvalidFileIsRefused() {
        // A single exited file is refused inside the dialog, and the list gets no message because
        // nothing was saved.
        FormView exit = openExit(23L);
        exit.click("btnok");
        assertEquals("后备干部档案已失效，无需退出。", exit.lastMessage());
        assertEquals(null, list.lastMessage());
    }
}
