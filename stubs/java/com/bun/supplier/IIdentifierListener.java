/* Plain stand-in for the OAID SDK's listener (the OAID SDK can't be had here). */
package com.bun.supplier;

public interface IIdentifierListener
{
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
