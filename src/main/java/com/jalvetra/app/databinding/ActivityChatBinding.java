/*
 * Binds the activity_chat layout, whose root is a ConstraintLayout, to four required children: an
 * EditText, a LinearLayout, a RecyclerView and a MaterialButton. The inflate overloads create the
 * root and forward it to bind. bind resolves the children by ID and builds the binding, or throws
 * a NullPointerException naming the first ID not found.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText chatInput;

  @NonNull
  public final LinearLayout chatInputBar;

  @NonNull
  public final RecyclerView chatRecycler;

  /**
   * Bound as a MaterialButton, unlike the TextView under the same ID in ActivityChat2Binding. Each
   * binding class works only with its own layout.
   */
  @NonNull
  public final MaterialButton chatSend;

  private ActivityChatBinding(@NonNull ConstraintLayout rootView, @NonNull EditText chatInput,
      @NonNull LinearLayout chatInputBar, @NonNull RecyclerView chatRecycler,
      @NonNull MaterialButton chatSend) {
    this.rootView = rootView;
    this.chatInput = chatInput;
    this.chatInputBar = chatInputBar;
    this.chatRecycler = chatRecycler;
    this.chatSend = chatSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, inflate would return the parent instead of the layout's root.
    // Passing false makes sure bind receives the layout's own root, and attaching is then done
    // separately.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out to report its resource name.
    int id;
    // chat_input is checked first, so it is the name reported whenever it is missing, whatever
    // else is also absent.
    missingId: {
      id = R.id.chat_input;
      EditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_input_bar;
      LinearLayout chatInputBar = ViewBindings.findChildViewById(rootView, id);
      if (chatInputBar == null) {
        break missingId;
      }

      id = R.id.chat_recycler;
      RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.chat_send;
      MaterialButton chatSend = ViewBindings.findChildViewById(rootView, id);
      if (chatSend == null) {
        break missingId;
      }

      return new ActivityChatBinding((ConstraintLayout) rootView, chatInput, chatInputBar,
          chatRecycler, chatSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
