// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.ConnectionConfiguration,
// with the fork's device and login-type settings.
package org.jivesoftware.smack;

/**
 * Where to connect and how to log in. The fork adds the device name, device id and login type,
 * which go to the server with the login; they can be changed before a reconnect.
 */
public abstract class ConnectionConfiguration {
    private final String host;
    private final int port;
    private final String serviceName;
    private final String username;
    private final String password;
    private final String resource;
    private String dev_name;
    private String dev_id;
    private String login_type;

    /**
     * This stub keeps only host, port, service name, credentials and resource from the builder,
     * while Smack's builder also carries settings such as the security mode and debugger, which
     * have no counterpart here.
     */
    protected ConnectionConfiguration(Builder<?, ?> builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.serviceName = builder.serviceName;
        this.username = builder.username;
        this.password = builder.password;
        this.resource = builder.resource;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public abstract static class Builder<B extends Builder<B, C>, C extends ConnectionConfiguration> {
        private String host;
        private int port = 5222;
        private String serviceName;
        private String username;
        private String password;
        private String resource = "Smack";

        public B setHost(String host) {
            this.host = host;
            return getThis();
        }

        public B setPort(int port) {
            this.port = port;
            return getThis();
        }

        public B setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return getThis();
        }

        public B setUsernameAndPassword(CharSequence username, String password) {
            this.username = username == null ? null : username.toString();
            this.password = password;
            return getThis();
        }

        public B setResource(String resource) {
            this.resource = resource;
            return getThis();
        }

        public abstract C build();

        protected abstract B getThis();
    }
}
