// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.packet.StreamError.
package org.jivesoftware.smack.packet;

import java.util.Map;

/**
 * The condition of a stream error with its texts by language.
 */
public class StreamError {
    private final String condition;
    private final Map<String, String> descriptiveTexts;

    public StreamError(String condition, Map<String, String> descriptiveTexts) {
        this.condition = condition;
        this.descriptiveTexts = descriptiveTexts;
    }

    public String getDescriptiveText(String lang) {
        return descriptiveTexts.get(lang);
    }

    @Override
    public String toString() {
        String text = descriptiveTexts.isEmpty() ? "" : " " + descriptiveTexts.values().iterator().next();
        return condition + text;
    }
}
