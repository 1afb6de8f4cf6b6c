/*
 * Binds the activity_login layout: a ScrollView root with a MaterialButton, a TextView, and two
 * TextInputLayout and TextInputEditText pairs under the phone and password IDs. The inflate
 * overloads produce the root and pass it to bind. bind finds the six children by ID, in a fixed
 * order, before building the binding, and reports the first one absent as a NullPointerException
 * carrying its resource name.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final TextInputEditText loginPassword;

  /**
   * The TextInputLayout and its TextInputEditText are bound separately, under their own IDs. bind
   * checks each on its own, so a layout that has the edit text but not its wrapper still fails.
   */
  @NonNull
  public final TextInputLayout loginPasswordLayout;

  @NonNull
  public final TextInputEditText loginPhone;

  @NonNull
  public final TextInputLayout loginPhoneLayout;

  @NonNull
  public final TextView loginWelcome;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton loginBtn,
      @NonNull TextInputEditText loginPassword,
      @NonNull TextInputLayout loginPasswordLayout, @NonNull TextInputEditText loginPhone,
      @NonNull TextInputLayout loginPhoneLayout, @NonNull TextView loginWelcome) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.loginPassword = loginPassword;
    this.loginPasswordLayout = loginPasswordLayout;
    this.loginPhone = loginPhone;
    this.loginPhoneLayout = loginPhoneLayout;
    this.loginWelcome = loginWelcome;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, the parent only supplies layout params, and it may be null. When
   * it is true, the parent must be non-null, because addView is called on it after inflating.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    // Each edit field is checked before its layout, and password before phone. If login_password
    // and login_phone are both absent, the exception names login_password.
    missingId: {
      id = R.id.login_btn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_password_layout;
      TextInputLayout loginPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordLayout == null) {
        break missingId;
      }

      id = R.id.login_phone;
      TextInputEditText loginPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.login_phone_layout;
      TextInputLayout loginPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneLayout == null) {
        break missingId;
      }

      id = R.id.login_welcome;
      TextView loginWelcome = ViewBindings.findChildViewById(rootView, id);
      if (loginWelcome == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so this binding fits only a layout whose top element is a
      // ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, loginBtn, loginPassword,
          loginPasswordLayout, loginPhone, loginPhoneLayout, loginWelcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
