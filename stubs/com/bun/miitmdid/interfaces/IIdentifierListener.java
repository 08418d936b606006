// Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener of the MSA OAID SDK, which no
// registry serves: receives the device's advertising ids when the SDK can supply them.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
