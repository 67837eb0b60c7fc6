/*
 * Binds the fragment_feature_menu layout. inflate builds the tree under an optional parent, and
 * bind resolves a ListView and a ProgressBar by id, building an instance only when both exist. The
 * root must be a FrameLayout, and a missing view ends bind with a NullPointerException that names
 * it.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class FragmentFeatureMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView featureMenuList;

  @NonNull
  public final ProgressBar featureMenuProgress;

  private FragmentFeatureMenuBinding(@NonNull FrameLayout rootView, @NonNull ListView featureMenuList,
      @NonNull ProgressBar featureMenuProgress) {
    this.rootView = rootView;
    this.featureMenuList = featureMenuList;
    this.featureMenuProgress = featureMenuProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate here, so callers always pass parent and attachToParent. With
   * attachToParent true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentFeatureMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feature_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If feature_menu_list is missing, feature_menu_progress is never looked up and the message
    // names feature_menu_list.
    missingId: {
      id = R.id.feature_menu_list;
      ListView featureMenuList = ViewBindings.findChildViewById(rootView, id);
      if (featureMenuList == null) {
        break missingId;
      }

      id = R.id.feature_menu_progress;
      ProgressBar featureMenuProgress = ViewBindings.findChildViewById(rootView, id);
      if (featureMenuProgress == null) {
        break missingId;
      }

      return new FragmentFeatureMenuBinding((FrameLayout) rootView, featureMenuList, featureMenuProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
