/*
 * Binds the activity_image_preview layout: a FrameLayout root holding a TextView and an ImageView
 * found by ID. inflate produces the root and hands it to bind. bind also exposes that root as
 * previewRoot, so previewRoot and getRoot return the same object.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView previewClose;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final FrameLayout previewRoot;

  private ActivityImagePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView previewClose, @NonNull ImageView previewImage,
      @NonNull FrameLayout previewRoot) {
    this.rootView = rootView;
    this.previewClose = previewClose;
    this.previewImage = previewImage;
    this.previewRoot = previewRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.preview_close;
      TextView previewClose = ViewBindings.findChildViewById(rootView, id);
      if (previewClose == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // previewRoot needs no lookup or null check because it is the root itself, cast to
      // FrameLayout. A root of another type throws ClassCastException here instead of the
      // missing-view exception.
      FrameLayout previewRoot = (FrameLayout) rootView;

      return new ActivityImagePreviewBinding((FrameLayout) rootView, previewClose, previewImage,
          previewRoot);
    }
    // Only preview_close or preview_image can be named here, since they are the only IDs looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
