/*
 * Binds the fragment_my layout, whose root is a ScrollView holding an avatar and its hint, three
 * settings rows, two language labels with a SwitchMaterial, a name field and a title. Plain views
 * are stored as found. Each of the three rows is found as a generic View and wrapped by
 * ViewSettingsItemBinding.bind, so callers reach a row's own children through a nested binding
 * object. bind checks the ten ids in order and throws on the first one that is not found.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jalvetra.app.R;

public final class FragmentMyBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView avatarHint;

  /**
   * Stored as a nested binding rather than a View; the row's own views are reached through that
   * object's fields.
   */
  @NonNull
  public final ViewSettingsItemBinding itemContact;

  @NonNull
  public final ViewSettingsItemBinding itemFavorite;

  @NonNull
  public final ViewSettingsItemBinding itemPublished;

  @NonNull
  public final TextView langLeftLabel;

  @NonNull
  public final TextView langRightLabel;

  @NonNull
  public final SwitchMaterial langSwitch;

  @NonNull
  public final EditText myNameEdit;

  @NonNull
  public final TextView title;

  /**
   * Private; bind builds every instance, passing the three wrapped rows rather than the raw row
   * views.
   */
  private FragmentMyBinding(@NonNull ScrollView rootView, @NonNull ImageView avatar,
      @NonNull TextView avatarHint, @NonNull ViewSettingsItemBinding itemContact,
      @NonNull ViewSettingsItemBinding itemFavorite,
      @NonNull ViewSettingsItemBinding itemPublished, @NonNull TextView langLeftLabel,
      @NonNull TextView langRightLabel, @NonNull SwitchMaterial langSwitch,
      @NonNull EditText myNameEdit, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarHint = avatarHint;
    this.itemContact = itemContact;
    this.itemFavorite = itemFavorite;
    this.itemPublished = itemPublished;
    this.langLeftLabel = langLeftLabel;
    this.langRightLabel = langRightLabel;
    this.langSwitch = langSwitch;
    this.myNameEdit = myNameEdit;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params; the root is attached separately, and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If item_favorite is absent, then avatar, avatar_hint and item_contact were already found and
    // item_contact already wrapped; id holds R.id.item_favorite when the block exits, the message
    // names it, and the later ids are never searched.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_hint;
      TextView avatarHint = ViewBindings.findChildViewById(rootView, id);
      if (avatarHint == null) {
        break missingId;
      }

      id = R.id.item_contact;
      // Looked up as a plain View because its typed children are resolved on the next step by
      // ViewSettingsItemBinding.bind.
      View itemContact = ViewBindings.findChildViewById(rootView, id);
      if (itemContact == null) {
        break missingId;
      }
      // Wrapping happens right after the null check and before the next id is searched, so the
      // rows are bound in the same order they are checked.
      ViewSettingsItemBinding binding_itemContact = ViewSettingsItemBinding.bind(itemContact);

      id = R.id.item_favorite;
      View itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }
      ViewSettingsItemBinding binding_itemFavorite = ViewSettingsItemBinding.bind(itemFavorite);

      id = R.id.item_published;
      View itemPublished = ViewBindings.findChildViewById(rootView, id);
      if (itemPublished == null) {
        break missingId;
      }
      ViewSettingsItemBinding binding_itemPublished = ViewSettingsItemBinding.bind(itemPublished);

      id = R.id.lang_left_label;
      TextView langLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (langLeftLabel == null) {
        break missingId;
      }

      id = R.id.lang_right_label;
      TextView langRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (langRightLabel == null) {
        break missingId;
      }

      id = R.id.lang_switch;
      SwitchMaterial langSwitch = ViewBindings.findChildViewById(rootView, id);
      if (langSwitch == null) {
        break missingId;
      }

      id = R.id.my_name_edit;
      EditText myNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (myNameEdit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed; the three row bindings take the
      // place of the row views.
      return new FragmentMyBinding((ScrollView) rootView, avatar, avatarHint, binding_itemContact,
          binding_itemFavorite, binding_itemPublished, langLeftLabel, langRightLabel, langSwitch,
          myNameEdit, title);
    }
    // Reached only through a break, with id still naming the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
