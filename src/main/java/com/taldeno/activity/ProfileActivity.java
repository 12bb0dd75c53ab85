/*
 * Edits and saves the user's single profile: name, business name, mobile number, address, bank
 * details and a photo. onCreate loads any stored profile into the form. Tapping the photo opens a
 * dialog whose camera or gallery choice returns through onActivityResult, which leaves a resized
 * bitmap in userBitmap. The save path, through the tick menu item or the submit button id, checks
 * that the name and business name are filled in, then saveProfile writes the record and returns to
 * MainActivity.
 */
package com.taldeno.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.FileUtility;
import com.taldeno.util.PermissionUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.etUserName)
    EditText etUserName;

    @BindView(R.id.etBusinessName)
    EditText etBusinessName;

    @BindView(R.id.etMobileNumber)
    AutoCompleteTextView etMobileNumber;

    @BindView(R.id.etAddress)
    EditText etAddress;

    @BindView(R.id.etBankDetail)
    EditText etBankDetail;

    @BindView(R.id.userImage)
    CircleImageView userImage;


    DatabaseHelper databaseHelper;
    /**
     * Null when no profile is stored yet; saveProfile uses this to decide whether to keep the old
     * id and image.
     */
    UserProfileModel userProfile;
    /**
     * Stays null until a new photo is picked in this session; saveProfile then keeps the stored
     * image instead of replacing it.
     */
    Bitmap userBitmap = null;
    /**
     * Set by the camera branch of the picture dialog and read back when request code 1 returns, so
     * the two must happen in that order.
     */
    private Uri picUri;
    String picPath = "";
    private File pic;

    public static Bitmap cropAndScale(Bitmap source, int scale) {
        // Crops the centered square whose side is the shorter edge, then scales it to scale×scale
        // without filtering. Example: for width 400 and height 300, the side is 300 and the longer
        // edge 400, so x = (400-300)/2 = 50, y = 0, and the 300×300 crop begins at (50,0).
        int factor = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();
        int longer = source.getHeight() >= source.getWidth() ? source.getHeight() : source.getWidth();
        int x = source.getHeight() >= source.getWidth() ? 0 : (longer - factor) / 2;
        int y = source.getHeight() <= source.getWidth() ? 0 : (longer - factor) / 2;
        source = Bitmap.createBitmap(source, x, y, factor, factor);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        // With no cursor, the URI's own path is returned; otherwise the data column of the first
        // row is read.
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    private void showPictureDialog() {
        final CharSequence[] items = {getResources().getString(R.string.takePhoto),
                getResources().getString(R.string.chooseFrom)};

        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.selectBg));
        pictureDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen row is identified by comparing its label text with the string
                // resources, not by its index.
                if (items[which].equals(getResources().getString(R.string.takePhoto))) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        String path = Environment.getExternalStorageDirectory() + "/TaldeNo/ProfilePhotos/";

                        if (!new File(path).exists()) {
                            new File(path).mkdirs();
                        }

                        // A timestamp in the file name keeps each capture in its own file under
                        // the profile photos folder.
                        picPath = Environment.getExternalStorageDirectory() + "/TaldeNo/ProfilePhotos/tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        pic = new File(picPath);
                        picUri = Uri.fromFile(pic);
                        // The camera writes the full image to this file URI, and result code 1
                        // later decodes it from picUri.
                        takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, picUri);
                        takePictureIntent.putExtra("return-data", true);
                        startActivityForResult(takePictureIntent, 1);
                    } catch (ActivityNotFoundException anfe) {

                        anfe.printStackTrace();
                    }
                } else if (items[which].equals(getResources().getString(R.string.chooseFrom))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Gallery picks use request code 3; the chosen image URI arrives in the result
                    // intent's data.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.selectPicture)), 3);
                }
            }
        });
        pictureDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the previously shown image and userBitmap
        // stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                Uri selectedImage = data.getData();
                try {
                    // If decoding throws, userBitmap keeps its earlier value, and that value is
                    // still set on the image view below.
                    userBitmap = FileUtility.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                userImage.setImageBitmap(userBitmap);
            } else if (requestCode == 1) {
                try {
                    userBitmap = FileUtility.resizeImage(MediaStore.Images.Media.getBitmap(getContentResolver(), picUri));
                    userImage.setImageBitmap(userBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2 && data != null) {
                Bundle extras = data.getExtras();
                // This branch reads a bitmap from the "data" extra rather than from a file.
                userBitmap = extras.getParcelable("data");
                userImage.setImageBitmap(userBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSubmitProfile:
                String userName = etUserName.getText().toString();
                String businessName = etBusinessName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    etUserName.setError(getResources().getString(R.string.userName));
                    etUserName.requestFocus();
                } else if (TextUtils.isEmpty(businessName)) {
                    etBusinessName.setError(getResources().getString(R.string.businessName));
                    etBusinessName.requestFocus();
                } else {
                    saveProfile();
                }

                break;

            case R.id.userImage:
                if (PermissionUtility.checkCameraPermission(getApplicationContext(), this) &&
                        PermissionUtility.checkExternalReadPermission(getApplicationContext(), this)) {
                    showPictureDialog();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // Allowing all thread operations lets the image decoding and database work in this
        // activity run on the main thread without StrictMode complaints.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.profile));

        databaseHelper = new DatabaseHelper(this);
        userProfile = databaseHelper.getUserProfileData();

        if (userProfile != null) {
            byte[] imageData = userProfile.getUserImage();
            // An empty or missing stored image shows the camera icon as a placeholder.
            if (imageData == null || imageData.length == 0) {
                userImage.setImageResource(R.mipmap.ic_camera);
            } else {
                Bitmap storedImage = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
                userImage.setImageBitmap(storedImage);
            }

            // Each text field is filled only when its stored value is not blank, and the cursor is
            // placed at the end of the text.
            if (userProfile.getUserName() != null && !userProfile.getUserName().trim().isEmpty()) {
                etUserName.setText(userProfile.getUserName());
                etUserName.setSelection(userProfile.getUserName().length());
            }

            if (userProfile.getBusinessName() != null && !userProfile.getBusinessName().trim().isEmpty()) {
                etBusinessName.setText(userProfile.getBusinessName());
                etBusinessName.setSelection(userProfile.getBusinessName().length());
            }

            if (userProfile.getMobileNumber() != null && !userProfile.getMobileNumber().trim().isEmpty()) {
                etMobileNumber.setText(userProfile.getMobileNumber());
                etMobileNumber.setSelection(userProfile.getMobileNumber().length());
            }

            if (userProfile.getAddress() != null && !userProfile.getAddress().trim().isEmpty()) {
                etAddress.setText(userProfile.getAddress());
                etAddress.setSelection(userProfile.getAddress().length());
            }

            if (userProfile.getBankDetail() != null && !userProfile.getBankDetail().trim().isEmpty()) {
                etBankDetail.setText(userProfile.getBankDetail());
                etBankDetail.setSelection(userProfile.getBankDetail().length());
            }
        }

        // Only the photo gets this activity as its click listener here.
        userImage.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.save_or_update) {
            String userName = etUserName.getText().toString();
            String businessName = etBusinessName.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                etUserName.setError(getResources().getString(R.string.userName));
                etUserName.requestFocus();
            } else if (TextUtils.isEmpty(businessName)) {
                etBusinessName.setError(getResources().getString(R.string.businessName));
                etBusinessName.requestFocus();
            } else {
                saveProfile();
            }
        }
        // Returns false even after handling an item.
        return false;
    }

    public void saveProfile() {
        String userName = etUserName.getText().toString();
        String businessName = etBusinessName.getText().toString();
        String mobileNumber = etMobileNumber.getText().toString();
        String address = etAddress.getText().toString();
        String bankDetail = etBankDetail.getText().toString();


        UserProfileModel user = new UserProfileModel();
        byte[] image = new byte[0];

        // An existing profile keeps its id and, if no new photo was chosen, its stored image
        // bytes; createUserProfile is called in both branches.
        if (userProfile != null) {
            if (userBitmap == null) {
                user.setUserImage(userProfile.getUserImage());
            } else {
                user.setUserImage(FileUtility.getBytes(userBitmap));
            }

            user.setId(userProfile.getId());
            user.setUserName(userName);
            user.setMobileNumber(mobileNumber);
            user.setBusinessName(businessName);
            user.setAddress(address);
            user.setBankDetail(bankDetail);

            databaseHelper.createUserProfile(user);

        } else {
            // A new profile without a photo stores an empty byte array, which onCreate later
            // treats as having no image.
            if (userBitmap != null) {
                image = FileUtility.getBytes(userBitmap);
            }

            user.setUserName(userName);
            user.setBusinessName(businessName);
            user.setMobileNumber(mobileNumber);
            user.setAddress(address);
            user.setUserImage(image);
            user.setBankDetail(bankDetail);

            databaseHelper.createUserProfile(user);

        }

        // After saving, the user always goes to MainActivity and this screen is finished.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();

    }

}
