/*
 * Shows the introduction_page2 layout as the second introduction fragment, holding no fields,
 * listeners or saved state.
 */
package com.taldeno.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taldeno.R;

/**
 * Introduction page 2: a static text page.
 */
public class IntroductionPage2Fragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view unattached; the fragment manager places it in container, so
        // attachToRoot must stay false.
        return inflater.inflate(R.layout.introduction_page2, container, false);
    }
}
