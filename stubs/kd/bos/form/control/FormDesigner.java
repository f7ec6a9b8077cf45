/* Stand-in of the host platform: the form designer control; it keeps the property locks sent to it. */
package kd.bos.form.control;

import java.util.Map;

public class FormDesigner extends Control {
    private Map<String, Object> fieldProsLock;

    public FormDesigner(String key) {
        super(key);
    }

    public void sendFieldProsLock(Map<String, Object> fieldProsLock) {
        this.fieldProsLock = fieldProsLock;
    }

    public Map<String, Object> getFieldProsLock() {
        return fieldProsLock;
    }
}
