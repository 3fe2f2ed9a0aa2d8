// Stand-in for com.bun.supplier.IIdentifierListener (MSA device-id SDK, not on Maven Central).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
