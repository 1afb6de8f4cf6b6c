/*
 * Turns the activity_product_detail layout into one object holding typed references to its twenty
 * named child views and its LinearLayout root. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up every id in a fixed alphabetical order and calls the private
 * constructor only after all of them are found, so any instance that exists holds every view. If
 * an id is absent, bind throws a NullPointerException naming the first missing id instead of
 * returning a partial binding. Callers use getRoot as the screen's content and read or update the
 * public final fields directly.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivityProductDetailBinding implements ViewBinding {
  /**
   * Held as a LinearLayout because bind casts the view it receives to that type. If a tree's root
   * is some other view, binding fails with a ClassCastException, and it does so only after every
   * lookup has passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnCall;

  @NonNull
  public final MaterialButton btnChat;

  @NonNull
  public final ImageView btnFav;

  @NonNull
  public final MaterialButton btnSendComment;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final RecyclerView commentsRecycler;

  @NonNull
  public final LinearLayout commentsSection;

  @NonNull
  public final TextView detailCity;

  @NonNull
  public final TextView detailCommentCount;

  @NonNull
  public final ImageView detailCommentIcon;

  @NonNull
  public final TextView detailContact;

  @NonNull
  public final TextView detailDesc;

  @NonNull
  public final TextView detailLikeCount;

  @NonNull
  public final ImageView detailLikeIcon;

  @NonNull
  public final TextView detailPhone;

  @NonNull
  public final TextView detailPrice;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final LinearLayout imagesContainer;

  @NonNull
  public final ScrollView scrollBody;

  /**
   * Private, so bind is the only way to create an instance. It stores the references without
   * checking them and relies on bind having already rejected every null.
   */
  private ActivityProductDetailBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnCall, @NonNull MaterialButton btnChat, @NonNull ImageView btnFav,
      @NonNull MaterialButton btnSendComment, @NonNull EditText commentInput,
      @NonNull RecyclerView commentsRecycler, @NonNull LinearLayout commentsSection,
      @NonNull TextView detailCity, @NonNull TextView detailCommentCount,
      @NonNull ImageView detailCommentIcon, @NonNull TextView detailContact,
      @NonNull TextView detailDesc, @NonNull TextView detailLikeCount,
      @NonNull ImageView detailLikeIcon, @NonNull TextView detailPhone,
      @NonNull TextView detailPrice, @NonNull TextView detailTitle,
      @NonNull LinearLayout imagesContainer, @NonNull ScrollView scrollBody) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCall = btnCall;
    this.btnChat = btnChat;
    this.btnFav = btnFav;
    this.btnSendComment = btnSendComment;
    this.commentInput = commentInput;
    this.commentsRecycler = commentsRecycler;
    this.commentsSection = commentsSection;
    this.detailCity = detailCity;
    this.detailCommentCount = detailCommentCount;
    this.detailCommentIcon = detailCommentIcon;
    this.detailContact = detailContact;
    this.detailDesc = detailDesc;
    this.detailLikeCount = detailLikeCount;
    this.detailLikeIcon = detailLikeIcon;
    this.detailPhone = detailPhone;
    this.detailPrice = detailPrice;
    this.detailTitle = detailTitle;
    this.imagesContainer = imagesContainer;
    this.scrollBody = scrollBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent generate the root's layout params, and
    // the call returns the layout's own root. Passing true would make the call return parent
    // instead, so bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    if (attachToParent) {
      // The root is added only after inflation, and it keeps the params generated by the call
      // above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported after the block.
    int id;
    // The labeled block gives all failed lookups one shared exit, while success returns from
    // inside it. The throw below therefore runs only when some view was missing.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById returns a generic type, so if the id exists but belongs to a different
      // view class, this assignment throws ClassCastException rather than taking the break.
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call;
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      MaterialButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      ImageView btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_send_comment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.comment_input;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comments_recycler;
      RecyclerView commentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecycler == null) {
        break missingId;
      }

      id = R.id.comments_section;
      LinearLayout commentsSection = ViewBindings.findChildViewById(rootView, id);
      if (commentsSection == null) {
        break missingId;
      }

      id = R.id.detail_city;
      TextView detailCity = ViewBindings.findChildViewById(rootView, id);
      if (detailCity == null) {
        break missingId;
      }

      id = R.id.detail_comment_count;
      TextView detailCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (detailCommentCount == null) {
        break missingId;
      }

      id = R.id.detail_comment_icon;
      ImageView detailCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailCommentIcon == null) {
        break missingId;
      }

      id = R.id.detail_contact;
      TextView detailContact = ViewBindings.findChildViewById(rootView, id);
      if (detailContact == null) {
        break missingId;
      }

      id = R.id.detail_desc;
      TextView detailDesc = ViewBindings.findChildViewById(rootView, id);
      if (detailDesc == null) {
        break missingId;
      }

      id = R.id.detail_like_count;
      TextView detailLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (detailLikeCount == null) {
        break missingId;
      }

      id = R.id.detail_like_icon;
      ImageView detailLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailLikeIcon == null) {
        break missingId;
      }

      id = R.id.detail_phone;
      TextView detailPhone = ViewBindings.findChildViewById(rootView, id);
      if (detailPhone == null) {
        break missingId;
      }

      id = R.id.detail_price;
      TextView detailPrice = ViewBindings.findChildViewById(rootView, id);
      if (detailPrice == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.images_container;
      LinearLayout imagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagesContainer == null) {
        break missingId;
      }

      id = R.id.scroll_body;
      ScrollView scrollBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollBody == null) {
        break missingId;
      }

      // All twenty lookups have succeeded by this point, so every constructor argument is
      // non-null.
      return new ActivityProductDetailBinding((LinearLayout) rootView, btnBack, btnCall, btnChat,
          btnFav, btnSendComment, commentInput, commentsRecycler, commentsSection, detailCity,
          detailCommentCount, detailCommentIcon, detailContact, detailDesc, detailLikeCount,
          detailLikeIcon, detailPhone, detailPrice, detailTitle, imagesContainer, scrollBody);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. For example, if
    // detail_price were the only view missing, the first sixteen lookups would pass, the
    // seventeenth would break, and the message would end with detail_price's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate or bind need no try block. A layout that is
    // missing a view crashes when it is bound, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
