// Stand-in for com.bun.miitmdid.interfaces.IdSupplier of the MSA OAID SDK (China's Mobile
// Security Alliance device-id SDK), which no registry serves: the advertising ids of the device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
