/*
 * Builds fixed sample data for dashboard lists and charts: summary rows, pie slices, transaction
 * lists, bar entries and a colour palette. Most methods take no input and return a new list on
 * every call, so callers may change the result. The two account-type methods read names from
 * DatabaseHelper.getAllAccTypes and keep only the names; amounts and percentages are hard-coded.
 * Transaction dates come from Utility.getBeforeDayFromTodayStartTime, so they shift with the
 * current day.
 */
package com.taldeno.util;

import android.graphics.Color;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.DashboardSummeryModel;
import com.taldeno.model.TransactionModel;

import java.util.ArrayList;
import java.util.List;

public class DummyData {
    public static List<DashboardSummeryModel> getTransactionSummeryList() {
        List<DashboardSummeryModel> list = new ArrayList<>();
        // Ids run 1 to 5 and the last argument is "cr" or "dr", matching the credit/debit tags
        // used elsewhere in this class.
        list.add(new DashboardSummeryModel(1, "Category 1", 1000.0, "cr"));
        list.add(new DashboardSummeryModel(2, "Category 2", 4000.0, "dr"));
        list.add(new DashboardSummeryModel(3, "Category 3", 3500.0, "cr"));
        list.add(new DashboardSummeryModel(4, "Category 4", 460.0, "dr"));
        list.add(new DashboardSummeryModel(5, "Category 5", 2300.0, "cr"));
        return list;
    }

    public static List<DashboardSummeryModel> getAccTypeSummery(DatabaseHelper databaseHelper) {
        // The database must return at least seven account types; list.get with an index past the
        // end throws IndexOutOfBoundsException, and types beyond the seventh are ignored.
        List<AccountType> accountTypeList = databaseHelper.getAllAccTypes();
        List<DashboardSummeryModel> list = new ArrayList<>();
        list.add(new DashboardSummeryModel(1, accountTypeList.get(0).getName(), 1000.0, "cr"));
        list.add(new DashboardSummeryModel(2, accountTypeList.get(1).getName(), 5000.0, "dr"));
        list.add(new DashboardSummeryModel(3, accountTypeList.get(2).getName(), 4000.0, "cr"));
        list.add(new DashboardSummeryModel(4, accountTypeList.get(3).getName(), 2000.0, "cr"));
        list.add(new DashboardSummeryModel(5, accountTypeList.get(4).getName(), 3200.0, "dr"));
        list.add(new DashboardSummeryModel(6, accountTypeList.get(5).getName(), 1300.0, "cr"));
        list.add(new DashboardSummeryModel(7, accountTypeList.get(6).getName(), 500.0, "cr"));
        return list;
    }

    public static List<PieEntry> getMonthlySummeryByAccTypePieEntries(DatabaseHelper databaseHelper) {
        List<PieEntry> entries = new ArrayList<>();
        List<AccountType> accountTypeList = databaseHelper.getAllAccTypes();
        // The slice values add up to 10+25+5+20+10+15+15 = 100, so each label's percentage equals
        // its raw value.
        entries.add(new PieEntry(10, accountTypeList.get(0).getName() + " (10%)"));
        entries.add(new PieEntry(25, accountTypeList.get(1).getName() + " (25%)"));
        entries.add(new PieEntry(5, accountTypeList.get(2).getName() + " (5%)"));
        entries.add(new PieEntry(20, accountTypeList.get(3).getName() + " (20%)"));
        entries.add(new PieEntry(10, accountTypeList.get(4).getName() + " (10%)"));
        entries.add(new PieEntry(15, accountTypeList.get(5).getName() + " (15%)"));
        entries.add(new PieEntry(15, accountTypeList.get(6).getName() + " (15%)"));
        return entries;
    }

    public static List<PieEntry> getMonthlySummeryByTransactionCategoryPieEntries() {
        List<PieEntry> entries = new ArrayList<>();
        // These five slices also total 17+33+5+30+15 = 100, keeping the label percentages in line
        // with the values.
        entries.add(new PieEntry(17f, "Category 1 (17%)"));
        entries.add(new PieEntry(33f, "Category 2 (33%)"));
        entries.add(new PieEntry(5f, "Category 3 (5%)"));
        entries.add(new PieEntry(30f, "Category 4 (30%)"));
        entries.add(new PieEntry(15f, "Category 5 (15%)"));
        return entries;
    }

    public static List<TransactionModel> getLatestFiveTransaction() {
        List<TransactionModel> list = new ArrayList<>();
        // The first date argument steps through offsets -5 to -1 across the five rows, and the
        // second is always offset 0.
        list.add(new TransactionModel(1L, "John Smith", Utility.getBeforeDayFromTodayStartTime(-5), Utility.getBeforeDayFromTodayStartTime(0), 100.0, "dr"));
        list.add(new TransactionModel(2L, "David Williams", Utility.getBeforeDayFromTodayStartTime(-4), Utility.getBeforeDayFromTodayStartTime(0), 1000.0, "cr"));
        list.add(new TransactionModel(3L, "Michael Johnson", Utility.getBeforeDayFromTodayStartTime(-3), Utility.getBeforeDayFromTodayStartTime(0), 500.0, "dr"));
        list.add(new TransactionModel(4L, "Chris Lee", Utility.getBeforeDayFromTodayStartTime(-2), Utility.getBeforeDayFromTodayStartTime(0), 2000.0, "cr"));
        list.add(new TransactionModel(5L, "Mike Brown", Utility.getBeforeDayFromTodayStartTime(-1), Utility.getBeforeDayFromTodayStartTime(0), 50.0, "dr"));
        return list;
    }

    public static List<TransactionModel> getUpcomingDues() {
        List<TransactionModel> list = new ArrayList<>();
        // The rows use the same ids, names and date offsets as the latest-transaction list, but
        // every entry is "dr".
        list.add(new TransactionModel(1L, "John Smith", Utility.getBeforeDayFromTodayStartTime(-5), Utility.getBeforeDayFromTodayStartTime(0), 100.0, "dr"));
        list.add(new TransactionModel(2L, "David Williams", Utility.getBeforeDayFromTodayStartTime(-4), Utility.getBeforeDayFromTodayStartTime(0), 200.0, "dr"));
        list.add(new TransactionModel(3L, "Michael Johnson", Utility.getBeforeDayFromTodayStartTime(-3), Utility.getBeforeDayFromTodayStartTime(0), 500.0, "dr"));
        list.add(new TransactionModel(4L, "Chris Lee", Utility.getBeforeDayFromTodayStartTime(-2), Utility.getBeforeDayFromTodayStartTime(0), 1000.0, "dr"));
        list.add(new TransactionModel(5L, "Mike Brown", Utility.getBeforeDayFromTodayStartTime(-1), Utility.getBeforeDayFromTodayStartTime(0), 10.0, "dr"));
        return list;
    }

    public static ArrayList<BarEntry> getDebitDummyEntriesForBarGraph() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Debit bars have negative heights, so they hang below the zero line, while credit bars
        // use the same x positions 0 to 5 with positive heights.
        entries.add(new BarEntry(0, -400));
        entries.add(new BarEntry(1, -250));
        entries.add(new BarEntry(2, -300));
        entries.add(new BarEntry(3, -900));
        entries.add(new BarEntry(4, -1000));
        entries.add(new BarEntry(5, -700));
        return entries;
    }

    public static ArrayList<BarEntry> getCreditDummyEntriesForBarGraph() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // X values 0 to 5 match the debit entries one for one, so the two series can be drawn side
        // by side per slot.
        entries.add(new BarEntry(0, 200));
        entries.add(new BarEntry(1, 500));
        entries.add(new BarEntry(2, 1000));
        entries.add(new BarEntry(3, 800));
        entries.add(new BarEntry(4, 400));
        entries.add(new BarEntry(5, 1400));
        return entries;
    }


    public static int[] getColorList() {
        // The 30 slots are filled in blocks: indexes 0-4, 5-9, 10-14, 15-19 and 20-24 take five
        // colours from each chart template, 25-28 take four material colours, and 29 is black.
        int[] colorList = new int[30];
        // System.arraycopy throws if a source template has fewer colours than the count copied.
        System.arraycopy(ColorTemplate.COLORFUL_COLORS, 0, colorList, 0, 5);
        System.arraycopy(ColorTemplate.LIBERTY_COLORS, 0, colorList, 5, 5);
        System.arraycopy(ColorTemplate.JOYFUL_COLORS, 0, colorList, 10, 5);
        System.arraycopy(ColorTemplate.PASTEL_COLORS, 0, colorList, 15, 5);
        System.arraycopy(ColorTemplate.VORDIPLOM_COLORS, 0, colorList, 20, 5);
        System.arraycopy(ColorTemplate.MATERIAL_COLORS, 0, colorList, 25, 4);
        colorList[29] = Color.parseColor("#000000");
        return colorList;
    }
}
