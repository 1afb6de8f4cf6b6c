/*
 * Binds the ten child views of the activity_chat2 layout, under a LinearLayout root, to final
 * fields. inflate builds the tree from R.layout.activity_chat2 and hands its root to bind, which
 * can also take a root inflated elsewhere. bind resolves the IDs one at a time and constructs the
 * binding only after all ten are found. Otherwise it throws a NullPointerException naming the
 * missing ID.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.jalvetra.app.R;

public final class ActivityChat2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatEmpty;

  @NonNull
  public final ImageView chatImage;

  @NonNull
  public final EditText chatInput;

  @NonNull
  public final TextView chatProductCity;

  /**
   * Typed as MaterialCardView. The view with this ID must be that class or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView chatProductHeader;

  @NonNull
  public final ImageView chatProductImage;

  @NonNull
  public final TextView chatProductPrice;

  @NonNull
  public final TextView chatProductTitle;

  @NonNull
  public final RecyclerView chatRecycler;

  /**
   * A TextView here, while ActivityChatBinding binds the same chat_send ID as a MaterialButton.
   * Code that handles both layouts must not assume one button type.
   */
  @NonNull
  public final TextView chatSend;

  /**
   * Private, and bind is its only caller, so each argument has already passed its null check.
   */
  private ActivityChat2Binding(@NonNull LinearLayout rootView, @NonNull TextView chatEmpty,
      @NonNull ImageView chatImage, @NonNull EditText chatInput,
      @NonNull TextView chatProductCity, @NonNull MaterialCardView chatProductHeader,
      @NonNull ImageView chatProductImage, @NonNull TextView chatProductPrice,
      @NonNull TextView chatProductTitle, @NonNull RecyclerView chatRecycler,
      @NonNull TextView chatSend) {
    this.rootView = rootView;
    this.chatEmpty = chatEmpty;
    this.chatImage = chatImage;
    this.chatInput = chatInput;
    this.chatProductCity = chatProductCity;
    this.chatProductHeader = chatProductHeader;
    this.chatProductImage = chatProductImage;
    this.chatProductPrice = chatProductPrice;
    this.chatProductTitle = chatProductTitle;
    this.chatRecycler = chatRecycler;
    this.chatSend = chatSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChat2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChat2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChat2Binding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    // The IDs are checked in this fixed order, and id is updated before each lookup. When several
    // views are missing, the message names only the first: with chat_input and chat_send both
    // absent, it reports chat_input.
    missingId: {
      id = R.id.chat_empty;
      TextView chatEmpty = ViewBindings.findChildViewById(rootView, id);
      if (chatEmpty == null) {
        break missingId;
      }

      id = R.id.chat_image;
      ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.chat_input;
      EditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_product_city;
      TextView chatProductCity = ViewBindings.findChildViewById(rootView, id);
      if (chatProductCity == null) {
        break missingId;
      }

      id = R.id.chat_product_header;
      MaterialCardView chatProductHeader = ViewBindings.findChildViewById(rootView, id);
      if (chatProductHeader == null) {
        break missingId;
      }

      id = R.id.chat_product_image;
      ImageView chatProductImage = ViewBindings.findChildViewById(rootView, id);
      if (chatProductImage == null) {
        break missingId;
      }

      id = R.id.chat_product_price;
      TextView chatProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (chatProductPrice == null) {
        break missingId;
      }

      id = R.id.chat_product_title;
      TextView chatProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatProductTitle == null) {
        break missingId;
      }

      id = R.id.chat_recycler;
      RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.chat_send;
      TextView chatSend = ViewBindings.findChildViewById(rootView, id);
      if (chatSend == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a missing child is reported before
      // a wrong root type could raise ClassCastException.
      return new ActivityChat2Binding((LinearLayout) rootView, chatEmpty, chatImage, chatInput,
          chatProductCity, chatProductHeader, chatProductImage, chatProductPrice, chatProductTitle,
          chatRecycler, chatSend);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
