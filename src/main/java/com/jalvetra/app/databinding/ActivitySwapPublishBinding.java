/*
 * Binds R.layout.activity_swap_publish to twelve typed views under a LinearLayout root: three
 * TextInputEditText fields, an AutoCompleteTextView, four TextInputLayouts, a RecyclerView, a
 * Toolbar and two TextViews. inflate builds the tree, then bind looks up each view by id in
 * alphabetical order. It either returns a fully populated binding or throws a NullPointerException
 * naming the first id it could not find. getRoot returns the LinearLayout that was passed to bind.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivitySwapPublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The city input is an AutoCompleteTextView, so suggestions can come from an adapter set on it.
   * cityLayout is found separately by its own id.
   */
  @NonNull
  public final AutoCompleteTextView actvCity;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextInputEditText etWant;

  @NonNull
  public final TextView labelImages;

  @NonNull
  public final TextInputLayout phoneLayout;

  /**
   * Only the reference is supplied here; no adapter is attached by this binding.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextInputLayout titleLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as a TextView rather than a button, so click handling goes through the generic
   * View.setOnClickListener.
   */
  @NonNull
  public final TextView toolbarPublishBtn;

  @NonNull
  public final TextInputLayout wantLayout;

  private ActivitySwapPublishBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvCity, @NonNull TextInputLayout cityLayout,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etTitle,
      @NonNull TextInputEditText etWant, @NonNull TextView labelImages,
      @NonNull TextInputLayout phoneLayout, @NonNull RecyclerView rvImages,
      @NonNull TextInputLayout titleLayout, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarPublishBtn, @NonNull TextInputLayout wantLayout) {
    this.rootView = rootView;
    this.actvCity = actvCity;
    this.cityLayout = cityLayout;
    this.etPhone = etPhone;
    this.etTitle = etTitle;
    this.etWant = etWant;
    this.labelImages = labelImages;
    this.phoneLayout = phoneLayout;
    this.rvImages = rvImages;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.toolbarPublishBtn = toolbarPublishBtn;
    this.wantLayout = wantLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwapPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment. The caller receives a detached tree and
    // places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwapPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, parent.addView does it instead,
    // which throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_swap_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwapPublishBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Twelve lookups, each able to end the block early. Reaching the constructor means every field
    // below is non-null.
    missingId: {
      id = R.id.actv_city;
      AutoCompleteTextView actvCity = ViewBindings.findChildViewById(rootView, id);
      if (actvCity == null) {
        break missingId;
      }

      id = R.id.city_layout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.et_want;
      TextInputEditText etWant = ViewBindings.findChildViewById(rootView, id);
      if (etWant == null) {
        break missingId;
      }

      id = R.id.label_images;
      TextView labelImages = ViewBindings.findChildViewById(rootView, id);
      if (labelImages == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.title_layout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // R.id.toolbar is the same id name used by the swap detail layout. The lookup only searches
      // under rootView, so only this layout's toolbar is found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_publish_btn;
      TextView toolbarPublishBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPublishBtn == null) {
        break missingId;
      }

      id = R.id.want_layout;
      TextInputLayout wantLayout = ViewBindings.findChildViewById(rootView, id);
      if (wantLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for a root of any other class, after
      // all lookups have succeeded.
      return new ActivitySwapPublishBinding((LinearLayout) rootView, actvCity, cityLayout, etPhone,
          etTitle, etWant, labelImages, phoneLayout, rvImages, titleLayout, toolbar,
          toolbarPublishBtn, wantLayout);
    }
    // If et_title is missing, the lookups for actv_city, city_layout and et_phone pass and the
    // fourth breaks out. id then names et_title in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
