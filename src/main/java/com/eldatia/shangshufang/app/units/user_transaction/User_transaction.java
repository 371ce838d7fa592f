/*
 * The user_transaction unit: BaseUnit gets TransactionActivity as the screen it opens.
 */
package com.eldatia.shangshufang.app.units.user_transaction;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.units.user_transaction.page.TransactionActivity;

public class User_transaction extends BaseUnit {
    public User_transaction() {
        super(TransactionActivity.class);
    }
}
