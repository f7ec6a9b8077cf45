/* Stand-in of the host platform: a click about to happen, which a plugin may cancel. */
package kd.bos.form.control.events;

public class BeforeClickEvent {
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
