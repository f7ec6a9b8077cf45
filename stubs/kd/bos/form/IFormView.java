/* Stand-in of the host platform: the view of an open form. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    void showForm(FormShowParameter parameter);

    IDataModel getModel();

    Control getControl(String key);

    void updateView(String key);

    FormShowParameter getFormShowParameter();

    void showTipNotification(String message);
}
