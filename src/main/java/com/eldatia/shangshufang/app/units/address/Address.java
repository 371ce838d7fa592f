/*
 * Hands AddressListActivity to BaseUnit as this unit's page class.
 */
package com.eldatia.shangshufang.app.units.address;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.address.page.AddressListActivity;

public class Address extends BaseUnit {
    public Address() {
        super(AddressListActivity.class);
    }
}
