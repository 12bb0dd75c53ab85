/*
 * Registers a new customer or edits an existing one, with fields for name, mobile number, email,
 * address, account type and photo. onCreate reads the customerId and editCustFlag extras, fills
 * the account-type spinner from DatabaseHelper and pre-fills the form when an existing customer is
 * loaded. Camera, gallery and contact-picker results come back through onActivityResult, which
 * sets selectedBitmap and imagePath. saveCustomerData later reads those two fields. The save paths
 * check for duplicate mobile numbers before saving. The Firebase phone methods share state:
 * setupVerificationCallBack stores verificationId and resendToken, and verifyCode and
 * resendVerificationCode read them.
 */
package com.taldeno.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.FileUtility;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RegisterCustomerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    FirebaseAuth firebaseAuth;
    Button sendOtpButton;
    /**
     * Read from the "editCustFlag" extra, with 0 as the default. The duplicate checks treat any
     * value above 0 as edit mode, but saveCustomerData and the post-save navigation update only
     * when the value is exactly 1.
     */
    int editCustFlag;
    String address;
    /**
     * Set from the existing customer in onCreate and then overwritten by the spinner listener with
     * the id of the chosen AccountType. saveCustomerData stores it on the record.
     */
    int selectedAccTypeId;
    private final static int PICK_CONTACT = 4;
    ImageView contactNameIcon;
    /**
     * Set to true only when a contact photo is loaded, and nothing here sets it back to false.
     * saveCustomerData passes its negation to FileUtility.saveImage as the fileAsNew flag.
     */
    boolean contactPhotoLoaded;
    DatabaseHelper databaseHelper;
    String email;
    EditText emailInput;
    /**
     * Loaded only when the customerId extra is above 0. The edit-mode branches call getMobileNo
     * and getId on it, so they rely on that load having happened.
     */
    CustomerModel existingCustomer;
    ImageView contactNumberIcon;
    EditText addressInput;
    LinearLayout otpLayout;
    ImageView phoneContactIcon;
    Bitmap selectedBitmap;
    String customerName;
    @BindView(R.id.select_acc_type_spinner)
    Spinner selectAccTypeSpinner;
    @BindView(R.id.select_acc_type_spinner_layout)
    RelativeLayout selectAccTypeSpinnerLayout;
    String selectedPhone;
    EditText mobileNoInput;
    CustomerModel newCustomer;
    ProgressDialog progressDialog;
    String mobileNo;
    AutoCompleteTextView nameInput;
    /**
     * Takes a different form depending on its source. The camera sets a full path under
     * FileUtility.IMAGE_PATH. The gallery and contact picks set only a "<millis>.jpg" name, or
     * reuse the existing customer's stored path. It is null when the picked contact has no photo.
     * saveCustomerData skips writing the image when it is null or empty.
     */
    String imagePath;
    CircleImageView userImageView;
    private ArrayAdapter<String> adapter;
    private File pic;
    /**
     * Set in showPictureDialog before the camera starts. The request-code-1 branch of
     * onActivityResult reads the captured photo back from this Uri.
     */
    private Uri picUri;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Kept from onCodeSent so that resendVerificationCode can ask Firebase to resend to the same
     * number.
     */
    PhoneAuthProvider.ForceResendingToken resendToken;
    String verificationId;
    EditText otpInput;
    /**
     * The two static lists run in parallel: index i of nameValueArr is a contact name and index i
     * of phoneValueArr is its number. onItemClick uses this to map an autocomplete name to a
     * phone. Being static, entries outlive the activity, and readContactData appends to the lists
     * without clearing them.
     */
    public static ArrayList<String> phoneValueArr;
    public static ArrayList<String> nameValueArr;
    /**
     * Decodes the whole byte array as one image and returns BitmapFactory's result unchanged.
     */
    public static Bitmap getImage(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static {
        RegisterCustomerActivity.phoneValueArr = new ArrayList<String>();
        RegisterCustomerActivity.nameValueArr = new ArrayList<String>();
    }


    /**
     * Starts with no chosen image, no selected phone and no contact photo. The save code relies on
     * these defaults to skip image writing when the user never picks a picture.
     */
    public RegisterCustomerActivity() {
        super();
        this.imagePath = "";
        this.selectedPhone = "";
        this.selectedBitmap = null;
        this.contactPhotoLoaded = false;
    }

    /**
     * Walks every contact and keeps only those whose has_phone_number is above 0. For each one, it
     * queries that contact's phone rows by CONTACT_ID. The contact name goes into the autocomplete
     * adapter and both static lists, so adapter must already exist, as it does once onCreate has
     * run. Any exception is caught and printed, so the lists may hold only the contacts read
     * before the failure.
     */
    private void readContactData() {
        try {
            ContentResolver cr;
            cr = getBaseContext().getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("_id"));

                    String contactName = cursor.getString(cursor.getColumnIndex("display_name"));

                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) <= 0) {

                    } else {
                        // Only the first phone row of a contact is recorded. After one add the
                        // flag is 1, and the remaining rows are iterated but skipped, so a contact
                        // with three numbers contributes one name and one number.
                        int phoneInsertFlag = 0;
                        Cursor cursorInfo = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (cursorInfo.moveToNext()) {
                            if (phoneInsertFlag == 0) {
                                String contactNumber = "" + cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                adapter.add(contactName);
                                phoneValueArr.add(contactNumber);
                                nameValueArr.add(contactName);
                                phoneInsertFlag++;
                            }
                        }
                        cursorInfo.close();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always prefixes "+91" to the raw input, so "9876543210" becomes "+919876543210". It passes
     * the resendToken saved by onCodeSent and the callbacks built by setupVerificationCallBack, so
     * both must exist first. The progress dialog shown here is dismissed in onCodeSent.
     */
    private void resendVerificationCode() {
        progressDialog.show();
        mobileNo = "+91" + mobileNoInput.getText().toString();

        // It will send the verification code again
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobileNo,
                60, // Timeout Duration
                TimeUnit.SECONDS,
                this,
                verificationCallbacks, // OnVerificationStateChangedCallbacks
                resendToken); // ForceResendingToken from callbacks
    }

    private void showCustomerAlreadyExistToast(DatabaseHelper databaseHelper, Context context) {
        // customer_exists_error is a MessageFormat pattern. The term stored in the database fills
        // its placeholder, so the message uses whatever word the settings give for a customer.
        String calledTerm = Utility.getCalledTermFromDb(databaseHelper, context);
        Toast.makeText(context, MessageFormat.format(context.getResources().getString(R.string.customer_exists_error), calledTerm), Toast.LENGTH_LONG).show();
    }

    private void showPictureDialog() {
        // The click handler tells the two options apart by comparing label text with the same
        // string resources, not by position.
        final CharSequence[] items = {getResources().getString(R.string.takePhoto), getResources().getString(R.string.chooseFrom)};
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.selectBg));
        pictureDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getResources().getString(R.string.takePhoto))) {
                    try {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Creates the image directory if it is missing. Without it the camera
                        // would have no place to write EXTRA_OUTPUT.
                        File dir = new File(FileUtility.IMAGE_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Builds the target as IMAGE_PATH + "<millis>.jpg". The same full path
                        // stays in imagePath, so saveCustomerData later writes the resized bitmap
                        // back to that location.
                        StringBuilder sb = new StringBuilder();
                        sb.append(FileUtility.IMAGE_PATH);
                        sb.append(String.valueOf(System.currentTimeMillis()));
                        sb.append(".jpg");
                        imagePath = sb.toString();
                        pic = new File(imagePath);
                        picUri = Uri.fromFile(pic);
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                        takePicture.putExtra("return-data", true);
                        // Request code 1 marks a camera capture, and 3 below marks a gallery pick.
                        // onActivityResult branches on these literals.
                        startActivityForResult(takePicture, 1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (items[which].equals(getResources().getString(R.string.chooseFrom))) {
                    final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.selectPicture)), 3);
                }
            }
        });
        pictureDialog.show();
    }

    /**
     * Opens the contact picker only when the read-contacts check returns true. The result arrives
     * in onActivityResult under PICK_CONTACT.
     */
    public void getUserContact() {

        if (PermissionUtility.checkReadContactPermission(getApplicationContext(), this)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String phoneNumber;
        String contactName;
        String[] projection;
        String id;
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the image and fields unchanged.
        if (resultCode == RESULT_OK) {

            // Gallery pick: loads the full bitmap from the returned Uri. The "_data" cursor is
            // only opened, moved and closed, and no value is read from it.
            if (requestCode == 3) {
                Uri selectedImage = data.getData();
                projection = new String[]{"_data"};
                Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);
                cursor.moveToFirst();
                cursor.close();
                try {
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    imagePath = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    // In edit mode, an existing stored image path is reused instead of the fresh
                    // "<millis>.jpg" name, so saving overwrites the customer's current picture
                    // file.
                    if (!(existingCustomer == null || existingCustomer.getUserImagePath() == null || existingCustomer.getUserImagePath().isEmpty())) {
                        imagePath = existingCustomer.getUserImagePath();
                    }
                    if (selectedBitmap != null) {
                        userImageView.setImageBitmap(selectedBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1) {
                try {
                    // Camera capture: reads the file the camera wrote at picUri. Only the
                    // displayed copy is resized, and selectedBitmap keeps the full-size image that
                    // will be saved.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                    if (selectedBitmap != null) {
                        userImageView.setImageBitmap(FileUtility.resizeImage(selectedBitmap));
                    } else {
                        userImageView.setImageResource(R.mipmap.ic_camera);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_CONTACT) {
                // Contact pick: fills name and number from the first phone row of the chosen
                // contact, then tries to load the contact's photo.
                boolean imageAvailable = false;
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    id = c.getString(c.getColumnIndexOrThrow("_id"));
                    String hasPhone = c.getString(c.getColumnIndex("has_phone_number"));
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                        contactName = c.getString(c.getColumnIndexOrThrow("display_name"));
                        if (phones.getCount() > 0) {
                            phones.moveToFirst();
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // The two conditions together give these rules. In new mode the number
                            // must not already belong to a customer. In edit mode it may be the
                            // customer's own current number or one not in the database. For
                            // example, if an edited customer already has number X, picking a
                            // contact with number X is accepted, while picking a number owned by
                            // another customer shows the toast.
                            if (editCustFlag > 0 || !databaseHelper.isCustomerExistByCustomerMobileNumber(phoneNumber)) {
                                if (editCustFlag <= 0 || phoneNumber.equalsIgnoreCase(existingCustomer.getMobileNo()) || !databaseHelper.isCustomerExistByCustomerMobileNumber(phoneNumber)) {
                                    nameInput.setText(contactName);
                                    mobileNoInput.setText(phoneNumber);
                                    Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                                    try {
                                        Cursor photoCursor = getContentResolver().query(Uri.withAppendedPath(person, "photo"), new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
                                        // only take the contact photo when the contact actually has one
                                        if (photoCursor != null && photoCursor.moveToFirst() && photoCursor.getBlob(0) != null) {
                                            selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.withAppendedPath(person, "photo"));
                                            imagePath = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                            userImageView.setImageBitmap(selectedBitmap);
                                            contactPhotoLoaded = true;
                                            photoCursor.close();
                                            imageAvailable = true;
                                        }
                                        // A contact without a photo clears the picture. imagePath
                                        // becomes null, so saveCustomerData stores no new image
                                        // for this pick.
                                        if (!imageAvailable) {
                                            selectedBitmap = null;
                                            imagePath = null;
                                            userImageView.setImageResource(R.mipmap.ic_camera);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showCustomerAlreadyExistToast(databaseHelper, this);
                                }
                            } else {
                                showCustomerAlreadyExistToast(databaseHelper, this);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone-contact icon is handled outside the switch. Its permission check runs here and
        // again inside getUserContact.
        if (id != R.id.ivPhoneContact) {
            switch (id) {
                // btRegister applies the same duplicate-number rule as the contact pick and
                // requires a non-empty name. In edit mode it opens AccountDetailActivity with no
                // extras. In new mode it sets the "registerCustomer" shared preference and returns
                // to the previous screen.
                case R.id.btRegister:
                    customerName = nameInput.getText().toString();
                    mobileNo = mobileNoInput.getText().toString();
                    if (editCustFlag > 0 || !databaseHelper.isCustomerExistByCustomerMobileNumber(mobileNo)) {
                        if (editCustFlag <= 0 || mobileNo.equalsIgnoreCase(existingCustomer.getMobileNo()) || !databaseHelper.isCustomerExistByCustomerMobileNumber(mobileNo)) {
                            if (TextUtils.isEmpty(customerName)) {
                                nameInput.setError(getResources().getString(R.string.name));

                                nameInput.requestFocus();
                                return;
                            }
                            saveCustomerData();
                            if (editCustFlag == 1) {
                                startActivity(new Intent(this, AccountDetailActivity.class));
                                finish();
                                return;
                            }
                            Utility.setObjectIntoSharedPref(getApplicationContext(), "registerCustomer", true);
                            onBackPressed();
                            return;
                        }
                        showCustomerAlreadyExistToast(databaseHelper, this);
                        return;
                    }
                    showCustomerAlreadyExistToast(databaseHelper, this);
                    return;
                case R.id.btSendOTP:
                    customerName = nameInput.getText().toString();
                    mobileNo = mobileNoInput.getText().toString();
                    // The mobile number is checked before the name, so only the first missing
                    // field gets an error and focus.
                    if (TextUtils.isEmpty(mobileNo)) {
                        mobileNoInput.setError(getResources().getResourceEntryName(R.string.mobileNo));
                        mobileNoInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(customerName)) {
                        nameInput.setError(getResources().getString(R.string.name));
                        nameInput.requestFocus();
                        return;
                    } else {
                        return;
                    }
                case R.id.userImage:
                    // All three permissions must pass. Because && short-circuits, a failed camera
                    // check stops the storage checks from running.
                    if (PermissionUtility.checkCameraPermission(getApplicationContext(), this) && PermissionUtility.checkExternalReadPermission(getApplicationContext(), this) && PermissionUtility.checkExternalWritePermission(getApplicationContext(), this)) {
                        showPictureDialog();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (PermissionUtility.checkReadContactPermission(this, this)) {
            getUserContact();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is set before super.onCreate, so the layout is created in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_customer);
        ButterKnife.bind(this);
        // permitAll lets this activity do disk and database work on the main thread. That includes
        // the contact queries and DatabaseHelper calls made from click and result handlers.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        databaseHelper = new DatabaseHelper(this);
        Intent intent = getIntent();
        // A customerId of 0, the default, means there is no existing customer to pre-fill.
        int customerId = intent.getIntExtra("customerId", 0);
        editCustFlag = intent.getIntExtra("editCustFlag", 0);
        intent.getIntExtra("customerPageValue", 0);
        final List<AccountType> accTypes = this.databaseHelper.getAllAccTypes();
        // The adapter holds AccountType objects, so each row shows that object's toString text.
        // Spinner positions match indexes into accTypes.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, accTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectAccTypeSpinner.setAdapter(dataAdapter);
        databaseHelper.getSettingModel(SettingEnum.KEY_CALLED_TERM);
        Resources resources;
        StringBuilder sb;
        if (editCustFlag == 1) {
            ActionBar supportActionBar = getSupportActionBar();
            resources = getResources();
            sb = new StringBuilder();
            sb.append(resources.getString(R.string.update));
            sb.append(" ");
            sb.append(Utility.getCalledTermFromDb(databaseHelper, this));
            supportActionBar.setTitle(sb.toString());
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            resources = getResources();
            sb = new StringBuilder();
            sb.append(resources.getString(R.string.register));
            sb.append(" ");
            sb.append(Utility.getCalledTermFromDb(databaseHelper, this));
            supportActionBar.setTitle(sb.toString());
            // New customers start on the fourth entry, index 3, of the account-type list.
            selectAccTypeSpinner.setSelection(3);
        }
        // The spinner reports its current selection to this listener once it is laid out. As a
        // result, selectedAccTypeId takes the preselected type's id even if the user never touches
        // the spinner.
        selectAccTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                selectedAccTypeId = accTypes.get(pos).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        userImageView = findViewById(R.id.userImage);
        nameInput = findViewById(R.id.toNumber);
        mobileNoInput = findViewById(R.id.etMobileNo);
        emailInput = findViewById(R.id.etEmaiId);
        addressInput = findViewById(R.id.etAddress);
        otpInput = findViewById(R.id.etOtp);
        sendOtpButton = findViewById(R.id.btSendOTP);
        contactNameIcon = findViewById(R.id.ivContactName);
        contactNumberIcon = findViewById(R.id.ivContactNumber);
        phoneContactIcon = findViewById(R.id.ivPhoneContact);
        otpLayout = findViewById(R.id.layoutGetOTP);
        nameInput.setOnClickListener(this);
        mobileNoInput.setOnClickListener(this);
        sendOtpButton.setOnClickListener(this);
        contactNameIcon.setOnClickListener(this);
        contactNumberIcon.setOnClickListener(this);
        phoneContactIcon.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        // Pre-fills each optional field only when the stored value is non-empty. The camera icon
        // stands in when there is no stored image or it cannot be decoded.
        if (customerId > 0) {
            this.existingCustomer = this.databaseHelper.getCustomerById(customerId);
            this.nameInput.setText(this.existingCustomer.getName());
            if (!(this.existingCustomer.getMobileNo() == null || this.existingCustomer.getMobileNo().isEmpty())) {
                this.mobileNoInput.setText(this.existingCustomer.getMobileNo());
            }
            if (!(this.existingCustomer.getEmail() == null || this.existingCustomer.getEmail().isEmpty())) {
                this.emailInput.setText(this.existingCustomer.getEmail());
            }
            if (!(this.existingCustomer.getAddress() == null || this.existingCustomer.getAddress().isEmpty())) {
                this.addressInput.setText(this.existingCustomer.getAddress());
            }
            if (this.existingCustomer.getUserImagePath() == null || this.existingCustomer.getUserImagePath().isEmpty()) {
                this.userImageView.setImageResource(R.mipmap.ic_camera);
            } else {
                Bitmap picBitmap = FileUtility.getBitmapImage(this, this.existingCustomer.getUserImagePath());
                if (picBitmap != null) {
                    this.userImageView.setImageBitmap(picBitmap);
                } else {
                    this.userImageView.setImageResource(R.mipmap.ic_camera);
                }
            }
            this.selectedAccTypeId = this.existingCustomer.getAccTypeId();
            // Selects the first account type whose id equals the customer's. If none matches, the
            // spinner keeps its default position, but selectedAccTypeId has already been set from
            // the customer.
            Iterator<AccountType> it = accTypes.iterator();
            while (true) {
                if (it.hasNext()) {
                    AccountType accType = it.next();
                    if (this.existingCustomer.getAccTypeId().equals(accType.getId())) {
                        this.selectAccTypeSpinner.setSelection(accTypes.indexOf(accType));
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        firebaseAuth = FirebaseAuth.getInstance();

        // The autocomplete list starts empty and is filled by readContactData. With a threshold of
        // 1, suggestions appear after the first typed character.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        nameInput.setThreshold(1);
        nameInput.setAdapter(adapter);
        nameInput.setOnItemSelectedListener(this);
        nameInput.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        return true;
    }


    /**
     * Looks up the clicked name in nameValueArr. indexOf returns the first match, so when two
     * contacts share a name, the earlier contact's number is used. A name missing from the list,
     * giving -1, changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int postn = nameValueArr.indexOf("" + adapterView.getItemAtPosition(position));
        if (postn >= 0) {
            selectedPhone = phoneValueArr.get(postn);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            String selectedItem = (String) adapterView.getItemAtPosition(position);
            nameInput.setText(selectedItem);
            mobileNoInput.setText(selectedPhone);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returns false on every path, including after a successful save.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.save_or_update) {
            customerName = nameInput.getText().toString();
            // Unlike the btRegister path, the number is trimmed here, so " 98765 " is checked as
            // "98765".
            mobileNo = mobileNoInput.getText().toString().trim();
            // An empty mobile number skips the duplicate lookup in both branches, so a customer
            // may be saved with no number.
            if (editCustFlag <= 0 && mobileNo != null && !mobileNo.isEmpty() && databaseHelper.isCustomerExistByCustomerMobileNumber(mobileNo)) {
                showCustomerAlreadyExistToast(databaseHelper, this);
                return false;
            } else if (editCustFlag <= 0 || mobileNo == null ||mobileNo.isEmpty() || mobileNo.equalsIgnoreCase(existingCustomer.getMobileNo()) || !databaseHelper.isCustomerExistByCustomerMobileNumber(mobileNo)) {
                if (TextUtils.isEmpty(customerName)) {
                    nameInput.setError(getResources().getString(R.string.name));

                    nameInput.requestFocus();
                } else {
                    saveCustomerData();
                    if (editCustFlag == 1) {
                        Intent intent = new Intent(this, AccountDetailActivity.class);
                        // Unlike the btRegister path, edit mode passes the customer id on to
                        // AccountDetailActivity.
                        intent.putExtra("selectedCustomerId", existingCustomer.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        Utility.setObjectIntoSharedPref(getApplicationContext(), "registerCustomer", true);
                        onBackPressed();
                    }
                }
            } else {
                showCustomerAlreadyExistToast(databaseHelper, this);
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reads all four fields trimmed. Only an editCustFlag of exactly 1 takes the update branch,
     * and any other value builds a new customer. Either way, the image file is written only when
     * imagePath is non-empty and selectedBitmap is not null. The method ends by marking customers
     * as updated.
     */
    public void saveCustomerData() {
        customerName = nameInput.getText().toString().trim();
        mobileNo = mobileNoInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        if (editCustFlag == 1) {
            // Builds a fresh model carrying the existing id. The old image path is kept unless a
            // new bitmap is written, in which case imagePath replaces it.
            CustomerModel exCustomer = new CustomerModel();
            exCustomer.setId(existingCustomer.getId());
            exCustomer.setName(customerName);
            exCustomer.setMobileNo(mobileNo);
            exCustomer.setAddress(address);
            exCustomer.setEmail(email);
            exCustomer.setUserImagePath(existingCustomer.getUserImagePath());
            exCustomer.setAccTypeId(selectedAccTypeId);
            if (imagePath != null && !imagePath.isEmpty()) {
                boolean fileAsNew = !contactPhotoLoaded;
                if (selectedBitmap != null) {
                    FileUtility.saveImage(selectedBitmap, imagePath, fileAsNew);
                    exCustomer.setUserImagePath(imagePath);
                }
            }
            databaseHelper.createCustomer(exCustomer);
        } else {
            int status = 0;
            otpInput.getText().toString();
            // New customers start with status 0. The model takes imagePath as it stands, whether
            // or not a bitmap is saved below.
            newCustomer = new CustomerModel(customerName, mobileNo, address, status, email, imagePath);
            if (imagePath != null && !imagePath.isEmpty()) {
                boolean fileAsNew = !contactPhotoLoaded;
                if (selectedBitmap != null) {
                    FileUtility.saveImage(selectedBitmap, imagePath, fileAsNew);
                }
            }
            newCustomer.setAccTypeId(selectedAccTypeId);
            databaseHelper.createCustomer(newCustomer);
        }
        Utility.setCustomerUpdatedFlag(this);
    }

    /**
     * Numbers of up to 10 characters get "+91" prefixed: "9876543210" becomes "+919876543210",
     * while a 12-character "919876543210" is sent unchanged. The length check below runs on the
     * prefixed string, so "12345" becomes "+9112345" (8 characters) and is rejected.
     */
    public void sendOTP() {
        progressDialog.show();

        mobileNo = mobileNoInput.getText().toString();
        if (mobileNo.length() <= 10) {
            mobileNo = "+91" + mobileNoInput.getText().toString();
        } else {
            mobileNo = mobileNoInput.getText().toString();
        }
        // The callbacks must exist before verifyPhoneNumber is called, because Firebase reports
        // the outcome through them.
        setupVerificationCallBack();
        if (TextUtils.isEmpty(mobileNo)) {
            mobileNoInput.setError(getResources().getString(R.string.mobileNo));
            mobileNoInput.requestFocus();
        } else if (mobileNo.length() < 10) {
            mobileNoInput.setError(getResources().getString(R.string.validNumber));
            mobileNoInput.requestFocus();
        } else {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mobileNo,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks
            );
        }
    }

    /**
     * Builds the callbacks that Firebase calls after verifyPhoneNumber. Instant or automatic
     * verification signs in straight away. A failure is only printed. onCodeSent saves the
     * verification id and resend token used by verifyCode and resendVerificationCode, shows the
     * OTP entry layout and relabels the button as resend.
     */
    public void setupVerificationCallBack() {
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    e.printStackTrace();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has exceeded
                    e.printStackTrace();
                }
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(s, token);
                verificationId = s;
                resendToken = token;
                otpLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                sendOtpButton.setText(getResources().getString(R.string.resendOTP));
            }
        };
    }


    /**
     * Signs in with the credential. On success it shows a toast, opens MainActivity and finishes
     * this screen. Passing the activity to addOnCompleteListener ties the listener to this
     * activity's lifecycle.
     */
    public void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {

        firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(RegisterCustomerActivity.this, "Successfull", Toast.LENGTH_SHORT).show();
                    task.getResult().getUser();
                    Intent intent = new Intent(RegisterCustomerActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        task.getException().printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The first argument is the verification id saved by onCodeSent, and the second is the code
     * the user typed. Together they form the credential that is signed in.
     */
    public void verificationNumber(String verificationCode, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * verificationId starts as null and is set only in onCodeSent. This method must therefore run
     * after a code has been sent, or the equals call fails.
     */
    public void verifyCode() {
        String codeByUser = otpInput.getText().toString();
        if (!verificationId.equals("")) {
            verificationNumber(verificationId, codeByUser);
        }
    }
}
