/*
 * A dialog that shows an image, a title, a message and a reload button. The setters store the
 * texts and image, and show copies them into the views each time. The views are looked up in
 * onCreate, which runs during the first super.show(), so the texts are applied after that call;
 * changes made while the dialog is open appear only on the next show. The reload button calls the
 * optional ReloadListener and then dismisses, while the confirm button only dismisses.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.R;

public class NoNetDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ImageView imageView;
    private TextView titleView;
    private TextView errorView;
    private TextView reloadView;
    private String errorMessage = "";
    private String titleMessage;
    private String reloadText;
    private Drawable image;
    private ReloadListener listener;

    public NoNetDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NoNetDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Resets the stored content to empty texts and no image. The image view still keeps the
     * drawable it last showed, because show only sets an image when one is stored.
     */
    public void clear(){
        errorMessage = "";
        titleMessage = "";
        reloadText = "";
        image = null;
    }
    public void setMessage(String message,ReloadListener listener) {
        this.listener = listener;
        this.errorMessage = message;

    }
    public void setMessage(String title,String text,String reload) {
        this.titleMessage = title;
        this.errorMessage = text;
        this.reloadText = reload;

    }

    /**
     * Replaces only the listener and keeps the stored texts.
     */
    public void setMessage(ReloadListener listener) {
        this.listener = listener;
    }

    public void setImage(Drawable drawable) {
        this.image = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_have_net);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title_message);
        errorView = findViewById(R.id.error_message);
        findViewById(R.id.confirm).setOnClickListener(this);
        reloadView = findViewById(R.id.reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reload();
                }
                NoNetDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Must come first: before the first show has run onCreate, the view fields are still null.
        super.show();
        reloadView.setText(reloadText);
        errorView.setText(errorMessage);
        titleView.setText(titleMessage);
        if (image != null) {
            imageView.setImageDrawable(image);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface ReloadListener{
        void reload();
    }
}
