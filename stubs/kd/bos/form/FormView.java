/* Stand-in of the host platform: a form's view and model without a client; it keeps what was shown, set and tipped. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class FormView implements IFormView, IDataModel {
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private String tip;

    public FormView(Control... controls) {
        for (Control control : controls) {
            this.controls.put(control.getKey(), control);
        }
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /** The forms this view opened, in order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public Control getControl(String key) {
        return controls.get(key);
    }

    /** Nothing to do: the stand-in has no client to refresh. */
    @Override
    public void updateView(String key) {
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showTipNotification(String message) {
        tip = message;
    }

    /** The last tip shown, or null. */
    public String getTip() {
        return tip;
    }
}
