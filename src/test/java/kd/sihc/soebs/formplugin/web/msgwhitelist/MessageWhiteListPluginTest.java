/*
 * Tests the message white-list list. The seed links persons, employees, one primary position
 * relation, cadre files and three white-list rows. The tests check the row order, the columns
 * shown, the add permission check, and adding picked employees with the person, position and cadre
 * file derived for them. Adding refuses employees already on the list, and each outcome is written
 * to the app log.
 */
package kd.sihc.soebs.formplugin.web.msgwhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;

class MessageWhiteListPluginTest {

    private ListView list;

    private static String employee(int id) {
        // Builds an employee row whose person id is the employee id plus 10; for example, 31 gives
        // person 41.
        return "{\"id\": " + id + ", \"person\": " + (id + 10) + ", \"iscurrentversion\": \"1\", \"initstatus\": \"2\", \"datastatus\": \"1\","
                + "\"businessstatus\": \"1\", \"hrpi_empposorgrel\": {\"businessstatus\": \"1\", \"iscurrentversion\": \"1\"}}";
    }

    private static String file(int id, int pid, int sort) {
        // Builds a current cadre file tied to a person index id, with a sort number.
        return "{\"id\": " + id + ", \"pid\": " + pid + ", \"rulesortnum\": " + sort + ", \"iscurrentversion\": \"1\", \"datastatus\": \"1\"}";
    }

    @BeforeEach
    void open() {
        Host.reset();
        // User 7 is the current user and later shows up as the creator of added rows.
        Host.user(7L, "u");
        Host.seedJson("{\"hrpi_person\": [{\"id\": 41, \"name\": \"张三\", \"personindexid\": 141}, {\"id\": 42, \"name\": \"李四\", \"personindexid\": 142},"
                + "{\"id\": 43, \"name\": \"王五\", \"personindexid\": 143}],"
                + "\"hrpi_employee\": [" + employee(31) + ", " + employee(32) + ", " + employee(33) + "],"
                + "\"hrpi_depemp\": [{\"employee\": 31, \"person\": 41}, {\"employee\": 32, \"person\": 42}, {\"employee\": 33, \"person\": 43}],"
                + "\"hrpi_empposorgrel\": [{\"id\": 61, \"employee\": 31, \"isprimary\": \"1\", \"iscurrentversion\": \"1\", \"businessstatus\": \"1\"}],"
                + "\"soebs_cadrefile\": [" + file(71, 141, 2) + ", " + file(72, 142, 1) + ", " + file(73, 143, 0) + "],"
                + "\"soebs_msgwhitelist\": [{\"id\": 81, \"employee\": 33, \"cadrefile\": 73, \"createtime\": \"2024-01-01\"},"
                + "{\"id\": 82, \"createtime\": \"2024-03-01\"}, {\"id\": 83, \"createtime\": \"2024-02-01\"}]}");
        list = Host.openList("soebs_msgwhitelist", null);
    }

    private static List<Object> pks(ListView list) {
        return list.rows().stream().map(r -> r.getPkValue()).toList();
    }

    private List<String> log() {
        return Host.rows("bos_applog").stream().map(r -> r.getString("opdescription")).toList();
    }

    @Test
    void sortedByCadreFileThenNewestWithoutNumberNameAndBaseDataColumns() {
        // The two rows without a cadre file come first, newest first (82 in March before 83 in
        // February). Row 81, which has file 73, comes last.
        assertEquals(List.of(82L, 83L, 81L), pks(list));
        assertEquals(List.of("person.name"), list.fastFilterColumns().stream().map(c -> c.getFieldName()).toList());
        // Only the person name is a fast-filter field. The list shows the person name and employee
        // number, and no number, name or base-data columns.
        assertEquals(List.of("person.name", "employee.empnumber"), list.columns().stream().map(c -> c.getListFieldKey()).toList());
    }

    @Test
    void addingNeedsTheAddRight() {
        // Denying this permission item to user 7 removes the add right.
        Host.seedJson("{\"perm_userright\": [{\"user\": 7, \"entity\": \"soebs_msgwhitelist\", \"permitem\": \"47156aff000000ac\", \"allow\": false}]}");
        list.item("tbladd");
        assertNull(list.child());
        // The refusal opens no picker; it only writes the log entry.
        assertEquals(List.of("无“消息白名单”的“新增”权限，请联系管理员。"), log());
    }

    @Test
    void pickedEmployeesAreAddedWithTheirPersonPositionAndCadreFile() {
        list.item("tbladd");
        ListView picker = (ListView) list.child();
        // The picker offers 31 and 32 but not 33, which is already listed in row 81.
        assertEquals(List.of(31L, 32L), pks(picker));
        picker.pick(31L, 32L);
        assertEquals("新增成功。", list.lastMessage());
        DynamicObject added = Host.rows("soebs_msgwhitelist").get(3);
        // For employee 31: person 41 via `hrpi_depemp`, person index 141 from the person, position
        // relation 61 (the primary one), cadre file 71 matched by person index 141, and creator 7
        // (the current user).
        assertEquals(List.of(41L, 141L, 31L, 61L, 71L, 7L), List.of(added.getLong("person"), added.getLong("personindexid"),
                added.getLong("employee"), added.getLong("empposorgrel"), added.getLong("cadrefile"), added.getLong("creator")));
        // Employee 32 gets cadre file 72 through person index 142, even though it has no position
        // relation seeded.
        assertEquals(72L, Host.rows("soebs_msgwhitelist").get(4).getLong("cadrefile"));
        assertEquals(5, list.rows().size());
        assertEquals(List.of("新增成功。"), log());
    }

    @Test
    void employeesAlreadyListedAreRefused() {
        list.item("tbladd");
        ((ListView) list.child()).pick(33L);
        // A single duplicate is reported in a message and nothing is added.
        assertEquals("王五在消息白名单列表中已存在，无法重复添加。", list.lastMessage());
        list.item("tbladd");
        ((ListView) list.child()).pick(31L, 33L);
        // A mixed pick opens a result form whose title counts the totals and whose error list
        // names each refused employee.
        assertEquals("共2条单据，新增成功1条，失败1条", list.child().getFormShowParameter().getCustomParam("title"));
        assertEquals(List.of("王五在消息白名单列表中已存在，无法重复添加。"), list.child().getFormShowParameter().getCustomParam("errorMsg"));
        // Only employee 31 was added, giving four rows.
        assertEquals(4, Host.rows("soebs_msgwhitelist").size());
        // The single failure logs "新增失败。" and the mixed pick logs its summary title.
        assertEquals(List.of("新增失败。", "共2条单据，新增成功1条，失败1条"), log());
    }
}
