/*
 * Binds the fragment_message layout: a ConstraintLayout root with an empty-state container holding
 * a hint and a text, a header, a list and a title. inflate builds the view tree and passes its
 * root to bind. bind must find all six child ids before the private constructor runs, and the
 * first absent id aborts with a NullPointerException that names it.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout msgHeader;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null.
   */
  private FragmentMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyContainer, @NonNull TextView emptyHint,
      @NonNull TextView emptyText, @NonNull LinearLayout msgHeader,
      @NonNull RecyclerView recycler, @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.emptyHint = emptyHint;
    this.emptyText = emptyText;
    this.msgHeader = msgHeader;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is a separate step, so the same root is
    // returned whether or not it was added, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order; if msg_header is missing, the three earlier views were found, id
    // holds R.id.msg_header when the block is left, and recycler and title are not searched.
    missingId: {
      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_hint;
      TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.msg_header;
      LinearLayout msgHeader = ViewBindings.findChildViewById(rootView, id);
      if (msgHeader == null) {
        break missingId;
      }

      // R.id.recycler and R.id.title are also looked up by other bindings, but each search is
      // limited to this rootView, so the shared names do not clash.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; a different root type fails this cast
      // with ClassCastException.
      return new FragmentMessageBinding((ConstraintLayout) rootView, emptyContainer, emptyHint,
          emptyText, msgHeader, recycler, title);
    }
    // Only reached after a break, with id still set to the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
