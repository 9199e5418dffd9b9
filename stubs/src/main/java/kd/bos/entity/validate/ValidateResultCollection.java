// Stand-in for the platform class kd.bos.entity.validate.ValidateResultCollection: the validators' results of an operation.
package kd.bos.entity.validate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }
}
