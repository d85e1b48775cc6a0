/*
 * Binds InsertActivity's views. Each required view is looked up by id, cast, and stored in the
 * matching target field, and the save button also gets a debounced click listener that calls
 * createNewTimer. unbind sets the same six fields back to null.
 */
package angtrim.com.sheltertimer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InsertActivity$$ViewBinder<T extends InsertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.insert_title_spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.insert_title_spinner, "field 'spinner'");
    // One lookup serves both the field and the click listener, so the description names both;
    // ButterKnife uses it in the error it raises if the view is absent.
    view = finder.findRequiredView(source, R.id.insert_save_timer_button, "field 'saveButton' and method 'createNewTimer'");
    target.saveButton = finder.castView(view, R.id.insert_save_timer_button, "field 'saveButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.createNewTimer();
        }
      });
    view = finder.findRequiredView(source, R.id.insert_days, "field 'days'");
    target.days = finder.castView(view, R.id.insert_days, "field 'days'");
    // The id inser_hours must match both the layout and the @Bind annotation on
    // InsertActivity.hours.
    view = finder.findRequiredView(source, R.id.inser_hours, "field 'hours'");
    target.hours = finder.castView(view, R.id.inser_hours, "field 'hours'");
    view = finder.findRequiredView(source, R.id.insert_minutes, "field 'minutes'");
    target.minutes = finder.castView(view, R.id.insert_minutes, "field 'minutes'");
    view = finder.findRequiredView(source, R.id.insert_title_edittext, "field 'customTitle'");
    target.customTitle = finder.castView(view, R.id.insert_title_edittext, "field 'customTitle'");
  }

  @Override public void unbind(T target) {
    target.spinner = null;
    target.saveButton = null;
    target.days = null;
    target.hours = null;
    target.minutes = null;
    target.customTitle = null;
  }
}
