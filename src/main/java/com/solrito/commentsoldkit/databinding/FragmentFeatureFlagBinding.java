/*
 * Binds the fragment_feature_flag layout to its eight required views: a progress indicator, a
 * toolbar, two SwitchCompat controls, two TextViews named for the PdpClip and Popclips flags, and
 * two MaterialButtons. inflate builds the tree, and bind resolves each id in turn, calling the
 * private constructor only once all are found. The root must be a LinearLayout, and the first
 * missing id is reported by name in a NullPointerException.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.solrito.commentsoldkit.R;

public final class FragmentFeatureFlagBinding implements ViewBinding {
  /**
   * The bound root; getRoot returns it with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final; bind sets each view field only after its lookup returns a non-null view.
   */
  @NonNull
  public final CircularProgressIndicator featureFlagCircularProgress;

  @NonNull
  public final TextView featureFlagPdpClipDefault;

  @NonNull
  public final SwitchCompat featureFlagPdpClipSwitch;

  @NonNull
  public final TextView featureFlagPopclipsDefault;

  @NonNull
  public final SwitchCompat featureFlagPopclipsSwitch;

  @NonNull
  public final MaterialToolbar featureFlagToolbar;

  @NonNull
  public final MaterialButton fragmentFeatureDefaultButton;

  @NonNull
  public final MaterialButton fragmentFeatureSaveButton;

  /**
   * Takes the views in the same order bind looks them up; it is private so no instance skips those
   * checks.
   */
  private FragmentFeatureFlagBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator featureFlagCircularProgress,
      @NonNull TextView featureFlagPdpClipDefault, @NonNull SwitchCompat featureFlagPdpClipSwitch,
      @NonNull TextView featureFlagPopclipsDefault, @NonNull SwitchCompat featureFlagPopclipsSwitch,
      @NonNull MaterialToolbar featureFlagToolbar,
      @NonNull MaterialButton fragmentFeatureDefaultButton,
      @NonNull MaterialButton fragmentFeatureSaveButton) {
    this.rootView = rootView;
    this.featureFlagCircularProgress = featureFlagCircularProgress;
    this.featureFlagPdpClipDefault = featureFlagPdpClipDefault;
    this.featureFlagPdpClipSwitch = featureFlagPdpClipSwitch;
    this.featureFlagPopclipsDefault = featureFlagPopclipsDefault;
    this.featureFlagPopclipsSwitch = featureFlagPopclipsSwitch;
    this.featureFlagToolbar = featureFlagToolbar;
    this.fragmentFeatureDefaultButton = fragmentFeatureDefaultButton;
    this.fragmentFeatureSaveButton = fragmentFeatureSaveButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so nothing is attached and no parent layout params
   * apply.
   */
  @NonNull
  public static FragmentFeatureFlagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. attachToRoot is false so the returned view is
    // the layout root, which bind needs to cast to LinearLayout and search.
    View root = inflater.inflate(R.layout.fragment_feature_flag, parent, false);
    // Requires a non-null parent when true; addView on a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureFlagBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if the first five views exist but feature_flag_toolbar does not, id is
    // R.id.feature_flag_toolbar when the block is left, and the lookups for the two buttons never
    // run.
    missingId: {
      id = R.id.feature_flag_circular_progress;
      CircularProgressIndicator featureFlagCircularProgress = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagCircularProgress == null) {
        break missingId;
      }

      id = R.id.feature_flag_pdp_clip_default;
      TextView featureFlagPdpClipDefault = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagPdpClipDefault == null) {
        break missingId;
      }

      id = R.id.feature_flag_pdp_clip_switch;
      SwitchCompat featureFlagPdpClipSwitch = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagPdpClipSwitch == null) {
        break missingId;
      }

      id = R.id.feature_flag_popclips_default;
      TextView featureFlagPopclipsDefault = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagPopclipsDefault == null) {
        break missingId;
      }

      id = R.id.feature_flag_popclips_switch;
      SwitchCompat featureFlagPopclipsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagPopclipsSwitch == null) {
        break missingId;
      }

      id = R.id.feature_flag_toolbar;
      MaterialToolbar featureFlagToolbar = ViewBindings.findChildViewById(rootView, id);
      if (featureFlagToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_feature_default_button;
      MaterialButton fragmentFeatureDefaultButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeatureDefaultButton == null) {
        break missingId;
      }

      id = R.id.fragment_feature_save_button;
      MaterialButton fragmentFeatureSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeatureSaveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout.
      return new FragmentFeatureFlagBinding((LinearLayout) rootView, featureFlagCircularProgress,
          featureFlagPdpClipDefault, featureFlagPdpClipSwitch, featureFlagPopclipsDefault,
          featureFlagPopclipsSwitch, featureFlagToolbar, fragmentFeatureDefaultButton,
          fragmentFeatureSaveButton);
    }
    // Turns the integer id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
