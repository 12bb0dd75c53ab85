package com.taldeno.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Value labels of the dashboard's recent-days bar chart: the amount with digit grouping, a whole
 * number when it has no fraction and one decimal otherwise (1,250 / 99.5).
 */
public class CustomPercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.#");

    public CustomPercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
