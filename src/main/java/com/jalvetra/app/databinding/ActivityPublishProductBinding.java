/*
 * Wraps the activity_publish_product layout in an object exposing eighteen typed child views and
 * its LinearLayout root. inflate builds the tree and delegates to bind. bind resolves each id in
 * alphabetical order, from actv_category to toolbar_publish_btn, and builds the instance only when
 * every lookup has succeeded. A missing id ends binding with a NullPointerException carrying that
 * id's resource name, so no half-filled binding is ever returned.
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

public final class ActivityPublishProductBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the supplied root to that class. A root of any other
   * type fails with a ClassCastException once all lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actvCategory;

  @NonNull
  public final AutoCompleteTextView actvCity;

  @NonNull
  public final TextInputLayout categoryLayout;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout contactLayout;

  @NonNull
  public final TextInputLayout descLayout;

  @NonNull
  public final TextInputEditText etContact;

  @NonNull
  public final TextInputEditText etDesc;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etPrice;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextView labelImages;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout priceLayout;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextInputLayout titleLayout;

  /**
   * This is the androidx.appcompat Toolbar. If the layout declares a different Toolbar class under
   * this id, the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarPublishBtn;

  /**
   * Only bind calls this. The non-null guarantee on each field comes from bind's checks, not from
   * this constructor.
   */
  private ActivityPublishProductBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvCategory, @NonNull AutoCompleteTextView actvCity,
      @NonNull TextInputLayout categoryLayout, @NonNull TextInputLayout cityLayout,
      @NonNull TextInputLayout contactLayout, @NonNull TextInputLayout descLayout,
      @NonNull TextInputEditText etContact, @NonNull TextInputEditText etDesc,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etPrice,
      @NonNull TextInputEditText etTitle, @NonNull TextView labelImages,
      @NonNull TextInputLayout phoneLayout, @NonNull TextInputLayout priceLayout,
      @NonNull RecyclerView rvImages, @NonNull TextInputLayout titleLayout, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarPublishBtn) {
    this.rootView = rootView;
    this.actvCategory = actvCategory;
    this.actvCity = actvCity;
    this.categoryLayout = categoryLayout;
    this.cityLayout = cityLayout;
    this.contactLayout = contactLayout;
    this.descLayout = descLayout;
    this.etContact = etContact;
    this.etDesc = etDesc;
    this.etPhone = etPhone;
    this.etPrice = etPrice;
    this.etTitle = etTitle;
    this.labelImages = labelImages;
    this.phoneLayout = phoneLayout;
    this.priceLayout = priceLayout;
    this.rvImages = rvImages;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.toolbarPublishBtn = toolbarPublishBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublishProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that the returned view is the layout's root rather than
    // parent. Attaching is then done by hand with the params that parent generated.
    View root = inflater.inflate(R.layout.activity_publish_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishProductBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported after the block.
    int id;
    // Each failed lookup breaks out of this block to the shared error path. A complete set returns
    // from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.actv_category;
      // Assigning the generic result to this declared type means a view of the wrong class under
      // this id throws ClassCastException instead of reaching the null check.
      AutoCompleteTextView actvCategory = ViewBindings.findChildViewById(rootView, id);
      if (actvCategory == null) {
        break missingId;
      }

      id = R.id.actv_city;
      AutoCompleteTextView actvCity = ViewBindings.findChildViewById(rootView, id);
      if (actvCity == null) {
        break missingId;
      }

      id = R.id.category_layout;
      TextInputLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.city_layout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.contact_layout;
      TextInputLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.desc_layout;
      TextInputLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.et_contact;
      TextInputEditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.et_desc;
      TextInputEditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_price;
      TextInputEditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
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

      id = R.id.price_layout;
      TextInputLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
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

      // All eighteen views were found, so the constructor receives no nulls.
      return new ActivityPublishProductBinding((LinearLayout) rootView, actvCategory, actvCity,
          categoryLayout, cityLayout, contactLayout, descLayout, etContact, etDesc, etPhone, etPrice,
          etTitle, labelImages, phoneLayout, priceLayout, rvImages, titleLayout, toolbar,
          toolbarPublishBtn);
    }
    // The reported id is the alphabetically first missing one. For example, if both et_price and
    // rv_images were absent, the message would name et_price, because lookup stops at the first
    // miss.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure shows up as a crash at bind time rather than as a checked error
    // the caller must handle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
