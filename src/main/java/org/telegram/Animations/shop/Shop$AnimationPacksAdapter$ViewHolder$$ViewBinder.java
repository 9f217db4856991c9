/*
 * Finds the four views of a shop list row by id and stores them in a ViewHolder's fields; unbind
 * clears them. findRequiredView fails when a view is missing, and the quoted field name only goes
 * into that error message.
 */
package org.telegram.Animations.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import pro.telegram.messenger.R;

public class Shop$AnimationPacksAdapter$ViewHolder$$ViewBinder<T extends Shop.AnimationPacksAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pack_image, "field 'packImage'");
    target.packImage = finder.castView(view, R.id.pack_image, "field 'packImage'");
    view = finder.findRequiredView(source, R.id.pack_name, "field 'packName'");
    target.packName = finder.castView(view, R.id.pack_name, "field 'packName'");
    view = finder.findRequiredView(source, R.id.pack_status, "field 'packStatus'");
    target.packStatus = finder.castView(view, R.id.pack_status, "field 'packStatus'");
    view = finder.findRequiredView(source, R.id.update_label, "field 'updateLabel'");
    target.updateLabel = finder.castView(view, R.id.update_label, "field 'updateLabel'");
  }

  /**
   * Dropping the references lets the row views be collected once the holder is no longer bound.
   */
  @Override public void unbind(T target) {
    target.packImage = null;
    target.packName = null;
    target.packStatus = null;
    target.updateLabel = null;
  }
}
