// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.filter.OrFilter.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Accepts a stanza when any of its filters does.
 */
public class OrFilter implements StanzaFilter {
    private final StanzaFilter[] filters;

    public OrFilter(StanzaFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(Stanza stanza) {
        for (StanzaFilter filter : filters) {
            if (filter.accept(stanza)) {
                return true;
            }
        }
        return false;
    }
}
