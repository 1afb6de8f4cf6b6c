/*
 * Binds R.layout.dialog_product_detail to ten views under a LinearLayout root: two Buttons, seven
 * TextViews and a RecyclerView. The root type and the static inflate and bind entry points match
 * the other bindings. Nothing here creates or shows a dialog; the code only builds and wraps the
 * view tree. bind checks every id before constructing, so a returned binding never holds a null
 * field.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class DialogProductDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain framework Button, unlike the MaterialButton fields in the other bindings, so only the
   * Button API is typed here.
   */
  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TextView detailCity;

  /**
   * The city label and the city value are separate views with separate ids, so setting visibility
   * on one leaves the other unchanged.
   */
  @NonNull
  public final TextView detailCityLabel;

  @NonNull
  public final TextView detailContact;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final RecyclerView detailImages;

  @NonNull
  public final TextView detailPhone;

  @NonNull
  public final TextView detailPrice;

  @NonNull
  public final TextView detailTitle;

  /**
   * Private so that only bind creates instances, and only after all ten lookups returned views.
   * The references are stored without checks.
   */
  private DialogProductDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnCall,
      @NonNull Button btnCancel, @NonNull TextView detailCity, @NonNull TextView detailCityLabel,
      @NonNull TextView detailContact, @NonNull TextView detailDescription,
      @NonNull RecyclerView detailImages, @NonNull TextView detailPhone,
      @NonNull TextView detailPrice, @NonNull TextView detailTitle) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCancel = btnCancel;
    this.detailCity = detailCity;
    this.detailCityLabel = detailCityLabel;
    this.detailContact = detailContact;
    this.detailDescription = detailDescription;
    this.detailImages = detailImages;
    this.detailPhone = detailPhone;
    this.detailPrice = detailPrice;
    this.detailTitle = detailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The root is added to parent by hand afterwards,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ten lookups in alphabetical order of id. The first null result jumps past the return to the
    // error code, and later ids are never searched.
    missingId: {
      id = R.id.btn_call;
      Button btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.detail_city;
      TextView detailCity = ViewBindings.findChildViewById(rootView, id);
      if (detailCity == null) {
        break missingId;
      }

      id = R.id.detail_city_label;
      TextView detailCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailCityLabel == null) {
        break missingId;
      }

      id = R.id.detail_contact;
      TextView detailContact = ViewBindings.findChildViewById(rootView, id);
      if (detailContact == null) {
        break missingId;
      }

      id = R.id.detail_description;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.detail_images;
      RecyclerView detailImages = ViewBindings.findChildViewById(rootView, id);
      if (detailImages == null) {
        break missingId;
      }

      id = R.id.detail_phone;
      TextView detailPhone = ViewBindings.findChildViewById(rootView, id);
      if (detailPhone == null) {
        break missingId;
      }

      id = R.id.detail_price;
      TextView detailPrice = ViewBindings.findChildViewById(rootView, id);
      if (detailPrice == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, for example when bind is
      // called on a view from another layout.
      return new DialogProductDetailBinding((LinearLayout) rootView, btnCall, btnCancel, detailCity,
          detailCityLabel, detailContact, detailDescription, detailImages, detailPhone,
          detailPrice, detailTitle);
    }
    // With detail_price absent, the eight lookups from btn_call through detail_phone succeed and
    // the ninth breaks out. The message then carries the detail_price resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
