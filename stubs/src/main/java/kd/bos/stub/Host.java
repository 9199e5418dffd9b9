// The host facade of the platform stand-in: plays the platform's client for a script or a test. It seeds the store,
// sets the current user and opens forms and lists; the opened views (FormView, ListView) take the user's actions.
// Every change a plugin makes to a view is printed as one line as it happens.
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hrmp.hies.entry.core.EntryImporter;

public final class Host {
    private static boolean quiet;
    private static FormView mainPage;

    private Host() {
    }

    public static void print(String line) {
        if (!quiet) {
            System.out.println(line);
        }
    }

    /** Stops (or resumes) printing, for tests. */
    public static void quiet(boolean value) {
        quiet = value;
    }

    /** Empties the store, then seeds it from a JSON file path or class-path resource. */
    public static void seed(String jsonFile) {
        reset();
        Store.get().seed(text(jsonFile));
    }

    /** The text of a file path or class-path resource. */
    private static String text(String file) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(file)) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : Files.readString(Path.of(file));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Imports a CSV file (path or class-path resource) into an entry of an open form, as the user's entry import; gives the error messages. */
    public static List<String> importEntry(FormView form, String entryKey, String csvFile) {
        return EntryImporter.importEntry(form, entryKey, text(csvFile)).messages();
    }

    /** Empties the store. */
    public static void reset() {
        Store.get().reset();
        mainPage = null;
    }

    /** The main page the user opens forms from: the parent of the forms and lists the host opens (a new one once closed). */
    public static FormView mainPage() {
        if (mainPage == null || mainPage.isClosed()) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("mainpage");
            mainPage = FormView.show(parameter, null);
        }
        return mainPage;
    }

    /** Adds rows from a JSON text {"entity": [{row}, ...]}. */
    public static void seedJson(String json) {
        Store.get().seed(json);
    }

    public static void user(long userId, String userName) {
        RequestContext.get().setUser(userId, userName, RequestContext.get().getOrgId());
    }

    /** Opens a form by number in its default status. */
    public static FormView open(String formId) {
        return open(formId, null, null, null);
    }

    /** Opens a form by number from the main page, with a status, a pk and custom params (each may be null). */
    public static FormView open(String formId, OperationStatus status, Object pk, Map<String, Object> params) {
        String kind = Meta.of(formId).kind();
        FormShowParameter parameter = "base".equals(kind) ? new BaseShowParameter()
                : "bill".equals(kind) ? new BillShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        if (status != null) {
            parameter.setStatus(status);
        }
        if (pk != null) {
            ((BillShowParameter) parameter).setPkId(pk);
        }
        if (params != null) {
            parameter.setCustomParams(params);
        }
        return FormView.show(parameter, mainPage());
    }

    /** Opens the list of an entity, or a list form (kind "list") of its entity, from the main page, with custom params (may be null). */
    public static ListView openList(String entity, Map<String, Object> params) {
        ListShowParameter parameter = new ListShowParameter();
        boolean listForm = "list".equals(Meta.of(entity).kind());
        parameter.setFormId(listForm ? entity : null);
        parameter.setBillFormId(listForm ? Meta.of(entity).entity() : entity);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        return (ListView) FormView.show(parameter, mainPage());
    }

    /** The stored rows of an entity. */
    public static List<DynamicObject> rows(String entity) {
        return Store.get().rows(entity);
    }

    /** Prints the stored rows of an entity, one line each. */
    public static void printRows(String entity) {
        for (DynamicObject row : rows(entity)) {
            System.out.println("[" + entity + "] " + row.values());
        }
    }
}
