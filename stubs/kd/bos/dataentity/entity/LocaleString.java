/* Stand-in of the host platform: a text per language. */
package kd.bos.dataentity.entity;

import kd.bos.context.RequestContext;

public class LocaleString extends LocaleValue<String> {
    public LocaleString() {
    }

    /** The text in the request's language. */
    public LocaleString(String text) {
        put(RequestContext.get().getLang().getLangTag(), text);
    }
}
