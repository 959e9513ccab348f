// Stand-in for the SweetAlert dialog library: a plain dialog with an icon, a title,
// a content text and up to three buttons, built in code.
package cn.pedant.SweetAlert.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int alertType;
    private int customImageResId;

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button neutralButton;
    private final Button confirmButton;

    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener neutralListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;

        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        imageView = new ImageView(context);
        root.addView(imageView, new LinearLayout.LayoutParams(dp(56), dp(56)));

        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons);

        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SweetAlertDialog.this);
                } else {
                    cancel();
                }
            }
        });
        buttons.addView(cancelButton);

        neutralButton = new Button(context);
        neutralButton.setVisibility(View.GONE);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neutralListener != null) {
                    neutralListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(neutralButton);

        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    // With no listener set, the stub closes the dialog at once, without the exit
                    // animation the library plays before it dismisses.
                    dismiss();
                }
            }
        });
        buttons.addView(confirmButton);

        setContentView(root);
        updateImage();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int drawableResId) {
        customImageResId = drawableResId;
        updateImage();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setNeutralText(String text) {
        neutralButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setNeutralClickListener(OnSweetClickListener listener) {
        neutralListener = listener;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog showNeutralButton(boolean show) {
        neutralButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        updateImage();
    }

    /**
     * In this stub the error and success types show only a plain red or green circle, whereas the
     * SweetAlert library draws an animated cross or tick; any other type except the custom one
     * hides the icon.
     */
    private void updateImage() {
        if (alertType == CUSTOM_IMAGE_TYPE) {
            imageView.setImageResource(customImageResId);
            imageView.setVisibility(View.VISIBLE);
        } else if (alertType == ERROR_TYPE) {
            imageView.setImageDrawable(circle(Color.RED));
            imageView.setVisibility(View.VISIBLE);
        } else if (alertType == SUCCESS_TYPE) {
            imageView.setImageDrawable(circle(Color.GREEN));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
