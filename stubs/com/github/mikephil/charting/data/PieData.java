package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieData (the library is not served here): the single data set of
 * a PieChart.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    /** The data set, or null after clearValues(). */
    public PieDataSet getDataSet() {
        return getDataSets().isEmpty() ? null : getDataSets().get(0);
    }
}
