// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

public final class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {

    private XMPPTCPConnectionConfiguration(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unlike Smack's builder, this one adds no TCP-only options such as compression.
     */
    public static final class Builder extends ConnectionConfiguration.Builder<Builder, XMPPTCPConnectionConfiguration> {
        private Builder() {
        }

        @Override
        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
