// Stand-in for com.bun.supplier.IdSupplier (MSA device-id SDK, vendor package, not on Maven Central).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
