package kd.sihc.soebs.business.domain.appointeditor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

/**
 * Builds the appointment and removal approval forms of a set of persons: one XML file with a form per person, filled
 * from the person's record (hrpi_person: name, number, birthday), kept as a temporary file to download.
 */
public final class AppointEditorHelper {

    private AppointEditorHelper() {
    }

    /** The persons of the maps with keys personid, employeeid and resource. */
    public static List<Person> getPersonObject(List<Map<String, Object>> personList) {
        List<Person> persons = new ArrayList<>(personList.size());
        for (Map<String, Object> map : personList) {
            Person person = new Person();
            person.setPersonId((Long) map.get("personid"));
            person.setEmployeeId((Long) map.get("employeeid"));
            person.setResource((String) map.get("resource"));
            persons.add(person);
        }
        return persons;
    }

    /** The download URL of the persons' approval forms. */
    public static String appointEditorUrl(List<Person> persons) {
        HRBaseServiceHelper personHelper = HRBaseServiceHelper.create("hrpi_person");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ApprovalForms>\n");
        for (Person person : persons) {
            DynamicObject dy = personHelper.loadDynamicObject(person.getPersonId());
            xml.append("  <Person id=\"").append(person.getPersonId()).append("\" employee=\"").append(person.getEmployeeId())
                    .append("\" resource=\"").append(person.getResource()).append("\">");
            if (dy != null) {
                xml.append("<Name>").append(text(dy.getString("name"))).append("</Name><Number>").append(text(dy.getString("number")))
                        .append("</Number><Birthday>").append(HRDateTimeUtils.format(dy.getDate("birthday"))).append("</Birthday>");
            }
            xml.append("</Person>\n");
        }
        xml.append("</ApprovalForms>\n");
        String fileName = ResManager.loadKDString("干部任免审批表", "AppointEditorHelper_0", "sihc-soebs-formplugin") + ".xml";
        return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName,
                new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)), 3600);
    }

    private static String text(String value) {
        return StringUtils.replaceEach(value, new String[] {"&", "<", ">"}, new String[] {"&amp;", "&lt;", "&gt;"});
    }
}
