/* Plain stand-in for the OAID SDK's id supplier (the OAID SDK can't be had here). */
package com.bun.supplier;

public interface IdSupplier
{
    String getOAID();
}
