// Stand-in for the platform interface kd.bos.form.IClientViewProxy: calls sent to a form's client controls.
package kd.bos.form;

public interface IClientViewProxy {
    void invokeControlMethod(String key, String methodName, Object... args);
}
