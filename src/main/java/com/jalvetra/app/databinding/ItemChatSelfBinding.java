/*
 * Binds one item_chat_self row, with the same three child views as the item_chat_other binding: an
 * image, a text and a time label in a LinearLayout. inflate reads the item_chat_self layout and
 * hands its root to bind. bind resolves the ids in order and fails with the name of the first one
 * missing.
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

import com.jalvetra.app.R;

public final class ItemChatSelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chatImage;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final TextView chatTime;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private ItemChatSelfBinding(@NonNull LinearLayout rootView, @NonNull ImageView chatImage,
      @NonNull TextView chatText, @NonNull TextView chatTime) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.chatText = chatText;
    this.chatTime = chatTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatSelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation, not by the inflater; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.item_chat_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatSelfBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The ids match those in item_chat_other, but each search is limited to this rootView; if
    // chat_image is missing, id stays R.id.chat_image and neither later id is searched.
    missingId: {
      id = R.id.chat_image;
      ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.chat_text;
      TextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.chat_time;
      TextView chatTime = ViewBindings.findChildViewById(rootView, id);
      if (chatTime == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException.
      return new ItemChatSelfBinding((LinearLayout) rootView, chatImage, chatText, chatTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
