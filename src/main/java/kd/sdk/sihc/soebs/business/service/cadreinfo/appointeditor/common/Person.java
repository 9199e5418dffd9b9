package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common;

import java.io.Serializable;

/**
 * A person whose appointment and removal approval form is edited or downloaded: the person, the employee and the
 * source of the request ("0": a cadre file).
 */
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long personId;

    private Long employeeId;

    private String resource;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
