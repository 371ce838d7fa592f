/*
 * Serializable address record: id, contact name, phone, region and detail text.
 */
package com.eldatia.shangshufang.app.model;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String id;
    public String name;
    public String phone;
    public String region;
    public String detail;
}
