/*
 * Binds the signup layout R.layout.activity_signup to typed references for twelve views. The
 * inflate methods build the view tree and pass it to bind. bind looks up each view by id under the
 * root and stores it in a public final field of a new instance. A binding is only created once
 * every lookup has returned a view, so callers can use each field without a null check. getRoot
 * hands back the view that was passed to bind, typed as a ScrollView.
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

public final class ActivitySignupBinding implements ViewBinding {
  /**
   * Holds the view given to bind itself, not one found by id. It is private and reached through
   * getRoot, and its ScrollView type comes from the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText signupAge;

  @NonNull
  public final TextInputLayout signupAgeLayout;

  @NonNull
  public final MaterialButton signupBtn;

  @NonNull
  public final MaterialButton signupCancelBtn;

  /**
   * The city input is an AutoCompleteTextView rather than a TextInputEditText, so it can take
   * suggestions from an adapter as well as typed text. signupCityLayout is looked up separately by
   * its own id.
   */
  @NonNull
  public final AutoCompleteTextView signupCity;

  @NonNull
  public final TextInputLayout signupCityLayout;

  @NonNull
  public final TextInputEditText signupName;

  @NonNull
  public final TextInputLayout signupNameLayout;

  @NonNull
  public final TextInputEditText signupPhone;

  @NonNull
  public final TextInputLayout signupPhoneLayout;

  @NonNull
  public final TextInputEditText signupSkill;

  @NonNull
  public final TextInputLayout signupSkillLayout;

  /**
   * Private so that instances come only from bind, after all twelve lookups have returned non-null
   * views. The references are stored without further checks.
   */
  private ActivitySignupBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText signupAge,
      @NonNull TextInputLayout signupAgeLayout, @NonNull MaterialButton signupBtn,
      @NonNull MaterialButton signupCancelBtn, @NonNull AutoCompleteTextView signupCity,
      @NonNull TextInputLayout signupCityLayout, @NonNull TextInputEditText signupName,
      @NonNull TextInputLayout signupNameLayout, @NonNull TextInputEditText signupPhone,
      @NonNull TextInputLayout signupPhoneLayout, @NonNull TextInputEditText signupSkill,
      @NonNull TextInputLayout signupSkillLayout) {
    this.rootView = rootView;
    this.signupAge = signupAge;
    this.signupAgeLayout = signupAgeLayout;
    this.signupBtn = signupBtn;
    this.signupCancelBtn = signupCancelBtn;
    this.signupCity = signupCity;
    this.signupCityLayout = signupCityLayout;
    this.signupName = signupName;
    this.signupNameLayout = signupNameLayout;
    this.signupPhone = signupPhone;
    this.signupPhoneLayout = signupPhoneLayout;
    this.signupSkill = signupSkill;
    this.signupSkillLayout = signupSkillLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached. The caller has to place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is still passed so that root layout
    // parameters can be generated from it, and attaching is done by hand just below. If
    // attachToParent is true while parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error code.
    // Control only reaches the constructor when all twelve views were found, and no lookup after
    // the first missing one is ever made.
    missingId: {
      id = R.id.signup_age;
      TextInputEditText signupAge = ViewBindings.findChildViewById(rootView, id);
      if (signupAge == null) {
        break missingId;
      }

      id = R.id.signup_age_layout;
      TextInputLayout signupAgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupAgeLayout == null) {
        break missingId;
      }

      id = R.id.signup_btn;
      MaterialButton signupBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupBtn == null) {
        break missingId;
      }

      id = R.id.signup_cancel_btn;
      MaterialButton signupCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupCancelBtn == null) {
        break missingId;
      }

      id = R.id.signup_city;
      AutoCompleteTextView signupCity = ViewBindings.findChildViewById(rootView, id);
      if (signupCity == null) {
        break missingId;
      }

      id = R.id.signup_city_layout;
      TextInputLayout signupCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupCityLayout == null) {
        break missingId;
      }

      id = R.id.signup_name;
      TextInputEditText signupName = ViewBindings.findChildViewById(rootView, id);
      if (signupName == null) {
        break missingId;
      }

      id = R.id.signup_name_layout;
      TextInputLayout signupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupNameLayout == null) {
        break missingId;
      }

      id = R.id.signup_phone;
      TextInputEditText signupPhone = ViewBindings.findChildViewById(rootView, id);
      if (signupPhone == null) {
        break missingId;
      }

      id = R.id.signup_phone_layout;
      TextInputLayout signupPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupPhoneLayout == null) {
        break missingId;
      }

      id = R.id.signup_skill;
      TextInputEditText signupSkill = ViewBindings.findChildViewById(rootView, id);
      if (signupSkill == null) {
        break missingId;
      }

      id = R.id.signup_skill_layout;
      TextInputLayout signupSkillLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupSkillLayout == null) {
        break missingId;
      }

      // Throws ClassCastException, not the missing-view exception, if rootView is not a
      // ScrollView, for example when bind is given the root of another layout.
      return new ActivitySignupBinding((ScrollView) rootView, signupAge, signupAgeLayout, signupBtn,
          signupCancelBtn, signupCity, signupCityLayout, signupName, signupNameLayout, signupPhone,
          signupPhoneLayout, signupSkill, signupSkillLayout);
    }
    // id still holds the lookup that failed. For example, if only signup_city is missing, the age,
    // age layout, button and cancel button lookups succeed and the fifth breaks out. The message
    // then ends with the signup_city name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
