/*
 * Immutable record of one beneficiary, holding name, bank and account number. The values are set
 * once in the constructor and read through getters. FragmentDMTBenifiListcby builds one per entry
 * of the server's Data array and joins the three values into a list row.
 */
package com.mobile.bonrix.kracrechargenew.model;

public class BenificiaryListModel {

    private final String beneficiaryName;
    private final String bankName;
    private final String accountNumber;

    public BenificiaryListModel(String beneficiaryName, String bankName, String accountNumber) {
        this.beneficiaryName = beneficiaryName;
        this.bankName = bankName;
        this.accountNumber = accountNumber;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
