/* Stand-in of the host platform: a form's root appearance: its language (the one it was read in) and development language. */
package kd.bos.metadata.form;

import kd.bos.metadata.MetaElement;

public class FormAp extends MetaElement {
    private String language;
    private String devLanguage;

    public FormAp(String id) {
        super(id);
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevLanguage() {
        return devLanguage;
    }

    public void setDevLanguage(String devLanguage) {
        this.devLanguage = devLanguage;
    }
}
