/*
 * Lets Bank and BankGroup report a numeric kind; COUNT_TYPE gives the number of kinds.
 */
package com.welnenix.yangsheng.wallet.bean;

public interface TypeProtocol {
    int TYPE_GROUP = 0;
    int TYPE_BANK = 1;
    int COUNT_TYPE = 2;
    int getType();
}
