/*
 * Orders TransactionModel objects by ascending id, using the natural compareTo of the id type.
 */
package com.taldeno.comparators;

import com.taldeno.model.TransactionModel;

import java.util.Comparator;

public class TransactionModelComparator implements Comparator<TransactionModel> {
    @Override
    public int compare(TransactionModel o1, TransactionModel o2) {
        return o1.getId().compareTo(o2.getId());
    }
}
