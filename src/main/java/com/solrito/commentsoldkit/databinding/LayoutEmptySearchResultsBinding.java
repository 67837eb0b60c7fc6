/*
 * Binds the layout_empty_search_results layout, which exposes no child views, so the binding holds
 * just its LinearLayout root.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.solrito.commentsoldkit.R;

public final class LayoutEmptySearchResultsBinding implements ViewBinding {
  private final LinearLayout rootView;

  private LayoutEmptySearchResultsBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutEmptySearchResultsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutEmptySearchResultsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutEmptySearchResultsBinding bind(View rootView) {
    // With no children to look up, bind only rejects a null root, throwing NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new LayoutEmptySearchResultsBinding((LinearLayout) rootView);
  }
}
