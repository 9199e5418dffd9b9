package kd.sihc.soebs.common.util;

/**
 * Page ids of the forms the application opens, so that one record opened twice from the same root
 * page reuses its page.
 */
public final class PageUtils {

    private PageUtils() {
    }

    /**
     * @return the page id of a record's form under a root page: the same inputs give the same id
     */
    public static String getPageId(String id, String appId, String formId, String rootPageId) {
        return String.join("_", rootPageId, appId, formId, id);
    }
}
