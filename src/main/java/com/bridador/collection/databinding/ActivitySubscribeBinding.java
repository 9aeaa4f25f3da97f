/*
 * Gives typed access to the views of the subscription screen, with month and year price text,
 * description texts, restore, privacy and terms entries. A binding is obtained only through bind.
 * Callers either pass it an existing tree or use inflate, which builds the tree from
 * R.layout.activity_subscribe first. bind checks twenty-six ids one after another. It either
 * returns a binding whose fields are all non-null or throws with the name of the first id it could
 * not find.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class ActivitySubscribeBinding implements ViewBinding {
  /**
   * The RelativeLayout that was passed to bind. It is not the same field as subscribeRootView,
   * which is a ScrollView found by id beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout containerPay;

  @NonNull
  public final ConstraintLayout containerYear;

  @NonNull
  public final ImageView ivBtmPay;

  @NonNull
  public final ImageView ivMonth;

  @NonNull
  public final ImageView ivYear;

  /**
   * A ConstraintLayout Guideline is itself a View, so it is found by id like any other child even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline line;

  @NonNull
  public final TextView monthFree;

  @NonNull
  public final TextView monthText;

  /**
   * A RelativeLayout found by id inside the tree. It is separate from the root, which bind gets by
   * casting rather than by lookup.
   */
  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView subscribeDescText1;

  @NonNull
  public final TextView subscribeDescText2;

  @NonNull
  public final TextView subscribeDescText3;

  @NonNull
  public final TextView subscribeDescText4;

  @NonNull
  public final TextView subscribeDescText5;

  @NonNull
  public final TextView subscribeDescText6;

  @NonNull
  public final TextView subscribeDescText7;

  @NonNull
  public final TextView subscribePrivacyPolicy;

  @NonNull
  public final TextView subscribeRestore;

  /**
   * Looked up by id like the other views, so it can be any ScrollView in the tree below rootView,
   * independent of getRoot.
   */
  @NonNull
  public final ScrollView subscribeRootView;

  @NonNull
  public final TextView subscribeTermsOfUsers;

  @NonNull
  public final TextView tvMonthPrice;

  @NonNull
  public final TextView tvYearPrice;

  @NonNull
  public final ImageView yearSaveImg;

  @NonNull
  public final TextView yearText;

  /**
   * Private so that only bind can build an instance. It copies the references as given, relying on
   * bind to have rejected every null lookup first.
   */
  private ActivitySubscribeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout containerPay,
      @NonNull ConstraintLayout containerYear, @NonNull ImageView ivBtmPay,
      @NonNull ImageView ivMonth, @NonNull ImageView ivYear, @NonNull Guideline line,
      @NonNull TextView monthFree, @NonNull TextView monthText, @NonNull RelativeLayout rlTop,
      @NonNull TextView subscribeDescText1, @NonNull TextView subscribeDescText2,
      @NonNull TextView subscribeDescText3, @NonNull TextView subscribeDescText4,
      @NonNull TextView subscribeDescText5, @NonNull TextView subscribeDescText6,
      @NonNull TextView subscribeDescText7, @NonNull TextView subscribePrivacyPolicy,
      @NonNull TextView subscribeRestore, @NonNull ScrollView subscribeRootView,
      @NonNull TextView subscribeTermsOfUsers, @NonNull TextView tvMonthPrice,
      @NonNull TextView tvYearPrice, @NonNull ImageView yearSaveImg, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.container = container;
    this.containerPay = containerPay;
    this.containerYear = containerYear;
    this.ivBtmPay = ivBtmPay;
    this.ivMonth = ivMonth;
    this.ivYear = ivYear;
    this.line = line;
    this.monthFree = monthFree;
    this.monthText = monthText;
    this.rlTop = rlTop;
    this.subscribeDescText1 = subscribeDescText1;
    this.subscribeDescText2 = subscribeDescText2;
    this.subscribeDescText3 = subscribeDescText3;
    this.subscribeDescText4 = subscribeDescText4;
    this.subscribeDescText5 = subscribeDescText5;
    this.subscribeDescText6 = subscribeDescText6;
    this.subscribeDescText7 = subscribeDescText7;
    this.subscribePrivacyPolicy = subscribePrivacyPolicy;
    this.subscribeRestore = subscribeRestore;
    this.subscribeRootView = subscribeRootView;
    this.subscribeTermsOfUsers = subscribeTermsOfUsers;
    this.tvMonthPrice = tvMonthPrice;
    this.tvYearPrice = tvYearPrice;
    this.yearSaveImg = yearSaveImg;
    this.yearText = yearText;
  }

  /**
   * Returns the same RelativeLayout object on every call, narrowing the ViewBinding return type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, leaving the caller to place the returned root in a
   * window or a parent.
   */
  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and performs the attach itself with addView. The parent may
   * be null only when attachToParent is false, since addView is called on it without a check.
   */
  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed here so its layout params can apply to the root even when the
    // root is not attached to it.
    View root = inflater.inflate(R.layout.activity_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws with the root already added to
    // the parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView and returns the binding, or throws on the first one
   * that is absent. rootView itself must be a RelativeLayout, because the constructor call casts
   * it.
   */
  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is overwritten just before each lookup. After a break it therefore names only the first
    // absent view, and views later in the list are not examined. For instance, if month_free and
    // year_text are both missing, only month_free appears in the message.
    missingId: {
      id = R.id.btn_back;
      // findViewById's type comes from the local variable. A view of a different class under this
      // id therefore throws ClassCastException here rather than reaching the missing-id path.
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_pay;
      ConstraintLayout containerPay = rootView.findViewById(id);
      if (containerPay == null) {
        break missingId;
      }

      id = R.id.container_year;
      ConstraintLayout containerYear = rootView.findViewById(id);
      if (containerYear == null) {
        break missingId;
      }

      id = R.id.iv_btm_pay;
      ImageView ivBtmPay = rootView.findViewById(id);
      if (ivBtmPay == null) {
        break missingId;
      }

      id = R.id.iv_month;
      ImageView ivMonth = rootView.findViewById(id);
      if (ivMonth == null) {
        break missingId;
      }

      id = R.id.iv_year;
      ImageView ivYear = rootView.findViewById(id);
      if (ivYear == null) {
        break missingId;
      }

      // The id is line and the type is Guideline; a plain View under this id would fail the cast.
      id = R.id.line;
      Guideline line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.month_free;
      TextView monthFree = rootView.findViewById(id);
      if (monthFree == null) {
        break missingId;
      }

      id = R.id.month_text;
      TextView monthText = rootView.findViewById(id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      // The seven description texts are each checked on their own, so the order of the checks
      // picks which one is reported when several are missing.
      id = R.id.subscribe_desc_text1;
      TextView subscribeDescText1 = rootView.findViewById(id);
      if (subscribeDescText1 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text2;
      TextView subscribeDescText2 = rootView.findViewById(id);
      if (subscribeDescText2 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text3;
      TextView subscribeDescText3 = rootView.findViewById(id);
      if (subscribeDescText3 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text4;
      TextView subscribeDescText4 = rootView.findViewById(id);
      if (subscribeDescText4 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text5;
      TextView subscribeDescText5 = rootView.findViewById(id);
      if (subscribeDescText5 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text6;
      TextView subscribeDescText6 = rootView.findViewById(id);
      if (subscribeDescText6 == null) {
        break missingId;
      }

      id = R.id.subscribe_desc_text7;
      TextView subscribeDescText7 = rootView.findViewById(id);
      if (subscribeDescText7 == null) {
        break missingId;
      }

      id = R.id.subscribe_privacy_policy;
      TextView subscribePrivacyPolicy = rootView.findViewById(id);
      if (subscribePrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.subscribe_restore;
      TextView subscribeRestore = rootView.findViewById(id);
      if (subscribeRestore == null) {
        break missingId;
      }

      // Despite its name this is a nested view found by id; the root used by getRoot comes from
      // the cast below.
      id = R.id.subscribe_root_view;
      ScrollView subscribeRootView = rootView.findViewById(id);
      if (subscribeRootView == null) {
        break missingId;
      }

      id = R.id.subscribe_terms_of_users;
      TextView subscribeTermsOfUsers = rootView.findViewById(id);
      if (subscribeTermsOfUsers == null) {
        break missingId;
      }

      id = R.id.tv_month_price;
      TextView tvMonthPrice = rootView.findViewById(id);
      if (tvMonthPrice == null) {
        break missingId;
      }

      id = R.id.tv_year_price;
      TextView tvYearPrice = rootView.findViewById(id);
      if (tvYearPrice == null) {
        break missingId;
      }

      id = R.id.year_save_img;
      ImageView yearSaveImg = rootView.findViewById(id);
      if (yearSaveImg == null) {
        break missingId;
      }

      id = R.id.year_text;
      TextView yearText = rootView.findViewById(id);
      if (yearText == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeeded. The argument order must match the
      // constructor's parameter order, because many neighbouring parameters share the TextView
      // type.
      return new ActivitySubscribeBinding((RelativeLayout) rootView, btnBack, container,
          containerPay, containerYear, ivBtmPay, ivMonth, ivYear, line, monthFree, monthText, rlTop,
          subscribeDescText1, subscribeDescText2, subscribeDescText3, subscribeDescText4,
          subscribeDescText5, subscribeDescText6, subscribeDescText7, subscribePrivacyPolicy,
          subscribeRestore, subscribeRootView, subscribeTermsOfUsers, tvMonthPrice, tvYearPrice,
          yearSaveImg, yearText);
    }
    // Resources.getResourceName turns the numeric id into its package:type/entry form for the
    // message, and throws NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so the binding's non-null fields can be used without further checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
