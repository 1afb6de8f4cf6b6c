/*
 * Binds the fragment_swap layout, whose root is a LinearLayout holding an empty-state group with
 * its text, a page title, a list and a SwipeRefreshLayout. inflate builds the tree and calls bind.
 * bind resolves the five child ids in a fixed order and throws on the first one that is absent;
 * otherwise it stores them in public final fields through the private constructor.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class FragmentSwapBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type and bind casts the given root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout swapEmpty;

  @NonNull
  public final TextView swapEmptyText;

  @NonNull
  public final TextView swapPageTitle;

  @NonNull
  public final RecyclerView swapRecycler;

  @NonNull
  public final SwipeRefreshLayout swapRefresh;

  /**
   * Private, so instances come only from bind, after every view was found.
   */
  private FragmentSwapBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout swapEmpty,
      @NonNull TextView swapEmptyText, @NonNull TextView swapPageTitle,
      @NonNull RecyclerView swapRecycler, @NonNull SwipeRefreshLayout swapRefresh) {
    this.rootView = rootView;
    this.swapEmpty = swapEmpty;
    this.swapEmptyText = swapEmptyText;
    this.swapPageTitle = swapPageTitle;
    this.swapRecycler = swapRecycler;
    this.swapRefresh = swapRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflated root can be returned either way; with
    // attachToParent true it is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_swap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The block exits on the first missing view; for example, if swap_recycler is missing, id
    // holds R.id.swap_recycler and swap_refresh is never searched.
    missingId: {
      id = R.id.swap_empty;
      LinearLayout swapEmpty = ViewBindings.findChildViewById(rootView, id);
      if (swapEmpty == null) {
        break missingId;
      }

      id = R.id.swap_empty_text;
      TextView swapEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (swapEmptyText == null) {
        break missingId;
      }

      id = R.id.swap_page_title;
      TextView swapPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (swapPageTitle == null) {
        break missingId;
      }

      id = R.id.swap_recycler;
      RecyclerView swapRecycler = ViewBindings.findChildViewById(rootView, id);
      if (swapRecycler == null) {
        break missingId;
      }

      id = R.id.swap_refresh;
      SwipeRefreshLayout swapRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swapRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new FragmentSwapBinding((LinearLayout) rootView, swapEmpty, swapEmptyText,
          swapPageTitle, swapRecycler, swapRefresh);
    }
    // getResourceName converts the id left by the break into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
