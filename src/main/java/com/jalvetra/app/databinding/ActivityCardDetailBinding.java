/*
 * Binds the views of the activity_card_detail layout to typed final fields. The inflate overloads
 * build the view tree and pass its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind finds six child views by ID and casts the root to LinearLayout, and only then
 * calls the private constructor, so every field is set exactly once. The first ID not found stops
 * construction with a NullPointerException that names that resource.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivityCardDetailBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot. bind casts the view it receives to LinearLayout, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton detailCancelBtn;

  @NonNull
  public final ImageView detailCardImage;

  @NonNull
  public final TextView detailCardTitle;

  @NonNull
  public final MaterialButton detailChatBtn;

  @NonNull
  public final LinearLayout detailContentLayout;

  @NonNull
  public final MaterialButton detailFavBtn;

  private ActivityCardDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton detailCancelBtn, @NonNull ImageView detailCardImage,
      @NonNull TextView detailCardTitle, @NonNull MaterialButton detailChatBtn,
      @NonNull LinearLayout detailContentLayout, @NonNull MaterialButton detailFavBtn) {
    this.rootView = rootView;
    this.detailCancelBtn = detailCancelBtn;
    this.detailCardImage = detailCardImage;
    this.detailCardTitle = detailCardTitle;
    this.detailChatBtn = detailChatBtn;
    this.detailContentLayout = detailContentLayout;
    this.detailFavBtn = detailFavBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    // The lookups run in the order below, and id is reassigned before each one, so after a break
    // id holds the first missing view. If the image and the title were both absent, only
    // detail_card_image would be reported.
    missingId: {
      id = R.id.detail_cancel_btn;
      MaterialButton detailCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailCancelBtn == null) {
        break missingId;
      }

      id = R.id.detail_card_image;
      ImageView detailCardImage = ViewBindings.findChildViewById(rootView, id);
      if (detailCardImage == null) {
        break missingId;
      }

      id = R.id.detail_card_title;
      TextView detailCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailCardTitle == null) {
        break missingId;
      }

      id = R.id.detail_chat_btn;
      MaterialButton detailChatBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailChatBtn == null) {
        break missingId;
      }

      id = R.id.detail_content_layout;
      LinearLayout detailContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailContentLayout == null) {
        break missingId;
      }

      id = R.id.detail_fav_btn;
      MaterialButton detailFavBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailFavBtn == null) {
        break missingId;
      }

      return new ActivityCardDetailBinding((LinearLayout) rootView, detailCancelBtn,
          detailCardImage, detailCardTitle, detailChatBtn, detailContentLayout, detailFavBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
