/*
 * Holds wallet balance values as five plain string fields: a total amount, a cash amount, a
 * huocash amount, a passworded value and a wallet description. There is no logic here, so parsing
 * the amounts or reading passworded as yes or no is left to callers.
 */
package com.bravevel.bravevel.model;

public class WalletBalanceModel {
    /**
     * The amounts are kept as text, so callers must parse them before doing any arithmetic.
     */
    private String total_amount;

    private String cash_amount;

    /**
     * A String rather than a boolean; this class does not say which values count as set.
     */
    private String passworded;

    private String wallet_desc;

    private String huocash_amount;

    public String getHuocash_amount() {
        return huocash_amount;
    }

    public void setHuocash_amount(String huocash_amount) {
        this.huocash_amount = huocash_amount;
    }

    public String getWallet_desc() {
        return wallet_desc;
    }

    public void setWallet_desc(String wallet_desc) {
        this.wallet_desc = wallet_desc;
    }

    public String getPassworded() {
        return passworded;
    }

    public void setPassworded(String passworded) {
        this.passworded = passworded;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
