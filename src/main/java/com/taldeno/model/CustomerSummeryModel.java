/*
 * Holds three customer counts, total, credit and debit, as plain ints that default to 0. Nothing
 * here keeps the total equal to credit plus debit.
 */
package com.taldeno.model;

public class CustomerSummeryModel
{
    private int totalCount;
    private int creditCount;
    private int debitCount;

    public int getCreditCount()
    {
        return creditCount;
    }

    public int getDebitCount()
    {
        return debitCount;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setCreditCount(int creditCount)
    {
        this.creditCount = creditCount;
    }

    public void setDebitCount(int debitCount)
    {
        this.debitCount = debitCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
}
