/*
 * Names the transport kinds; DrmContextSwitcher starts its current type at NONE.
 */
package com.galrezo.drmcontextswitcher;

public enum DrmTransportType {
    OTT,
    MCAST,
    NONE
}
