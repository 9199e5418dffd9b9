// Opens the cadre appointment parameter form on the seeded record, edits it and saves it.
import kd.bos.stub.Host;
import kd.bos.mvc.form.FormView;

Host.seed("examples/paramconfig.json");
FormView form = Host.open("soebs_paramconfig");
System.out.println("status: " + form.getFormShowParameter().getStatus() + ", save visible: " + form.isVisible("bar_save"));
form.item("bar_modify");
form.set("moveposi", 2002L);
form.item("bar_save");
System.out.println("status: " + form.getFormShowParameter().getStatus() + ", save visible: " + form.isVisible("bar_save") + ", modify visible: " + form.isVisible("bar_modify"));
Host.printRows("soebs_paramconfig");
/exit
