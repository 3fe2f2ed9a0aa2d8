/*
 * Holder for the five wallet amounts as strings, with no parsing. It is Serializable so it can go
 * into an Intent or a Bundle.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

/**
 * 钱包余额（getUserWalletBalance 的 Data）：总余额、可提现、赠送、可用和冻结金额
 */
public class WalletData implements Serializable {
    /**
     * The fields are final and set only in the constructor, so an instance never changes after
     * creation.
     */
    private final String balance;
    private final String cashBalance;
    private final String promotionBalance;
    private final String usableBalance;
    private final String blockedBalance;

    /**
     * The argument order follows the field order; since all five are Strings, swapped arguments
     * still compile.
     */
    public WalletData(String balance, String cashBalance, String promotionBalance, String usableBalance,
                      String blockedBalance) {
        this.balance = balance;
        this.cashBalance = cashBalance;
        this.promotionBalance = promotionBalance;
        this.usableBalance = usableBalance;
        this.blockedBalance = blockedBalance;
    }

    public String getBalance() {
        return balance;
    }

    public String getCashBalance() {
        return cashBalance;
    }

    public String getPromotionBalance() {
        return promotionBalance;
    }

    public String getUsableBalance() {
        return usableBalance;
    }

    public String getBlockedBalance() {
        return blockedBalance;
    }
}
