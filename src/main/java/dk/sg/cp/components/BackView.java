/*
 * Builds its two children in code rather than from a layout: the button first, then the title
 * text, in a row centred vertically. Its only constructor takes attributes, as inflation from XML
 * needs.
 */
package dk.sg.cp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dk.sg.cp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A header bar: a back button that calls the back listener, and a title.
 */
public class BackView extends LinearLayout {

  private final TextView titleView;

  /**
   * Defaults to a no-op, so a tap before setBackListener does nothing; the Function0 type lets
   * Kotlin callers pass a lambda.
   */
  private Function0<Unit> backListener = () -> Unit.INSTANCE;

  public BackView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    Button back = new Button(context);
    // The fixed id lets other code find the button by R.id.backButton.
    back.setId(R.id.backButton);
    back.setText(R.string.back);
    // The field is read at click time, so a listener set later still takes effect.
    back.setOnClickListener(v -> backListener.invoke());
    addView(back);
    titleView = new TextView(context);
    addView(titleView);
  }

  public Function0<Unit> getBackListener() {
    return backListener;
  }

  public void setBackListener(Function0<Unit> backListener) {
    this.backListener = backListener;
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }
}
