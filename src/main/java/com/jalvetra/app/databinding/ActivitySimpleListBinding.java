/*
 * Binds R.layout.activity_simple_list, whose root is a LinearLayout, to a MaterialButton, two
 * TextViews and a RecyclerView. inflate creates the tree and passes it to bind. bind throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always has all
 * four fields set.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivitySimpleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton simpleListBack;

  @NonNull
  public final TextView simpleListEmpty;

  @NonNull
  public final RecyclerView simpleListRecycler;

  @NonNull
  public final TextView simpleListTitle;

  private ActivitySimpleListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton simpleListBack, @NonNull TextView simpleListEmpty,
      @NonNull RecyclerView simpleListRecycler, @NonNull TextView simpleListTitle) {
    this.rootView = rootView;
    this.simpleListBack = simpleListBack;
    this.simpleListEmpty = simpleListEmpty;
    this.simpleListRecycler = simpleListRecycler;
    this.simpleListTitle = simpleListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. The root is added to parent by hand after
    // inflation, which needs a non-null parent whenever the flag is true.
    View root = inflater.inflate(R.layout.activity_simple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookups run in alphabetical order of their ids. The first null result breaks out and
    // leaves id set to that view's id for the message below, so views after it are not searched.
    missingId: {
      id = R.id.simple_list_back;
      MaterialButton simpleListBack = ViewBindings.findChildViewById(rootView, id);
      if (simpleListBack == null) {
        break missingId;
      }

      id = R.id.simple_list_empty;
      TextView simpleListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (simpleListEmpty == null) {
        break missingId;
      }

      id = R.id.simple_list_recycler;
      RecyclerView simpleListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (simpleListRecycler == null) {
        break missingId;
      }

      id = R.id.simple_list_title;
      TextView simpleListTitle = ViewBindings.findChildViewById(rootView, id);
      if (simpleListTitle == null) {
        break missingId;
      }

      // The cast ties this binding to a LinearLayout root. A root of another class throws
      // ClassCastException here, after all four lookups have passed.
      return new ActivitySimpleListBinding((LinearLayout) rootView, simpleListBack, simpleListEmpty,
          simpleListRecycler, simpleListTitle);
    }
    // If only simple_list_recycler is absent, the back and empty lookups pass and the third breaks
    // out. The exception text then ends with the recycler's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
