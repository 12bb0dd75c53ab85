package com.taldeno.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

/**
 * Last introduction page: picks the term used for accounts (KEY_CALLED_TERM codes "1".."6" =
 * client, customer, account, party, vendor, member). The radio buttons are in code order, so a
 * button's index + 1 is its code.
 */
public class IntroductionPage4Fragment extends Fragment {

    @BindView(R.id.calledTermRadioGroup)
    RadioGroup calledTermRadioGroup;

    DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_page4, container, false);
        ButterKnife.bind(this, view);
        databaseHelper = new DatabaseHelper(getActivity());

        // With no stored term the default code "2" (customer) is shown, as MainActivity seeds it.
        int code = 2;
        SettingModel calledTermModel = databaseHelper.getSettingModel(SettingEnum.KEY_CALLED_TERM);
        if (calledTermModel != null && calledTermModel.getValue() != null && !calledTermModel.getValue().isEmpty()) {
            try {
                code = Integer.parseInt(calledTermModel.getValue().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (code >= 1 && code <= calledTermRadioGroup.getChildCount())
            ((RadioButton) calledTermRadioGroup.getChildAt(code - 1)).setChecked(true);

        // Registered after the initial check, so only the user's choice is saved.
        calledTermRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index < 0)
                return;
            SettingModel settingModel = new SettingModel();
            settingModel.setSettingEnumKey(SettingEnum.KEY_CALLED_TERM);
            settingModel.setValue(String.valueOf(index + 1));
            databaseHelper.saveSettingData(settingModel);
        });
        return view;
    }
}
