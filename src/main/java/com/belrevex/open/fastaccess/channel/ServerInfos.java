/*
 * Holds the server list from the access server: a version string and a list of Server entries,
 * each an id and a display name. Nothing is initialized, so getServers returns null until
 * setServers is called. The setter keeps the reference it is given rather than a copy.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.List;

/**
 * 接入服务器返回的服务器列表
 */
public class ServerInfos {
    private String version;
    private List<Server> servers;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public static class Server {
        private String serverId;
        private String serverName;

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }
}
