package com.taldeno;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.UserProfileModel;

/** The registered shop owner that most tests start from. */
public final class TestOwner {
    private TestOwner() {
    }

    /** Stores the owner's profile as registration does (the number as "+91" and ten digits). */
    public static void register(DatabaseHelper db) {
        UserProfileModel owner = new UserProfileModel();
        owner.setUserName("Asha");
        owner.setBusinessName("Asha Stores");
        owner.setMobileNumber("+919876543210");
        db.createUserProfile(owner);
    }
}
