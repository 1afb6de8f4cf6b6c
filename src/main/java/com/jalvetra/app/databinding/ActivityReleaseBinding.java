/*
 * Maps the activity_release layout onto an object with sixteen typed views and a ScrollView root.
 * The two inflate overloads create the tree and delegate to bind. bind checks the ids from
 * release_btn through release_salary_layout in alphabetical order and creates the instance only
 * once all sixteen are found. The first missing id, in that order, is reported through a
 * NullPointerException.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivityReleaseBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that class. Since a ScrollView accepts at
   * most one direct child, every bound view lives inside that single child.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton releaseBtn;

  @NonNull
  public final MaterialButton releaseCancelBtn;

  @NonNull
  public final AutoCompleteTextView releaseCity;

  @NonNull
  public final TextInputLayout releaseCityLayout;

  @NonNull
  public final TextInputEditText releaseContact;

  @NonNull
  public final TextInputLayout releaseContactLayout;

  @NonNull
  public final AutoCompleteTextView releaseDay;

  @NonNull
  public final TextInputLayout releaseDayLayout;

  @NonNull
  public final AutoCompleteTextView releaseJobType;

  @NonNull
  public final TextInputLayout releaseJobTypeLayout;

  @NonNull
  public final AutoCompleteTextView releaseMonth;

  @NonNull
  public final TextInputLayout releaseMonthLayout;

  @NonNull
  public final TextInputEditText releasePhone;

  @NonNull
  public final TextInputLayout releasePhoneLayout;

  @NonNull
  public final TextInputEditText releaseSalary;

  @NonNull
  public final TextInputLayout releaseSalaryLayout;

  /**
   * Reachable only through bind, which has already null-checked each argument. Nothing is
   * validated here.
   */
  private ActivityReleaseBinding(@NonNull ScrollView rootView, @NonNull MaterialButton releaseBtn,
      @NonNull MaterialButton releaseCancelBtn, @NonNull AutoCompleteTextView releaseCity,
      @NonNull TextInputLayout releaseCityLayout, @NonNull TextInputEditText releaseContact,
      @NonNull TextInputLayout releaseContactLayout, @NonNull AutoCompleteTextView releaseDay,
      @NonNull TextInputLayout releaseDayLayout, @NonNull AutoCompleteTextView releaseJobType,
      @NonNull TextInputLayout releaseJobTypeLayout, @NonNull AutoCompleteTextView releaseMonth,
      @NonNull TextInputLayout releaseMonthLayout, @NonNull TextInputEditText releasePhone,
      @NonNull TextInputLayout releasePhoneLayout, @NonNull TextInputEditText releaseSalary,
      @NonNull TextInputLayout releaseSalaryLayout) {
    this.rootView = rootView;
    this.releaseBtn = releaseBtn;
    this.releaseCancelBtn = releaseCancelBtn;
    this.releaseCity = releaseCity;
    this.releaseCityLayout = releaseCityLayout;
    this.releaseContact = releaseContact;
    this.releaseContactLayout = releaseContactLayout;
    this.releaseDay = releaseDay;
    this.releaseDayLayout = releaseDayLayout;
    this.releaseJobType = releaseJobType;
    this.releaseJobTypeLayout = releaseJobTypeLayout;
    this.releaseMonth = releaseMonth;
    this.releaseMonthLayout = releaseMonthLayout;
    this.releasePhone = releasePhone;
    this.releasePhoneLayout = releasePhoneLayout;
    this.releaseSalary = releaseSalary;
    this.releaseSalaryLayout = releaseSalaryLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReleaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReleaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root instead of parent, which is
    // the view bind expects to cast. Params from parent are still applied, and attaching follows
    // manually.
    View root = inflater.inflate(R.layout.activity_release, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReleaseBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported after the block.
    int id;
    // Success returns from inside this labeled block, and every failure breaks out of it. Reaching
    // the lines after the block therefore always means a lookup failed.
    missingId: {
      id = R.id.release_btn;
      // The generic return is cast on assignment, so an id bound to a non-MaterialButton view
      // throws ClassCastException here instead of taking the null path.
      MaterialButton releaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (releaseBtn == null) {
        break missingId;
      }

      id = R.id.release_cancel_btn;
      MaterialButton releaseCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (releaseCancelBtn == null) {
        break missingId;
      }

      id = R.id.release_city;
      AutoCompleteTextView releaseCity = ViewBindings.findChildViewById(rootView, id);
      if (releaseCity == null) {
        break missingId;
      }

      id = R.id.release_city_layout;
      TextInputLayout releaseCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseCityLayout == null) {
        break missingId;
      }

      id = R.id.release_contact;
      TextInputEditText releaseContact = ViewBindings.findChildViewById(rootView, id);
      if (releaseContact == null) {
        break missingId;
      }

      id = R.id.release_contact_layout;
      TextInputLayout releaseContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseContactLayout == null) {
        break missingId;
      }

      id = R.id.release_day;
      AutoCompleteTextView releaseDay = ViewBindings.findChildViewById(rootView, id);
      if (releaseDay == null) {
        break missingId;
      }

      id = R.id.release_day_layout;
      TextInputLayout releaseDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseDayLayout == null) {
        break missingId;
      }

      id = R.id.release_job_type;
      AutoCompleteTextView releaseJobType = ViewBindings.findChildViewById(rootView, id);
      if (releaseJobType == null) {
        break missingId;
      }

      id = R.id.release_job_type_layout;
      TextInputLayout releaseJobTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseJobTypeLayout == null) {
        break missingId;
      }

      id = R.id.release_month;
      AutoCompleteTextView releaseMonth = ViewBindings.findChildViewById(rootView, id);
      if (releaseMonth == null) {
        break missingId;
      }

      id = R.id.release_month_layout;
      TextInputLayout releaseMonthLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseMonthLayout == null) {
        break missingId;
      }

      id = R.id.release_phone;
      TextInputEditText releasePhone = ViewBindings.findChildViewById(rootView, id);
      if (releasePhone == null) {
        break missingId;
      }

      id = R.id.release_phone_layout;
      TextInputLayout releasePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (releasePhoneLayout == null) {
        break missingId;
      }

      id = R.id.release_salary;
      TextInputEditText releaseSalary = ViewBindings.findChildViewById(rootView, id);
      if (releaseSalary == null) {
        break missingId;
      }

      id = R.id.release_salary_layout;
      TextInputLayout releaseSalaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseSalaryLayout == null) {
        break missingId;
      }

      // All sixteen lookups passed, so every field of the new instance is non-null.
      return new ActivityReleaseBinding((ScrollView) rootView, releaseBtn, releaseCancelBtn,
          releaseCity, releaseCityLayout, releaseContact, releaseContactLayout, releaseDay,
          releaseDayLayout, releaseJobType, releaseJobTypeLayout, releaseMonth, releaseMonthLayout,
          releasePhone, releasePhoneLayout, releaseSalary, releaseSalaryLayout);
    }
    // getResourceName gives the package:type/entry form of the id. For example, if release_month
    // were missing while the ten earlier lookups passed, the message would name release_month, and
    // the later ids would not be checked.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so bind and inflate declare nothing. A mismatched layout fails at
    // the moment of binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
