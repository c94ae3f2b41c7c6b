/* Plain stand-in for the channel SDK's pay parameters (the channel SDK can't be had here). */
package com.a.q.aq.domain;

public class AQPayParams
{
    private String productId;
    private int price;
    private String currency;
    private String productName;
    private String extension;
    private String payNotifyUrl;

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    /** In hundredths of the currency. */
    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl)
    {
        this.payNotifyUrl = payNotifyUrl;
    }
}
