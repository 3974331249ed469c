/*
 * Plain record of one product's store listing, with every field kept as a string.
 */
package com.alnetia.tf;

class IapDetails {
    public String iap_;
    public String price_;
    public String title_;
    public String desc_;
    public String currency_;
    public String price_microunits_;
}
