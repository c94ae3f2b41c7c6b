/* Plain stand-in for the channel SDK's price list listener (the channel SDK can't be had here). */
package com.a.q.aq.interfaces;

import org.json.JSONObject;

public interface ICurrencyListener
{
    /** {"code": currency, sku: price, ...} */
    void onCurrencySuccess(JSONObject prices);
}
