package kd.sihc.soebs.common.constants.dto.response.viewconf;

/**
 * A source of a configured resume field: an entity of the person's data and its field.
 */
public class ViewConfSourceVal {

    private final String sourceEntity;
    private final String sourceField;

    public ViewConfSourceVal(String sourceEntity, String sourceField) {
        this.sourceEntity = sourceEntity;
        this.sourceField = sourceField;
    }

    public String getSourceEntity() {
        return sourceEntity;
    }

    public String getSourceField() {
        return sourceField;
    }
}
