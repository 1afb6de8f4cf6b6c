/*
 * Holds direct references to the views of the fragment_home layout: a ConstraintLayout root with a
 * category scroll and tabs, a city bar and its text, a list, a swipe-refresh container, a search
 * field and a sort spinner. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up the eight child ids in a fixed order and calls the private constructor only
 * when all of them are found. Callers then read the public final fields instead of searching the
 * tree again.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot can return the concrete type; bind casts
   * whatever root it is given to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView categoryScroll;

  @NonNull
  public final LinearLayout categoryTabs;

  @NonNull
  public final LinearLayout cityBar;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final Spinner sortSpinner;

  /**
   * Private, so bind is the only way to create an instance, which is why no field is null once an
   * object exists.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView categoryScroll, @NonNull LinearLayout categoryTabs,
      @NonNull LinearLayout cityBar, @NonNull TextView cityText, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout refresh, @NonNull EditText searchInput,
      @NonNull Spinner sortSpinner) {
    this.rootView = rootView;
    this.categoryScroll = categoryScroll;
    this.categoryTabs = categoryTabs;
    this.cityBar = cityBar;
    this.cityText = cityText;
    this.recycler = recycler;
    this.refresh = refresh;
    this.searchInput = searchInput;
    this.sortSpinner = sortSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so parent only supplies
    // the root's layout params; the root is then added by hand, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found; for example, if category_scroll exists but category_tabs does not, id is
    // R.id.category_tabs and the six later ids are never searched.
    missingId: {
      id = R.id.category_scroll;
      HorizontalScrollView categoryScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoryScroll == null) {
        break missingId;
      }

      id = R.id.category_tabs;
      LinearLayout categoryTabs = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabs == null) {
        break missingId;
      }

      id = R.id.city_bar;
      LinearLayout cityBar = ViewBindings.findChildViewById(rootView, id);
      if (cityBar == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.sort_spinner;
      Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new FragmentHomeBinding((ConstraintLayout) rootView, categoryScroll, categoryTabs,
          cityBar, cityText, recycler, refresh, searchInput, sortSpinner);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name so
    // the exception message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
