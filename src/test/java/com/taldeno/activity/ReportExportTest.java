/*
 * Robolectric tests for the report screens and their PDF and Excel exports, seeding the database
 * and then checking on-screen rows, totals and the files written under
 * ImportExportUtility.IMPORT_PATH. setUp grants storage permissions, makes paused AsyncTasks run
 * inline and registers an owner before every test. Helpers add customers and transactions, pick an
 * entry in the export chooser, confirm date pickers, and read exports back as text: PDFs through
 * iText's extractor, Excel sheets with each cell followed by '|'. Report screens are opened either
 * directly with an intent or by tapping a row in MainActivity's Report tab, whose started intent
 * is replayed into a new activity. Export file names are rebuilt from the screen's date label with
 * separators replaced.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import jxl.Workbook;

/** Reports and exports to PDF and Excel (J22, J25, J26–J29), and the legacy weekly view (J47). */
@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {

    /**
     * Rebuilt in setUp for each test; every seeding helper writes through it.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both storage permissions lets the export code's permission checks pass without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Running AsyncTask work on the calling thread means each export has written its file by
        // the time the chooser click and looper idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DatabaseHelper(app);
        TestOwner.register(db);
    }

    private CustomerModel customer(String name) {
        // Every customer made here gets account type 1 unless a test changes it and saves again.
        CustomerModel customer = new CustomerModel(name, "9800000001", "Pune", 0, "", null);
        customer.setAccTypeId(1);
        // Tests link transactions through getId() on this same model, so createCustomer must
        // assign the id on it.
        db.createCustomer(customer);
        return customer;
    }

    private void transaction(CustomerModel customer, String type, double amount, long date) {
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customer.getId());
        t.setType(type);
        t.setAmount(amount);
        // The note embeds the amount, for example "note 750.0".
        t.setNote("note " + amount);
        t.setTransactionDate(date);
        db.createTransaction(t);
    }

    /** Picks the chooser item (0 = PDF, 1 = Excel) and runs the export to its dialog. */
    private static void choose(int index) {
        // Assumes the chooser opened by the preceding click is the newest dialog; another dialog
        // on top breaks the cast or picks the wrong list.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.getListView();
        // The index doubles as position and id, and getChildAt needs the list's rows to exist.
        list.performItemClick(list.getChildAt(index), index, index);
        // Idling runs the work posted by the export, including the "file exported" dialog checked
        // afterwards.
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the date picker that is open (it shows today). */
    private static void pickToday() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertExportedDialog(Activity activity) {
        // Compares against the newest alert dialog, so it must run right after the export, before
        // any other dialog opens.
        assertEquals(activity.getString(R.string.file_exported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs to getNumberOfPages inclusive; page
        // texts are joined with no separator.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        reader.close();
        return text.toString();
    }

    private static String xlsText(File file) throws Exception {
        Workbook workbook = Workbook.getWorkbook(file);
        StringBuilder text = new StringBuilder();
        // Only the first sheet is read.
        jxl.Sheet sheet = workbook.getSheet(0);
        for (int row = 0; row < sheet.getRows(); row++) {
            for (jxl.Cell cell : sheet.getRow(row)) {
                // A row with cells "Total", "", "", "0", "750" becomes "Total|||0|750|", the form
                // the last test matches.
                text.append(cell.getContents()).append('|');
            }
            text.append('\n');
        }
        workbook.close();
        return text.toString();
    }

    @Test
    public void customerStatementIsExportedFromTheLedgerToPdfAndExcel() throws Exception {
        CustomerModel ravi = customer("Ravi Kumar");
        long now = System.currentTimeMillis();
        // The debit is one second older than the credit, so their order by date is fixed.
        transaction(ravi, "dr", 750, now - 1000);
        transaction(ravi, "cr", 200, now);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailActivity.class)
                .putExtra("selectedCustomerId", ravi.getId());
        Activity detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.pdf_layout).performClick();
        choose(0);
        // The name comes from the customer's name with its space replaced: "Ravi Kumar" gives
        // "Ravi_Kumar_transaction.pdf".
        String pdf = pdfText(new File(ImportExportUtility.IMPORT_PATH + "Ravi_Kumar_transaction.pdf"));
        assertTrue(pdf, pdf.contains("Ravi Kumar") && pdf.contains("750.00") && pdf.contains("Asha Stores"));
        assertExportedDialog(detail);

        detail.findViewById(R.id.pdf_layout).performClick();
        choose(1);
        String xls = xlsText(new File(ImportExportUtility.IMPORT_PATH + "Ravi_Kumar_transaction.xls"));
        // Excel cells hold plain numbers without two decimals; -550 is the 200 credit minus the
        // 750 debit.
        assertTrue(xls, xls.contains("Ravi Kumar") && xls.contains("750") && xls.contains("-550"));
    }

    /** MainActivity (which seeds the account types) showing the given tab. */
    private static MainActivity mainOnTab(int tab) {
        // Cleared, the same flag state under which the splash sends a registered owner to
        // MainActivity.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idling lets the ViewPager settle on the chosen page before its lists are used.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the report row at position in the Report tab's list and opens the report it starts. */
    private static <T extends Activity> T openReport(MainActivity main, int listId, int position, Class<T> type) {
        RecyclerView list = main.findViewById(listId);
        // A RecyclerView has no rows until measured and laid out, and
        // findViewHolderForAdapterPosition would return null; 1000 by 2000 px leaves room for the
        // rows used.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tittle_layout).performClick();
        // The started intent is checked for the expected class and then replayed, so its extras
        // reach the report.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity) {
        // All report screens share this list id, so rows() works for any of them.
        return ((RecyclerView) activity.findViewById(R.id.recyclerCustomerDailyView)).getAdapter().getItemCount();
    }

    private static long monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        // monthsAgo(0) is now; monthsAgo(1) is the same moment one calendar month back, and
        // Calendar clamps the day when that month is shorter.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTimeInMillis();
    }

    @Test
    public void monthlyReportByAccountTypeShowsRowsAndTotalsMovesByMonthAndExports() throws Exception {
        MainActivity main = mainOnTab(3);
        CustomerModel ravi = customer("Ravi Kumar");
        CustomerModel mina = customer("Mina Das");
        // Moving Mina to type 4 and saving again lets the spinner's fifth entry filter to her
        // alone.
        mina.setAccTypeId(4);
        db.createCustomer(mina);
        transaction(ravi, "dr", 750, monthsAgo(0));
        transaction(ravi, "cr", 200, monthsAgo(0));
        transaction(mina, "dr", 100, monthsAgo(0));
        // Last month's 999 credit stays hidden until the back arrow moves the view one month
        // earlier.
        transaction(ravi, "cr", 999, monthsAgo(1));

        ReportWithDateAndAccountTypeActivity report = openReport(main, R.id.summary_recycle_view, 2,
                ReportWithDateAndAccountTypeActivity.class);
        // Three rows: Ravi's two and Mina's one this month.
        assertEquals(3, rows(report));
        assertTrue(text(report, R.id.tvTotalCreditAmount).contains("200.00"));
        assertTrue(text(report, R.id.tvTotalDebitAmount).contains("850.00"));
        // 650 is the debits 750 + 100 = 850 minus the 200 credit.
        assertTrue(text(report, R.id.tvDifferenceAmount).contains("650.00"));

        ((Spinner) report.findViewById(R.id.select_acc_type_spinner)).setSelection(4);  // Individual
        // Idling delivers the spinner's selection callback, which reloads the list.
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(report));
        assertTrue(text(report, R.id.tvTotalDebitAmount).contains("100.00"));

        ((Spinner) report.findViewById(R.id.select_acc_type_spinner)).setSelection(0);
        report.findViewById(R.id.date_backward_img).performClick();
        assertEquals(1, rows(report));
        assertTrue(text(report, R.id.tvTotalCreditAmount).contains("999.00"));

        shadowOf(report).clickMenuItem(R.id.action_export);
        choose(0);
        // The file name is the date label with spaces turned into underscores.
        String name = text(report, R.id.tvDate).replace(" ", "_") + "_transaction.pdf";
        String pdf = pdfText(new File(ImportExportUtility.IMPORT_PATH + name));
        assertTrue(pdf, pdf.contains("Ravi Kumar") && pdf.contains("999.00"));
        assertExportedDialog(report);
    }

    @Test
    public void duesAreExportedFromTheDuesTabMenu() throws Exception {
        // Tab 2 is the dues page, whose menu item actionImport opens the export chooser here.
        MainActivity main = mainOnTab(2);
        CustomerModel ravi = customer("Ravi Kumar");
        TransactionModel due = new TransactionModel();
        due.setCustomerId(ravi.getId());
        due.setType("dr");
        due.setAmount(420.0);
        due.setTransactionDate(System.currentTimeMillis());
        // Setting a due date is what makes this debit show up among the dues.
        due.setDueDate(System.currentTimeMillis());
        db.createTransaction(due);

        shadowOf(main).clickMenuItem(R.id.actionImport);
        choose(1);
        // Only the file name's suffix is known, so the directory is filtered on it and exactly one
        // match is expected.
        File[] files = new File(ImportExportUtility.IMPORT_PATH).listFiles((dir, name) -> name.endsWith("_Dues.xls"));
        assertEquals(1, files.length);
        String xls = xlsText(files[0]);
        // "Ravi Kumar|" shows the name fills a whole cell.
        assertTrue(xls, xls.contains("Ravi Kumar|") && xls.contains("420"));
        assertExportedDialog(main);
    }

    @Test
    public void dailyReportByAccountFiltersOnThePickedAccountAndExportsItsStatement() throws Exception {
        MainActivity main = mainOnTab(3);
        CustomerModel ravi = customer("Ravi Kumar");
        CustomerModel mina = customer("Mina Das");
        transaction(ravi, "dr", 750, monthsAgo(0));
        transaction(ravi, "cr", 200, monthsAgo(0));
        transaction(mina, "dr", 100, monthsAgo(0));

        ReportWithDateAndAccountActivity report = openReport(main, R.id.called_term_wise_report_recycle_view, 0,
                ReportWithDateAndAccountActivity.class);
        assertEquals(3, rows(report));
        AutoCompleteTextView name = report.findViewById(R.id.etCustomerName);
        name.setText("Ravi Kumar");
        // Calls the listener directly as if the first suggestion were picked; it receives a null
        // parent and view.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Filtering on Ravi leaves his two rows and drops Mina's.
        assertEquals(2, rows(report));
        assertTrue(text(report, R.id.tvTotalDebitAmount).contains("750.00"));
        // 750 debit minus 200 credit gives 550.
        assertTrue(text(report, R.id.tvDifferenceAmount).contains("550.00"));

        shadowOf(report).clickMenuItem(R.id.action_export);
        choose(1);
        // Slashes in the date label become underscores in the file name.
        String file = text(report, R.id.tvDate).replace("/", "_") + "_transaction.xls";
        String xls = xlsText(new File(ImportExportUtility.IMPORT_PATH + file));
        assertTrue(xls, xls.contains("Ravi Kumar") && xls.contains("750") && !xls.contains("Mina Das"));
    }

    @Test
    public void weeklyReportByCategoryShowsTheCategoryRowsAndExports() throws Exception {
        // Advanced accounting is switched on before MainActivity is built, so the category report
        // is used with it enabled.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        MainActivity main = mainOnTab(3);
        CustomerModel ravi = customer("Ravi Kumar");
        transaction(ravi, "cr", 300, monthsAgo(0));
        TransactionModel salary = new TransactionModel();
        salary.setCustomerId(ravi.getId());
        salary.setType("dr");
        salary.setAmount(640.0);
        // Category 7 matches the spinner position chosen below.
        salary.setCategoryId(7);
        salary.setTransactionDate(System.currentTimeMillis());
        db.createTransaction(salary);

        ReportWithDateAndTransactionCategoryActivity report = openReport(main, R.id.transaction_category_recycle_view, 1,
                ReportWithDateAndTransactionCategoryActivity.class);
        // Before filtering, both the 300 credit and the 640 debit are listed.
        assertEquals(2, rows(report));
        ((Spinner) report.findViewById(R.id.select_acc_type_spinner)).setSelection(7);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(report));
        assertTrue(text(report, R.id.tvTotalDebitAmount).contains("640.00"));

        shadowOf(report).clickMenuItem(R.id.action_export);
        choose(0);
        // Both slashes and spaces in the label become underscores.
        String file = text(report, R.id.tvDate).replace("/", "_").replace(" ", "_") + "_transaction.pdf";
        String pdf = pdfText(new File(ImportExportUtility.IMPORT_PATH + file));
        // The 300 credit has no category 7, so the filtered export leaves it out.
        assertTrue(pdf, pdf.contains("Ravi Kumar") && pdf.contains("640.00") && !pdf.contains("300.00"));
    }

    @Test
    public void eachReportLoadsTheRecordAfterAFullPageWhenScrolledToTheEnd() {
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        MainActivity main = mainOnTab(3);
        CustomerModel ravi = customer("Ravi Kumar");
        // The loop runs from 0 to the limit inclusive, adding limit + 1 debits, each one
        // millisecond older and with a distinct amount of 10 + i.
        for (int i = 0; i <= Constants.RECORD_LOADING_LIMIT; i++) {
            transaction(ravi, "dr", 10 + i, System.currentTimeMillis() - i);
        }
        // All three reports open from the same MainActivity, each from the first row of its list.
        Activity[] reports = {
                openReport(main, R.id.called_term_wise_report_recycle_view, 0, ReportWithDateAndAccountActivity.class),
                openReport(main, R.id.summary_recycle_view, 0, ReportWithDateAndAccountTypeActivity.class),
                openReport(main, R.id.transaction_category_recycle_view, 0, ReportWithDateAndTransactionCategoryActivity.class)};
        for (Activity report : reports) {
            // The first page stops at exactly the limit, leaving one record unloaded.
            assertEquals(Constants.RECORD_LOADING_LIMIT, rows(report));
            ((NestedScrollView) report.findViewById(R.id.mainScrollView)).scrollTo(0, 100000);
            ShadowLooper.idleMainLooper();
            assertEquals(report.getClass().getSimpleName(), Constants.RECORD_LOADING_LIMIT + 1, rows(report));
        }
    }

    @Test
    public void customRangeNeedsStartAndEndDateBeforeItLoadsOrExports() throws Exception {
        CustomerModel ravi = customer("Ravi Kumar");
        transaction(ravi, "dr", 750, monthsAgo(0));
        // The "custom" report type asks for start and end dates instead of a fixed period.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportWithDateAndAccountTypeActivity.class)
                .putExtra("reportType", "custom").putExtra("name", R.string.custom_view);
        Activity report = Robolectric.buildActivity(ReportWithDateAndAccountTypeActivity.class, intent).setup().get();

        shadowOf(report).clickMenuItem(R.id.action_export);
        // Exporting before a start date is picked gives only a toast, and no chooser opens.
        assertEquals(report.getString(R.string.please_select_start_date), ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.start_date).performClick();
        pickToday();
        // With only a start date, no adapter has been set, so nothing is loaded yet.
        assertNull(((RecyclerView) report.findViewById(R.id.recyclerCustomerDailyView)).getAdapter());
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertEquals(report.getString(R.string.please_select_end_date), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.end_date).performClick();
        pickToday();
        assertEquals(1, rows(report));
        assertTrue(text(report, R.id.tvTotalDebitAmount).contains("750.00"));
        String today = Utility.getDateString(report, System.currentTimeMillis());
        // Both ends are today, so the label reads the same date twice around " - ".
        assertEquals(today + " - " + today, text(report, R.id.tvDate));
        shadowOf(report).clickMenuItem(R.id.action_export);
        choose(0);
        // A label "D - D" becomes "D_to_D", with any slash in D also turned into an underscore.
        String name = text(report, R.id.tvDate).replace("/", "_").replace(" ", "_").replace("-", "to");
        assertTrue(pdfText(new File(ImportExportUtility.IMPORT_PATH + name + "_transaction.pdf")).contains("Ravi Kumar"));
    }

    @Test
    public void periodBoundsRunFromMondayToSundayAndOverWholeMonths() {
        Calendar sunday = Calendar.getInstance();
        // Sunday belongs to the week that ends that day: Monday 4 March at 0:00 up to Sunday 10
        // March at 23:00.
        sunday.set(2024, Calendar.MARCH, 10, 15, 30);  // a Sunday
        Calendar start = Calendar.getInstance();
        start.setTime(Utility.getFirstDayOfWeek(sunday));
        assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(4, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        Calendar end = Calendar.getInstance();
        end.setTime(Utility.getLastDayOfWeek(sunday));
        assertEquals(10, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));

        Calendar monday = Calendar.getInstance();
        monday.set(2024, Calendar.MARCH, 11, 9, 0);
        start.setTime(Utility.getFirstDayOfWeek(monday));
        // A Monday starts its own week.
        assertEquals(11, start.get(Calendar.DAY_OF_MONTH));

        Calendar february = Calendar.getInstance();
        february.set(2024, Calendar.FEBRUARY, 20);
        end.setTime(Utility.getLastDayOfMonth(february));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals(29, end.get(Calendar.DAY_OF_MONTH));
        start.setTime(Utility.getFirstDayOfMonth(february));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.FEBRUARY, start.get(Calendar.MONTH));
    }

    @Test
    public void weeklyViewListsTheShownDaysTransactionsAndItsArrowsStepDayByDay() {
        CustomerModel ravi = customer("Ravi Kumar");
        Calendar day = Calendar.getInstance();
        transaction(ravi, "cr", 100, day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, -2);
        // Two debits two days back against one credit today.
        transaction(ravi, "dr", 40, day.getTimeInMillis());
        transaction(ravi, "dr", 60, day.getTimeInMillis());
        WeeklyViewActivity weekly = Robolectric.buildActivity(WeeklyViewActivity.class).setup().get();
        RecyclerView list = weekly.findViewById(R.id.recyclerCustomerWeeklyView);
        // Only today's credit is shown at first.
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Utility.getAmountWithCurrency(weekly, 100), ((TextView) row.findViewById(R.id.tvCreditAmount)).getText().toString());
        assertEquals(String.valueOf(ravi.getId()), ((TextView) row.findViewById(R.id.tvCustomerId)).getText().toString());
        weekly.findViewById(R.id.layoutArrowLeft).performClick();
        // Two taps step back two days, to the day with both debits.
        weekly.findViewById(R.id.layoutArrowLeft).performClick();
        assertEquals(Utility.getDateString(weekly, day.getTime()), ((TextView) weekly.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void subscriberExportsCustomersAndTransactionsFromTheDrawer() throws Exception {
        db.saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE,
                "{\"productId\":\"com.taldeno.subscription.399\",\"purchaseTime\":1}"));
        Utility.setPurchaseExpiryDateInSp(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + 86400000L);
        MainActivity main = mainOnTab(0);
        MenuItem exportItem = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.export);
        assertTrue(exportItem.isEnabled());
        // The handler is called directly; the intent it starts is replayed into ExportActivity.
        main.onNavigationItemSelected(exportItem);
        Intent started = shadowOf(main).getNextStartedActivity();
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, started).setup().get();
        // The customer is added after ExportActivity is built, so the export reads the database
        // when export is clicked, not on create.
        CustomerModel ravi = customer("Ravi Kumar");
        transaction(ravi, "dr", 750, monthsAgo(2));

        shadowOf(export).clickMenuItem(R.id.export);
        choose(0);
        // Export names use today's date without separators.
        String date = Utility.getDateStringWithoutSeperator(export, System.currentTimeMillis());
        String pdf = pdfText(new File(ImportExportUtility.IMPORT_PATH + "TaldeNo_Customer_" + date + ".pdf"));
        assertTrue(pdf, pdf.contains("Ravi Kumar") && pdf.contains("750.00"));

        // The second radio button switches to the transaction export, named TaldeNo_Transaction_.
        export.findViewById(R.id.radioButtonTwo).performClick();
        ((CheckBox) export.findViewById(R.id.checkBoxExportAll)).setChecked(false);
        shadowOf(export).clickMenuItem(R.id.export);
        assertEquals(export.getString(R.string.dateFrom), ((EditText) export.findViewById(R.id.dateFrom)).getError().toString());
        export.findViewById(R.id.dateFrom).performClick();
        pickToday();
        shadowOf(export).clickMenuItem(R.id.export);
        assertEquals(export.getString(R.string.dateTo), ((EditText) export.findViewById(R.id.dateTo)).getError().toString());
        export.findViewById(R.id.dateTo).performClick();
        pickToday();
        shadowOf(export).clickMenuItem(R.id.export);
        choose(1);
        File xlsFile = new File(ImportExportUtility.IMPORT_PATH + "TaldeNo_Transaction_" + date + ".xls");
        String today = xlsText(xlsFile);
        // Today's range still writes a totals row, even with no transactions in it.
        assertTrue(today, today.contains("Total|") && !today.contains("Ravi Kumar"));  // the debit is two months old

        ((CheckBox) export.findViewById(R.id.checkBoxExportAll)).setChecked(true);
        // With export-all ticked, the range is ignored and the two-month-old debit is exported
        // again under the same file name.
        shadowOf(export).clickMenuItem(R.id.export);
        choose(1);
        String xls = xlsText(xlsFile);
        assertTrue(xls, xls.contains("Ravi Kumar|") && xls.contains("750"));

        // Another account type's debit stays out of the list and out of its totals.
        CustomerModel sita = new CustomerModel("Sita Devi", "9800000002", "Pune", 0, "", null);
        sita.setAccTypeId(2);
        db.createCustomer(sita);
        transaction(sita, "dr", 300, monthsAgo(0));
        ((Spinner) export.findViewById(R.id.select_acc_type_spinner)).setSelection(1);
        // Idling delivers the spinner selection before the export reads it.
        ShadowLooper.idleMainLooper();
        shadowOf(export).clickMenuItem(R.id.export);
        choose(1);
        xls = xlsText(xlsFile);
        // The totals cells hold 0 and 750, so Sita's 300 debit is not summed.
        assertTrue(xls, !xls.contains("Sita Devi") && xls.contains("Total|||0|750|"));
    }
}
