package kd.sihc.soebs.business.domain.config.bo;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A change for an org whose rule gives each training objective its own period and reminder days
 * (the rule's subentryentity rows: trainobjective, trainperiodenty, reminderdaysenty). It holds
 * the rule's new rows and the rows added, updated and deleted; with no delete list (the org is
 * new to this mode) every file of the org is concerned.
 */
public class NotSameBakCadreConfigBO extends BakCadreFileConfigBO {

    private static final long serialVersionUID = 1L;

    private final List<DynamicObject> newPeriods;
    private final List<DynamicObject> deleteList;
    private final List<DynamicObject> addList;
    private final List<DynamicObject> updateList;

    public NotSameBakCadreConfigBO(Long orgId, List<DynamicObject> newPeriods, List<DynamicObject> deleteList,
            List<DynamicObject> addList, List<DynamicObject> updateList) {
        super(orgId);
        this.newPeriods = newPeriods;
        this.deleteList = deleteList;
        this.addList = addList;
        this.updateList = updateList;
    }

    /**
     * A file whose objective is among the changed rows takes its objective's new period, or none
     * (0 and 0) when the objective was deleted.
     */
    @Override
    public void apply(DynamicObject bakCadreFile) {
        long objective = bakCadreFile.getLong("trainobjective.id");
        boolean changed = deleteList == null || Stream.of(addList, updateList, deleteList).filter(Objects::nonNull)
                .flatMap(List::stream).anyMatch(row -> row.getLong("trainobjective.id") == objective);
        if (changed) {
            DynamicObject period = newPeriods == null ? null : newPeriods.stream()
                    .filter(row -> row.getLong("trainobjective.id") == objective).findFirst().orElse(null);
            setPeriod(bakCadreFile, period == null ? 0 : period.getInt("trainperiodenty"), period == null ? 0 : period.getInt("reminderdaysenty"));
        }
    }

    @Override
    public String toString() {
        return "NotSameBakCadreConfigBO{org=" + orgId + ", add=" + ids(addList) + ", update=" + ids(updateList) + ", delete=" + ids(deleteList) + "}";
    }

    private static List<Long> ids(List<DynamicObject> rows) {
        return rows == null ? null : rows.stream().map(row -> row.getLong("trainobjective.id")).collect(Collectors.toList());
    }
}
