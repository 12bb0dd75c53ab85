/*
 * Tests the item, account-type and transaction-category list screens, each opened the way a user
 * reaches it from MainActivity's drawer. Each test follows the same path: submit an empty name and
 * see the field error, add an entry, rename it through the row's edit button, try to delete it
 * while a customer or transaction still uses it, then delete it once that use is gone. A final add
 * checks that the list refreshes. Rows are first created through the screens and then checked in
 * two places: in the database and in the RecyclerView adapter.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.ItemModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionItemModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J34 items, J35 account types and J36 transaction categories, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ListManagementTest {

    /**
     * One helper per test on the Robolectric application. It seeds customers and transactions
     * directly and reads back what the screens wrote.
     */
    private DatabaseHelper db;

    @Before
    public void registeredOwner() {
        // Registers the owner and marks the first launch as done in preferences before any
        // activity is built, so each test starts from the same stored state.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /** Starts MainActivity (it seeds the fixed types and categories), picks the drawer item and starts the screen it opens. */
    private <T extends Activity> T openFromDrawer(int itemId, Class<T> screen) {
        // setup() runs the full create-start-resume sequence. MainActivity's seeding therefore
        // happens before the drawer item is picked, and the counts of 7 account types and 10
        // categories below depend on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer's menu listener without opening the drawer. The
        // shadow records the started intent instead of launching it.
        nav.getMenu().performIdentifierAction(itemId, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is rebuilt from the recorded intent, so any extras MainActivity put on it
        // reach the screen under test.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Each of the three screens uses the create_category menu item for its add dialog, so this one
     * helper serves all of them. The dialog it opens is the newest one shown.
     */
    private static AlertDialog openMenuDialog(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.create_category);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog latestDialog() {
        // Row buttons may post the dialog they show. Idling first makes sure the dialog under test
        // is the one returned, not an older one.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets posted work run before the test asserts on the database or
        // the list, including the save and the adapter refresh.
        ShadowLooper.idleMainLooper();
    }

    /** The row view of the list at position, laid out. */
    private static View row(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        // Robolectric does not lay views out by itself. Measuring at 480x4000 and laying out makes
        // the RecyclerView bind enough rows, so the lookup below finds a holder. A position that
        // was never bound would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity screen, int recyclerId, int position, int textId) {
        return ((TextView) row(screen, recyclerId, position).findViewById(textId)).getText().toString();
    }

    private static int count(Activity screen, int recyclerId) {
        // Reads the adapter, not the database, so a stale list shows up even when the stored rows
        // are right.
        return ((RecyclerView) screen.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    private CustomerModel customerOfType(int accTypeId) {
        // The returned model is used afterwards for its id, as the account-type and category type
        // that blocks a delete.
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi");
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer;
    }

    private long transaction(CustomerModel customer, Integer categoryId) {
        // A credit of 50. A null categoryId stores the transaction with no category. The returned
        // row id lets a test fetch or unlink the transaction later.
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customer.getId());
        t.setAmount(50D);
        t.setType("cr");
        t.setCategoryId(categoryId);
        return db.createTransaction(t);
    }

    @Test
    public void itemsAreAddedRenamedAndDeletedUnlessInUse() {
        ItemListActivity items = openFromDrawer(R.id.items, ItemListActivity.class);
        AlertDialog create = openMenuDialog(items);
        EditText name = create.findViewById(R.id.etItemName);
        clickPositive(create);
        // An empty name sets the error on the field and leaves the dialog open, so the same dialog
        // is submitted again below.
        assertEquals(items.getString(R.string.item_name_error), name.getError().toString());
        assertTrue(create.isShowing());

        name.setText("Rice");
        clickPositive(create);
        assertFalse(create.isShowing());
        assertEquals("Rice", db.getAllItems(items).get(0).getItemName());
        assertEquals("Rice", rowText(items, R.id.recyclerItemList, 0, R.id.item_name));

        row(items, R.id.recyclerItemList, 0).findViewById(R.id.edit_image).performClick();
        AlertDialog update = latestDialog();
        ((EditText) update.findViewById(R.id.etItemName)).setText("Basmati");
        clickPositive(update);
        assertEquals("Basmati", db.getAllItems(items).get(0).getItemName());
        assertEquals("Basmati", rowText(items, R.id.recyclerItemList, 0, R.id.item_name));

        // in use: explained, not deleted
        ItemModel used = db.getAllItems(items).get(0);
        // Linking the item to a transaction, for a customer of account type 1, is what makes it in
        // use.
        TransactionItemModel link = new TransactionItemModel();
        link.setTransactionId((int) transaction(customerOfType(1), null));
        link.setItemId(used.getId());
        db.createTransactionItem(link, items);
        row(items, R.id.recyclerItemList, 0).findViewById(R.id.delete_image).performClick();
        AlertDialog inUse = latestDialog();
        // The in-use dialog quotes the item name. Its positive button only closes it: the count of
        // one confirms nothing was deleted.
        assertTrue(((TextView) inUse.findViewById(android.R.id.message)).getText().toString().contains("\"Basmati\""));
        clickPositive(inUse);
        assertEquals(1, db.getAllItems(items).size());

        // With the link removed, the same delete button now shows the ordinary confirmation, and
        // its positive button deletes.
        db.deleteAllTransactionItemsByTransactionId((long) link.getTransactionId());
        row(items, R.id.recyclerItemList, 0).findViewById(R.id.delete_image).performClick();
        clickPositive(latestDialog());
        assertTrue(db.getAllItems(items).isEmpty());
        // An adapter count of 0, followed by exactly one row after the next add, shows that the
        // list is rebuilt rather than appended to a stale copy.
        assertEquals(0, count(items, R.id.recyclerItemList));
        // the next one added is the only row
        AlertDialog again = openMenuDialog(items);
        ((EditText) again.findViewById(R.id.etItemName)).setText("Salt");
        clickPositive(again);
        assertEquals(1, count(items, R.id.recyclerItemList));
        assertEquals("Salt", rowText(items, R.id.recyclerItemList, 0, R.id.item_name));
    }

    @Test
    public void itemPickedInSelectModeIsReturnedToTheEntryScreen() {
        ItemModel item = new ItemModel();
        item.setItemName("Sugar");
        // The returned id is what the screen must hand back when the row is tapped.
        int id = db.createOrUpdateItem(item, RuntimeEnvironment.getApplication());
        Intent select = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                .putExtra("fromTransaction", true);
        ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class, select).setup().get();
        View first = row(items, R.id.recyclerItemList, 0);
        assertEquals(View.GONE, first.findViewById(R.id.delete_image).getVisibility());
        first.performClick();
        assertTrue(items.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());
        assertEquals(id, shadowOf(items).getResultIntent().getIntExtra("itemId", 0));
    }

    @Test
    public void accountTypesAreAddedEditedAndDeletedButFixedAndUsedOnesStay() {
        AccountTypeListActivity types = openFromDrawer(R.id.acc_type, AccountTypeListActivity.class);
        // Seven built-in types, with ids 1 to 7. Row 0 is id 1, which has no delete button; a tap
        // opens it with the name disabled and no positive button.
        assertEquals(7, count(types, R.id.recyclerCustomerList));
        // ids 1-7: no edit or delete; a tap opens them read-only
        View fixed = row(types, R.id.recyclerCustomerList, 0);
        assertEquals(View.GONE, fixed.findViewById(R.id.delete_image).getVisibility());
        fixed.performClick();
        AlertDialog view = latestDialog();
        assertFalse(view.findViewById(R.id.etCategoryName).isEnabled());
        assertEquals(View.GONE, view.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        view.dismiss();

        AlertDialog create = openMenuDialog(types);
        EditText name = create.findViewById(R.id.etCategoryName);
        clickPositive(create);
        assertEquals(types.getString(R.string.insert_acc_type), name.getError().toString());

        // The trailing space is trimmed on save: the stored name is "Supplier".
        name.setText("Supplier ");
        ((Spinner) create.findViewById(R.id.select_category_type_spinner)).setSelection(2); // debit
        ((CheckBox) create.findViewById(R.id.due_date_check)).setChecked(true);
        clickPositive(create);
        // The first type added after the seven built-ins gets id 8 and shows at zero-based row 7.
        AccountType stored = db.getAccTypeOnId(8);
        assertEquals("Supplier", stored.getName());
        assertEquals(Constants.DEBIT_ACC_TYPE_ID, stored.getType());
        assertEquals(Constants.DUE_DATE_MANDATORY, (int) stored.getDueDateRequirement());
        assertEquals("Supplier", rowText(types, R.id.recyclerCustomerList, 7, R.id.category_name));

        row(types, R.id.recyclerCustomerList, 7).findViewById(R.id.edit_image).performClick();
        AlertDialog update = latestDialog();
        ((EditText) update.findViewById(R.id.etCategoryName)).setText("Vendor");
        ((Spinner) update.findViewById(R.id.select_category_type_spinner)).setSelection(1); // credit
        clickPositive(update);
        assertEquals("Vendor", db.getAccTypeOnId(8).getName());
        assertEquals(Constants.CREDIT_ACC_TYPE_ID, db.getAccTypeOnId(8).getType());

        // A customer of type 8 keeps the type: the confirmed delete leaves it in the database.
        CustomerModel customer = customerOfType(8);
        row(types, R.id.recyclerCustomerList, 7).findViewById(R.id.delete_image).performClick();
        clickPositive(latestDialog());
        assertNotNull(db.getAccTypeOnId(8));

        // Once that customer is removed, the same delete succeeds and the list is back to 7 rows.
        // The next type added then shows as row 7 of 8.
        db.deleteCustomer(customer.getId());
        row(types, R.id.recyclerCustomerList, 7).findViewById(R.id.delete_image).performClick();
        clickPositive(latestDialog());
        assertNull(db.getAccTypeOnId(8));
        assertEquals(7, count(types, R.id.recyclerCustomerList));
        AlertDialog again = openMenuDialog(types);
        ((EditText) again.findViewById(R.id.etCategoryName)).setText("Agent");
        clickPositive(again);
        assertEquals(8, count(types, R.id.recyclerCustomerList));
        assertEquals("Agent", rowText(types, R.id.recyclerCustomerList, 7, R.id.category_name));
    }

    @Test
    public void categoriesAreManagedWithAdvancedAccountingAndSystemOnesAreViewOnly() {
        // The category screen and its drawer item depend on advanced accounting, so the setting is
        // saved before MainActivity starts.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        TransactionCategoryListActivity categories = openFromDrawer(R.id.transaction_category, TransactionCategoryListActivity.class);
        // Ten system categories fill rows 0 to 9. They have no edit button and open read-only, so
        // the first user category gets id 11 at row 10.
        assertEquals(10, count(categories, R.id.recyclerCustomerList));
        View system = row(categories, R.id.recyclerCustomerList, 0);
        assertEquals(View.GONE, system.findViewById(R.id.edit_image).getVisibility());
        system.performClick();
        AlertDialog view = latestDialog();
        assertFalse(view.findViewById(R.id.etCategoryName).isEnabled());
        view.dismiss();

        AlertDialog create = openMenuDialog(categories);
        EditText name = create.findViewById(R.id.etCategoryName);
        clickPositive(create);
        assertEquals(categories.getString(R.string.insert_transaction_category), name.getError().toString());
        name.setText("Rent");
        ((Spinner) create.findViewById(R.id.select_category_type_spinner)).setSelection(1); // debit
        clickPositive(create);
        TransactionCategory rent = db.getTransactionCategoryOnId(11, categories);
        assertEquals("Rent", rent.getName());
        assertEquals(Constants.DEBIT_ACC_CATEGORY, rent.getType());
        assertFalse(rent.isSystemGenerated());

        row(categories, R.id.recyclerCustomerList, 10).findViewById(R.id.edit_image).performClick();
        AlertDialog update = latestDialog();
        ((EditText) update.findViewById(R.id.etCategoryName)).setText("Shop rent");
        clickPositive(update);
        assertEquals("Shop rent", db.getTransactionCategoryOnId(11, categories).getName());

        // A transaction filed under category 11 blocks the delete in the same way a customer
        // blocks an account type.
        long used = transaction(customerOfType(1), 11);
        row(categories, R.id.recyclerCustomerList, 10).findViewById(R.id.delete_image).performClick();
        clickPositive(latestDialog());
        assertNotNull(db.getTransactionCategoryOnId(11, categories));

        // Deleting that transaction by its fetched model frees the category. The next add again
        // lands at row 10 of 11.
        db.deleteTransactionRowData(db.getTransactionById(used));
        row(categories, R.id.recyclerCustomerList, 10).findViewById(R.id.delete_image).performClick();
        clickPositive(latestDialog());
        assertNull(db.getTransactionCategoryOnId(11, categories));
        AlertDialog again = openMenuDialog(categories);
        ((EditText) again.findViewById(R.id.etCategoryName)).setText("Travel");
        clickPositive(again);
        assertEquals(11, count(categories, R.id.recyclerCustomerList));
        assertEquals("Travel", rowText(categories, R.id.recyclerCustomerList, 10, R.id.category_name));
    }
}
