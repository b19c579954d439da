/*
 * Holds one DRM server endpoint as strings. The no-argument form starts every field empty, and
 * setDrmInfo assigns the fields directly.
 */
package com.galrezo.drmcontextswitcher;

public class DrmServerInfo {
    public String server = "";
    public String port = "";
    public String drmCredPath = "";

    public DrmServerInfo() {}

    public DrmServerInfo(String server, String port, String credentials) {
        this.server = server;
        this.port = port;
        this.drmCredPath = credentials;
    }
}
