// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.sasl.SASLErrorException.
package org.jivesoftware.smack.sasl;

import java.util.Map;

import org.jivesoftware.smack.XMPPException;

/**
 * The server refused the login. The failure carries a condition and texts keyed by "language"
 * (the fork keys its device-conflict text as "device-conflict").
 */
public class SASLErrorException extends XMPPException {
    private final SASLFailure saslFailure;

    public SASLErrorException(String mechanism, SASLFailure saslFailure) {
        super("SASLError using " + mechanism + ": " + saslFailure.getSASLErrorString());
        this.saslFailure = saslFailure;
    }

    public SASLFailure getSASLFailure() {
        return saslFailure;
    }

    public static class SASLFailure {
        private final String condition;
        private final Map<String, String> descriptiveTexts;

        public SASLFailure(String condition, Map<String, String> descriptiveTexts) {
            this.condition = condition;
            this.descriptiveTexts = descriptiveTexts;
        }

        public String getSASLErrorString() {
            return condition;
        }

        public String getDescriptiveText(String lang) {
            return descriptiveTexts.get(lang);
        }
    }
}
