/*
 * Binds activity_myinfo: a ScrollView root with a Button and a LinearLayout found by ID. bind
 * builds the binding only when both are present and otherwise throws a NullPointerException with
 * the missing resource name. getRoot returns the ScrollView.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class ActivityMyinfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button myinfoSave;

  /**
   * Only this container is bound, not its children, so any views inside it must be reached through
   * it.
   */
  @NonNull
  public final LinearLayout myinfoSignupLayout;

  private ActivityMyinfoBinding(@NonNull ScrollView rootView, @NonNull Button myinfoSave,
      @NonNull LinearLayout myinfoSignupLayout) {
    this.rootView = rootView;
    this.myinfoSave = myinfoSave;
    this.myinfoSignupLayout = myinfoSignupLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_myinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyinfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    // myinfo_save is looked up first, so it is the name reported when both views are missing.
    missingId: {
      id = R.id.myinfo_save;
      Button myinfoSave = ViewBindings.findChildViewById(rootView, id);
      if (myinfoSave == null) {
        break missingId;
      }

      id = R.id.myinfo_signup_layout;
      LinearLayout myinfoSignupLayout = ViewBindings.findChildViewById(rootView, id);
      if (myinfoSignupLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after both lookups succeed.
      return new ActivityMyinfoBinding((ScrollView) rootView, myinfoSave, myinfoSignupLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
